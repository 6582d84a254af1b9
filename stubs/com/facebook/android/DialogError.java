// Stand-in for the Facebook Android SDK's DialogError (the SDK cannot be had here); the stand-in never raises it.
package com.facebook.android;

public class DialogError extends RuntimeException {
}
