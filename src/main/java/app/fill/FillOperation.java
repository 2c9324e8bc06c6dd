package app.fill;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;

/**
 * Scanline flood fill on its own thread: from (x, y) it replaces the 4-connected region of
 * startColor in the pixmap with endColor and reports each filled span to the listener.
 */
public class FillOperation implements Disposable {
    private final Pixmap pixmap;
    private final FillListener listener;
    private Thread thread;
    private volatile boolean done;
    private volatile boolean cancelled;

    public FillOperation(Pixmap pixmap, FillListener listener) {
        this.pixmap = pixmap;
        this.listener = listener;
    }

    public void start(final int x, final int y, final int startColor, final int endColor) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fill(x, y, startColor, endColor);
                done = true;
            }
        });
        thread.start();
    }

    public boolean isDone() {
        return done;
    }

    private void fill(int x, int y, int startColor, int endColor) {
        // Filled pixels no longer match startColor, which is what ends the fill.
        if (startColor == endColor) return;
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(endColor);
        IntArray seeds = new IntArray();
        seeds.add(x, y);
        while (seeds.size > 0 && !cancelled) {
            int sy = seeds.pop();
            int sx = seeds.pop();
            if (sx < 0 || sy < 0 || sx >= width || sy >= height || pixmap.getPixel(sx, sy) != startColor) continue;
            int left = sx;
            int right = sx;
            while (left > 0 && pixmap.getPixel(left - 1, sy) == startColor) left--;
            while (right < width - 1 && pixmap.getPixel(right + 1, sy) == startColor) right++;
            pixmap.drawLine(left, sy, right, sy);
            listener.addSpan(left, right, sy);
            // One seed for each run of startColor in the rows above and below the span.
            for (int ny = sy - 1; ny <= sy + 1; ny += 2) {
                boolean inRun = false;
                for (int i = left; i <= right && ny >= 0 && ny < height; i++) {
                    boolean match = pixmap.getPixel(i, ny) == startColor;
                    if (match && !inRun) seeds.add(i, ny);
                    inRun = match;
                }
            }
        }
    }

    /** Stops a running fill and waits for it, so the pixmap can be disposed after this. */
    @Override
    public void dispose() {
        cancelled = true;
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
        }
    }
}
