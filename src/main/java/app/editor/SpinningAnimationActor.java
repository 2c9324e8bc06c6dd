/*
 * An animated actor that plays the given sprites at 0.08 seconds per frame and, as its action,
 * spins two full turns in 0.6 seconds. Its width is a fifth of the screen width, and its height
 * keeps the first sprite's aspect ratio. It is centred on the given point, with its origin at its
 * middle, so it rotates in place. It reports a tap count of 1 and the sound path passed to the
 * constructor.
 */
package app.editor;

import app.paint.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class SpinningAnimationActor extends AnimatedActor {

    String soundPath = null;
    public SpinningAnimationActor(float centerX, float centerY, Array<Sprite> sprites, String soundPath){

        this.soundPath = soundPath;
        defaultAnimation = new Animation<Sprite>(0.08f, sprites);
        // getWidth returns an int, so the division drops any remainder. For example, a
        // 1000-pixel-wide screen gives a width of 200, and a 400x300 first sprite then gives a
        // height of 150.
        float width = Gdx.graphics.getWidth()/5;
        // Keep aspect ratio for height based on original asset
        float height = (sprites.get(0).getHeight() * width)/sprites.get(0).getWidth();

        resize(width, height);
        // The origin is set after resizing so that it sits at the middle of the final size.
        setOrigin(getWidth()/2.0f, getHeight()/2.0f);
        setPosition(centerX - getWidth()/2.0f, centerY - getHeight()/2.0f);
        setAnimation(defaultAnimation, null);

    }

    @Override
    public void readConfig(AnimatedActor.SizeConfig config){

    }

    @Override
    public int getTapCount() {
        return 1;
    }

    @Override
    public Action createAction() {
        // Rotates 720 degrees, two full turns, in 0.6 seconds.
        return Actions.rotateBy(720.0f, 0.6f);
    }

    @Override
    public Animation createAnimation() {
        return null;
    }

    @Override
    public String getSoundPath(){
        return soundPath;
    }
}
