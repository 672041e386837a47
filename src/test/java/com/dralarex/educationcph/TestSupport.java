/*
 * Helpers shared by the Robolectric tests: one StubServer started lazily for the whole JVM, a
 * polling wait that pumps the main looper, a bridge from SimpleCallback to that wait, a login
 * through LoginController, and small drivers for list pulls, connectivity and toasts. Most helpers
 * build on waitFor, which alternates checking a condition with idling the main looper so posted
 * callbacks and UI work get to run. Tests call server() in setUp, before anything else.
 */
package com.dralarex.educationcph;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.myron.educationcph.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: one server stand-in per JVM (the app's engine reads its address once),
 * reset to its seed before each test, and a loop that runs the main looper until a condition holds.
 */
public final class TestSupport {

    /**
     * Static so it outlives individual tests; replacing it later would leave the app on the old
     * address.
     */
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the server stand-in once, points the app at it, resets its state and the stored user. */
    public static StubServer server() throws Exception {
        // Port 0 lets the OS pick a free port, and url() then carries that port into the property.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("educationcph.server", server.url());
        }
        // Resetting on every call, then setting user id -1 and a fixed cookie, gives each test a
        // logged-out start against seed data.
        server.reset();
        ConfigDao.getInstance().setUserId(-1L);
        ConfigDao.getInstance().setCookie("myron");
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Boolean.TRUE.equals treats a null result as not yet; a condition that already holds
        // returns before any idling.
        while (!Boolean.TRUE.equals(condition.call())) {
            // After 10000 ms of polling the test fails with "timed out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets background threads make progress between idles of the main looper.
            Thread.sleep(10);
        }
    }

    /** Waits for a SimpleCallback and hands back what it received. */
    public static Object await(AtomicReference<Object[]> box) throws Exception {
        // The box stays null until the callback fires, so even null data ends the wait.
        waitFor(() -> box.get() != null);
        return box.get()[0];
    }

    public static SimpleCallback into(AtomicReference<Object[]> box) {
        // Wraps the data in a one-element array, e.g. a callback with null stores {null}, so await
        // returns null rather than waiting forever.
        return data -> box.set(new Object[]{data});
    }

    /** Logs in through the app's own controller, as the login screen does. */
    public static void login(String userName, String password) throws Exception {
        AtomicReference<Object[]> box = new AtomicReference<>();
        LoginController.getInstance().login(userName, password, into(box));
        await(box);
        // A failed login fails the test here rather than at some later, less clear assertion.
        assertTrue(ConfigDao.getInstance().getUserId() > 0);
    }

    /** A finger pulls the list down past the header's height and lets go. */
    public static void pull(XListView list) {
        long t = SystemClock.uptimeMillis();
        // y runs 10, 40, …, 400: one DOWN at 10 and thirteen MOVEs, a 390-pixel drag before the UP
        // at 400 and time t+500.
        for (int y = 10; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Whether the list's pull header (its first row) still shows a refresh in progress. */
    public static boolean refreshing(XListView list) {
        // Position 0 is the pull header, so getView(0, …) returns the header row holding the hint
        // text.
        TextView hint = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
        return hint.getText().toString().equals(hint.getResources().getString(R.string.xlist_header_hint_loading));
    }

    /** Takes the device off the network. */
    public static void offline() {
        // With no active network info, ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast replaced by a later one before a
        // check is missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
