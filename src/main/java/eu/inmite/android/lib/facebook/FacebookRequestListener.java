package eu.inmite.android.lib.facebook;

import android.os.Handler;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Implementation of {@link AsyncFacebookRunner.RequestListener} that delivers the results through callbacks.
 * Override {@link #parseResponse(String)} to convert the raw response.
 *
 * <p/>
 * Callbacks are posted to the thread of the provided handler
 *
 * @param <T> Type of the parsed response
 */
public class FacebookRequestListener<T> implements AsyncFacebookRunner.RequestListener {

    /**
     * The same callback objects are reused for every request; each result is stored in a field on
     * the handler's thread, just before the object runs.
     */
    private final Handler handler;
    private final OnCompleteCallback<T> onCompleteCallback;
    private final OnExceptionCallback onExceptionCallback;
    private final OnErrorCallback onErrorCallback;

    /**
     *
     * @param handler Handler that will be used to post all callbacks
     * @param onCompleteCallback Receives the parsed response
     * @param onExceptionCallback Any exception that resulted from executing the Facebook request
     * @param onErrorCallback Any {@link FacebookError} that resulted from executing the Facebook request
     */
    public FacebookRequestListener(Handler handler,
            OnCompleteCallback<T> onCompleteCallback,
            OnExceptionCallback onExceptionCallback,
            OnErrorCallback onErrorCallback) {
        this.handler = handler;
        this.onCompleteCallback = onCompleteCallback;
        this.onExceptionCallback = onExceptionCallback;
        this.onErrorCallback = onErrorCallback;
    }

    /**
     * Method to be overridden for parsing response
     *
     * @param response Response recieved from server
     * @return Optional type of response
     */
    protected T parseResponse(String response) {
        // Unchecked cast: this default fits only when T is String, so subclasses with another T
        // must override.
        return (T) response;
    }

    public void onComplete(final String response) {
        // Parsing runs on the thread that delivered the response, not on the handler's thread.
        final T resp = parseResponse(response);
        handler.post(new Runnable() {
            public void run() {
                onCompleteCallback.response = resp;
                onCompleteCallback.run();
            }
        });
    }

    public void onFacebookError(final FacebookError e) {
        handler.post(new Runnable() {
            public void run() {
                onErrorCallback.error = e;
                onErrorCallback.run();
            }
        });
    }

    public void onFileNotFoundException(final FileNotFoundException e) {
        onException(e);
    }

    public void onIOException(final IOException e) {
        onException(e);
    }

    public void onMalformedURLException(final MalformedURLException e) {
        onException(e);
    }

    /**
     * All three I/O exception kinds go to the single exception callback.
     */
    private void onException(final Exception e) {
        handler.post(new Runnable() {
            public void run() {
                onExceptionCallback.exception = e;
                onExceptionCallback.run();
            }
        });
    }

    public static abstract class OnErrorCallback implements Runnable {

        protected FacebookError error;

        @Override
        public final void run() {
            onError(error);
        }

        public abstract void onError(FacebookError error);
    }

    public static abstract class OnExceptionCallback implements Runnable {

        protected Exception exception;

        @Override
        public final void run() {
            onException(exception);
        }

        public abstract void onException(Exception e);
    }

    public static abstract class OnCompleteCallback<S> implements Runnable {

        protected S response;

        @Override
        public final void run() {
            onComplete(this.response);
        }

        public abstract void onComplete(S response);
    }
}
