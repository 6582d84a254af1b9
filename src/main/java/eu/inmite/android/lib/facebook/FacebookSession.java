package eu.inmite.android.lib.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.android.Facebook;

/**
 * Storage and management for Facebook session
 *
 */
public class FacebookSession {

    private static final String KEY = "facebook-session";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String UID = "uid";
    private static final String NAME = "name";
    private static final String LOCALE = "locale";

    /**
     * Facebook session
     */
    private Facebook mFacebook;
    /**
     * User id as string (optional)
     */
    private String mUID;
    /**
     * User name (optional)
     */
    private String mName;
    /**
     * User locale (optional)
     */
    private String mLocale;

    public FacebookSession(String appId) {
        if (TextUtils.isEmpty(appId)) {
            // Null and empty ids are both rejected with NullPointerException.
            throw new NullPointerException("Facebook session requires non-empty applicationId");
        }
        mFacebook = new Facebook(appId);
    }

    /**
     * Stores current state of FacebookSession object into application storage
     *
     * @param context Application context
     */
    public void save(Context context) {
        // All fields go into one private preferences file, and commit writes them before
        // returning.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, mFacebook.getAccessToken());
        editor.putLong(EXPIRES, mFacebook.getAccessExpires());
        editor.putString(UID, mUID);
        editor.putString(NAME, mName);
        editor.putString(LOCALE, mLocale);
        editor.commit();
    }

    /**
     * Restore state of FacebookSession from application storage
     *
     * @param context Application context
     * @return True if the restored session is valid and has user id and name
     */
    public boolean restore(Context context) {
        SharedPreferences store = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);

        mFacebook.setAccessToken(store.getString(TOKEN, null));
        // With nothing saved, the token falls back to null and the expiry to 0.
        mFacebook.setAccessExpires(store.getLong(EXPIRES, 0));
        mUID = store.getString(UID, null);
        mName = store.getString(NAME, null);
        mLocale = store.getString(LOCALE, null);
        // Locale is not required. The fields are overwritten even when this returns false.
        return mFacebook.isSessionValid() && mUID != null && mName != null;
    }

    /**
     * Clears any previously saved session and provides new one
     *
     * @param context Application context
     */
    public void clear(Context context) {
        // Removes every key in this preferences file, not only the ones written by save.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        // Only the token state is reset: the new session keeps the app id, and mUID, mName and
        // mLocale keep their values.
        editor.commit();
        // Initialize fresh session
        mFacebook = new Facebook(mFacebook.getAppId());
    }

    public Facebook getFacebook() {
        return mFacebook;
    }

    /**
     * Gets user id saved as string
     *
     * @return User id
     */
    public String getUID() {
        return mUID;
    }

    /**
     * Gets user saved name
     *
     * @return User name
     */
    public String getName() {
        return mName;
    }

    public String getLocale() {
        return mLocale;
    }

    /**
     * Sets user id
     *
     * @param uid User id as string
     */
    public void setUID(String uid) {
        mUID = uid;
    }

    /**
     * Sets user name
     *
     * @param name User name
     */
    public void setName(String name) {
        mName = name;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }
}
