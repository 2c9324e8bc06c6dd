package app.paint;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Last step of the countdown sequence; it finishes on its first act().
 */
class CountdownTimeoutAction extends Action {
   final CountdownTouchListener listener;

   CountdownTimeoutAction(CountdownTouchListener listener) {
      this.listener = listener;
   }

   // Closes the overlay and fires the callback once the icon was held for at least three seconds.
   public boolean act(float delta) {
      long now = System.currentTimeMillis();
      long touchTime = this.listener.overlay.lastTouchTime;
      // Elapsed milliseconds are truncated to whole seconds. For example, 3250 ms gives 3.
      int seconds = (int)(now - touchTime) / 1000;
      if (touchTime != 0L && seconds >= 3) {
         this.listener.group.remove();
         this.listener.overlay.remove();
         this.listener.overlay.callback.onCountdownFinished();
      }

      // Cleared on every run, so a later timeout with no fresh press cannot close the prompt.
      this.listener.overlay.lastTouchTime = 0L;
      return true;
   }
}
