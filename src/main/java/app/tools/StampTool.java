/*
 * Places copies of a chosen picture along a drag, spaced by the stamp's width. setSource sets the
 * source and an initial spacing. Touch down resets lastX to NaN so the first drag event stamps at
 * once, and later drag events stamp once the pointer is at least one width from the last stamp.
 * touchUp adds a stamp for a tap or a far enough lift. Stamps are kept in the group, which draw
 * renders and clearStrokes empties.
 */
package app.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Timer;

import app.editor.PictureButton;
import app.editor.SoundManager;
import app.paint.AnimatedActor;

public class StampTool extends Tool {
    private final Group group;
    float lastX = Float.NaN;
    float lastY;
    Timer timer = new Timer();
    /**
     * An empty task used only as a throttle. The back sound plays at most once while it is
     * scheduled, which is one second.
     */
    Timer.Task stampTask = new Timer.Task() {
        @Override
        public void run() {
        }
    };
    private PictureButton stampSource;
    private float spacing;

    public StampTool(Group actor) {
        super();
        group = actor;
    }

    private void placeStamp(float x, float y) {
        // Without a source, placing a stamp does nothing.
        if (stampSource != null) {
            Actor stamp = stampSource.createActor(x, y);
            // Spacing follows the width of the most recent stamp.
            spacing = stamp.getWidth();
            if (!stampTask.isScheduled()) {
                SoundManager.playBackSound();
                timer.scheduleTask(stampTask, 1);
            }
            group.addActor(stamp);
            // Animated stamps load their sound when placed, before they are needed.
            if (stamp instanceof AnimatedActor) {
                ((AnimatedActor) stamp).preloadSound();
            }
        }
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        // Each stamp is drawn with its own alpha.
        for (Actor stamp : group.getChildren()) {
            stamp.draw(batch, stamp.getColor().a);
        }
    }

    public void setSource(PictureButton stamp) {
        // Builds a throwaway actor at 0,0 only to read its width. It is never added to group. stamp
        // must not be null.
        spacing = stamp.createActor(0, 0).getWidth();
        stampSource = stamp;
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
        // Only lastX is reset here. Unlike LineTool, super.touchDown is not called.
        lastX = Float.NaN;
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        if (pointer == 0) {
            // Example: with a spacing of 50, a stamp at (0,0) is followed by the next once the
            // pointer reaches (30,40), which is a distance of exactly 50.
            if (Float.isNaN(lastX) || Vector2.dst(lastX, lastY, x, y) >= spacing) {
                placeStamp(x, y);
                lastX = x;
                lastY = y;
            }
        }
        Gdx.graphics.requestRendering();
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (pointer == 0 && stampSource != null) {
            // A tap with no drag leaves lastX as NaN, so it places exactly one stamp.
            if (Float.isNaN(lastX) || Vector2.dst(lastX, lastY, x, y) >= spacing) {
                placeStamp(x, y);
            }
        }
    }

    @Override
    public boolean hasContent() {
        // The result of super is ignored. Content means at least one stamp exists.
        super.hasContent();
        return group.getChildren().size > 0;
    }
}
