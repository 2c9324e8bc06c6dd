/*
 * A gesture listener that lets the user drag, pinch-resize and tap actors. Panning moves the event
 * target by the drag distance times its scale. Zooming sets the target's size from its size at the
 * start of the pinch plus the change in finger distance, within bounds of a tenth and a half of
 * the screen width. A tap on an eraser target plays the tap sound and the erase effect; any other
 * tap calls onTapAt with the stored target size.
 */
package app.editor;

import app.effects.Effects;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.gst.framework.coloring.tools.ToolSwitcher;

public abstract class TouchGestureListener extends ActorGestureListener
{

    float targetWidth;
    float targetHeight;

    float startWidth = 0.0f;
    float startHeight = 0.0f;
    float zoomDistance = 0.0f;
    /**
     * Both bounds use integer division of the screen width. For example, a 1000-pixel screen
     * allows sizes from 100 to 500.
     */
    float minSize = Gdx.graphics.getWidth()/10;
    float maxSize = Gdx.graphics.getWidth()/2;

    public TouchGestureListener(float targetWidth, float targetHeight){
        super();
        setTargetSize(targetWidth, targetHeight);
    }

    public void setTargetSize(float width, float height){
        this.targetWidth = width;
        this.targetHeight = height;
    }

    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY){
        super.pan(event, x, y, deltaX, deltaY);
        Actor target = event.getTarget();
        // The drag distance is multiplied by the target's scale before the target is moved.
        target.moveBy(deltaX * target.getScaleX(), deltaY * target.getScaleY());
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button){
        super.tap(event, x, y, count, button);
        Object user = event.getTarget().getUserObject();
        // Only the eraser tool id triggers the erase effect, and the return skips onTapAt for that
        // tap.
        if(user instanceof ToolSwitcher.ToolId && user == ToolSwitcher.ToolId.ERASER){
            SoundManager.playTapSound();
            event.getTarget().addAction(Effects.eraseAction());
            return;
        }
        // Passes the stored target size, not the tap coordinates.
        onTapAt(count, targetWidth, targetHeight);
    }

    /**
     * Does nothing here, so taps on targets other than the eraser have no effect unless this
     * method is overridden.
     */
    public void onTapAt(int count, float x, float y){

    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button){
        super.touchUp(event, x, y, pointer, button);

        // The start size is reset only when no pointer is still down, so lifting one finger of a
        // pinch keeps the same base size.
        if(!Gdx.input.isTouched()) {
            startWidth = 0.0f;
            startHeight = 0.0f;
        }
    }

    @Override
    public void zoom (InputEvent event, float initialDistance, float distance) {
        super.zoom(event, initialDistance, distance);

        Actor target = event.getTarget();

        // A start width or height of 0 marks the first zoom event of a gesture, so the target's
        // size is captured only then.
        if(startWidth == 0.0f || startHeight == 0.0f) {
            startWidth = target.getWidth();
            startHeight = target.getHeight();
        }

        // Both dimensions grow by the same amount, so the aspect ratio is not kept. For example, a
        // 200x150 target pinched from 100 to 160 pixels apart becomes 260x210.
        zoomDistance = distance - initialDistance;
        float newWidth = startWidth+zoomDistance;
        float newHeight = startHeight+zoomDistance;
        // A size outside the bounds is ignored rather than clamped, so the target keeps its last
        // accepted size.
        if(newWidth >= minSize && newHeight >= minSize && newWidth <= maxSize && newHeight <= maxSize){

            target.setSize(newWidth, newHeight);
            // The origin is moved to the new centre, so later rotation or scaling stays about the
            // middle.
            target.setOrigin(newWidth/2.0f, newHeight/2.0f);
        }

    }

}
