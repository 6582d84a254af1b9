package eu.inmite.android.lib.game;

import eu.inmite.android.lib.game.object.ObjectManager;

/**
 * Performs updates to the object model held by an {@link ObjectManager}.
 */
public interface GameUpdater {
    /**
     * Method to be called to update the object model.
     *
     * @param objectManager A common {@link ObjectManager}.
     */
    void onUpdate(ObjectManager objectManager);
}
