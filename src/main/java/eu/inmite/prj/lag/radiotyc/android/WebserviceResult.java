/*
 * Holder for a numeric result code and an optional message; the one-argument constructor leaves
 * the message null.
 */
package eu.inmite.prj.lag.radiotyc.android;

public class WebserviceResult {
    public int code;
    public String message;

    public WebserviceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public WebserviceResult(int code) {
        this.code = code;
    }
}
