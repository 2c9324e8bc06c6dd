/*
 * Places an actor looping its sprites at 0.25 seconds a frame, centered on the given point and an
 * eighth of the screen width wide, with no movement, no follow-up action and no second animation.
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

public class SlowAnimActor extends AnimatedActor {
    public SlowAnimActor(float centerX, float centerY, Array frameSprites) {
        super();
        defaultAnimation = new Animation(0.25f, frameSprites);
        final float wrapWidth = Gdx.graphics.getWidth() / 8;
        // The screen width is divided as an integer, then the first sprite's aspect ratio sets the
        // height; the array must be non-empty and hold Sprite objects.
        resize(wrapWidth, wrapWidth * ((Sprite) frameSprites.get(0)).getHeight() / ((Sprite) frameSprites.get(0)).getWidth());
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
        return null;
    }

    @Override
    public String getSoundPath() {
        return AssetNames.SLOW_ANIM_SOUND;
    }
}
