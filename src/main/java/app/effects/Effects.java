package app.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Actions shared by the tools.
 */
public class Effects {

    /**
     * Fades the actor out and removes it after 2 s, as the eraser does with what it touches.
     */
    public static Action eraseAction() {
        return Actions.parallel(Actions.forever(new FadeAction()), Actions.sequence(Actions.delay(2), Actions.removeActor()));
    }
}
