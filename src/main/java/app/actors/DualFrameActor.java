/*
 * Shows an actor playing one sequence of sprites at 0.18 seconds a frame and offers a second,
 * faster sequence at 0.125 seconds through createAnimation; it adds no movement of its own.
 */
package app.actors;

import app.coloring.AssetNames;
import app.paint.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class DualFrameActor extends AnimatedActor {
    private final Animation secondFrames;

    public DualFrameActor(float centerX, float centerY, Array frameSprites, Array secondFrameSprites) {
        super();
        defaultAnimation = new Animation(0.18f, frameSprites);
        secondFrames = new Animation(0.125f, secondFrameSprites);
        final float animationWidth = Gdx.graphics.getWidth() / 8;
        // Width is an eighth of the screen width and height follows the first sprite's aspect
        // ratio, so frameSprites must be non-empty and hold Sprite objects.
        resize(animationWidth, animationWidth * ((Sprite) frameSprites.get(0)).getHeight() / ((Sprite) frameSprites.get(0)).getWidth());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
        // No action is passed, so the actor stays where it was placed.
        setAnimation(defaultAnimation, null);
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
        return secondFrames;
    }

    @Override
    public String getSoundPath() {
        return AssetNames.DUAL_FRAME_SOUND;
    }
}
