/*
 * Places an actor a sixth of the screen width wide that, after snapping to its centered corner,
 * scrolls left without end and wraps back in from the right edge. Its looping animation lives in
 * its own frames field rather than defaultAnimation and is handed to setAnimation together with
 * the move action. It supplies no action or animation on request and reports a tap count of 4.
 */
package app.actors;

import app.coloring.AssetNames;
import app.paint.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class WrapLeftActor extends AnimatedActor {
    Animation frames;

    public WrapLeftActor(float centerX, float centerY, Array frameSprites) {
        super();
        frames = new Animation(0.125f, frameSprites);
        // A sixth rather than an eighth, so on a 1080-wide screen the actor is 180 wide.
        final float wrapWidth = Gdx.graphics.getWidth() / 6;
        resize(wrapWidth, wrapWidth * ((Sprite) frameSprites.get(0)).getHeight() / ((Sprite) frameSprites.get(0)).getWidth());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
        Action action = createMoveAction(centerX - getWidth() / 2, centerY - getHeight() / 2);
        setAnimation(frames, action);
    }

    private Action createMoveAction(float x, float y) {
        Action moveAction = Actions.moveTo(x, y);
        return Actions.sequence(moveAction, Actions.forever(new WrapLeftAction()));
    }

    @Override
    public int getTapCount() {
        return 4;
    }

    public Actor getActor() {
        return this;
    }

    @Override
    public void readConfig(SizeConfig config) {

    }

    @Override
    public Action createAction() {
        return null;
    }

    @Override
    public Animation createAnimation() {
        return null;
    }

    @Override
    public String getSoundPath() {
        return AssetNames.WRAP_LEFT_SOUND;
    }

    // Moves the actor left each frame and re-enters it from the right edge.
    public class WrapLeftAction extends Action {

        @Override
        public boolean act(float delta) {
            if (actor != null) {
                Actor actor = this.actor;
                if (actor != null) {
                    // With a 180-wide actor this wraps once x drops below -162, placing the left
                    // edge at the screen's right edge.
                    if (actor.getX() + actor.getWidth() < actor.getWidth() / 10) {
                        actor.setPosition(Gdx.graphics.getWidth(), actor.getY());
                    } else {
                        // Per update, not per second: delta is unused, so 1080 / 400 gives 2
                        // pixels each call.
                        int moveBy = Gdx.graphics.getWidth() / 400;
                        actor.setPosition(actor.getX() - moveBy, actor.getY());
                    }
                }
            }
            return true;
        }
    }
}
