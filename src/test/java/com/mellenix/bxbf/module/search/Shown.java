package com.mellenix.bxbf.module.search;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.holder.CourseDataHolder;
import com.mellenix.bxbf.holder.OrgDataHolder;
import com.mellenix.bxbf.holder.TeacherDataHolder;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.manager.entity.Org;
import com.mellenix.bxbf.manager.entity.Teacher;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test side: opens the catalogue screens against the test server and reads what they show. */
public final class Shown {

    private Shown() {
    }

    /** The main screen, home city 武汉市. */
    public static ActivityController<MainActivity> main() {
        PrefUtil.setString("_main_city", "武汉市");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A fragment's result list, or null until it is built. */
    public static RecyclerView list(Fragment f) {
        View v = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
        return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? (RecyclerView) v : null;
    }

    /** The names of the courses, organisations and teachers a result list shows, or null. */
    public static List<String> names(Fragment f) {
        if (list(f) == null) return null;
        List<String> names = new ArrayList<>();
        for (DataHolder h : ((GenericAdapter) list(f).getAdapter()).getData()) {
            if (h instanceof CourseDataHolder) names.add(((Course) h.getData()).courseName);
            if (h instanceof OrgDataHolder) names.add(((Org) h.getData()).schoolName);
            if (h instanceof TeacherDataHolder) names.add(((Teacher) h.getData()).teacherName);
        }
        return names;
    }

    /** Scrolls to the last row, which loads the next page when there is one. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a filter bar, lets its popup open and load, then taps an item of the popup's list. */
    public static void pick(View bar, int list, int position) {
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(() -> popup().isShowing() && popup().getContentView().findViewById(list) != null);
        ((AdapterView<?>) popup().getContentView().findViewById(list)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Action of the screen the activity started last. */
    public static Action next(Activity activity) {
        return (Action) shadowOf(activity).getNextStartedActivity().getSerializableExtra("android.intent.extra.ACTION");
    }
}
