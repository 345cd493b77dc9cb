package com.quavilio.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that holds the objects it reports to (a fragment, a view) only weakly. The work runs
 * in doInBackgroundImpl; on the main thread either onPostExecute(refs, result) or
 * onException(refs, e) follows, and neither when one of the objects is gone.
 */
public abstract class AsyncWeakTask<P, G, R> extends AsyncTask<P, G, R> {

    private final WeakReference<Object>[] mRefs;
    private Exception mException;

    @SuppressWarnings("unchecked")
    public AsyncWeakTask(Object... refs) {
        mRefs = new WeakReference[refs.length];
        for (int i = 0; i < refs.length; i++) {
            mRefs[i] = new WeakReference<Object>(refs[i]);
        }
    }

    protected abstract R doInBackgroundImpl(P... params) throws Exception;

    @Override
    protected final R doInBackground(P... params) {
        try {
            return doInBackgroundImpl(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(R result) {
        Object[] objs = new Object[mRefs.length];
        for (int i = 0; i < mRefs.length; i++) {
            objs[i] = mRefs[i].get();
            if (objs[i] == null) {
                return;
            }
        }
        if (mException != null) {
            onException(objs, mException);
        } else {
            onPostExecute(objs, result);
        }
    }

    protected void onPostExecute(Object[] objs, R result) {
    }

    protected void onException(Object[] objs, Exception e) {
    }
}
