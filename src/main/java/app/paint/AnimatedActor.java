/*
 * Provides a base scene2d actor that plays a frame animation, takes its size from a subclass
 * config and reacts to taps. Subclasses supply the animation, action, sound path and size through
 * the abstract methods, and reload applies them in this order: size, sound, animation, then
 * action. act advances stateTime, falls back to defaultAnimation when a NORMAL-mode animation
 * ends, and stores the frame that draw paints. A first tap schedules reload after the press delay,
 * and a second tap with a count of 2 that arrives before it fires cancels it and pulses the size
 * instead.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

import app.editor.AssetRegistry;
import app.editor.SoundManager;
import app.editor.TouchGestureListener;

public abstract class AnimatedActor extends Actor {
    Action currentAction;
    Animation currentAnimation;
    TextureRegion currentFrame;
    /**
     * act switches to this animation once a NORMAL-mode animation finishes, so it must be set
     * before that happens.
     */
    protected Animation defaultAnimation;
    TouchGestureListener touchDetector;
    Timer pressTimer = new Timer();
    /**
     * Runs reload once the press delay passes, and the tap handler checks isScheduled on it to
     * tell a first tap from a quick second one.
     */
    Timer.Task pressTask = new Timer.Task() {
        @Override
        public void run() {
            AnimatedActor.this.reload();
        }
    };
    /**
     * Holds the first scale passed to setScale, and later calls leave it unchanged.
     */
    Float scale = null;
    float stateTime = 0.0f;
    Timer loopTimer = new Timer();
    /**
     * Pauses the playlist when loopTimer fires it, which is tapCount seconds after scheduleSound
     * played the clip.
     */
    Timer.Task soundTask = new Timer.Task() {
        @Override
        public void run() {
            SoundManager.pausePlaylist();
        }
    };

    public abstract Action createAction();

    public abstract Animation createAnimation();

    public abstract String getSoundPath();

    public abstract void readConfig(SizeConfig sizeConfig);

    /**
     * Serves as the sound task delay in seconds and also as a threshold: any value above 2 makes
     * scheduleSound resume the playlist first.
     */
    public int getTapCount() {
        return 2;
    }

    /**
     * Seconds the first tap waits before reload runs, which leaves room for a second tap.
     */
    public float getPressDelay() {
        return 0.4f;
    }

    public void preloadSound() {
        AssetRegistry.getSound(getSoundPath());
    }

    public void reload() {
        SizeConfig sizeConfig = new SizeConfig();
        readConfig(sizeConfig);
        // SizeConfig fields start at 0, so a readConfig that leaves either one unset keeps the
        // current size.
        if (sizeConfig.width != 0 && sizeConfig.height != 0) {
            setSize(sizeConfig.width, sizeConfig.height);
        }
        scheduleSound();
        Animation animation = createAnimation();
        // A null animation keeps the current one playing, while a new one restarts at stateTime 0
        // so it begins at its first frame.
        if (animation != null) {
            this.stateTime = 0.0f;
            this.currentAnimation = animation;
        }
        Action action = createAction();
        if (action != null) {
            addAction(action);
        }
    }

    public AnimatedActor() {
        // The default square size is an eighth of the screen width, so 1080 px gives 135 by 135,
        // and the gesture listener gets the same size.
        int width = Gdx.graphics.getWidth() / 8;
        setSize(width, width);
        TouchGestureListener touchGestureListener = new TouchGestureListener(width, width) {
            @Override
            public void onTapAt(int tapCount, float targetWidth, float targetHeight) {
                super.onTapAt(tapCount, targetWidth, targetHeight);
                // On a first tap, reload is only queued and not run, so a quick second tap can
                // still replace it.
                if (!AnimatedActor.this.pressTask.isScheduled()) {
                    AnimatedActor.this.pressTimer.scheduleTask(AnimatedActor.this.pressTask, AnimatedActor.this.getPressDelay());
                } else if (AnimatedActor.this.pressTask.isScheduled() && tapCount == 2) {
                    AnimatedActor.this.pressTask.cancel();
                    AnimatedActor.this.pulse(targetWidth, targetHeight);
                }
            }
        };
        this.touchDetector = touchGestureListener;
        addListener(touchGestureListener);
    }

    @Override
    public void act(float delta) {
        this.stateTime += delta;
        // Only NORMAL mode finishes, so LOOP animations, which setAnimation forces, never revert.
        // stateTime restarts at delta rather than 0 so this frame's time is kept. currentAnimation
        // must be non-null before the first act.
        if (this.currentAnimation.getPlayMode() == Animation.PlayMode.NORMAL && this.currentAnimation.isAnimationFinished(this.stateTime)) {
            this.currentAnimation = this.defaultAnimation;
            this.stateTime = delta;
        }
        this.currentFrame = (TextureRegion) this.currentAnimation.getKeyFrame(this.stateTime);
        super.act(delta);
    }

    public void scheduleSound() {
        // Returns while an earlier clip's pause is still pending, so repeated reloads don't
        // restart the sound.
        if (this.soundTask.isScheduled()) {
            return;
        }
        String soundPath = getSoundPath();
        if (soundPath != null && !soundPath.isEmpty()) {
            int tapCount = getTapCount();
            if (tapCount > 2) {
                SoundManager.resumePlaylist();
            }
            SoundManager.playSound(soundPath);
            // With the default tapCount of 2, the playlist is paused 2 seconds after the clip
            // starts.
            this.loopTimer.scheduleTask(this.soundTask, tapCount);
        }
    }

    // Grows to twice the given size when at or below it, otherwise shrinks back to it.
    void pulse(float targetWidth, float targetHeight) {
        // For example, at width 100 with target 100 the actor moves 50 left and down and becomes
        // 200 wide, keeping its centre; a later call at width 200 moves back 50 and returns to
        // 100.
        if (getWidth() <= targetWidth) {
            float x = getX();
            float halfWidth = targetWidth / 2.0f;
            float y = getY();
            float halfHeight = targetHeight / 2.0f;
            setPosition(x - halfWidth, y - halfHeight);
            targetWidth *= 2.0f;
            targetHeight *= 2.0f;
        } else {
            setPosition(getX() + (targetWidth / 2.0f), getY() + (targetHeight / 2.0f));
        }
        setWidth(targetWidth);
        setHeight(targetHeight);
        // Centring the origin makes scale and rotation act around the middle.
        setOrigin(targetWidth / 2.0f, targetHeight / 2.0f);
    }

    public void setAnimation(Animation animation, Action action) {
        // LOOP mode keeps act from swapping this animation for defaultAnimation.
        animation.setPlayMode(Animation.PlayMode.LOOP);
        this.currentAnimation = animation;
        this.stateTime = 0.0f;
        this.currentAction = action;
        if (action != null) {
            addAction(action);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Tint alpha is multiplied by parentAlpha, so fading a parent fades this actor too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(this.currentFrame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Requesting a frame on each draw keeps the animation moving when continuous rendering is
        // off.
        Gdx.graphics.requestRendering();
    }

    public void resize(float width, float height) {
        super.setSize(width, height);
        // Keeps the gesture listener's target size in step with the actor's size.
        if (this.touchDetector != null) {
            this.touchDetector.setTargetSize(width, height);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        if (this.scale == null) {
            this.scale = scaleXY;
        }
    }

    public class SizeConfig {
        public int height;
        public int width;

        public SizeConfig() {
        }
    }
}
