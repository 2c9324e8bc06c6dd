/*
 * Places an actor an eighth of the screen width wide that scrolls right without end, jumping back
 * to the left edge once it has left the screen. It starts moving from its current position with no
 * initial moveTo, and returns no action or animation on request.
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

public class WrapRightActor extends AnimatedActor {
    public WrapRightActor(float centerX, float centerY, Array frameSprites) {
        super();
        defaultAnimation = new Animation(0.125f, frameSprites);
        final float wrapWidth = Gdx.graphics.getWidth() / 8;
        resize(wrapWidth, wrapWidth * ((Sprite) frameSprites.get(0)).getHeight() / ((Sprite) frameSprites.get(0)).getWidth());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
        Action action = createMoveAction(centerX - getWidth() / 2, centerY - getHeight() / 2);
        setAnimation(defaultAnimation, action);
    }

    private Action createMoveAction(float x, float y) {
        WrapRightAction moveAction = new WrapRightAction();
        return Actions.forever(moveAction);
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
        return AssetNames.WRAP_RIGHT_SOUND;
    }

    // Moves the actor right each frame and re-enters it from the left edge.
    public class WrapRightAction extends Action {

        @Override
        public boolean act(float delta) {
            if (actor != null) {
                Actor actor = this.actor;
                if (actor != null) {
                    // Holds once x exceeds the screen width plus two thirds of the actor's width:
                    // on a 1080-wide screen a 135-wide actor wraps when x passes 1170.
                    if (actor.getX() - actor.getWidth() > Gdx.graphics.getWidth() - actor.getWidth() / 3) {
                        // Resets to x 0, so the actor reappears fully on screen at the left edge
                        // rather than sliding in.
                        actor.setPosition(0, actor.getY());
                    } else {
                        // Integer division and no use of delta give 2 pixels per update on a
                        // 1080-wide screen.
                        int moveBy = Gdx.graphics.getWidth() / 400;
                        actor.setPosition(actor.getX() + moveBy, actor.getY());
                    }
                }
            }
            return true;
        }
    }
}
