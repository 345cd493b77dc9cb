/*
 * Checks that a GenericRefreshAdapter on a RecyclerView in a Robolectric activity loads further
 * pages as the list end is scrolled into view. The loader lambda records each requested page in
 * asked and returns a row count: 10 for a full page and 4 for page 3. It throws IOException for
 * the first request of page 3 only. The adapter subclass turns that count into rows through rows()
 * and records failures. Each scroll step is followed by a wait on a condition or by settle()
 * before the item counts and requested pages are asserted.
 */
package com.quavilio.ui.adapterview;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellenix.bxbf.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GenericRefreshAdapterTest {
    /**
     * Pages the loader was asked for, in request order; compared with exact sequences such as [2,
     * 3, 3].
     */
    private final List<Integer> asked = new CopyOnWriteArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    /**
     * Cleared by the first request for page 3, so only that request throws and the retry gets its
     * 4 rows.
     */
    private boolean offline = true;

    @Test
    public void theEndOfTheListLoadsTheNextPageUntilAShortOneAndAFailedPageIsAskedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(rv);
        // Pages 2 and 3 hold 10 and 4 rows; page 3 fails the first time.
        GenericRefreshAdapter adapter = new GenericRefreshAdapter(activity, (page, type) -> {
            asked.add(page);
            if (page == 3 && offline) {
                offline = false;
                throw new IOException("offline");
            }
            return page == 3 ? 4 : 10;
        }) {
            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                return new Object[]{data, rows((Integer) data)};
            }

            @Override
            protected void onFailure(int type) {
                failures.add(type);
            }
        };
        adapter.bindLazyLoading(null, rv, 10);
        rv.setAdapter(adapter);
        // Page 1 is filled by hand below, not through the loader, which is why asked must still be
        // empty afterwards.
        TestServer.await(() -> rv.getChildCount() > 0); // the loading footer alone
        adapter.setPage(1);
        adapter.addDataHolders(rows(10));
        adapter.setNoMore(false);
        TestServer.await(() -> rv.getChildCount() > 1);
        settle();
        // the first page opens at its top, the footer out of view: nothing more is asked yet
        assertEquals(0, rv.getChildAdapterPosition(rv.getChildAt(0)));
        assertEquals(0, asked.size());

        // Rows are 100 px tall, so this scroll reaches the footer; the test expects page 2 to add
        // 10 rows, giving 20 rows plus the footer.
        rv.scrollBy(0, 100000);
        TestServer.await(() -> adapter.getData().size() == 20);
        assertEquals(21, adapter.getItemCount()); // rows and the loading footer

        // Reaching the end again requests page 3, which throws this time; the footer is expected
        // to go and no rows to be added.
        rv.scrollBy(0, 100000);
        TestServer.await(() -> failures.size() == 1);
        assertEquals(20, adapter.getItemCount()); // no footer, no rows added
        settle();
        assertEquals(Arrays.asList(2, 3), asked); // the layout after a failure asks nothing

        // Scrolling back a little and down again is what makes the adapter request page 3 a second
        // time.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        TestServer.await(() -> adapter.getData().size() == 24);
        assertEquals(24, adapter.getItemCount()); // a short page ends the list
        // Once the short page has ended the list, a further scroll to the end must not request
        // page 4.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(Arrays.asList(2, 3, 3), asked);
    }

    /**
     * Sleeps 300 ms, then runs every task queued on the main looper, so work posted during that
     * time is handled before the next assertion.
     */
    private static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<DataHolder> rows(int count) {
        List<DataHolder> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(new DataHolder<Object>(null, 1) {
                @Override
                public GenericViewHolder onCreateView(Context context) {
                    View row = new View(context);
                    row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 100));
                    return new GenericViewHolder(row);
                }

                @Override
                public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
                }
            });
        }
        return rows;
    }
}
