package app.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * One step of a fade: lowers the actor's alpha by the frame time, down to 0, so a full fade takes
 * one second, then removes the actor. It finishes every step, so callers wrap it in Actions.forever.
 */
public class FadeAction extends Action {

    @Override
    public boolean act(float delta) {
        Color color = actor.getColor();
        color.a = Math.max(0, color.a - delta);
        // A faded-out actor is gone: it neither draws nor takes touches any more.
        if (color.a == 0) actor.remove();
        return true;
    }
}
