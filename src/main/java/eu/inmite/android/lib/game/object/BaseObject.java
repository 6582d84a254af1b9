package eu.inmite.android.lib.game.object;

public class BaseObject
{
    /**
     * One registry shared by the whole process and created at class load. The drawables below read
     * their context parameters from it.
     */
    public static final ObjectRegistry sSystemRegistry = new ObjectRegistry();

    /**
     * Update method
     *
     * @param parent Parent object.
     * @param dt     Delta from game loop
     */
    public void update(float dt, BaseObject parent)
    {
        // empty
    }

    /**
     * Resets object to be empty
     */
    public void reset()
    {
        // empty
    }
}
