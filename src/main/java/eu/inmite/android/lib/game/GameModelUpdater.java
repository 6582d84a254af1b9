package eu.inmite.android.lib.game;

import eu.inmite.android.lib.game.object.ObjectManager;

/**
 * Base class for updating the game model held by an {@link ObjectManager}.
 * Subclasses override the callbacks they need.
 */
public class GameModelUpdater {
    /**
     * A manager to manage all objects.
     */
    protected ObjectManager objectManager;

    /**
     * Creates a new {@link GameModelUpdater}.
     *
     * @param objectManager
     */
    public GameModelUpdater(ObjectManager objectManager) {
        // Kept for subclasses to use in their callbacks. Every callback here does nothing, so
        // overriding any of them is optional.
        this.objectManager = objectManager;
    }

    /**
     * Called on game initialization.
     *
     * @param additionalParams
     */
    public void onInit(String[] additionalParams) {
    }

    /**
     * Called on each game cycle.
     *
     * @param additionalParams
     */
    public void onCycle(String[] additionalParams) {
    }

    /**
     * Called when the game model is updated.
     */
    public void onUpdate() {
    }

    /**
     * Called when an object was clicked.
     *
     * @param objectHit
     */
    public void onObjectClicked(Object objectHit) {
    }
}
