/*
 * Shared constant values; the preference keys live in the preferences file named by PREFS, where
 * Tools reads and writes the locale key.
 */
package eu.inmite.prj.lag.radiotyc.android;

public class Constants {
	public static final String LOGTAG = "lag-radiotyc";

    public static final int DEFAULT_TIMEOUT_MS = 15000; // 15s

    public static final int STUDIO_MAX_SIZE = 19;

    public static final String PREF_LOCALE = "locale";
    public static final String PREF_ORIGINAL_LOCALE = "originalLocale";
    public static final String PREF_PLAY_MUSIC = "playMusic";

	public static final String PREF_JSESSION_COOKIE = "jSessionCookie";
    public static final String DEFAULT_ANDROID_CLIENT = "android";

    /**
     * Name of the SharedPreferences file that Tools uses for the saved locale.
     */
    public static final String PREFS = "preferences";

    public static final String FACEBOOK_PERMISSIONS[] = {"publish_stream", "offline_access"};




}
