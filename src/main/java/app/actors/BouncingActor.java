/*
 * Builds a one-sprite actor, an eighth of the screen width wide and tinted with one of five random
 * colors, that drifts upward forever while rocking, with BounceAction sending it back to the
 * bottom. The constructor must size and place the actor before building the bounce action, whose
 * start corner depends on that size. createAction supplies a grow-and-remove action and
 * createAnimation a second animation over the same sprite.
 */
package app.actors;

import app.coloring.AssetNames;
import app.paint.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

public class BouncingActor extends AnimatedActor {
    Color[] colors = new Color[]{Color.BLUE, Color.RED, Color.ORANGE, Color.GREEN, Color.YELLOW};
    Animation frames;
    private final Sprite sprite;

    public BouncingActor(float centerX, float centerY, Sprite frameSprite) {
        super();
        sprite = frameSprite;
        defaultAnimation = new Animation(0.125f, frameSprite);
        frames = new Animation(0.125f, frameSprite);
        randomizeColor();
        layoutActor(centerX, centerY);
        Action action = createBounceAction(centerX - getWidth() / 2, centerY - getHeight() / 2);
        setAnimation(defaultAnimation, action);
    }

    private Action createScaleAction() {
        float duration = 0.2f;
        // scaleBy adds to the current scale, so from 1 the actor ends at 2.5 after 0.2 seconds and
        // then leaves its parent.
        return Actions.sequence(Actions.scaleBy(1.5f, 1.5f, duration), Actions.removeActor());
    }

    private Action createBounceAction(float x, float y) {
        // Integer division: a 1920-pixel-high screen gives a 9-pixel step and 45 repeats, so each
        // half of the loop rises 405 pixels over 4.5 seconds while tilting 45 degrees, and the
        // next half tilts back.
        int moveYBy = Gdx.graphics.getHeight() / 200;
        int moveXBy = 5 * moveYBy;
        float duration = 0.1f;
        float rotationAmount = 1;
        float rotationAmountReverse = -1;
        return Actions.forever(Actions.sequence(
                Actions.repeat(moveXBy, Actions.parallel(Actions.moveBy(0, moveYBy, duration),
                        Actions.rotateBy(rotationAmount, 0.01f), new BounceAction())),
                Actions.repeat(moveXBy, Actions.parallel(Actions.moveBy(0, moveYBy, duration),
                        Actions.rotateBy(rotationAmountReverse, 0.01f), new BounceAction()))));
    }

    private void randomizeColor() {
        int idx = (new Random()).nextInt(colors.length);
        setColor(colors[idx]);
    }

    private void layoutActor(float centerX, float centerY) {
        final float wrapWidth = Gdx.graphics.getWidth() / 8;
        // Height keeps the sprite's aspect ratio; on a 1080-wide screen the width is 135, and a
        // 200 by 100 sprite gets 67.5.
        resize(wrapWidth, wrapWidth * sprite.getHeight() / sprite.getWidth());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
    }

    @Override
    public float getPressDelay() {
        return 0.2f;
    }

    public Actor getActor() {
        return this;
    }

    @Override
    public void readConfig(SizeConfig config) {

    }

    @Override
    public Action createAction() {
        return createScaleAction();
    }

    @Override
    public Animation createAnimation() {
        return frames;
    }

    @Override
    public String getSoundPath() {
        return AssetNames.BOUNCING_SOUND;
    }

    // Sends the actor back to the bottom once it nears the top of the screen.
    public class BounceAction extends Action {

        @Override
        public boolean act(float delta) {
            if (actor != null) {
                Actor actor = this.actor;
                if (actor != null) {
                    // With a 1920-high screen and a 100-high actor this fires once the top edge
                    // passes 1910, moving the actor to y 0 at the same x.
                    if (actor.getY() + actor.getHeight() > Gdx.graphics.getHeight() - actor.getHeight() / 10) {
                        actor.setPosition(actor.getX(), 0);
                    }
                }
            }
            return true;
        }
    }
}
