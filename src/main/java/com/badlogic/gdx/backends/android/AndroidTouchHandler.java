package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;

public class AndroidTouchHandler {
    /**
     * Fills a pooled event from usedTouchEvents and queues it on touchEvents. Callers hold the
     * lock on input.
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
        // No button (0) and primary (1) both map to 0, so plain finger touches count as button 0.
        // Combined states such as 3 give -1.
        if (buttonState != 0 && buttonState != 1) {
            if (buttonState == 2) {
                return 1;
            }
            if (buttonState == 4) {
                return 2;
            }
            if (buttonState == 8) {
                return 3;
            }
            if (buttonState == 16) {
                return 4;
            }
            return -1;
        }
        return 0;
    }

    public void onTouch(MotionEvent event, DefaultAndroidInput input) {
        // The low byte is the action and the next byte is the pointer index. For example, 0x0105
        // gives action 5 and index 1.
        int action = event.getAction() & 0xff;
        int pointerIndex = (event.getAction() & 0xff00) >> 8;
        int pointerId = event.getPointerId(pointerIndex);
        // One timestamp is taken per MotionEvent, so every event queued from it shares that time.
        long timeStamp = System.nanoTime();
        // The arrays and touchEvents are read elsewhere under the same lock, so every write stays
        // inside it.
        synchronized (input) {
            switch (action) {
                // 0 is a first pointer down and 5 is a further pointer down.
                case 0:
                case 5: {
                    int realPointerIndex = input.getFreePointerIndex();
                    // Only slots below 20 are kept. Any other down is dropped before realId is
                    // written.
                    if (realPointerIndex >= 20) {
                        break;
                    }
                    // realId maps the slot to the platform pointer id, so later ups and moves find
                    // this slot by id.
                    input.realId[realPointerIndex] = pointerId;
                    int x = (int) event.getX(pointerIndex);
                    int y = (int) event.getY(pointerIndex);
                    int button = toGdxButton(event.getButtonState());
                    // With an unknown button combination no down event is queued and the slot
                    // stays untouched, so its moves are later queued as type 4.
                    if (button != -1) {
                        postTouchEvent(input, 0, x, y, realPointerIndex, button, timeStamp);
                    }
                    input.touchX[realPointerIndex] = x;
                    input.touchY[realPointerIndex] = y;
                    input.deltaX[realPointerIndex] = 0;
                    input.deltaY[realPointerIndex] = 0;
                    input.touched[realPointerIndex] = button != -1;
                    input.button[realPointerIndex] = button;
                    input.pressure[realPointerIndex] = event.getPressure(pointerIndex);
                    break;
                }
                // 1 is up, 4 is outside and 6 is a non-primary pointer up.
                case 1:
                case 4:
                case 6: {
                    int realPointerIndex = input.lookUpPointerIndex(pointerId);
                    if (realPointerIndex == -1 || realPointerIndex >= 20) {
                        break;
                    }
                    // The slot is released first, so the next down can reuse it.
                    input.realId[realPointerIndex] = -1;
                    int x = (int) event.getX(pointerIndex);
                    int y = (int) event.getY(pointerIndex);
                    int button = input.button[realPointerIndex];
                    if (button != -1) {
                        postTouchEvent(input, 1, x, y, realPointerIndex, button, timeStamp);
                    }
                    input.touchX[realPointerIndex] = x;
                    input.touchY[realPointerIndex] = y;
                    input.deltaX[realPointerIndex] = 0;
                    input.deltaY[realPointerIndex] = 0;
                    input.touched[realPointerIndex] = false;
                    input.button[realPointerIndex] = 0;
                    input.pressure[realPointerIndex] = 0.0F;
                    break;
                }
                case 2: {
                    int pointerCount = event.getPointerCount();
                    // A move carries every active pointer, so each one is looked up by id. Ids
                    // without a slot are skipped.
                    for (int i = 0; i < pointerCount; i++) {
                        int movedPointerId = event.getPointerId(i);
                        int x = (int) event.getX(i);
                        int y = (int) event.getY(i);
                        int realPointerIndex = input.lookUpPointerIndex(movedPointerId);
                        if (realPointerIndex != -1) {
                            if (realPointerIndex >= 20) {
                                // This leaves the loop, so any pointers after this one get no
                                // update.
                                break;
                            }
                            int button = input.button[realPointerIndex];
                            if (button != -1) {
                                postTouchEvent(input, 2, x, y, realPointerIndex, button, timeStamp);
                            } else {
                                postTouchEvent(input, 4, x, y, realPointerIndex, 0, timeStamp);
                            }
                            // The delta must be taken before touchX and touchY are overwritten. A
                            // previous x of 100 and a new x of 112 gives deltaX 12.
                            input.deltaX[realPointerIndex] = x - input.touchX[realPointerIndex];
                            input.deltaY[realPointerIndex] = y - input.touchY[realPointerIndex];
                            input.touchX[realPointerIndex] = x;
                            input.touchY[realPointerIndex] = y;
                            input.pressure[realPointerIndex] = event.getPressure(i);
                        }
                    }
                    break;
                }
                // A cancel clears every slot without queuing any up events.
                case 3: {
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
        // This runs outside the lock and asks for a frame, so input is drawn even when rendering
        // is not continuous.
        Gdx.app.getGraphics().requestRendering();
    }

    /**
     * Returns true only when the device reports the multitouch feature.
     */
    public boolean supportsMultitouch(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
    }
}
