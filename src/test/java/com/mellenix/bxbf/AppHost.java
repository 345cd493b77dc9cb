package com.mellenix.bxbf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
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

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here: Robolectric runs the app from SplashActivity, pointed at the
 * replacement server (-Dserver, default http://127.0.0.1:8886/), and a person drives it from the
 * terminal. After each command the current screen (dialog, popup, activity) is printed.
 * Commands: tap ID|TEXT, type ID TEXT, enter ID, back, scroll ID, swipe ID, js METHOD ARGS, grant, deny, quit.
 * Not a test: surefire does not pick it up; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final Deque<Activity> stack = new ArrayDeque<Activity>();
    private String lastToast;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, System.getProperty("server", "http://127.0.0.1:8886/"));
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup().get());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split(" ", 3);
            try {
                command(words);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void command(String[] words) throws Exception {
        Activity top = stack.peek();
        String what = words.length > 1 ? words[1] + (words.length > 2 && !words[0].equals("type") ? " " + words[2] : "") : "";
        if (words[0].equals("tap")) {
            View view = find(screen(), what);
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
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        } else if (words[0].equals("back")) {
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
            list.scrollBy(0, list.getHeight());
        } else if (words[0].equals("swipe")) {
            ViewPager pager = (ViewPager) find(screen(), what);
            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            } else {
                long now = SystemClock.uptimeMillis();
                pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
                pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            }
        } else if (words[0].equals("js")) {
            WebView web = webView(screen());
            String[] args = words.length > 2 ? words[2].split(" ") : new String[0];
            for (java.lang.reflect.Method method : web.getClass().getMethods()) {
                if (method.getName().equals(words[1]) && method.getParameterTypes().length == args.length) {
                    System.out.println("page got: " + method.invoke(web, (Object[]) args));
                }
            }
        } else if (words[0].equals("grant") || words[0].equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            if (words[0].equals("grant")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (words[0].length() > 0) {
            System.out.println("! commands: tap ID|TEXT, type ID TEXT, enter ID, back, scroll ID, swipe ID, js METHOD ARGS, grant, deny, quit");
        }
    }

    /** Lets answers from the server land, follows started and finished activities, prints the screen. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                i = 0;
            }
            while (!stack.isEmpty() && stack.peek().isFinishing()) {
                stack.pop();
                i = 0;
            }
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                System.exit(0);
            }
        }
        print();
    }

    private void startActivity(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    System.out.println("(outside the app: " + intent + ")");
                }
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                stack.clear();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            System.out.println("! " + e);
        }
    }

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
        String id = view.getId() > 0 ? "[" + idName(view) + "] " : "";
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            System.out.println(indent + id + (view instanceof EditText ? "input: " : "") + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + id + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof RecyclerView || (view.isClickable() && !id.isEmpty() && !(view instanceof ViewGroup))) {
            System.out.println(indent + id + "(" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
            }
        }
    }

    /** The page's web view: "js METHOD ARGS" calls its bridge as the page would. */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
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
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    /** The first visible view whose id name or text is the given word. */
    private static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
