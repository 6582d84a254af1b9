// Stand-in for the Facebook Android SDK's FacebookError (the SDK cannot be had here).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
