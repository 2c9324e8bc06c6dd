/*
 * Places a randomly tinted actor that slides left a few pixels per update and wraps back in from
 * the right edge without end. The constructor sizes and centers the actor before building the move
 * action, because that action first snaps to the centered corner. It supplies no extra action or
 * animation on request.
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
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class RandomColorActor extends AnimatedActor {
    /**
     * randomizeColor picks one of these four tints with equal chance.
     */
    Color[] colors = new Color[]{Color.RED, Color.GREEN, Color.YELLOW, Color.WHITE};

    public RandomColorActor(float centerX, float centerY, Array frameSprites) {
        super();
        defaultAnimation = new Animation(0.125f, frameSprites);
        final float wrapWidth = Gdx.graphics.getWidth() / 8;
        resize(wrapWidth, wrapWidth * ((Sprite) frameSprites.get(0)).getHeight() / ((Sprite) frameSprites.get(0)).getWidth());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
        randomizeColor();
        Action action = createMoveAction(centerX - getWidth() / 2, centerY - getHeight() / 2);
        setAnimation(defaultAnimation, action);
    }

    private Action createMoveAction(float x, float y) {
        Action moveAction = Actions.moveTo(x, y);
        // moveTo with no duration takes effect on its first update; the wrap action then runs
        // forever.
        return Actions.sequence(moveAction, Actions.forever(new ColorWrapAction()));
    }

    private void randomizeColor() {
        int idx = (new Random()).nextInt(colors.length);
        super.setColor(colors[idx]);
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
        return AssetNames.RANDOM_COLOR_SOUND;
    }

    // Moves the actor left each frame and re-enters it from the right edge.
    public class ColorWrapAction extends Action {

        @Override
        public boolean act(float delta) {
            if (actor != null) {
                Actor actor = this.actor;
                if (actor != null) {
                    // True only when the actor is at least nine tenths of its width past the left
                    // edge: a 135-wide actor wraps once x drops below -121.5 and reappears at x
                    // equal to the screen width.
                    if (actor.getX() + actor.getWidth() < actor.getWidth() / 10) {
                        actor.setPosition(Gdx.graphics.getWidth(), actor.getY());
                    } else {
                        // Integer division and no use of delta, so on a 1080-wide screen the actor
                        // moves 2 pixels on every update regardless of frame time.
                        int moveBy = Gdx.graphics.getWidth() / 400;
                        actor.setPosition(actor.getX() - moveBy, actor.getY());
                    }
                }
            }
            return true;
        }
    }
}
