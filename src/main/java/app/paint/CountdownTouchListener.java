package app.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Runs the countdown while the icon is pressed; releasing cancels it.
 */
class CountdownTouchListener extends InputListener {
   final CountdownOverlay overlay;
   final Label label;
   final Group group;
   final Color restoreColor;

   CountdownTouchListener(CountdownOverlay overlay, Label label, Group group, Color restoreColor) {
      this.overlay = overlay;
      this.label = label;
      this.group = group;
      this.restoreColor = restoreColor;
   }

   // Counts the label down from 3 while the icon is held.
   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      // Each press restarts the count from 3, tints the icon and stamps the press time.
      this.label.setText("3");
      this.overlay.iconImage.setColor(Color.RED);
      this.overlay.lastTouchTime = System.currentTimeMillis();
      // The text steps 2, 1 and 0 are followed by the timeout action, which checks the elapsed
      // time itself.
      this.overlay.iconImage.addAction(Actions.sequence(Actions.delay(1.2F), this.overlay.new CountdownTextAction(this.label, "2"), Actions.delay(1.0F), this.overlay.new CountdownTextAction(this.label, "1"), Actions.delay(1.0F), this.overlay.new CountdownTextAction(this.label, "0"), new CountdownTimeoutAction(this)));
      return true;
   }

   public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
      // Removing every action drops any pending steps, so the timeout action never runs after an
      // early release. A copy is iterated, since each removal shifts the icon's own list.
      Iterator iterator = new Array<Action>(this.overlay.iconImage.getActions()).iterator();

      while(iterator.hasNext()) {
         Action action = (Action)iterator.next();
         this.overlay.iconImage.removeAction(action);
      }

      this.overlay.iconImage.setColor(this.restoreColor);
   }
}
