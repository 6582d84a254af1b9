package eu.inmite.android.lib.facebook;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Graph response into a {@link JSONObject}. A response that is not a JSON object, or
 * that holds a Graph "error", is delivered as null.
 */
public class FacebookAsyncRequestListener extends FacebookRequestListener<JSONObject> {

    public FacebookAsyncRequestListener(Handler handler,
            OnCompleteCallback<JSONObject> onCompleteCallback,
            OnExceptionCallback onExceptionCallback,
            OnErrorCallback onErrorCallback) {
        super(handler, onCompleteCallback, onExceptionCallback, onErrorCallback);
    }

    @Override
    protected JSONObject parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.has("error") ? null : json;
        } catch (JSONException e) {
            return null;
        }
    }
}
