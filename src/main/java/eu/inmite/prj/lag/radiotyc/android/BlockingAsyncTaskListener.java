/*
 * Callbacks a BlockingAsyncTask forwards to; only onPostExecute must be implemented, and the other
 * three do nothing by default.
 */
package eu.inmite.prj.lag.radiotyc.android;

public abstract class BlockingAsyncTaskListener<Progress, Result> {

    public void onProgressUpdate(Progress ... values) {
    }

    public abstract void onPostExecute(Result result);

    public void onCancelled() {
    }

    public void onPreExecute() {
    }
}
