/*
 * Holds one Tool per ToolId and sends each canvas touch to the active tool. Colour changes,
 * rendering, overlay drawing, stroke clearing and disposal go to every added tool. selectTool must
 * be called with an id that was added before any touch or isBusy call, because those look up the
 * active tool in the map and would call a method on null otherwise.
 */
package com.gst.framework.coloring.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Disposable;

import java.util.EnumMap;

import app.tools.Tool;

/**
 * Input listener of the canvas: forwards touches to the selected tool and runs onChange when a
 * tool takes a touch, that is before the tool changes the canvas.
 */
public class ToolSwitcher extends InputListener implements Disposable {
    public enum ToolId { FLOOD, PEN, ERASER, STICKER, GIFT, LETTER }

    /**
     * EnumMap iterates in enum order, from FLOOD to LETTER, so tools render and draw in that
     * order. Adding an id again replaces its tool.
     */
    private final EnumMap<ToolId, Tool> tools = new EnumMap<>(ToolId.class);
    private final Runnable onChange;
    private ToolId activeId;

    public ToolSwitcher(Runnable onChange) {
        this.onChange = onChange;
    }

    public void addTool(ToolId id, Tool tool) {
        tools.put(id, tool);
    }

    /**
     * Activates the tool and returns it, so the caller can configure it.
     */
    public Tool selectTool(ToolId id) {
        activeId = id;
        Tool tool = tools.get(id);
        tool.activate();
        return tool;
    }

    public ToolId getActiveTool() {
        return activeId;
    }

    public void setColor(Color color) {
        for (Tool tool : tools.values()) tool.setColor(color);
    }

    /** Every tool renders, so a fill keeps drawing its spans after another tool is selected. */
    public void drawToCanvas() {
        for (Tool tool : tools.values()) tool.render();
    }

    public void drawOverlay(Batch batch) {
        for (Tool tool : tools.values()) tool.draw(batch);
    }

    public boolean isBusy() {
        // Reports only the active tool's content; other tools, e.g. a fill still running, are not
        // checked.
        return tools.get(activeId).hasContent();
    }

    public void resetTools() {
        for (Tool tool : tools.values()) tool.clearStrokes();
    }

    @Override
    public void dispose() {
        for (Tool tool : tools.values()) tool.dispose();
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true from touchDown makes scene2d send this pointer's drag and up events to
        // this listener. Those two methods forward to whichever tool is active when each event
        // arrives.
        boolean taken = tools.get(activeId).touchDown(event, x, y, pointer, button);
        if (taken) onChange.run();
        return taken;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        tools.get(activeId).touchDragged(event, x, y, pointer);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        tools.get(activeId).touchUp(event, x, y, pointer, button);
    }
}
