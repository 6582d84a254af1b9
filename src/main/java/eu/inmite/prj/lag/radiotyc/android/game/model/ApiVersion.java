/*
 * Holds an API version string, the minimum APK version number required and an upgrade URL.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

public class ApiVersion
{
    public String apiVersion;
    public int minApkVersion;
    public String upgradeUrl;
}
