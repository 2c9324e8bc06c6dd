package app.fill;

/**
 * Told of each horizontal span a FillOperation fills, from startX to endX inclusive on row y.
 */
public interface FillListener {
    void addSpan(int startX, int endX, int y);
}
