/*
 * Declares an interface that extends another and adds one getter, getSavedStateOwner.
 */
package app.owners;

import androidx.lifecycle.k_2;

public interface SavedStateOwner extends k_2 {
    androidx.savedstate.a_2 getSavedStateOwner();
}
