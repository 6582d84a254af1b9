package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.tools.Vector2;

/**
 * Simple game component that keeps objects in boundaries.
 * Requires game object to have velocity and position.
 *
 */
public class BoundingBoxComponent extends GameComponent {

    /** Boundaries of the keeping area */
    private Vector2 mTopLeft;
    private Vector2 mLowerRight;

    /**
     * Create the component.
     */
    public BoundingBoxComponent() {
        // This runs in COLLISION_DETECTION, after MOVEMENT has applied this frame's velocity.
        setPhase(ComponentPhases.COLLISION_DETECTION.ordinal());
    }

    /**
     * Each frame set object's velocity to negative value if crossed borders.
     */
    @Override
    public void update(float secondsDelta, BaseObject parent) {
        GameObject go = (GameObject) parent;

        Vector2 position = go.getPosition();
        Vector2 velocity = go.getVelocity();

        // Velocity flips only while the object is still heading outward, so an object already
        // turning back is not flipped again. Position is not clamped, so it can overshoot by one
        // frame's movement.
        if ((position.x > mLowerRight.x && velocity.x > 0f) || (position.x < mTopLeft.x && velocity.x < 0f)) {
            velocity.x = -velocity.x;
        }

        if ((position.y > mLowerRight.y && velocity.y > 0f) || (position.y < mTopLeft.y && velocity.y < 0f)) {
            velocity.y = -velocity.y;
        }
    }

    @Override
    public void reset() {
        // Both bounds must be set before reset or update, because both dereference them.
        mTopLeft.zero();
        mLowerRight.zero();
    }

    public Vector2 getTopLeft() {
        return mTopLeft;
    }

    public void setTopLeft(Vector2 topLeft) {
        // This keeps the caller's vector itself, so later changes to that vector move the bound.
        this.mTopLeft = topLeft;
    }

    public Vector2 getLowerRight() {
        return mLowerRight;
    }

    public void setLowerRight(Vector2 lowerRight) {
        this.mLowerRight = lowerRight;
    }
}
