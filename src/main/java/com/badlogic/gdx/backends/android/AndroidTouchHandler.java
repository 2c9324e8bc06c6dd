/*
 * Turns Android MotionEvents into libGDX touch state and queued touch events on a
 * DefaultAndroidInput. onTouch splits the event into an action kind and a pointer index. It maps
 * the platform pointer id to a slot through realId, then, while holding the input's lock, updates
 * that slot's arrays (touchX, touchY, deltaX, deltaY, touched, button, pressure). It also queues
 * pooled TouchEvent objects through postTouchEvent. A render is requested after every event,
 * whether or not anything was queued.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;

public class AndroidTouchHandler {
    /**
     * Takes a recycled event from the input's pool, fills every field and appends it to the
     * pending queue; its only caller does this while holding the input's lock.
     */
    private void postTouchEvent(DefaultAndroidInput input, int type, int x, int y, int pointer, int button, long timeStamp) {
        DefaultAndroidInput.TouchEvent event = input.usedTouchEvents.obtain();
        event.timeStamp = timeStamp;
        event.pointer = pointer;
        event.x = x;
        event.y = y;
        event.type = type;
        event.button = button;
        input.touchEvents.add(event);
    }

    // Maps a MotionEvent button state to a button code, -1 if unknown.
    private int toGdxButton(int buttonState) {
        // No button and the primary button both map to LEFT, so plain finger touches count as LEFT.
        // Combined states such as primary plus secondary give -1.
        if (buttonState != 0 && buttonState != MotionEvent.BUTTON_PRIMARY) {
            if (buttonState == MotionEvent.BUTTON_SECONDARY) {
                return Buttons.RIGHT;
            }
            if (buttonState == MotionEvent.BUTTON_TERTIARY) {
                return Buttons.MIDDLE;
            }
            if (buttonState == MotionEvent.BUTTON_BACK) {
                return Buttons.BACK;
            }
            if (buttonState == MotionEvent.BUTTON_FORWARD) {
                return Buttons.FORWARD;
            }
            return -1;
        }
        return Buttons.LEFT;
    }

    public void onTouch(MotionEvent event, DefaultAndroidInput input) {
        // The low byte holds the action kind, and for pointer down and up the index sits in the
        // bits above it, e.g. 0x0105 gives ACTION_POINTER_DOWN for pointer index 1.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        // Every event queued from this MotionEvent gets this one System.nanoTime value, not the
        // event's own time.
        long timeStamp = System.nanoTime();
        // All slot arrays and the event queue change under the input object's monitor, so code
        // that reads them while synchronizing on input sees them consistent.
        synchronized (input) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // realId records which Android pointer id owns the chosen slot, so later up
                    // and move events for that id find the same slot.
                    int realPointerIndex = input.getFreePointerIndex();
                    // Only slots below NUM_TOUCHES are kept. Any other down is dropped before
                    // realId is written.
                    if (realPointerIndex >= DefaultAndroidInput.NUM_TOUCHES) {
                        break;
                    }
                    input.realId[realPointerIndex] = pointerId;
                    int x = (int) event.getX(pointerIndex);
                    int y = (int) event.getY(pointerIndex);
                    int button = toGdxButton(event.getButtonState());
                    // With an unknown button combination no down event is queued and the slot
                    // stays untouched, so its moves are later queued as TOUCH_MOVED.
                    if (button != -1) {
                        postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_DOWN, x, y, realPointerIndex, button, timeStamp);
                    }
                    input.touchX[realPointerIndex] = x;
                    input.touchY[realPointerIndex] = y;
                    input.deltaX[realPointerIndex] = 0;
                    input.deltaY[realPointerIndex] = 0;
                    // touched is true only for a known button; a button of -1 is stored so the
                    // matching up queues nothing and moves queue TOUCH_MOVED.
                    input.touched[realPointerIndex] = button != -1;
                    input.button[realPointerIndex] = button;
                    input.pressure[realPointerIndex] = event.getPressure(pointerIndex);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_POINTER_UP: {
                    // A pointer whose down was dropped has no slot, so lookUpPointerIndex gives -1
                    // and its up is ignored.
                    int realPointerIndex = input.lookUpPointerIndex(pointerId);
                    if (realPointerIndex == -1 || realPointerIndex >= DefaultAndroidInput.NUM_TOUCHES) {
                        break;
                    }
                    // Setting the id to -1 unmaps the pointer, so later lookups for it no longer
                    // find this slot.
                    input.realId[realPointerIndex] = -1;
                    int x = (int) event.getX(pointerIndex);
                    int y = (int) event.getY(pointerIndex);
                    int button = input.button[realPointerIndex];
                    if (button != -1) {
                        postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_UP, x, y, realPointerIndex, button, timeStamp);
                    }
                    input.touchX[realPointerIndex] = x;
                    input.touchY[realPointerIndex] = y;
                    input.deltaX[realPointerIndex] = 0;
                    input.deltaY[realPointerIndex] = 0;
                    input.touched[realPointerIndex] = false;
                    // The up event was already queued with the last position, so the slot can be
                    // reset to its idle values.
                    input.button[realPointerIndex] = 0;
                    input.pressure[realPointerIndex] = 0.0F;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int pointerCount = event.getPointerCount();
                    // A move carries every active pointer, so each pointer is looked up by its own
                    // id using the loop index, not the action's pointer index.
                    for (int i = 0; i < pointerCount; i++) {
                        int movedPointerId = event.getPointerId(i);
                        int x = (int) event.getX(i);
                        int y = (int) event.getY(i);
                        int realPointerIndex = input.lookUpPointerIndex(movedPointerId);
                        if (realPointerIndex != -1) {
                            if (realPointerIndex >= DefaultAndroidInput.NUM_TOUCHES) {
                                // This break leaves the pointer loop, so the remaining pointers in
                                // this event are not processed.
                                break;
                            }
                            int button = input.button[realPointerIndex];
                            if (button != -1) {
                                postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_DRAGGED, x, y, realPointerIndex, button, timeStamp);
                            } else {
                                // A slot with an unknown button reports its motion as TOUCH_MOVED
                                // with button 0.
                                postTouchEvent(input, DefaultAndroidInput.TouchEvent.TOUCH_MOVED, x, y, realPointerIndex, 0, timeStamp);
                            }
                            // The delta is the change since the stored position, e.g. from 120 to
                            // 135 gives 15, so it must be taken before touchX is overwritten.
                            input.deltaX[realPointerIndex] = x - input.touchX[realPointerIndex];
                            input.deltaY[realPointerIndex] = y - input.touchY[realPointerIndex];
                            input.touchX[realPointerIndex] = x;
                            input.touchY[realPointerIndex] = y;
                            input.pressure[realPointerIndex] = event.getPressure(i);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancel clears every slot, mapped or not, and queues no events, so the
                    // gesture ends without any TOUCH_UP.
                    for (int i = 0; i < input.realId.length; i++) {
                        input.realId[i] = -1;
                        input.touchX[i] = 0;
                        input.touchY[i] = 0;
                        input.deltaX[i] = 0;
                        input.deltaY[i] = 0;
                        input.touched[i] = false;
                        input.button[i] = 0;
                        input.pressure[i] = 0.0F;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // This runs outside the lock after every event, including ignored ones, so a redraw is
        // requested even when rendering is not continuous.
        Gdx.app.getGraphics().requestRendering();
    }

    public boolean supportsMultitouch(Context context) {
        // Reports whether the device declares the multitouch touchscreen system feature.
        return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
    }
}
