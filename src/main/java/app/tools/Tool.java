package app.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Disposable;

/**
 * Base class for all drawing tools in the paint canvas.
 * Each tool handles touch input, rendering, and lifecycle events.
 */
public abstract class Tool extends InputListener implements Disposable {
    /**
     * Default color for tools that draw with the base field. EraserTool and FloodTool override
     * setColor, so a later setColor call does not reach this field for them.
     */
    protected Color color = Color.RED;

    @Override
    public abstract void dispose();
    
    /** Called when the tool is activated. */
    public abstract void activate();
    
    /** Renders the tool's current output. */
    public abstract void render();
    
    /** Draws the tool's content with the given batch. */
    public void draw(Batch batch) {
    }
    
    /** Sets the brush/stroke width for the tool. */
    public void setBrushSize(int size) {
    }
    
    /** Clears all strokes and tool content. */
    public void clearStrokes() {
    }
    
    /** Sets the active color for the tool. */
    public void setColor(Color color) {
        this.color = color;
    }
    
    /** Returns true if the tool has any content or pending work. */
    public boolean hasContent() {
        // Default for tools without pending work or placed actors. Tools that keep either override
        // this.
        return false;
    }
}
