/*
 * Plays the stars particle effect loaded from gfx at the actor's position. reset restarts it and,
 * when sound is enabled, plays the next clip. act updates the effect and requests rendering only
 * until it completes, while draw paints it on every frame.
 */
package app.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.editor.SoundManager;

public class StarsActor extends Actor {
    ParticleEffect particles = new ParticleEffect();
    boolean soundEnabled;

    public StarsActor(boolean playSound) {
        this.particles.load(Gdx.files.internal("gfx/stars.particle"), Gdx.files.internal("gfx"));
        this.soundEnabled = playSound;
    }

    @Override
    public void act(float delta) {
        // Once the effect is complete, updates stop and no more frames are requested.
        if (!this.particles.isComplete()) {
            this.particles.setPosition(getX(), getY());
            this.particles.update(delta);
            Gdx.graphics.requestRendering();
        }
        super.act(delta);
    }

    public void dispose() {
        this.particles.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The position is set again here so a move made after act still shows in this frame.
        this.particles.setPosition(getX(), getY());
        this.particles.draw(batch);
        super.draw(batch, parentAlpha);
    }

    public void reset() {
        this.particles.reset();
        this.particles.start();
        if (this.soundEnabled) {
            SoundManager.playNextSound();
        }
    }
}
