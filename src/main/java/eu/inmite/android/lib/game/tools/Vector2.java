package eu.inmite.android.lib.game.tools;

/**
 * A mutable 2D vector. Every operation works in place and none allocates a new vector.
 */
public class Vector2
{
    public float x;
    public float y;

    public Vector2()
    {
    }

    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 other)
    {
        set(other);
    }

    /**
     * Copies the values of other; the instance itself is not kept.
     */
    public void set(Vector2 other)
    {
        x = other.x;
        y = other.y;
    }

    public void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void zero()
    {
        x = 0.0f;
        y = 0.0f;
    }

    public void add(Vector2 other)
    {
        x += other.x;
        y += other.y;
    }

    public void add(float dx, float dy)
    {
        x += dx;
        y += dy;
    }

    public void multiply(float magnitude)
    {
        x *= magnitude;
        y *= magnitude;
    }
}
