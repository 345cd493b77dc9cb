/*
 * Tests BaseLoadFragment's error path with a subclass whose background load always returns a value
 * but whose content building always throws. The test waits for the retry button, checks that one
 * load ran, clicks retry, and waits for a second load followed by the error view again.
 */
package com.mellenix.bxbf.module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The loading screens' base: a result the screen can't show. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoadFragmentTest {

    /** A screen whose content can't be built from what it loads, as with a field of an unexpected value. */
    public static class Unshowable extends BaseLoadFragment {
        /**
         * Counts calls to doBackgroundLoad; the test reads it to tell a real retry apart from an
         * error that is only shown again.
         */
        final AtomicInteger loads = new AtomicInteger();

        @Override
        protected Serializable doBackgroundLoad(Serializable serializable) {
            loads.incrementAndGet();
            // The result is not null, so the fragment goes on to build its content instead of
            // taking the null path.
            return "x";
        }

        @Override
        protected View onCreateViewCompletely(Serializable asyncResult, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The base fragment must turn this exception into its error view with the btnTry
            // button.
            throw new IllegalStateException("unexpected " + asyncResult);
        }

        @Override
        protected void onResultIsNull(LinearLayout wrap) {
        }
    }

    @Test
    public void contentThatCantBeBuiltShowsTheErrorOnceAndItsRetryLoadsAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Unshowable screen = new Unshowable();
        // commitNow attaches the fragment at once, so its load has started before the wait begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        TestServer.await(() -> screen.getView() != null && screen.getView().findViewById(R.id.btnTry) != null);
        // Exactly one load shows that the error alone did not start another load.
        assertEquals(1, screen.loads.get());
        screen.getView().findViewById(R.id.btnTry).performClick();
        // Retry must load exactly once more and then show the error view again.
        TestServer.await(() -> screen.loads.get() == 2 && screen.getView().findViewById(R.id.btnTry) != null);
    }
}
