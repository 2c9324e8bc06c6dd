/*
 * Erases canvas content where the pointer touches, while still drawing a white stroke through
 * StrokeTool. On touch down, eraseAt fades out and removes every touchable actor under the point.
 * If something was erased, the stroke start is held back until the pointer moves more than 5
 * units. A press that erases and lifts without moving that far plays a tap sound instead of
 * starting a stroke. The erasing and pendingTouch fields carry this state from touchDown to
 * touchDragged and touchUp.
 */
package app.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;

import app.effects.FadeAction;
import app.editor.SoundManager;

/**
 * Eraser tool that removes content from the canvas.
 * Extends StrokeTool to draw strokes in a fixed color,
 * and fades out and removes the actors of the group that are touched.
 */
public class EraserTool extends StrokeTool {
    private final Group hitGroup;
    private boolean erasing = false;
    private Runnable pendingTouch;
    private float downX;
    private float downY;

    public EraserTool(OrthographicCamera camera, Group group) {
        super(camera, group);
        hitGroup = group;
        // The call goes to super because this class's own setColor does nothing, so white is set
        // once here and kept.
        super.setColor(Color.WHITE);
    }

    /**
     * Returns true if at least one actor was hit and scheduled for removal.
     */
    private boolean eraseAt(float x, float y) {
        boolean erased = false;
        // hit() returns only touchable actors, so each hit actor is disabled below. The next hit
        // then finds the actor beneath it, and the loop ends when nothing touchable is left at the
        // point. Without that, the loop would never end.
        while (true) {
            Actor actor = hitGroup.hit(x, y, true);
            if (actor == null) break;
            // Runs a looping FadeAction alongside a 2-second fadeOut. The actor is removed from
            // its parent only after the fadeOut ends.
            actor.addAction(Actions.parallel(
                Actions.forever(new FadeAction()),
                Actions.sequence(Actions.fadeOut(2),
                    new RemoveActorAction(),
                    new RemoveAction())));
            actor.setTouchable(Touchable.disabled);
            erased = true;
        }
        return erased;
    }

    @Override
    public void setColor(Color color) {
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (eraseAt(x, y)) {
            erasing = true;
            // Starting the stroke is deferred, so a tap that erases does not also leave a stroke
            // mark.
            pendingTouch = new Runnable() {
                @Override
                public void run() {
                    EraserTool.super.touchDown(event,x,y,pointer,button);
                }
            };
            downX = x;
            downY = y;
            return true;
        } else {
            pendingTouch = null;
            return super.touchDown(event,x,y,pointer,button);
        }
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // Example: a press at (10,10) dragged to (13,14) is exactly 5 away, so the stroke stays
        // pending. Once the stroke starts, erasing is cleared and touchUp plays no tap sound.
        if (pendingTouch != null && Vector2.dst(x, y, downX, downY) > 5) {
            pendingTouch.run();
            pendingTouch = null;
            erasing = false;
        }
        // Drag events reach the stroke only after it has started. Erasing still runs on every drag
        // event.
        if (pendingTouch == null) super.touchDragged(event, x, y, pointer);
        eraseAt(x, y);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (erasing) {
            SoundManager.playTapSound();
            erasing = false;
        }
    }
}
