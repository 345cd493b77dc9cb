/*
 * Drives the app by hand under Robolectric. run stores the server address and an optional last
 * known GPS position, starts the first activity, then reads commands from standard input until end
 * of input or quit. Each command finds its target with find inside the view that screen picks: a
 * showing dialog, else a showing popup, else the top activity. settle then advances the main
 * looper, ends finished view animations, follows started and finishing activities on the stack
 * field, and prints the screen. permissionRequest holds a pending permission intent until grant or
 * deny answers it.
 */
package com.mellenix.bxbf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here: Robolectric runs the app from SplashActivity (or the activity
 * class -Dactivity names), pointed at the replacement server (-Dserver, default
 * http://127.0.0.1:8886/), and a person drives it from the terminal. After each command the current
 * screen (dialog, popup, activity) is printed. The environment variable LOCATION
 * ("LATITUDE,LONGITUDE,CITY") gives the device a position and its address lookup that city.
 * Commands: tap ID|TEXT, type ID TEXT, enter ID, back, scroll ID, swipe ID, pull ID,
 * touch ID FRACTION, js METHOD ARGS, grant, deny, quit.
 * Not a test: surefire does not pick it up; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BxbfApplication.class, shadows = AppHost.PlaceGeocoder.class)
public class AppHost {

    /**
     * Splitting an unset variable gives one empty element, so the length checks below pass only
     * when LOCATION has exactly three comma-separated parts, e.g. "10.5,20.25,Town".
     */
    private static final String[] PLACE = System.getenv().getOrDefault("LOCATION", "").split(",");

    /**
     * Activities this host built, newest on top. Commands act on the top one, and settle pushes
     * and pops here as activities start and finish.
     */
    private final Deque<Activity> stack = new ArrayDeque<Activity>();
    /**
     * The toast text printed last, so that print shows each toast once rather than after every
     * command.
     */
    private String lastToast;
    /** The system's permission dialog that waits for grant or deny. */
    private Intent permissionRequest;

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner; the exit code is 0 only when run
        // ends without a failure.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Stored before the first activity starts, so the app's first request already goes to this
        // server.
        PrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, System.getProperty("server", "http://127.0.0.1:8886/"));
        // Only a full LOCATION gives the device a position; otherwise no last known location is
        // set.
        if (PLACE.length == 3) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(Double.parseDouble(PLACE[0]));
            here.setLongitude(Double.parseDouble(PLACE[1]));
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
        // Goes through this class's startActivity, so the first activity lands on the stack like
        // any later one.
        startActivity(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                System.getProperty("activity", SplashActivity.class.getName())));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // The loop ends on end of input or on quit; the app closing exits from settle instead.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // A limit of 3 keeps everything after the second word as one piece, so "type search
            // red shoes" gives the text "red shoes".
            String[] words = line.trim().split(" ", 3);
            try {
                // An error in one command is printed and the loop goes on, still settling, so the
                // screen is shown again.
                command(words);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void command(String[] words) throws Exception {
        Activity top = stack.peek();
        // For most commands the target is the rest of the line, so "tap Log in" looks for "Log
        // in". For type it is only the second word, because the third is the text.
        String what = words.length > 1 ? words[1] + (words.length > 2 && !words[0].equals("type") ? " " + words[2] : "") : "";
        if (words[0].equals("tap")) {
            View view = find(screen(), what);
            // Walks up from a matched label to its nearest clickable ancestor, the view a finger
            // on that label would hit.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    // a row of a list or grid: the list's item click, as a finger on the row gives
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                view = (View) view.getParent();
            }
            // Null only when find matched nothing; if no ancestor is clickable, the matched view
            // itself gets the click.
            if (view == null) {
                System.out.println("! nothing to tap: " + what);
            } else {
                view.performClick();
            }
        } else if (words[0].equals("type")) {
            ((EditText) find(screen(), words[1])).setText(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("enter")) {
            // the keyboard's action key (search, go, done) on a field
            EditText field = (EditText) find(screen(), what);
            // The mask keeps only the action bits of the IME options, so a search field sends
            // IME_ACTION_SEARCH to its editor-action listener.
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        } else if (words[0].equals("back")) {
            // Back closes the topmost layer first: a showing dialog, then a showing popup; only
            // otherwise does the activity get a back key down and up.
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else if (popup != null && popup.isShowing()) {
                popup.dismiss();
            } else {
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (words[0].equals("scroll")) {
            View list = find(screen(), what);
            // Scrolls one view height per command, so a 800-pixel-high list moves 800 pixels
            // further each time.
            list.scrollBy(0, list.getHeight());
        } else if (words[0].equals("swipe")) {
            ViewPager pager = (ViewPager) find(screen(), what);
            // Before the last page the pager moves one page on, without animation. On the last
            // page there is no next item, so a leftward drag from x 400 to 100 goes to the pager's
            // own touch handling.
            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            } else {
                long now = SystemClock.uptimeMillis();
                pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
                pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            }
        } else if (words[0].equals("pull")) {
            // a finger dragging the list down from its top edge: first the list scrolls back to its
            // start, then the layout's spinner is pulled out and let go
            SwipeRefreshLayout layout = (SwipeRefreshLayout) find(screen(), words[1]);
            long now = SystemClock.uptimeMillis();
            float x = layout.getWidth() / 2f;
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
            // 1000 moves of 20 pixels reach y 20000, two milliseconds apart. The early moves let
            // the child list scroll back to its top; the rest pull the spinner far past its
            // trigger.
            for (int y = 20; y <= 20000; y += 20) {
                layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y / 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, x, 20000, 0));
        } else if (words[0].equals("touch")) {
            // a finger put down and lifted at that height of the view (0 top, 1 bottom)
            View view = find(screen(), words[1]);
            // FRACTION scales the view's height: 0.5 on a 600-pixel view gives y 300. x is always
            // the middle.
            float y = view.getHeight() * Float.parseFloat(words[2]);
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
        } else if (words[0].equals("js")) {
            WebView web = webView(screen());
            // The third part is split on spaces, one String argument per word. Every public method
            // of the web view's class with that name and argument count is called.
            String[] args = words.length > 2 ? words[2].split(" ") : new String[0];
            for (java.lang.reflect.Method method : web.getClass().getMethods()) {
                if (method.getName().equals(words[1]) && method.getParameterTypes().length == args.length) {
                    System.out.println("page got: " + method.invoke(web, (Object[]) args));
                }
            }
        } else if (words[0].equals("grant") || words[0].equals("deny")) {
            if (permissionRequest == null) {
                System.out.println("! no permission is asked");
                return;
            }
            // the dialog's answer, handed back to the activity as the system does
            String[] asked = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // Java zero-fills the results, which equals PERMISSION_GRANTED, so grant keeps them
            // and deny fills them with PERMISSION_DENIED.
            int[] results = new int[asked.length];
            if (words[0].equals("grant")) {
                // Granted on the application too, so the app's later permission checks see the
                // grant.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            Intent request = permissionRequest;
            // Cleared, so a second grant or deny reports that nothing is asked.
            permissionRequest = null;
            // The activity gets the permission names and per-permission results as extras, the
            // form the platform's permission dialog returns.
            shadowOf(top).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else if (words[0].length() > 0) {
            System.out.println("! commands: tap ID|TEXT, type ID TEXT, enter ID, back, scroll ID, swipe ID, pull ID,"
                    + " touch ID FRACTION, js METHOD ARGS, grant, deny, quit");
        }
    }

    /**
     * Lets answers from the server land and time pass, follows started and finished activities,
     * prints the screen. Robolectric runs a view's animation without the view's own end call that
     * a phone's drawing makes (a pulled refresh spinner calls its listener there): it is made here.
     */
    private void settle() throws Exception {
        // onAnimationEnd is protected in View, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Up to 15 rounds of 100 ms. Any activity start or finish restarts the count, so the
        // screen prints only after a run of quiet rounds.
        for (int i = 0; i < 15; i++) {
            // Real time passes, so server answers on other threads arrive before the looper runs
            // their callbacks.
            Thread.sleep(100);
            List<View> moving = new ArrayList<View>();
            // Animating views are gathered before the looper advances, so a view whose animation
            // ends within these 100 ms still gets its end call.
            animating(screen().getRootView(), moving);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View view : moving) {
                // Only views whose animation has finished or was cleared get the end call; a view
                // still animating waits for a later round.
                if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
                    end.invoke(view);
                }
            }
            Activity top = stack.peek();
            // Robolectric records a started activity without creating it, so each one is built and
            // pushed here.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                i = 0;
            }
            // Finishing activities leave from the top, and several can be uncovered in one round.
            while (!stack.isEmpty() && stack.peek().isFinishing()) {
                stack.pop();
                i = 0;
            }
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                // With no activity left the app counts as closed, and the host process ends.
                System.exit(0);
            }
        }
        print();
    }

    /** The views on screen whose animation still runs. */
    private static void animating(View view, List<View> found) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            found.add(view);
        }
        // The loop condition guards the cast, so a plain view has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            animating(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private void startActivity(Intent intent) {
        try {
            // An intent without a component opens no activity here. A permission request is held
            // for grant or deny; anything else is only printed.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    permissionRequest = intent;
                    System.out.println("(asks for " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ": grant or deny)");
                } else {
                    System.out.println("(outside the app: " + intent + ")");
                }
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // A clear-task start drops every earlier activity from the stack; they are not
            // finished, only forgotten.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                stack.clear();
            }
            // setup runs create, start, post-create, resume and visible, so the activity's views
            // are laid out before the first print.
            stack.push(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            System.out.println("! " + e);
        }
    }

    /**
     * Only the latest dialog and popup are checked, so an older one still showing behind them is
     * not reached.
     */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        return stack.peek().getWindow().getDecorView();
    }

    private void print() {
        System.out.println("=== " + stack.peek().getClass().getSimpleName()
                + (screen() != stack.peek().getWindow().getDecorView() ? " (dialog or popup on top)" : ""));
        String toast = ShadowToast.getTextOfLatestToast();
        // Printed only when the text differs from the last one, so the same toast text twice in a
        // row appears once.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
        print(screen(), "");
        System.out.print("> ");
        System.out.flush();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or below count as none. Such a view prints only by its content and adds no
        // indent for its children.
        String id = view.getId() > 0 ? "[" + idName(view) + "] " : "";
        // Empty text views are skipped, but an empty EditText is still listed as an input.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            System.out.println(indent + id + (view instanceof EditText ? "input: " : "") + ((TextView) view).getText());
        } else if (view instanceof DraweeView && ((DraweeView<?>) view).getController() instanceof PipelineDraweeController) {
            System.out.println(indent + id + "picture: " + picture((DraweeView<?>) view));
        } else if (view instanceof WebView) {
            System.out.println(indent + id + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + id + "(" + view.getClass().getSimpleName() + ", " + ((RecyclerView) view).getAdapter().getItemCount() + " rows)");
        } else if (view instanceof AdapterView && !id.isEmpty()) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + id + "(" + view.getClass().getSimpleName() + ", " + list.getCount() + " rows"
                    + (list.getSelectedItemPosition() >= 0 ? ", row " + list.getSelectedItemPosition() + " selected" : "") + ")");
        } else if (view instanceof SwipeRefreshLayout || (!id.isEmpty() && !(view instanceof ViewGroup) && (view.isClickable() || readsTouches(view)))) {
            System.out.println(indent + id + "(" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented two spaces only below a printed id, so unnamed wrappers
                // add no depth.
                print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
            }
        }
    }

    /** An app's own view that reads a finger itself ("touch ID FRACTION"). */
    private static boolean readsTouches(View view) {
        try {
            // getMethod finds the most derived public onTouchEvent. When a platform class declares
            // it, the view reads touches only as any platform view does.
            return !view.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName().startsWith("android.");
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** The address of the picture a Fresco view shows, read off its request's cache key. */
    private static String picture(DraweeView<?> view) {
        try {
            // getCacheKey is not public, so reflection reaches it; the key's URI string is the
            // picture's address.
            Method key = PipelineDraweeController.class.getDeclaredMethod("getCacheKey");
            key.setAccessible(true);
            CacheKey cacheKey = (CacheKey) key.invoke(view.getController());
            return cacheKey == null ? "(none)" : cacheKey.getUriString();
        } catch (Exception e) {
            return "(" + e + ")";
        }
    }

    /** The device's address lookup: the city LOCATION names, at any position. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Without a full LOCATION the lookup finds no address, at any position.
            if (PLACE.length < 3) {
                return Collections.emptyList();
            }
            // The coordinates echo the question; only the city comes from LOCATION.
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(PLACE[2]);
            return Collections.singletonList(address);
        }
    }

    /** The page's web view: "js METHOD ARGS" calls its bridge as the page would. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth first: the first web view in child order wins, and null means the screen has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // The entry name is the id without package and type, e.g. "login" for R.id.login, and
            // commands use that name. An id without a resource falls back to its number.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    /** The first visible view whose id name or text is the given word. */
    private static View find(View view, String what) {
        // A hidden view is never matched, and neither is anything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The id name or trimmed text must equal the word exactly. A view is checked before its
        // children, so a container's id wins over a child's text.
        if ((view.getId() > 0 && idName(view).equals(what))
                || (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(what))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
