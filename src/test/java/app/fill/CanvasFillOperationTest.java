/*
 * Tests FillOperation directly on small pixmaps. The pixmap helper builds an image from rows of
 * 'w' and 'b', fill runs an operation and polls until it is done while collecting the reported
 * spans, and colours reads the image back as letters. The tests check that the fill stays inside
 * its region, goes through a gap in a wall, and does nothing when the start colour equals the fill
 * colour.
 */
package app.fill;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasFillOperationTest {
    /**
     * RGBA8888 integers that match the pixmap format; colours() reads the R value back as 'r'.
     */
    static final int W = 0xFFFFFFFF, B = 0x000000FF, R = 0xFF0000FF;

    @BeforeClass
    public static void natives() {
        // Loads the libGDX natives so Pixmaps can be made outside a running application.
        GdxNativesLoader.load();
    }

    /** Rows from y 0 down; each row's characters: w white, b black. */
    static Pixmap pixmap(String... rows) {
        Pixmap p = new Pixmap(rows[0].length(), rows.length, Pixmap.Format.RGBA8888);
        // With blending off, drawPixel writes the exact value instead of blending it.
        p.setBlending(Pixmap.Blending.None);
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++) p.drawPixel(x, y, rows[y].charAt(x) == 'b' ? B : W);
        return p;
    }

    static List<String> fill(Pixmap p, int x, int y, int start, int end) throws InterruptedException {
        // A synchronized list is used because the fill runs while this thread polls isDone.
        final List<String> spans = Collections.synchronizedList(new ArrayList<String>());
        FillOperation op = new FillOperation(p, new FillListener() {
            @Override
            public void addSpan(int startX, int endX, int row) {
                // Each span is written as "startX-endX@row", with both ends inclusive.
                spans.add(startX + "-" + endX + "@" + row);
            }
        });
        // The arguments are the seed point, the colour to replace and the fill colour.
        op.start(x, y, start, end);
        while (!op.isDone()) Thread.sleep(1);
        op.dispose();
        // Sorting makes the result independent of the order the spans arrive; as strings, "0-3@3"
        // sorts before "3-3@0".
        Collections.sort(spans);
        return spans;
    }

    static String colours(Pixmap p) {
        StringBuilder s = new StringBuilder();
        // A '/' ends each row.
        for (int y = 0; y < p.getHeight(); y++, s.append('/'))
            for (int x = 0; x < p.getWidth(); x++) s.append(p.getPixel(x, y) == R ? 'r' : p.getPixel(x, y) == B ? 'b' : 'w');
        return s.toString();
    }

    @Test(timeout = 5000)
    public void fillsTheStartRegionUpToOtherColoursAndTheEdges() throws InterruptedException {
        Pixmap p = pixmap("wwbwbw", "wwbwbw", "wwbwbw", "wwwwbw");
        // The region runs through the gap in the first wall and back up; the last column is shut off.
        assertEquals("[0-1@0, 0-1@1, 0-1@2, 0-3@3, 3-3@0, 3-3@1, 3-3@2]", fill(p, 0, 0, W, R).toString());
        assertEquals("rrbrbw/rrbrbw/rrbrbw/rrrrbw/", colours(p));
        p.dispose();
    }

    @Test(timeout = 5000)
    public void startColourEqualToFillColourFillsNothing() throws InterruptedException {
        Pixmap p = pixmap("wwb", "wwb");
        // Start colour equal to fill colour: no spans are reported and no pixels change.
        assertEquals("[]", fill(p, 0, 0, W, W).toString());
        assertEquals("wwb/wwb/", colours(p));
        p.dispose();
    }
}
