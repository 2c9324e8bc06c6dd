/*
 * Places animated letter stickers along a drag, spaced about one sticker height apart. Each touch
 * down resets lastX to NaN, so the first drag event always places a sticker. After that, a sticker
 * is placed only once the pointer has moved more than spacing from the last one. touchUp adds a
 * final sticker for a tap or a far enough lift. The stickers live in the group passed in, which
 * draw renders and clearStrokes empties.
 */
package app.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import app.editor.LetterButton;
import app.editor.SoundManager;
import app.editor.SpinningAnimationActor;

public class LineTool extends Tool {
    private final Group group;
    float lastX = Float.NaN;
    float lastY;
    Timer timer = new Timer();
    /**
     * An empty task used only as a throttle. While it is scheduled, no new sound plays.
     */
    Timer.Task stampTask = new Timer.Task() {
        @Override
        public void run() {
        }
    };
    LetterButton letter;
    /**
     * Set from each new sticker's height. Before any sticker exists it is 0.
     */
    private float spacing;

    public LineTool(Group actor) {
        super();
        group = actor;
    }

    private void placeSticker(float x, float y) {
        // letter must be set before the first drag. touchUp checks it for null, but touchDragged
        // does not.
        Array letterSprites = letter.getLetterSprites();
        String soundPath = letter.getSoundPath();
        Actor sticker = new SpinningAnimationActor(x, y, letterSprites, soundPath);
        spacing = sticker.getHeight();
        // Example: stickers placed at 0.2 s and 0.7 s play one sound, and the next one after 1.2 s
        // plays again.
        if (!stampTask.isScheduled()) {
            SoundManager.playSound(soundPath);
            timer.scheduleTask(stampTask, 1);
        }
        group.addActor(sticker);
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        // Each sticker is drawn with its own alpha.
        for (Actor stamp : group.getChildren()) {
            stamp.draw(batch, stamp.getColor().a);
        }
    }

    public void setLetter(LetterButton letter) {
        this.letter = letter;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void activate() {

    }

    @Override
    public void clearStrokes() {
        super.clearStrokes();
        group.clear();
    }

    @Override
    public void render() {
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        super.touchDown(event, x, y, pointer, button);
        lastX = Float.NaN;
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        if (pointer == 0) {
            // Only the first pointer places stickers. Drag uses a strict greater-than, while
            // touchUp uses greater-or-equal.
            if (Float.isNaN(lastX) || Vector2.dst(lastX, lastY, x, y) > spacing) {
                placeSticker(x, y);
                lastX = x;
                lastY = y;
            }
        }
        Gdx.graphics.requestRendering();
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (pointer == 0 && letter != null) {
            // When no drag happened, lastX is still NaN, so a plain tap places one sticker.
            if (Float.isNaN(lastX) || Vector2.dst(lastX, lastY, x, y) >= spacing) {
                placeSticker(x, y);
            }
        }
    }

    @Override
    public boolean hasContent() {
        // The result of super is ignored. Content means at least one sticker exists.
        super.hasContent();
        return group.getChildren().size > 0;
    }
}
