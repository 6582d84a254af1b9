/*
 * Adds position, size and velocity vectors and a visibility flag to PhasedObjectManager. reset
 * zeroes the vectors and makes the object visible, and the constructor calls it after passing the
 * initial size up.
 */
package eu.inmite.android.lib.game.object;

import eu.inmite.android.lib.game.tools.Vector2;

public class GameObject extends PhasedObjectManager {

    private static final float COLLISION_SURFACE_DECAY_TIME = 0.3f;

    private Vector2 mPosition = new Vector2();
    private Vector2 mSize = new Vector2();
    private Vector2 mVelocity = new Vector2();

    private boolean visible;

    public GameObject(int initialSize) {
        super(initialSize);

        reset();
    }

    @Override
    public void reset() {
        mPosition.zero();
        mVelocity.zero();
        mSize.zero();
        visible = true;
    }

    public Vector2 getPosition() {
        return mPosition;
    }

    /**
     * Stores the given instance rather than copying it, so later changes by the caller move this
     * object too.
     */
    public void setPosition(Vector2 position) {
        mPosition = position;
    }

    public Vector2 getVelocity() {
        return mVelocity;
    }

    public void setVelocity(Vector2 velocity) {
        mVelocity = velocity;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Vector2 getSize() {
        return mSize;
    }

    public void setSize(Vector2 size) {
        mSize = size;
    }
}
