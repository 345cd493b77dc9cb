/*
 * Checks the splash screen's order of steps: location is asked first (request code 0), then
 * storage (request code 1), then the guide on a first run, then login or the main screen. The
 * helpers stand in for the system: start marks storage mounted and builds the activity, rationale
 * sets whether a rationale is offered, answer turns the pending permission request into a single
 * result for all its permissions, and next reads the started screen after asserting the splash
 * finishes. Stored values such as is_first_running, the token and the coordinates carry over
 * between start calls within one test.
 */
package com.mellenix.bxbf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.mellenix.bxbf.manager.FileManager;
import com.mellenix.bxbf.module.login.LoginActivity;
import com.mellenix.bxbf.widgets.GuideViewPager;
import com.quavilio.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both location permissions are asked together, so one answer covers the pair.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity start() {
        // Storage is marked mounted before every build, so the screen never sees missing storage;
        // the checks on the app folder depend on this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void rationale(boolean show, String... permissions) {
        for (String permission : permissions) {
            // Set on the package manager, so it applies to every activity started later in the
            // same test.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    private int lastRequest(SplashActivity activity) {
        // Reads just the newest request's code; in these tests 0 is location and 1 is storage.
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }

    /** The user's answer in the system's permission dialog, handed back as the system does. */
    private void answer(SplashActivity activity, int result) {
        // The permission request shows up as a started activity carrying the asked names; taking
        // it here means next() later sees the following start instead.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every asked permission gets the same result; for location two names are asked, so
        // results is {GRANTED, GRANTED} or {DENIED, DENIED}.
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // A grant also updates the app's permission state, so later permission checks agree with
        // the answer; a denial leaves that state as it is.
        if (result == GRANTED) {
            shadowOf(app).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private Class<?> next(SplashActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Finishing is asserted even when nothing was started, in which case null is returned.
        assertTrue(activity.isFinishing());
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksLocationThenStorageShowsTheGuideThenLogin() {
        SplashActivity activity = start();
        // On a first run with nothing granted, location is requested first.
        assertEquals(0, lastRequest(activity));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.4);
        here.setTime(System.currentTimeMillis());
        // The last known fix is set before the grant, so reading it after the grant stores
        // latitude 30.5 and longitude 114.4 as strings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        answer(activity, GRANTED);
        assertEquals("30.5", PrefUtil.getString("_latitude_"));
        assertEquals("114.4", PrefUtil.getString("_longitude_"));
        // storage is asked in turn and the guide waits for that answer
        assertEquals(1, lastRequest(activity));
        GuideViewPager guide = (GuideViewPager) activity.findViewById(R.id.guideViewPager);
        // The guide stays hidden until storage has been answered.
        assertEquals(View.GONE, guide.getVisibility());

        answer(activity, DENIED);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // After storage is denied, the app folder is not created.
        assertFalse(new File(FileManager.getMainDirectoryPath()).exists());
        // The guide has four pages; jumping to the last one (index 3) without animation and
        // swiping left from x 400 to x 100 within 50 ms carries the user on to login.
        assertEquals(4, guide.getAdapter().getCount());
        guide.setCurrentItem(3, false);
        long now = SystemClock.uptimeMillis();
        guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
        guide.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(LoginActivity.class, next(activity));

        // A later run goes straight on; with a token to the main screen.
        PrefUtil.setString("access_token", "t");
        shadowOf(app).grantPermissions(STORAGE);
        // Location was granted earlier and storage is granted here, so with the first run done and
        // a token stored, no request is made and the splash goes straight to the main screen.
        assertEquals(MainActivity.class, next(start()));
    }

    @Test
    public void everyLocationAnswerGoesOnToStorageAndStoresNothing() {
        // Marking the first run as done keeps the guide out of these runs.
        PrefUtil.setString("is_first_running", "false");
        // Refused in the rationale dialog.
        rationale(true, LOCATION);
        SplashActivity activity = start();
        // Refusing in the rationale dialog skips the location request and goes straight on to
        // storage (code 1).
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, lastRequest(activity));
        // Allowed in the dialog, then denied while a rationale is still offered.
        activity = start();
        click(DialogInterface.BUTTON_POSITIVE);
        // Accepting in the dialog leads to the location request (code 0); denying it still moves
        // on to storage.
        assertEquals(0, lastRequest(activity));
        answer(activity, DENIED);
        assertEquals(1, lastRequest(activity));
        // Denied for good (no rationale any more).
        rationale(false, LOCATION);
        activity = start();
        answer(activity, DENIED);
        assertEquals(1, lastRequest(activity));
        // No answer in this test stored coordinates, so the latitude reads as an empty string.
        assertEquals("", PrefUtil.getString("_latitude_"));
    }

    @Test
    public void everyStorageAnswerGoesOnToTheNextScreen() {
        PrefUtil.setString("is_first_running", "false");
        // With location already granted, storage is the first step; with no token stored, every
        // path here ends at login.
        shadowOf(app).grantPermissions(LOCATION);
        // Refused in the rationale dialog.
        rationale(true, STORAGE);
        SplashActivity activity = start();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class, next(activity));
        // Allowed in the dialog, then denied while a rationale is still offered.
        activity = start();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lastRequest(activity));
        answer(activity, DENIED);
        assertEquals(LoginActivity.class, next(activity));
        // Denied storage leaves the app folder uncreated.
        assertFalse(new File(FileManager.getMainDirectoryPath()).exists());
        // Asked directly and granted: the app's folder is made.
        rationale(false, STORAGE);
        activity = start();
        // With no rationale offered, storage is requested directly, with no dialog first.
        assertEquals(1, lastRequest(activity));
        answer(activity, GRANTED);
        assertEquals(LoginActivity.class, next(activity));
        // The grant makes the folder at FileManager.getMainDirectoryPath.
        assertTrue(new File(FileManager.getMainDirectoryPath()).exists());
    }
}
