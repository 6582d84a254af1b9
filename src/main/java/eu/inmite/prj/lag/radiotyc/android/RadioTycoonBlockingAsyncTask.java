/*
 * Base task that adds a context for subclasses and shared result codes; the numbering skips 2, and
 * TASK_FIRST_USER starts at 100 above the shared codes.
 */
package eu.inmite.prj.lag.radiotyc.android;

import android.content.Context;

public abstract class RadioTycoonBlockingAsyncTask<Param, Progress, Result> extends BlockingAsyncTask<Param, Progress, Result> {

    public static final int TASK_OK = 0;
    public static final int TASK_ERROR = 1;
    public static final int TASK_EXCEPTION = 3;
    public static final int TASK_WEBSERVICE_EXCEPTION = 4;
    public static final int TASK_ERROR_IO = 5;
    public static final int TASK_FIRST_USER = 100;

    /**
     * Set once in the constructor and held for the task's whole lifetime, unlike the listener,
     * which can be detached.
     */
    protected final Context context;

    public RadioTycoonBlockingAsyncTask(Context context, BlockingAsyncTaskListener<Progress, Result> asyncTaskListener) {
        super(asyncTaskListener);
        this.context = context;
    }

}
