package com.dralarex.educationcph;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.ForgetPasswordActivity2;
import com.dralarex.educationcph.ui.activity.HomeForChangDeActivity;
import com.dralarex.educationcph.ui.activity.LoginActivity;
import com.dralarex.educationcph.ui.activity.RegisterActivity;
import com.myron.educationcph.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, reset a password and register, each from its screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set before each test. The tests read its user records to check what the app actually sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Sets the text directly, with no key events, so it behaves like pasting into the field.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static LoginActivity openLogin(Intent intent) {
        // setup() runs create, start and resume, so anything the screen does on opening has
        // already run when this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The intent this activity started for the screen (the permission request is started too), or null. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Drains the started-activity queue. Intents before the match, such as the permission
        // request, are consumed, so a later call only sees what was started afterwards.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the screen the login screen's view leads to, with the intent it sent. */
    private static <T extends Activity> T openFromLogin(int viewId, Class<T> screen) {
        LoginActivity login = openLogin(null);
        login.findViewById(viewId).performClick();
        // Feeds the captured intent to the new screen so it gets the same extras. If nothing was
        // started, started returns null and the screen is built with no intent.
        return Robolectric.buildActivity(screen, started(login, screen)).setup().get();
    }

    @Test
    public void logInAfterEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity activity = openLogin(null);
        // the update check runs when the screen opens: the stand-in offers version 2 to this version 1
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_message) != null);

        // Checks run in order: user name first, then password. Each click with a field still empty
        // stops at the first failing check.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_user, "zhangsan");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_pass, "654321");
        activity.findViewById(R.id.btn_login).performClick();
        // The wrong password is rejected by the server, so the toast arrives asynchronously and
        // must be awaited.
        TestSupport.waitForToast("用户名或密码错误");
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_pass, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertNotNull(started(activity, HomeForChangDeActivity.class));
        // A successful login stores the server's user id, 1001, in ConfigDao.
        assertEquals(1001L, ConfigDao.getInstance().getUserId());
    }

    @Test
    public void storedUserSkipsLoginAndLogoutIntentToastsItsMessage() throws Exception {
        // With a user already stored, the login screen starts the home screen and finishes during
        // its own setup.
        TestSupport.login("zhangsan", "123456");
        LoginActivity skipped = openLogin(null);
        assertTrue(skipped.isFinishing());
        assertNotNull(started(skipped, HomeForChangDeActivity.class));

        // what the home screens' logout sends after the stored user was dropped
        ConfigDao.getInstance().setUserId(-1L);
        LoginActivity loggedOut = openLogin(new Intent("logout").putExtra("message", "退出成功"));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedOut.isFinishing());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent because back handling can react to either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void twoBackPressesWithinThreeSecondsGoToTheLauncher() throws Exception {
        LoginActivity activity = openLogin(null);
        // Clears what opening the screen started, so the null check below really sees that the
        // first back press started nothing.
        shadowOf(activity).clearNextStartedActivities();
        pressBack(activity);
        assertEquals(activity.getString(R.string.warn_msg_exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        // No clock time passes between the presses, so the second one falls inside the
        // three-second window and sends the user to the launcher.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void resetAPasswordWithTheCodeTheServerSent() throws Exception {
        ForgetPasswordActivity2 activity = openFromLogin(R.id.tv_forget, ForgetPasswordActivity2.class);
        TextView getCode = activity.findViewById(R.id.getYanZheng);
        getCode.performClick();
        // Fields are checked in order: real name, then phone, then phone format. "23800000001"
        // fails on format, which is why the server still has no code.
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_true_name, "张三");
        getCode.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_contactPhone, "23800000001");
        getCode.performClick();
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("zhangsan").seccode);

        type(activity, R.id.et_contactPhone, "13800000001");
        getCode.performClick();
        // Captured right after the click so the wait tracks this request's loading dialog. Once it
        // closes, the server has stored the code.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        String code = server.user("zhangsan").seccode;
        assertNotNull(code);
        assertTrue(getCode.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(getCode.isClickable());
        // Advancing the main looper by 60 seconds runs the whole countdown, which turns the button
        // back into "重新获取" and makes it clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        // the server checks the code too: the phone number with another code resets nothing
        AtomicReference<Object[]> box = new AtomicReference<>();
        // Calls the controller directly, bypassing the screen's own code check. Appending "0"
        // always gives a code different from the real one.
        RegisterController.getInstance().changPwd("13800000001", code + "0", TestSupport.into(box));
        assertFalse(((JsonResultEntity) TestSupport.await(box)).isResult());
        assertEquals("123456", server.user("zhangsan").password);

        type(activity, R.id.et_yanzheng, code + "0");
        activity.findViewById(R.id.tv_reset_password).performClick();
        // The screen compares the typed code with the one it received, so this rejection is
        // synchronous and no request is made.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_contactPhone, "13800000002");
        type(activity, R.id.et_yanzheng, code);
        activity.findViewById(R.id.tv_reset_password).performClick();
        // A phone number different from the one the code was sent to is refused, and the stored
        // password stays "123456".
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.user("zhangsan").password);

        type(activity, R.id.et_contactPhone, "13800000001");
        activity.findViewById(R.id.tv_reset_password).performClick();
        // The new password is the last six digits of the phone: 13800000001 gives 000001.
        TestSupport.waitForToast("密码已重置为000001（手机号后六位）");
        assertEquals("000001", server.user("zhangsan").password);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerRefusesEachInvalidFieldWithItsMessage() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row types one field, clicks register and expects the next failing check. The order
        // therefore follows the screen's order of checks, and the first row types nothing.
        // "12800000004" fails on its second digit, and "0736-7123456" is a landline.
        Object[][] steps = {
                {0, null, "用户名不能为空!"},
                {R.id.ed_name, "zhaoliu", "真实姓名不能为空!"},
                {R.id.ed_true_name, "Zhao Liu", "登录密码不能为空!"},
                {R.id.ed_pasword, "12345", "确认密码不能为空!"},
                {R.id.ed_confirm_pasword, "12345", "密码不能少于6位!"},
                {R.id.ed_pasword, "123456", "两次密码不一致!"},
                {R.id.ed_confirm_pasword, "123456", "真实姓名只能为汉字!"},
                {R.id.ed_true_name, "赵六", "身份证号不能为空!"},
                {R.id.ed_idcard, "430702199001011234", "手机号码不能为空!"},
                {R.id.ed_contactPhone, "12800000004", "手机号码不正确!"},
                {R.id.ed_contactPhone, "0736-7123456", "手机号码不正确!"},
                {R.id.ed_contactPhone, "13800000004", "所属单位不能为空!"},
        };
        for (Object[] step : steps) {
            if (step[1] != null) {
                type(activity, (Integer) step[0], (String) step[1]);
            }
            activity.findViewById(R.id.tv_register).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // No step got past validation, so the server has no record of this user.
        assertNull(server.user("zhaoliu"));
    }

    /** Waits for the organisation list with this first row and taps the given row. */
    private static void pickOrganisation(String firstRow, int position) throws Exception {
        // The same dialog is refilled when an item is chosen, so matching the first row's text
        // tells the new list from the old one. Requiring more than position children ensures the
        // row to tap exists.
        TestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.list_view);
            return dialog.isShowing() && list != null && list.getChildCount() > position
                    && firstRow.equals(((TextView) list.getChildAt(0)).getText().toString());
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        list.getChildAt(position).performClick();
    }

    @Test
    public void registerWithAnOrganisationChosenAfterATakenUserName() throws Exception {
        RegisterActivity activity = openFromLogin(R.id.tv_register, RegisterActivity.class);
        type(activity, R.id.ed_name, "zhangsan");
        type(activity, R.id.ed_true_name, "赵六");
        type(activity, R.id.ed_pasword, "abcdef");
        type(activity, R.id.ed_confirm_pasword, "abcdef");
        type(activity, R.id.ed_idcard, "430702199001011234");
        type(activity, R.id.ed_contactPhone, "13800000004");

        // All other fields are already valid, so only the organisation and the user name decide
        // the outcome.
        activity.findViewById(R.id.tv_work).performClick();
        pickOrganisation("市教育局", 0);
        assertEquals("市教育局", text(activity, R.id.tv_work));
        // choosing one loads its children into the same dialog
        pickOrganisation("市第一中学", 1);
        assertEquals("市第二中学", text(activity, R.id.tv_work));
        Dialog orgs = ShadowDialog.getLatestDialog();
        assertFalse(orgs.isShowing());

        activity.findViewById(R.id.tv_register).performClick();
        // "zhangsan" already exists on the server, so registration is refused and the screen stays
        // open for another attempt.
        TestSupport.waitForToast("用户名已存在");
        assertFalse(activity.isFinishing());

        type(activity, R.id.ed_name, "zhaoliu");
        activity.findViewById(R.id.tv_register).performClick();
        TestSupport.waitForToast("注册成功");
        // The success path finishes the screen. The server record shows the fields and the chosen
        // organisation as they were sent.
        assertTrue(activity.isFinishing());
        StubServer.UserView user = server.user("zhaoliu");
        assertEquals("abcdef", user.password);
        assertEquals("赵六", user.realName);
        assertEquals("13800000004", user.cellphone);
        assertEquals("市第二中学", user.orgName);
    }
}
