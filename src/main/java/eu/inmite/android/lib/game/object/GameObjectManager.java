package eu.inmite.android.lib.game.object;

/**
 * ObjectManager that only stores the maximum activation radius given to its constructor.
 */
public class GameObjectManager extends ObjectManager {
    private float mMaxActivationRadius;

    public GameObjectManager(float maxActivationRadius) {
        mMaxActivationRadius = maxActivationRadius;
    }
}
