/*
 * Tests the user's own pages under Robolectric: the profile and its head picture through gallery
 * or camera and crop, the unread badge and push messages, logout, profile editing, collections,
 * notices, training classes, the image viewer fragment and the plain text screens. Each test
 * starts from a fresh server and a login, and most screens are built through start, which records
 * their controllers so that @After can pause them. Rows are found by the text they show and tapped
 * as list items, while dialogs, popups, toasts and started intents are read from Robolectric
 * shadows. Touches advance the main looper's fake clock to tell a tap from a long press.
 */
package com.dralarex.educationcph;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dralarex.educationcph.controller.NewsController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.*;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.ui.custom.viewpager.ImageDetailFragment;
import com.dralarex.educationcph.util.AppUtils;
import com.myron.educationcph.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static com.dralarex.educationcph.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough to lay out every row of a page
public class MeTest {

    private StubServer server;
    /**
     * Every controller built by start, in order; activities built directly with
     * Robolectric.buildActivity are not in it and so are never paused.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = server();
        login("zhangsan", "123456");
    }

    /** The pages the test opened stop listening to NewsController. */
    @After
    public void pauseOpened() {
        for (ActivityController<?> controller : opened) {
            controller.pause();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a) throws Exception {
        // Peeks while waiting so the intent stays queued; only the final get removes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static IntentForResult startedForResult(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static View find(View root, String text) {
        // Depth first, the root included; contentEquals compares the characters of any
        // CharSequence, so styled text matches too. It returns null when no TextView shows the
        // text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the list row that shows this text. */
    private static View row(ListView list, String text) throws Exception {
        waitFor(() -> find(list, text) != null);
        View v = find(list, text);
        // Climbs until the parent is the list itself, because the list's direct children are its
        // rows.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(ListView list, String text) throws Exception {
        View row = row(list, text);
        // The position comes from the list and so counts headers, just as a real tap on that row
        // would.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Taps an entry of the picture menu. */
    private static void choose(String entry) throws Exception {
        // The picture menu is the application's latest popup window, and its entries are rows of
        // lv_dialog.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow((ListView) menu.findViewById(R.id.lv_dialog), entry);
    }

    /** A push message sent to the app's receiver as the push service does. */
    private static void push(String method) {
        // Scoped to the app's package so only its own receiver gets it; the payload is a JSON
        // object whose method field names the kind of message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"method\":\"" + method + "\"}"));
    }

    private MineActivity mine() throws Exception {
        MineActivity mine = start(MineActivity.class, new Intent());
        // The name appearing shows that the profile reply has been bound.
        waitFor(() -> "张三".equals(text(mine, R.id.user_name)));
        // the unread count arrives on its own reply (and is toasted): wait for it too
        waitFor(() -> mine.findViewById(R.id.message_unread_count).getVisibility() == View.VISIBLE);
        return mine;
    }

    @Test
    public void profileShowsTheUserAndTakesANewHeadFromTheGallery() throws Exception {
        MineActivity mine = mine();
        assertEquals("语文教研组", text(mine, R.id.user_title));
        assertEquals("4.4", text(mine, R.id.tv_study_time));
        String head = server.user("zhangsan").headPicpath;
        // The head view is tagged with the URL it loads, which must be the server's path for this
        // user.
        waitFor(() -> head.equals(mine.findViewById(R.id.user_head).getTag(R.id.async_image_url)));

        mine.findViewById(R.id.user_head).performClick();
        choose("从相册选择");
        IntentForResult pick = startedForResult(mine);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the mistake: the gallery is left without a choice, nothing follows
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(mine).peekNextStartedActivityForResult());

        mine.findViewById(R.id.user_head).performClick();
        choose("从相册选择");
        pick = startedForResult(mine);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI must be handed on unchanged to the crop request.
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = startedForResult(mine);
        assertEquals(picked, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop returns a 300 × 300 bitmap in its "data" extra; the upload that follows gives
        // the user a head path under /upload/.
        shadowOf(mine).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("头像修改成功");
        assertTrue(server.user("zhangsan").headPicpath.contains("/upload/"));
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.user_head).performClick();
        choose("拍照");
        IntentForResult camera = startedForResult(mine);
        // The camera returns no data, so the photo's URI comes from the EXTRA_OUTPUT the camera
        // intent carried, and the crop must receive that URI.
        shadowOf(mine).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        IntentForResult crop = startedForResult(mine);
        assertEquals(photo, crop.intent.getData());
        // a crop that hands back no picture is reported, and nothing is uploaded
        shadowOf(mine).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("头像读取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadBadgeFollowsTheServerAndTheRowsOpenTheirPages() throws Exception {
        MineActivity mine = mine();
        TextView badge = (TextView) mine.findViewById(R.id.message_unread_count);
        // Ten unread notices at first; the detail call reads one, and await makes sure the server
        // recorded it before the push arrives.
        waitFor(() -> "10".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        AtomicReference<Object[]> box = new AtomicReference<>();
        NewsController.getInstance().getInfoDetail(1, 5004, 0, into(box));
        await(box);
        push("System");
        // The push makes the page fetch the count again: ten less the notice just read gives 9.
        waitFor(() -> "9".equals(badge.getText().toString()));

        // Rows and pages are paired by index; each click must start the page at the same position.
        int[] rows = {R.id.rl_training_class, R.id.rl_message, R.id.rl_collect, R.id.rl_setting, R.id.rl_help, R.id.rl_about};
        Class<?>[] pages = {MyTrainingActivity.class, InfoCenterActivity.class, MyCollectActivity.class,
                SettingActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), started(mine).getComponent().getClassName());
        }
    }

    @Test
    public void logoutAsksThenClearsTheUserAndHandsOverToLogin() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.btn_out).performClick();
        // the mistake: 取消 keeps the user logged in
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ConfigDao.getInstance().getUserId() > 0);

        mine.findViewById(R.id.btn_out).performClick();
        // Confirming starts HomeActivity with the "logout" action and resets the stored user id to
        // -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = started(mine);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("logout", home.getAction());
        assertEquals(-1L, ConfigDao.getInstance().getUserId());
        // HomeActivity finishes in onCreate, so it gets no further than created
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).create().get();
        assertTrue(homeActivity.isFinishing());
        // The intent HomeActivity started builds the login screen, which is where the logout toast
        // is awaited.
        start(LoginActivity.class, started(homeActivity));
        waitForToast("退出成功");
    }

    @Test
    public void editProfileRefusesMistakesAsksBeforeLeavingAndSaves() throws Exception {
        // leaving before the profile has arrived
        SettingActivity early = Robolectric.buildActivity(SettingActivity.class).create().get();
        // Built with create only, so no profile has been bound and back finishes without asking.
        early.findViewById(R.id.rl_title_bar_left).performClick();
        assertTrue(early.isFinishing());
        SettingActivity setting = start(SettingActivity.class, new Intent());
        waitFor(() -> "张三".equals(text(setting, R.id.et_userName)));
        assertEquals("13800000001", text(setting, R.id.et_userPhone));
        setting.findViewById(R.id.iv_userHead).performClick();
        choose("从相册选择");
        // On this screen the gallery request goes out with request code 1002.
        assertEquals(1002, startedForResult(setting).requestCode);

        TextView name = (TextView) setting.findViewById(R.id.et_userName);
        TextView phone = (TextView) setting.findViewById(R.id.et_userPhone);
        name.setText("");
        setting.findViewById(R.id.btn_summit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("张三丰");
        // Seven digits are refused; the eleven-digit number below is accepted.
        phone.setText("1380000");
        setting.findViewById(R.id.btn_summit).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        // Unsaved edits make back ask first; the negative button keeps the screen open.
        setting.findViewById(R.id.rl_title_bar_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(setting.isFinishing());
        phone.setText("13900000009");
        setting.findViewById(R.id.btn_summit).performClick();
        // The toast is awaited because saving waits for the server, which must then hold both new
        // values.
        waitForToast("修改成功");
        assertTrue(setting.isFinishing());
        assertEquals("张三丰", server.user("zhangsan").realName);
        assertEquals("13900000009", server.user("zhangsan").cellphone);
    }

    @Test
    public void collectionEditsDeletesTheCheckedAndPlays() throws Exception {
        MyCollectActivity collect = start(MyCollectActivity.class, new Intent());
        ListView list = (ListView) collect.findViewById(R.id.me_lv_collect);
        View delete = collect.findViewById(R.id.me_btn_collect_delete);
        // Waits for the collection to arrive before entering edit mode.
        row(list, "语文阅读教学设计");
        collect.findViewById(R.id.rl_title_bar_right).performClick();
        assertEquals("完成", text(collect, R.id.tv_title_bar_right));
        // the mistake: delete with nothing checked
        shadowOf(delete).checkedPerformClick();
        assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());

        row(list, "课堂提问的设计与实施").findViewById(R.id.select).performClick();
        row(list, "语文阅读教学设计").findViewById(R.id.select).performClick();
        // The delete button counts the checked rows.
        assertEquals("删除(2)", text(collect, R.id.me_btn_collect_delete));
        shadowOf(delete).checkedPerformClick();
        // Of the three collected courses only 117 is left on the server; both checks poll because
        // deletion and reload are asynchronous.
        waitFor(() -> server.collectedCourseIds("zhangsan").equals(Arrays.asList(117L)));
        waitFor(() -> find(list, "课堂提问的设计与实施") == null && find(list, "教师法解读") != null);

        row(list, "教师法解读").findViewById(R.id.name).performClick();
        Intent play = started(collect);
        assertEquals(NoticeWebViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("教师法解读", play.getStringExtra("courseName"));
        // The author part of the row opens the teacher page with that course's author id.
        row(list, "教师法解读").findViewById(R.id.rl_person).performClick();
        Intent teacher = started(collect);
        assertEquals(TeacherActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(92040L, teacher.getLongExtra("authorId", 0));
    }

    @Test
    public void noticesByTypeOpenAndReloadOnAPush() throws Exception {
        InfoCenterActivity info = start(InfoCenterActivity.class, new Intent());
        ListView list = (ListView) info.findViewById(R.id.me_lv_info);
        row(list, "关于开展年度继续教育学分登记的通知");
        // ten a page: the footer brings the eleventh
        ((XListView) list).mFooterView.performClick();
        row(list, "平台使用操作指南");

        info.findViewById(R.id.me_tv_tab_training).performClick();
        // Only unread notices have the dark title.
        TextView unread = (TextView) row(list, "第一阶段学习进度提醒").findViewById(R.id.tv_message_title);
        // unread: dark text
        assertEquals(0xFF333333, unread.getCurrentTextColor());
        // Switching tabs replaces the rows, so the other tab's notice is gone.
        assertNull(find(list, "平台使用操作指南"));
        // the mistake: a tap on the list's header opens nothing
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(info).peekNextStartedActivity());

        tapRow(list, "第一阶段学习进度提醒");
        Intent page = started(info);
        assertEquals(NoticeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("notice.html?id=6002"));
        // Opening the notice also marks it read on the server.
        assertTrue(server.readNoticeIds("zhangsan").contains(6002L));
        // A read notice's title is enabled; the push below must disable it again.
        waitFor(() -> row(list, "第一阶段学习进度提醒").findViewById(R.id.tv_message_title).isEnabled());
        // a push reloads the tab: on a fresh server the notice is unread again
        server.reset();
        login("zhangsan", "123456");
        push("Class");
        waitFor(() -> !row(list, "第一阶段学习进度提醒").findViewById(R.id.tv_message_title).isEnabled());
    }

    @Test
    public void myTrainingOpensTheChosenClass() throws Exception {
        MyTrainingActivity training = start(MyTrainingActivity.class, new Intent());
        ListView list = (ListView) training.findViewById(R.id.me_lv_training);
        row(list, "新入职教师岗前培训");
        // Only current classes are listed, not past ones.
        assertNull(find(list, "暑期师德专题培训"));
        // the mistake: a tap on the list's header opens nothing
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(training).peekNextStartedActivity());
        tapRow(list, "教师信息技术能力提升培训");
        Intent detail = started(training);
        assertEquals(TrainingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped class's grade id is passed to the detail screen.
        assertEquals(201, detail.getIntExtra("gradeId", 0));
    }

    @Test
    public void trainingDetailShowsTheClassAndPlaysItsCourses() throws Exception {
        TrainingDetailActivity detail = start(TrainingDetailActivity.class, new Intent().putExtra("gradeId", 201));
        waitFor(() -> "教师信息技术能力提升培训".equals(text(detail, R.id.tv_main_title)));
        waitFor(() -> text(detail, R.id.me_tv_detail_desc).equals("面向全市中小学教师的信息技术应用能力培训。"));
        ListView courses = (ListView) detail.findViewById(R.id.me_lv_detail_course);
        row(courses, "课堂提问的设计与实施").findViewById(R.id.rl_class_item).performClick();
        Intent play = started(detail);
        // Course URLs carry both the course id and the class's grade id.
        assertTrue(play.getStringExtra("url").endsWith("courseId=101&gradeId=201"));
        assertEquals("课堂提问的设计与实施", play.getStringExtra("courseName"));
        // a recycled row bound to a course without a percent keeps nothing of the one before
        DetailClassEntity begun = new DetailClassEntity();
        begun.setPercentStr("40%");
        ClassListNoGroupAdapter adapter = new ClassListNoGroupAdapter(detail, Arrays.asList(begun, new DetailClassEntity()));
        // Passing the view built for position 0 as the convertView makes the adapter bind position
        // 1 into it.
        View recycled = adapter.getView(1, adapter.getView(0, null, courses), courses);
        assertEquals("", ((TextView) recycled.findViewById(R.id.percent)).getText().toString());
        assertEquals(0, ((ProgressBar) recycled.findViewById(R.id.class_progress)).getProgress());

        // the mistake: the selected tab tapped again keeps the courses
        detail.findViewById(R.id.me_tv_tab_course).performClick();
        assertEquals(View.VISIBLE, courses.getVisibility());
        detail.findViewById(R.id.me_tv_tab_notice).performClick();
        // The notice tab hides the course list and shows the notice list.
        assertEquals(View.GONE, courses.getVisibility());
        tapRow((ListView) detail.findViewById(R.id.me_lv_detail_notice), "第一阶段学习进度提醒");
        assertTrue(started(detail).getStringExtra("url").endsWith("notice.html?id=6002"));
    }

    /** The image viewer in a plain support FragmentActivity. */
    private static FragmentActivity viewer(String url, int getWay) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImageDetailFragment.newInstance(url, getWay)).commitNow();
        return host;
    }

    /** A finger on the middle of the view for the given time. */
    private static void touch(View view, long millis) {
        long down = SystemClock.uptimeMillis();
        // The middle of the view as laid out; a view of zero size gets (0, 0).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down for this much fake time: the tests use 1000 ms for a long press
        // and 10 ms for a tap. The final 500 ms lets posted callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Confirms the latest custom dialog. */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is checked before its first button is pressed, so the wrong dialog cannot be
        // confirmed by mistake.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_custom_message)).getText().toString());
        dialog.findViewById(R.id.dialog_custom_first).performClick();
    }

    @Test
    public void networkImageShowsWithProgressAndSavesIntoDcim() throws Exception {
        // With storage mounted the viewer can take its saving path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity host = viewer(server.url() + "/static/img/course.png", 0);
        View progress = host.findViewById(R.id.loading);
        ImageView image = (ImageView) host.findViewById(com.github.library.R.id.image);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress view is shown until the network image has loaded, then gone.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNotNull(image.getDrawable());

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        touch(image, 1000);
        confirm("是否要保存图片？");
        assertEquals("图片已保存到" + dcim, ShadowToast.getTextOfLatestToast());
        // The first save writes one file into DCIM.
        assertEquals(1, dcim.listFiles().length);
        touch(image, 1000);
        confirm("是否要保存图片？");
        // Saving the same picture again asks to overwrite, and the folder still holds one file.
        confirm("有同名图片,是否要覆盖原图片?");
        assertEquals(1, dcim.listFiles().length);
        assertEquals("图片已保存到" + dcim, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localImageShowsAndATapCloses() throws Exception {
        // A path relative to the working directory, so the test must run where stubs/server
        // exists; getWay is 1 here and 0 for the network picture.
        FragmentActivity host = viewer(new File("stubs/server/static/img/course.png").getAbsolutePath(), 1);
        ImageView image = (ImageView) host.findViewById(com.github.library.R.id.image);
        assertNotNull(image.getDrawable());
        // the mistake: a long press on a local picture offers no saving
        touch(image, 1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(host.isFinishing());
        // A short tap on the picture closes the host.
        touch(image, 10);
        assertTrue(host.isFinishing());
    }

    @Test
    public void plainScreensShowTheirText() throws Exception {
        assertEquals("常见问题", text(start(FAQActivity.class, new Intent()), R.id.tv_main_title));
        assertEquals("帮助", text(start(HelpActivity.class, new Intent()), R.id.tv_main_title));
        Activity learning = start(LearningActivity.class, new Intent());
        assertTrue(text(learning, R.id.me_tv_page_text).startsWith("1. 登录"));
        AboutActivity about = start(AboutActivity.class, new Intent());
        // The About text begins with the app name and then a version line from
        // AppUtils.getVersion.
        assertTrue(text(about, R.id.me_tv_page_text).startsWith(
                about.getString(R.string.app_name) + "\n版本 " + AppUtils.getVersion(about)));
        about.findViewById(R.id.rl_title_bar_left).performClick();
        assertTrue(about.isFinishing());
    }
}
