/*
 * AsyncTask whose UI-thread callbacks are forwarded to a replaceable listener, so one listener can
 * detach from a running task and another attach to receive its later progress and result. While no
 * listener is attached, each callback is logged and dropped rather than queued, so a result
 * arriving between detach and attach is lost.
 */
package eu.inmite.prj.lag.radiotyc.android;

import android.os.AsyncTask;
import android.util.Log;

public abstract class BlockingAsyncTask<Param, Progress, Result> extends AsyncTask<Param, Progress, Result> {

    /**
     * Read in every callback on the UI thread; null means that callback is skipped.
     */
    @SuppressWarnings({"WeakerAccess"})
    protected BlockingAsyncTaskListener<Progress, Result> mListener;

    public BlockingAsyncTask(BlockingAsyncTaskListener<Progress, Result> blockingAsyncTaskListener) {
        mListener = blockingAsyncTaskListener;
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (mListener == null) {
            Log.d("AsyncTask", "onProgressUpdate() skipped -- no listener instance");
        } else {
            mListener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mListener == null) {
            Log.w("AsyncTask", "onPostExecute() skipped -- no listener instance");
        } else {
            mListener.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mListener == null) {
            Log.w("AsyncTask", "onCanceled() skipped -- no listener instance");
        } else {
            mListener.onCancelled();
        }
    }

    @Override
    protected void onPreExecute() {
        if (mListener == null) {
            Log.w("AsyncTask", "onPreExecute() skipped -- no listener instance");
        } else {
            mListener.onPreExecute();
        }
    }

    /**
     * Drops the task's reference to the listener; callbacks until the next attach are only logged.
     */
    public void detach() {
        mListener = null;
    }

    /**
     * Replaces the listener; passing null acts like detach.
     */
    public void attach(BlockingAsyncTaskListener<Progress, Result> listener) {
        mListener = listener;
    }
}
