/*
 * Two Robolectric tests of the request layer. The first logs in, then makes every request fail
 * below CommonEngine by installing a default CookieHandler that throws. It checks that three
 * controller calls each hand their callback null, and that the same call succeeds once the handler
 * is put back. The second removes the stored cookie and checks that a queued CustomRequest carries
 * no Cookie header. Controller calls go through `call`, which turns a callback into a box and
 * waits until the box is filled.
 */
package com.dralarex.educationcph;

import android.content.SharedPreferences;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.AppAssembly;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.core.volley.CustomRequest;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.UserDataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The requests and controllers when the network fails: each kind of call goes through the app's
 * controller and CommonEngine and hands its callback null; and the cookie a request carries before
 * any is stored. The screen tests take the other paths.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Gives every controller method the same shape, a run on its callback, so `call` can drive any
     * of them; home::getCourseCls fits directly because it takes only the callback.
     */
    private interface Call {
        void run(SimpleCallback callback);
    }

    private HomeController home;

    /**
     * Runs before each test, so the singleton controller is taken only after TestSupport has
     * prepared its server.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        home = HomeController.getInstance();
    }

    /** Runs one controller call and waits for what its callback receives. */
    private static Object call(Call call) throws Exception {
        // TestSupport.into fills the box with what the callback receives; await blocks until it is
        // filled and returns the delivered value.
        AtomicReference<Object[]> box = new AtomicReference<>();
        call.run(TestSupport.into(box));
        return TestSupport.await(box);
    }

    @Test
    public void everyKindOfCallDeliversNullWhenTheRequestFailsOnTheNetwork() throws Exception {
        // Logged in while requests still work, so a later failure can only come from the broken
        // handler.
        TestSupport.login("zhangsan", "123456");
        // The engine keeps the server's URL, so the failure is made below it: the platform's HTTP
        // client asks the default CookieHandler before it sends a request, and this one throws.
        CookieHandler previous = CookieHandler.getDefault();
        // CookieHandler.setDefault is process-wide, which is why the earlier handler is saved
        // above and restored in finally; left in place, this one would break every later test.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                throw new IOException("network down");
            }

            // Never reached, because get throws before anything is sent.
            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            // Three controllers, three kinds of arguments: each must end by handing its callback
            // null rather than leaving the box empty.
            assertNull(call(home::getCourseCls));
            assertNull(call(cb -> RegisterController.getInstance().changPwd("13800000001", "000000", cb)));
            assertNull(call(cb -> TrainingController.getInstance().updateMineData(new UserDataEntity(), cb)));
        } finally {
            // Restored in finally so that a failed assertion still leaves the normal handler for
            // the next call and the next test.
            CookieHandler.setDefault(previous);
        }
        // The same call now yields a CourseClaListEntity, which shows that the nulls came from the
        // handler and not from the server.
        assertTrue(call(home::getCourseCls) instanceof CourseClaListEntity);
    }

    @Test
    public void noCookieIsSentBeforeTheServerHasSetOne() throws Exception {
        // as on the first launch: nothing is stored under the cookie's key
        Field editor = ConfigDao.class.getDeclaredField("mEditor");
        // mEditor is private to ConfigDao, so reflection is the only way to remove the key and
        // commit straight away.
        editor.setAccessible(true);
        ((SharedPreferences.Editor) editor.get(ConfigDao.getInstance())).remove("user_cookie").commit();
        // Empty parameters and no-op listeners: only the headers the request builds are examined.
        CustomRequest request = new CustomRequest(AppAssembly.getTestUrl() + ActionConstants.ACTION_REQ_COURSE_CLA,
                new HashMap<String, String>(), response -> { }, error -> { });
        CommonEngine.getInstance().addToRequestQueue(request);
        // assertNull fails on any value at all, including an empty one, so the header must be
        // absent.
        assertNull(request.getHeaders().get("Cookie"));
    }
}
