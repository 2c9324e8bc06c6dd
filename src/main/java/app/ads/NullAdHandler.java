/*
 * Ad handler with no behaviour: isReady always returns false, while show and load do nothing.
 */
package app.ads;

import android.app.Activity;

public class NullAdHandler {

    public NullAdHandler(Activity activity) {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void load() {
    }
}
