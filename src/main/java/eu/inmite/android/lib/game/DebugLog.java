package eu.inmite.android.lib.game;

import android.util.Log;

/**
 * Static wrappers around {@link Log}, so the engine and the game log through one place.
 */
public final class DebugLog
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        Log.d(tag, msg, tr);
    }

    public static void w(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
