/*
 * Flood-fills a region of the captured canvas with the selected color and draws the fill span by
 * span as spans arrive. floodFill captures a Pixmap snapshot and hands it to a FillOperation,
 * which reports spans through the FillQueue listener. render drains that queue on each frame.
 * Continuous rendering is switched on when a fill starts and switched off by refreshRendering once
 * hasContent reports no running fill and no queued spans. The color is fixed when a fill starts,
 * so a later setColor does not change spans still being drawn.
 */
package app.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.editor.FrameBufferCapture;
import app.fill.FillListener;
import app.fill.FillOperation;
import app.paint.StarsActor;

/**
 * Flood fill tool for painting solid colors.
 * Renders the fill span by span as the spans are produced.
 */
public class FloodTool extends Tool {
    /**
     * Spans are produced by the fill and consumed by render.
     */
    FillQueue queue = new FillQueue();
    ShapeRenderer shapeRenderer = new ShapeRenderer();
    Group group;
    private final FrameBufferCapture canvasSource;
    private final OrthographicCamera camera;
    private final OrthographicCamera inputCamera;
    private Pixmap snapshot;
    private FillOperation activeFill;
    private Color activeColor;
    private Color selectedColor;
    private StarsActor cursor;

    public FloodTool(FrameBufferCapture canvasSource, OrthographicCamera camera, OrthographicCamera inputCamera, Group group) {
        this.canvasSource = canvasSource;
        this.camera = camera;
        this.inputCamera = inputCamera;
        this.group = group;
        cursor = new StarsActor(true);
    }

    public void refreshRendering() {
        if (!hasContent()) {
            Gdx.graphics.setContinuousRendering(false);
        }
    }

    public boolean floodFill(int x, int y) {
        // A new fill is refused while the previous one is still running or still has undrawn
        // spans.
        if ((activeFill != null && !activeFill.isDone()) || !queue.isEmpty()) {
            return false;
        }

        if (snapshot != null) {
            snapshot.dispose();
            snapshot = null;
        }

        // The snapshot is taken before the color check. If the fill is refused below, the snapshot
        // is kept until the next call or dispose.
        snapshot = canvasSource.capture();
        activeColor = selectedColor;

        int startColor = snapshot.getPixel(x, y);
        int endColor = Color.rgba8888(activeColor);
        // Filling with the color already under the point would change nothing, so no fill is
        // started.
        if (endColor == startColor) {
            return false;
        }

        if (activeFill != null) {
            activeFill.dispose();
        }

        activeFill = new FillOperation(snapshot, queue);
        // Continuous rendering is needed so that render runs each frame and drains spans while the
        // fill produces them.
        Gdx.graphics.setContinuousRendering(true);
        activeFill.start(x, y, startColor, endColor);
        return true;
    }

    @Override
    public void dispose() {
        if (activeFill != null) {
            activeFill.dispose();
        }
        if (snapshot != null) {
            snapshot.dispose();
            snapshot = null;
        }
        shapeRenderer.dispose();
        cursor.dispose();
    }

    @Override
    public void activate() {
    }

    @Override
    public void render() {
        // Every span queued so far is drawn in one filled-shape pass, one unit tall each.
        if (queue != null && !queue.isEmpty() && activeColor != null) {
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(activeColor);
            Span span = queue.poll();
            while (span != null) {
                shapeRenderer.rect(span.startX, span.y - 1, span.endX - span.startX, 1);
                span = queue.poll();
            }
            shapeRenderer.end();
        }
        // Runs after drawing, so continuous rendering stops only once the queue is empty and the
        // fill is done.
        refreshRendering();
    }

    @Override
    public void setColor(Color color) {
        selectedColor = color;
    }

    @Override
    public String toString() {
        return "FLOOD TOOL";
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        super.touchDown(event, x, y, pointer, button);
        // The touch point is projected to screen coordinates through inputCamera. It is then
        // unprojected through a y-down camera the size of the viewport, which gives the snapshot
        // coordinates used for the fill.
        Vector3 pointerPos = inputCamera.project(new Vector3(x, y, 0));
        OrthographicCamera inputCamera = new OrthographicCamera();
        inputCamera.setToOrtho(true, this.camera.viewportWidth, this.camera.viewportHeight);
        inputCamera.unproject(pointerPos);
        // The stars cursor is placed at the touch point in the group's coordinates, not at the
        // converted point.
        group.addActor(cursor);
        cursor.setPosition(x, y);
        cursor.reset();
        return floodFill((int) pointerPos.x, (int) pointerPos.y);
    }

    @Override
    public boolean hasContent() {
        return ((activeFill != null && !activeFill.isDone()) || (queue != null && !queue.isEmpty()));
    }

    /**
     * Backed by a concurrent queue, so addSpan and poll can run on different threads without
     * further locking.
     */
    private final class FillQueue implements FillListener {
        private final ConcurrentLinkedQueue<Span> spans = new ConcurrentLinkedQueue<>();

        @Override
        public void addSpan(int startX, int endX, int y) {
            Span s = new Span();
            s.startX = startX;
            // The end is made exclusive and the row is shifted by one. Example: addSpan(3, 7, 10)
            // stores startX 3, endX 8, y 11, and render draws rect(3, 10, 5, 1), covering pixels 3
            // to 7 in row 10.
            s.endX = endX + 1;
            s.y = y + 1;
            spans.add(s);
        }

        public boolean isEmpty() {
            return spans.isEmpty();
        }

        public Span poll() {
            return spans.poll();
        }
    }

    /**
     * A horizontal line span to render
     */
    static class Span {
        int startX;
        int endX;
        int y;
    }
}
