/*
 * Tests the course page hosted in GenericActivity, with token "t" stored before each test. The
 * first test checks the course name and price from the server, the web view URL with location and
 * the token header, and that Buy starts ConfirmPayActivity with the course and template ids. The
 * second test checks that an unknown course id shows the empty view and no Buy button.
 */
package com.mellenix.bxbf.module.org;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.pay.ConfirmPayActivity;
import com.quavilio.util.API;
import com.quavilio.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mellenix.bxbf.module.org.DetailPageTest.intent;
import static com.mellenix.bxbf.module.org.DetailPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19: the course page, its name and price from the server, and buying it. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragmentTest {

    @Before
    public void setUp() {
        PrefUtil.setString("access_token", "t");
    }

    /**
     * Looks only inside genericWrap, and returns null while the view is absent so that await can
     * keep polling.
     */
    private static String text(GenericActivity activity, int id) {
        View view = activity.findViewById(R.id.genericWrap).findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void coursePageShowsNameAndPriceAndBuyOpensConfirmPayWithTheFirstTemplate() {
        PrefUtil.setString("_longitude_", "114.41");
        PrefUtil.setString("_latitude_", "30.51");
        GenericActivity activity = open(intent("CourseDetailFragment", "courseId", "1"));
        // The test treats the presence of the web view as the sign that the course data has been
        // bound.
        TestServer.await(() -> activity.findViewById(R.id.webView) != null);
        assertEquals("少儿钢琴启蒙", text(activity, R.id.tvCourseName));
        assertEquals("¥1800", text(activity, R.id.tvPrice));
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The loaded URL is COURSE_DETAIL_H5 followed by the course id and the longitude and
        // latitude stored above.
        assertEquals(API.COURSE_DETAIL_H5 + "1&longitude=114.41&latitude=30.51", shadowOf(web).getLastLoadedUrl());
        assertEquals("t", shadowOf(web).getLastAdditionalHttpHeaders().get("token"));

        activity.findViewById(R.id.tvBuy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("courseId"));
        // Buying passes template 11 along with course 1.
        assertEquals("11", buy.getStringExtra("templateId"));
    }

    @Test
    public void aCourseTheServerDoesNotKnowShowsTheEmptyView() {
        GenericActivity activity = open(intent("CourseDetailFragment", "courseId", "999"));
        TestServer.await(() -> "没有获取到任何内容~".equals(text(activity, R.id.tvTitle)));
        // The empty state has no Buy button at all.
        assertEquals(null, activity.findViewById(R.id.tvBuy));
    }
}
