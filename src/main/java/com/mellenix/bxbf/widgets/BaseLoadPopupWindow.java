/*
 * Adds an asynchronous load step to BasePopupWindow. The view given to the base class is a loading
 * layout, and a background task runs doBackgroundLoad with the popup's Action. On success, the
 * loading layout's children are replaced with the view from onCreateViewCompletely. On failure,
 * they are replaced with an error layout whose retry button starts a new loading view and task.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavilio.util.AsyncWeakTask;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;

import java.io.Serializable;

public abstract class BaseLoadPopupWindow extends BasePopupWindow {

    private AsyncWeakTask<Action, Object, Serializable> task = null;

    /**
     * The base constructor calls onCreateView, so the load starts during construction, before a
     * subclass constructor body has assigned its own fields.
     */
    public BaseLoadPopupWindow(Context context, int height, Action action) {
        super(context, height, action);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater) {
        final LinearLayout loading = (LinearLayout) inflater.inflate(R.layout.fragment_loading, null);

        // The task receives this popup and the loading layout, which onException gets back as
        // objs[0] and objs[1].
        task = new AsyncWeakTask<Action, Object, Serializable>(this, loading) {
            @Override
            protected Serializable doInBackgroundImpl(Action... params) throws Exception {
                return doBackgroundLoad(params[0]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Serializable curResult) {
                super.onPostExecute(objs, curResult);
                // A cancelled task leaves the loading layout as it is.
                if (!isCancelled()) {
                    loading.removeAllViews();
                    loading.addView(onCreateViewCompletely(curResult, inflater));
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                try {
                    // Any exception thrown while building the error view is caught below and
                    // ignored.
                    final BaseLoadPopupWindow popup = (BaseLoadPopupWindow) objs[0];
                    LinearLayout wrap = (LinearLayout) objs[1];
                    wrap.removeAllViews();
                    LinearLayout llError = (LinearLayout) inflater.inflate(R.layout.fragment_error, null);
                    wrap.addView(llError, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                    Button btnTry = (Button) llError.findViewById(R.id.btnTry);
                    btnTry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wrap.removeAllViews();
                            // Retry calls onCreateView again, which inflates a new loading layout
                            // inside the old wrapper and starts a new task for the same Action.
                            wrap.addView(popup.onCreateView(inflater));
                        }
                    });
                } catch (Exception e1) {
                }
            }

        };
        // doInBackgroundImpl reads only this first parameter.
        task.execute(getAction());
        return loading;
    }

    /**
     * Runs off the main thread, and any exception it throws leads to the error layout with a retry
     * button.
     */
    protected abstract Serializable doBackgroundLoad(Action action) throws Exception;

    /**
     * Called with the loaded result when the task finishes; the returned view fills the loading
     * container.
     */
    protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater);
}
