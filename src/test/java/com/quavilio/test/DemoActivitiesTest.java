/*
 * Runs the three demo activities against the test server's 40 pictures. Each activity loads a
 * first page, loads the next one when scrolled to the end, stops at 40 and reloads page 1 when the
 * refresh listener fires. A second test uses a local server whose reply has no data field, and
 * expects each list to end empty.
 */
package com.quavilio.test;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.mellenix.bxbf.TestServer;
import com.quavilio.R;
import com.quavilio.test.grid.GridActivity;
import com.quavilio.test.waterfall.WaterFallActivity;
import com.quavilio.test.waterfall.Waterfall;
import com.quavilio.ui.adapterview.GenericRefreshAdapter;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28: the demos page through the server's 40 pictures and reload page 1 on a pull. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivitiesTest {

    @Test
    public void demosShowPicturePagesLoadTheNextAtTheEndAndReloadOnPull() throws Exception {
        for (Class<? extends Activity> demo : Arrays.asList(ListViewActivity.class, GridActivity.class, WaterFallActivity.class)) {
            Activity activity = Robolectric.buildActivity(demo).setup().get();
            RecyclerView rv = activity.findViewById(R.id.rv);
            GenericRefreshAdapter adapter = (GenericRefreshAdapter) rv.getAdapter();
            // The waterfall pages by 20 and the list and grid by 19, so later counts are multiples
            // of size.
            int size = demo == WaterFallActivity.class ? 20 : 19;
            TestServer.await(() -> adapter.getData().size() == size);

            rv.scrollBy(0, 100000);
            // A very large scroll reaches the end row and requests the next page, whose first
            // picture is number size + 1, for example 20 for the list and grid.
            TestServer.await(() -> adapter.getData().size() >= 2 * size);
            Waterfall first = (Waterfall) adapter.getData().get(size).getData();
            assertTrue(first.thumb.getUrl().contains("/pic-" + (size + 1) + ".png"));

            rv.scrollBy(0, 100000);
            // At 40 pictures the item count equals the data count, so no loading row is left.
            TestServer.await(() -> adapter.getData().size() == 40 && adapter.getItemCount() == 40);

            // The user's pull: the refresh layout calls its listener.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
            TestServer.await(() -> adapter.getData().size() == size);
            // After the reload the item count is one more than the data, because the loading row
            // returns for page 2.
            assertEquals(size + 1, adapter.getItemCount());
        }
    }

    /** A reply without pictures (no data) is an empty page: the list ends, with no loading row. */
    @Test
    public void aReplyWithoutDataEndsTheList() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            for (Class<? extends Activity> demo : Arrays.asList(ListViewActivity.class, GridActivity.class, WaterFallActivity.class)) {
                RecyclerView rv = Robolectric.buildActivity(demo).setup().get().findViewById(R.id.rv);
                // A count of 0 means the empty page shows neither items nor a loading row.
                TestServer.await(() -> rv.getAdapter().getItemCount() == 0);
            }
        } finally {
            // Stopping in finally frees the port even when a wait fails.
            server.stop(0);
        }
    }
}
