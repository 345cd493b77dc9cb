/*
 * Tests the organisation and teacher detail pages in GenericActivity, and provides the open,
 * intent and started helpers that other tests in this package reuse. open builds and sets up the
 * activity, then drains the main looper. intent packs a fragment type and key/value pairs into an
 * Action extra. started takes the next intent the activity recorded and checks its target, title
 * and Action type. The tests call GenericWebView's bridge methods directly and check the screen
 * each one starts, and also check the URL and token the page loads with.
 */
package com.mellenix.bxbf.module.org;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.widgets.GenericWebView;
import com.quavilio.util.API;
import com.quavilio.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16, J17: the organisation and teacher pages, their bridge links and the online service page. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

    /**
     * Stored as the access token before each test, then expected both in the request header and
     * from getToken.
     */
    private final String token = "token-of-the-user";

    @Before
    public void setUp() {
        PrefUtil.setString("access_token", token);
    }

    static GenericActivity open(Intent intent) {
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        // Drains the main looper so fragment transactions and posted loads finish before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The intent the app's rows and bridge build: GenericActivity with an Action of this type and these keys. */
    static Intent intent(String type, Object... keysAndValues) {
        Action action = new Action();
        action.type = type;
        // Arguments alternate between a String key and any value; an odd count fails on
        // keysAndValues[i + 1]. For example, ("schoolId", "1", "type", "3") puts schoolId=1 and
        // type=3.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            action.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent().putExtra(GenericActivity.EXTRA_ACTION, action);
    }

    /** Checks the screen the last bridge call or tap started (GenericActivity, title, fragment type); returns its Action. */
    static Action started(GenericActivity from, String type, String title) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // unchecked start; a null intent fails on getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra(GenericActivity.EXTRA_TITLE_NAME));
        Action action = (Action) next.getSerializableExtra(GenericActivity.EXTRA_ACTION);
        assertEquals(type, action.type);
        return action;
    }

    @Test
    public void orgPageAsksForTheSchoolWithLocationAndTokenAndItsLinksOpenTheirScreens() {
        PrefUtil.setString("_longitude_", "114.41");
        PrefUtil.setString("_latitude_", "30.51");
        GenericActivity activity = open(intent("OrgDetailFragment", "schoolId", "1"));
        GenericWebView web = (GenericWebView) activity.findViewById(R.id.webView);
        // Without an isLookAllCourse key the URL carries isLookAllCourse=0, followed by the stored
        // location.
        assertEquals(API.ORG_DETAIL_H5 + "1&isLookAllCourse=0&longitude=114.41&latitude=30.51", shadowOf(web).getLastLoadedUrl());
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        assertEquals(token, web.getToken());

        // Each bridge call is checked before the next one, because started consumes exactly one
        // recorded intent.
        web.gotoCourseDetail("2");
        assertEquals("2", started(activity, "CourseDetailFragment", "课程主页").getString("courseId"));
        web.gotoTeacherDetail("3");
        assertEquals("3", started(activity, "TeacherDetailFragment", "老师主页").getString("teacherId"));
        web.gotoSchoolDetail("4");
        assertEquals("4", started(activity, "OrgDetailFragment", "机构主页").getString("schoolId"));
        web.openSchoolAlbum("1", "5");
        Action album = started(activity, "OrgAlbumFragment", "机构相册");
        assertEquals("1", album.getString("schoolId"));
        assertEquals("5", album.getString("type"));

        activity.findViewById(R.id.ivService).performClick();
        // The service screen is itself opened here, so its title and loaded URL can be read.
        GenericActivity service = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("在线客服", ((TextView) service.findViewById(R.id.tvTitle)).getText().toString());
        String url = shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.startsWith("https://tb.53kf.com/webCompany.php?"));
    }

    @Test
    public void teacherPageFromAllCoursesWithoutLocationAndItsAlbumLink() {
        // isLookAllCourse is passed as an int. No location is stored in this test, so the URL
        // below ends after that flag.
        GenericActivity activity = open(intent("TeacherDetailFragment", "teacherId", "3", "isLookAllCourse", 1));
        GenericWebView web = (GenericWebView) activity.findViewById(R.id.webView);
        assertEquals(API.TEACHER_DETAIL_H5 + "3&isLookAllCourse=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
        web.openTeacherAlbum("3", "2");
        Action album = started(activity, "TeacherAlbumFragment", "老师相册");
        assertEquals("3", album.getString("teacherId"));
        assertEquals("2", album.getString("type"));
        activity.findViewById(R.id.ivService).performClick();
        Action service = started(activity, "GenericWebFragment", "在线客服");
        assertTrue(service.getString("url").startsWith("https://tb.53kf.com/webCompany.php?"));

        // recreated (turned), the page is there once
        GenericActivity turned = Robolectric.buildActivity(GenericActivity.class, intent("TeacherDetailFragment", "teacherId", "3")).setup().recreate().get();
        // Drains the work posted during recreation before the child count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A single child in content shows the page was not added a second time when the activity
        // was recreated.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.content)).getChildCount());
    }
}
