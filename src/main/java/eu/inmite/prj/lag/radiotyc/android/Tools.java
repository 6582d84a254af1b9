/*
 * Static helpers for reading the app's version name and code, for parsing and applying a locale
 * that is saved under the locale preference and restored by setPrefLocale, and for reading a UTF-8
 * stream into a string or JSON object.
 */
package eu.inmite.prj.lag.radiotyc.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

    /**
     * Returns "unknown" when the package cannot be found; the package comes from the context's own
     * class.
     */
    public static String getVersionName(Context ctx) {
        String s = "unknown";
        try {
            ComponentName comp = new ComponentName(ctx, ctx.getClass());
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            s = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }

    /**
     * Same lookup as getVersionName, returning -1 when the package is not found.
     */
    public static int getVersionCode(Context ctx) {
        int i = -1;
        try {
            ComponentName comp = new ComponentName(ctx, ctx.getClass());
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            i = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return i;
    }

    /**
     * Splits on underscores: "cs_CZ" gives language cs and country CZ, "cs" gives only the
     * language, and any part after the second is ignored; null or empty gives null.
     */
    public static Locale getLocale(String localeString) {
        if (TextUtils.isEmpty(localeString)) {
            return null;
        } else {
            String parts[] = localeString.split("_");
            return (parts.length > 1) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
    }

    public static void setPilot(Activity activity) {
    }

    /**
     * Non-forced update: changes nothing when the locale is null, has an empty language or has the
     * current language.
     */
    public static boolean updateLocale(Context context, Locale locale) {
        return updateLocale(context, locale, false);
    }

    /**
     * Compares languages only, so en_US after en_GB is skipped unless forced; when applied, the
     * configuration is pushed to the resources and the locale string, e.g. cs_CZ, is saved, so
     * force needs a non-null locale.
     */
    public static boolean updateLocale(Context context, Locale locale, boolean force) {
        Resources res = context.getResources();
        // Works on a copy so the live configuration changes only through updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());
        boolean updated = false;

        if (force || !(locale == null
                || TextUtils.isEmpty(locale.getLanguage())
                || config.locale.getLanguage().equals(locale.getLanguage()))) {
            updated = true;
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
            // save preferences
            SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(Constants.PREF_LOCALE, locale.toString());
            // commit writes the preference before returning.
            e.commit();
        }

        return updated;
    }

    /**
     * Set application locale from preferences.
     */
    public static void setPrefLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
        String localeString = prefs.getString(Constants.PREF_LOCALE, null);
        Locale locale = getLocale(localeString);
        updateLocale(context, locale);
    }


    public static Locale getCurrentLocale(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        return config.locale;
    }

    public static JSONObject parseJsonEntity(InputStream is) throws JSONException, IOException {
        return new JSONObject(parseString(is));
    }

    /**
     * Line breaks are dropped rather than kept, so "a\nb" becomes "ab"; the stream is not closed
     * here.
     */
    public static String parseString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is, "utf-8"), 1000);
        for (String l = r.readLine(); l != null; l = r.readLine()) {
            sb.append(l);
        }
        return sb.toString();
    }

    /**
     * Joins with commas and no spaces, e.g. {"a","b"} gives "a,b"; an empty array gives an empty
     * string.
     */
    public static String connectStrings(String array[]) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i ++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
