/*
 * Places a larger, slower actor, a quarter of the screen width wide at 0.35 seconds a frame,
 * centered on the given point. createAnimation returns the same animation that is already playing,
 * and no action is supplied.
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

public class FrameAnimActor extends AnimatedActor {
    public FrameAnimActor(float centerX, float centerY, Array frameSprites) {
        super();
        defaultAnimation = new Animation(0.35f, frameSprites);
        final float animationWidth = Gdx.graphics.getWidth() / 4;
        // On a 1080-wide screen the width is 270, and the height scales by the first sprite's
        // height over its width.
        resize(animationWidth, animationWidth * ((Sprite) frameSprites.get(0)).getHeight() / ((Sprite) frameSprites.get(0)).getWidth());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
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
        return defaultAnimation;
    }

    @Override
    public String getSoundPath() {
        return AssetNames.FRAME_ANIM_SOUND;
    }
}
