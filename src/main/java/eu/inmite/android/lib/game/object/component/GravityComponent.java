package eu.inmite.android.lib.game.object.component;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.tools.Vector2;

/**
 * Simple gravity component.
 * <p/>
 * It is able to apply physics to object with velocity vector.
 * The component holds its own gravity vector, which defaults to the default gravity.
 */
public class GravityComponent extends GameComponent {

    /** Initialize default gravity vector. */
    private static final Vector2 sDefaultGravity = new Vector2(0f, -400f);

    /** Current gravity vector */
    private Vector2 mGravity;

    /** Temporary vector to hold scaled gravity in multiple instances. */
    private Vector2 mScaledGravity;

    /**
     * Create the component.
     */
    public GravityComponent() {
        mGravity = new Vector2(sDefaultGravity);
        mScaledGravity = new Vector2();
        // PHYSICS comes before MOVEMENT, so the velocity change reaches the position in the same
        // frame.
        setPhase(ComponentPhases.PHYSICS.ordinal());
    }

    /**
     * Reset gravity back to defaults.
     */
    @Override
    public void reset() {
        // This restores the default gravity for a reused component.
        mGravity.set(sDefaultGravity);
        super.reset();
    }

    /**
     * Processing of gravity component.
     * It takes gravity vector and applies it on velocity vector of the parent.
     * Game tick time is taken into account.
     *
     * @param time  game tick time on second scale.
     */
    @Override
    public void update(float time, BaseObject parent) {
        // The scratch vector is reused each call instead of allocating a new one. For example,
        // gravity (0, -400) with time 0.016 adds (0, -6.4) to velocity.
        mScaledGravity.set(mGravity);
        mScaledGravity.multiply(time);
        ((GameObject) parent).getVelocity().add(mScaledGravity);
    }
}
