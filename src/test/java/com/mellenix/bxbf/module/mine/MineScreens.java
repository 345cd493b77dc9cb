package com.mellenix.bxbf.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test side: the seeded user logged in, and the mine screens opened as the app's links open them. */
final class MineScreens {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private MineScreens() {
    }

    /** Starts the activity and keeps it for closeAll. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Destroys what the test started, so no screen stays subscribed to events after it. */
    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Logs 13800000000 in on the server the app points at, keeping what LoginActivity keeps. */

    static GenericActivity open(Class<?> type, String key, String value) {
        Action action = new Action();
        action.type = type.getSimpleName();
        action.put(key, value);
        return start(GenericActivity.class, new Intent().putExtra(GenericActivity.EXTRA_ACTION, action));
    }

    static GenericActivity open(Class<?> type, String orderId) {
        return open(type, "orderId", orderId);
    }

    /** The Action of the GenericActivity the activity started last, for a fragment of this type. */
    static Action started(Activity from, Class<?> type) {
        Action action = (Action) shadowOf(from).getNextStartedActivity().getSerializableExtra(GenericActivity.EXTRA_ACTION);
        assertEquals(type.getSimpleName(), action.type);
        return action;
    }

    /** Opens a tab (linePaying, linePaid) of my courses or orders once loaded: its list, null when empty. */
    static RecyclerView tab(Activity a, int line, int content) {
        TestServer.await(() -> a.findViewById(line) != null);
        ((View) a.findViewById(line).getParent()).performClick();
        TestServer.await(() -> a.findViewById(content).findViewById(R.id.recyclerView) != null
                || a.findViewById(content).findViewById(R.id.btnAction) != null);
        return (RecyclerView) a.findViewById(content).findViewById(R.id.recyclerView);
    }

    /** Position of the row whose data has this orderId, or -1. */
    static int row(RecyclerView list, String orderId) {
        List<?> rows = ((GenericAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            try {
                Object data = ((DataHolder) rows.get(i)).getData();
                if (orderId.equals(data.getClass().getField("orderId").get(data))) {
                    return i;
                }
            } catch (ReflectiveOperationException e) {
                // a spacer row
            }
        }
        return -1;
    }

    /** The row at this position as the adapter creates and binds it, on screen or not. */
    @SuppressWarnings("unchecked")
    static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text shown, "(hidden)" for a hidden view, null for none. */
    static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? null : view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
