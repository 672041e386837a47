/*
 * Drives the app's push receiver with real broadcasts and checks only what can be seen from
 * outside it: bind requests that reach the StubServer, ConfigDao's message counters, and callbacks
 * to a listener registered on NewsController. setUp gets a reset server and zeroed counters, and
 * each test logs in through TestSupport. Broadcasts are delivered by idling the main looper, and
 * any later work is awaited with TestSupport.waitFor. Every callback is recorded in the shared
 * heard list, so one list comparison checks both the order of events and the thread they ran on.
 */
package com.dralarex.educationcph;

import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dralarex.educationcph.controller.NewsController;
import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.myron.educationcph.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push broadcasts sent to the app's receiver reach PushController: the binding goes to the
 * server stand-in, messages raise ConfigDao's counters and tell NewsController's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Comes from TestSupport.server(), which starts it once per JVM and resets it on every call,
     * so bindings() only holds what the current test caused.
     */
    private StubServer server;
    /**
     * Singleton shared with the app; setUp zeroes both counters so the assertions can check exact
     * counts rather than increases.
     */
    private ConfigDao dao;
    /** What the listener heard, in order: "push:<what>:<method>" and "unread", or "off main". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Records "off main" in place of the event when called from another thread, so a callback on
     * the wrong thread shows up as a list mismatch instead of passing unnoticed.
     */
    private final PushController.IPushChangeListener listener = new PushController.IPushChangeListener() {
        @Override
        public void onPushChange(JSONObject obj, int what) {
            heard.add(onMain() ? "push:" + what + ":" + obj.optString("method") : "off main");
        }

        @Override
        public void onUnreadChange() {
            heard.add(onMain() ? "unread" : "off main");
        }
    };

    /**
     * server() runs first because it also resets the stored user id to -1, which every test then
     * overrides by logging in.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        dao = ConfigDao.getInstance();
        dao.setSystemMessageCount(0);
        dao.setClassMessageCount(0);
        NewsController.getInstance().addListener(listener);
    }

    /**
     * NewsController is a singleton, so without this removal each earlier test's listener would
     * stay registered and keep receiving pushes.
     */
    @After
    public void tearDown() {
        NewsController.getInstance().removeListener(listener);
    }

    private static boolean onMain() {
        // myLooper() is null on a thread with no looper, so such threads count as off main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver before this returns; work
        // the receiver hands to another thread may still be pending, which is why the tests wait
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void bind(int errorCode, String userId) {
        // The channel id is derived from the user id, e.g. "push-user" gives "channel-push-user",
        // the value asserted below.
        broadcast(new Intent(PushMessageReceiver.ACTION_BIND)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, userId)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "channel-" + userId));
    }

    private static void message(String body) {
        broadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, body));
    }

    /**
     * Only the third bind has both error code 0 and a positive stored user id; binding index 0
     * being that bind and a total of one binding show the first two were dropped.
     */
    @Test
    public void bindIsSentOnlyForSuccessWithALoggedInUser() throws Exception {
        TestSupport.login("zhangsan", "123456");
        bind(10001, "failed");
        // the session is still valid on the server: only the stored user id says "logged out"
        dao.setUserId(-1);
        bind(0, "nobody");
        dao.setUserId(1001);
        bind(0, "push-user");

        TestSupport.waitFor(() -> !server.bindings().isEmpty());
        Map<String, String> binding = server.bindings().get(0);
        assertEquals("1001", binding.get("userId"));
        assertEquals("push-user", binding.get("clientId"));
        assertEquals("channel-push-user", binding.get("channelId"));
        assertEquals("3", binding.get("deviceType"));
        assertEquals(1, server.bindings().size());
    }

    /**
     * Waiting after System and after Class pairs each counter increment with exactly two heard
     * entries (push, then unread); NewCourse and IM add one entry each and touch no counter,
     * giving six in all.
     */
    @Test
    public void systemClassNewCourseAndImPushesTellTheListenersOnTheMainThread() throws Exception {
        TestSupport.login("zhangsan", "123456");
        message("{\"method\":\"System\",\"title\":\"系统通知\"}");
        TestSupport.waitFor(() -> dao.getSystemMessageCount() == 1 && heard.size() == 2);
        message("{\"method\":\"Class\"}");
        TestSupport.waitFor(() -> dao.getClassMessageCount() == 1 && heard.size() == 4);
        message("{\"method\":\"NewCourse\"}");
        message("{\"method\":\"IM\"}");
        TestSupport.waitFor(() -> heard.size() == 6);

        // The expected "what" values are the R.id constants the receiver passes for each method.
        assertEquals(Arrays.asList("push:" + R.id.push_system + ":System", "unread",
                "push:" + R.id.push_class + ":Class", "unread",
                "push:" + R.id.push_new_course + ":NewCourse", "push:" + R.id.received_im_msg + ":IM"), heard);
        assertEquals(1, dao.getSystemMessageCount());
        assertEquals(1, dao.getClassMessageCount());
    }

    /**
     * An unknown method, a JSON-less body and a System push while the stored user id is -1 must
     * all leave the counters at zero and the listener silent.
     */
    @Test
    public void testUnknownBrokenAndLoggedOutPushesAreIgnored() throws Exception {
        TestSupport.login("zhangsan", "123456");
        message("{\"method\":\"TEST\"}");
        message("{\"method\":\"Survey\"}");
        message("System");
        dao.setUserId(-1);
        message("{\"method\":\"System\"}");
        dao.setUserId(1001);
        // the message thread handles pushes in order: once this one is heard, the others were dropped
        message("{\"method\":\"NewCourse\"}");
        TestSupport.waitFor(() -> !heard.isEmpty());

        assertEquals(Arrays.asList("push:" + R.id.push_new_course + ":NewCourse"), heard);
        assertEquals(0, dao.getSystemMessageCount());
        assertEquals(0, dao.getClassMessageCount());
    }
}
