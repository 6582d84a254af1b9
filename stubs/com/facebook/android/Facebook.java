// Stand-in for the Facebook Android SDK's Facebook session (the SDK cannot be had here): signs in at once,
// without network or dialog.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Signs in at once with a token that never expires and reports success to the listener.
	 * The user is chosen later by the "me" request (see AsyncFacebookRunner).
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = "stub-access-token";
		mAccessExpires = 0;
		listener.onComplete(new Bundle());
	}

	/**
	 * Nothing to do: authorize starts no activity.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * An expiry of 0 means never.
	 */
	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public String getAppId() {
		return mAppId;
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
