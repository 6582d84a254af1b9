// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (the SDK cannot be had here): answers "me" with
// a profile taken from system properties, on a background thread, without network.
package com.facebook.android;

import android.content.Context;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncFacebookRunner {

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	/**
	 * Only "me" is known. The signed-in user is read from the system properties facebook.uid,
	 * facebook.name and facebook.locale at each request; without them it is 1001, "Jan Novak", en_US.
	 * A property set to an empty text leaves its field out of the profile.
	 */
	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (!mFacebook.isSessionValid() || !"me".equals(graphPath)) {
					listener.onFacebookError(new FacebookError("cannot answer " + graphPath));
					return;
				}
				Map<String, String> me = new HashMap<String, String>();
				me.put("id", System.getProperty("facebook.uid", "1001"));
				me.put("name", System.getProperty("facebook.name", "Jan Novak"));
				me.put("locale", System.getProperty("facebook.locale", "en_US"));
				me.values().removeAll(Collections.singleton(""));
				listener.onComplete(new JSONObject(me).toString());
			}
		}.start();
	}

	/**
	 * Ends the session at once and answers "true" on a background thread.
	 */
	public void logout(Context context, final RequestListener listener) {
		mFacebook.setAccessToken(null);
		mFacebook.setAccessExpires(0);
		new Thread() {
			@Override
			public void run() {
				listener.onComplete("true");
			}
		}.start();
	}

	public interface RequestListener {

		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);

		void onFacebookError(FacebookError e);
	}
}
