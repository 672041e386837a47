/*
 * Drives the app's two home screens, search, the web player and the history classes under
 * Robolectric against the StubServer that TestSupport provides. Each test logs in, builds an
 * activity through start or open, and then polls with waitFor until the asynchronous replies have
 * reached the views. It asserts on those views, on the intents the activity started (read through
 * next and opens), and on the server's recorded state. The static helpers find rows in list and
 * expandable-list views, read text and drawable resource ids, and use reflection where the server
 * exposes no call.
 */
package com.dralarex.educationcph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.*;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.*;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.myron.educationcph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static com.dralarex.educationcph.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Both home screens, search, the player and the history classes against the server stand-in; helpers shared with CourseTest. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsBannerAndClassesAndOpensScreens() throws Exception {
        zhangsan();
        ActivityController<HomeForChangDeActivity> home = start(HomeForChangDeActivity.class);
        HomeForChangDeActivity a = home.get();
        ViewPager pager = a.findViewById(R.id.guide_pager_cd);
        ViewGroup dots = a.findViewById(R.id.image_index_layout);
        RecyclerView rc = a.findViewById(R.id.recyclerView);
        // The banner adapter and the two classes arrive asynchronously, so the test polls instead
        // of asserting straight after setup.
        waitFor(() -> pager.getAdapter() != null && rc.getAdapter().getItemCount() == 2);
        // One indicator dot per banner: the three banners clicked below give three dots.
        assertEquals(3, dots.getChildCount());
        // Hidden because banners exist; the next test shows it when the list is empty.
        assertEquals(View.GONE, a.findViewById(R.id.iv_default).getVisibility());
        ImageView banner = pager.getChildAt(0).findViewById(R.id.iv_guide);
        // Polls until the banner shows a loaded image instead of the default drawable.
        waitFor(() -> resId(banner.getDrawable()) != R.drawable.default_banner);
        // Five seconds of main-looper time let the automatic turn move the pager from page 0 to
        // page 1, and the dot at index 1 takes the checked background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.e_image_check, resId(dots.getChildAt(1).getBackground()));
        // a banner searches its course; the one not online yet only says so
        for (int i = 0; i < 3; i++) {
            pager.getChildAt(i).findViewById(R.id.iv_guide).performClick();
        }
        waitForToast("该课程即将上线");
        assertEquals(new HashSet<>(Arrays.asList("课堂提问的设计与实施", "新时代师德规范")), new HashSet<>(Arrays.asList(
                next(a, SearchActivity.class).getStringExtra("title"), next(a, SearchActivity.class).getStringExtra("title"))));

        View row = rc.getChildAt(0);
        assertEquals("新入职教师岗前培训", text(row.findViewById(R.id.tv_title)));
        // Both ends of the period must be ten-character runs of digits and hyphens.
        assertTrue(text(row.findViewById(R.id.tv_time)).matches("时间：[-0-9]{10} - [-0-9]{10}"));
        ImageView logo = row.findViewById(R.id.iv_path);
        waitFor(() -> logo.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // The down and up events, 50 ms apart at (10, 10), reach the RecyclerView itself, as a
        // finger would on its first row; that row's class sends gradeId 202.
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(202, next(a, ClassActivity.class).getIntExtra("gradeId", 0));

        // The optional-course entry opens the second catalogue level with cwType 1.
        assertEquals(1, opens(a, R.id.tv_optional_course, CourseClaSecondActivity.class).getIntExtra("cwType", 0));
        opens(a, R.id.rl_title_left, MineActivity.class);
        opens(a, R.id.rl_title_mid, SearchActivity.class);
        opens(a, R.id.rl_title_right, CourseClaFirstActivity.class);
        opens(a, R.id.tv_personal_information, SettingActivity.class);
        opens(a, R.id.tv_common_problem, FAQActivity.class);
        opens(a, R.id.tv_learning_process, LearningActivity.class);
        opens(a, R.id.tv_history_class, HistoryClassActivity.class);
        // Called last because it destroys the screen.
        stopsTurning(home, pager);
    }

    @Test
    public void homeWithoutBannersShowsTheDefaultImageAndAStaleSessionLogsOut() throws Exception {
        StubServer server = zhangsan();
        // the stand-in has no call to empty its banner list
        ((List<?>) field(field(field(server, "state"), "seed"), "banners")).clear();
        HomeForChangDeActivity a = open(HomeForChangDeActivity.class);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        // With no banners the default image is shown instead.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_default).getVisibility());

        // A session the server does not know: each refused request sends the screen to login, then
        // the screen finishes and the stored user id is reset to -1.
        ConfigDao.getInstance().setCookie("JSESSIONID=STALE");
        HomeForChangDeActivity stale = open(HomeForChangDeActivity.class);
        next(stale, LoginActivity.class);
        next(stale, LoginActivity.class); // both the banner and the class list were refused
        assertTrue(stale.isFinishing());
        assertEquals(-1L, ConfigDao.getInstance().getUserId());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void oldHomeListsCoursesStartsCollectsAndOpensScreens() throws Exception {
        StubServer server = zhangsan();
        ActivityController<HomeActivity> home = start(HomeActivity.class);
        HomeActivity a = home.get();
        ExpandableListView list = a.findViewById(R.id.listview);
        waitFor(() -> childRow(list, 0, 0) != null);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.guide_pager)).getAdapter().getCount());
        // Group 0 holds six courses.
        assertEquals(6, list.getExpandableListAdapter().getChildrenCount(0));
        View row = childRow(list, 0, 0);
        assertEquals("家校沟通与表达", text(row.findViewById(R.id.name)));
        row.findViewById(R.id.name).performClick();
        // Tapping a course name opens the player on that course's page, here course 124.
        assertTrue(next(a, NoticeWebViewActivity.class).getStringExtra("url").endsWith("course.html?courseId=124"));

        // collecting marks the row in its own group: a new course, then one being studied
        row.findViewById(R.id.iv_bottom).performClick();
        waitFor(() -> collected(childRow(list, 0, 0)));
        list.expandGroup(1);
        waitFor(() -> childRow(list, 1, 0) != null);
        assertEquals("高效课堂的组织策略", text(childRow(list, 1, 0).findViewById(R.id.name)));
        childRow(list, 1, 0).findViewById(R.id.iv_bottom).performClick();
        waitFor(() -> collected(childRow(list, 1, 0)));
        // The two new collections go in front of those already held, newest first: 124 is
        // collected before 102, which gives 102, 124, then the rest.
        assertEquals(Arrays.asList(102L, 124L, 121L, 117L, 101L), server.collectedCourseIds("zhangsan"));
        childRow(list, 0, 3).findViewById(R.id.iv_bottom).performClick();
        // Checked without waiting, so this toast comes before any reply for a course that is
        // already collected.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        opens(a, R.id.ll_train, MyTrainingActivity.class);
        opens(a, R.id.ll_process, LearningActivity.class);
        opens(a, R.id.ll_problem, FAQActivity.class);
        opens(a, R.id.rl_title_left, MineActivity.class);
        opens(a, R.id.rl_title_mid, SearchActivity.class);
        opens(a, R.id.rl_title_right, CourseClaFirstActivity.class);
        ConfigDao.getInstance().setCookie("JSESSIONID=STALE");
        // With the stale session, a collect request is refused and the screen hands over to login.
        childRow(list, 0, 1).findViewById(R.id.iv_bottom).performClick();
        next(a, LoginActivity.class);
        stopsTurning(home, a.findViewById(R.id.guide_pager));

        // with the "logout" action it hands over at once (Android resumes no activity finished in onCreate)
        Intent logout = new Intent(a, HomeActivity.class).setAction("logout").putExtra("message", "已在别处登录");
        HomeActivity out = Robolectric.buildActivity(HomeActivity.class, logout).create().get();
        assertTrue(out.isFinishing());
        assertEquals("已在别处登录", next(out, LoginActivity.class).getStringExtra("message"));
    }

    @Test
    public void searchFindsCoursesKeepsHistoryCollectsAndPlays() throws Exception {
        StubServer server = zhangsan();
        RuntimeEnvironment.getApplication().getSharedPreferences("adks_history", 0).edit()
                .putString("1001searchHistory", "s0,s1,s2,s3,s4,s5,s6,s7,s8,s9,s10").commit();
        SearchActivity a = open(SearchActivity.class);
        ListView his = a.findViewById(R.id.his_list);
        XListView list = a.findViewById(R.id.list);
        // Eleven entries are stored but only ten are shown, newest first: s10 is at 0, s1 at 9,
        // and s0 is dropped.
        assertEquals(10, his.getAdapter().getCount());
        assertEquals("s1", history(his, 9));
        his.getChildAt(0).findViewById(R.id.iv_del).performClick();
        // Deleting row 0 (s10) moves s9 to the top.
        assertEquals("s9", history(his, 0));

        search(a, "课堂");
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list) == 8);
        TextView name = row(list, 0).findViewById(R.id.name);
        assertEquals("课堂提问的设计与实施", text(name));
        // The matched keyword at the start of the name, its two characters, carries exactly one
        // colour span.
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, 2, ForegroundColorSpan.class).length);
        search(a, "化学");
        // A search with no results shows the empty view and hides the list; the next search
        // reverses both.
        waitFor(() -> a.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        search(a, "课堂");
        waitFor(() -> list.getVisibility() == View.VISIBLE && a.findViewById(R.id.rl_empty).getVisibility() == View.GONE);
        // Repeating a search moves it to the top instead of adding it twice, so the history reads
        // the repeated word, the other word, then s9.
        assertEquals(Arrays.asList("课堂", "化学", "s9"), Arrays.asList(history(his, 0), history(his, 1), history(his, 2)));

        row(list, 1).findViewById(R.id.iv_bottom).performClick();
        waitForToast("收藏成功");
        assertTrue(server.collectedCourseIds("zhangsan").contains(102L));
        row(list, 1).findViewById(R.id.name).performClick();
        Intent play = next(a, NoticeWebViewActivity.class);
        assertEquals("高效课堂的组织策略", play.getStringExtra("courseName"));
        assertTrue(play.getStringExtra("url").endsWith("course.html?courseId=102"));

        // an empty search lists every course a page at a time and is not remembered
        search(a, "");
        waitFor(() -> rows(list) == 10);
        // The footer stays visible because ten rows are only the first page of the full list.
        assertEquals(View.VISIBLE, list.mFooterView.findViewById(R.id.xlistview_footer_content).getVisibility());
        assertEquals("课堂", history(his, 0));
        // nor is the course name a banner sends
        SearchActivity b = open(SearchActivity.class, new Intent().putExtra("title", "新时代师德规范"));
        waitFor(() -> rows(b.findViewById(R.id.list)) == 1);
        assertEquals("课堂", history(b.findViewById(R.id.his_list), 0));
        // but a word typed after it is
        search(b, "师德");
        // A new SearchActivity reads its history back from storage, so the typed word must have
        // been saved.
        assertEquals("师德", history(open(SearchActivity.class).findViewById(R.id.his_list), 0));

        // a catalogue's list refreshes with its blank query, and a page without its list ends the loading
        XListView catalogue = open(SearchActivity.class, new Intent().putExtra("id", 379928L)).findViewById(R.id.list);
        waitFor(() -> rows(catalogue) == 10);
        // Pulling reloads the catalogue; polling until refreshing ends checks that the reload
        // finishes.
        pull(catalogue);
        waitFor(() -> !refreshing(catalogue));
        // From here the server's replies omit the course list, so the footer's load must still
        // return to state 0.
        server.leaveCourseListsOut();
        catalogue.mFooterView.performClick();
        waitFor(() -> catalogue.mFooterView.getState() == 0);
    }

    @Test
    public void playerShowsThePageAndFullScreenVideo() throws Exception {
        // The player must load exactly this URL, built on the server's address.
        String url = TestSupport.server().url() + "/static/page/course.html?courseId=101";
        NoticeWebViewActivity a = open(NoticeWebViewActivity.class, new Intent().putExtra("url", url).putExtra("courseName", "课堂评价的方法"));
        WebView web = a.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("课堂评价的方法", text(a.findViewById(R.id.tv_main_title)));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ViewGroup videoLayout = a.findViewById(R.id.videoLayout);
        View page = a.findViewById(R.id.ll_help_web_wapp);
        View video = new View(a);
        boolean[] hidden = {false};
        // The one-element array lets the lambda record that the player called the custom view's
        // callback.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(video, videoLayout.getChildAt(0));
        // The page is made INVISIBLE rather than GONE while the video fills the layout.
        assertEquals(View.INVISIBLE, page.getVisibility());
        // Hiding calls the callback, removes the video view and shows the page again.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(View.VISIBLE, page.getVisibility());
        // Back leaves full screen only; a second Back closes the page
        chrome.onShowCustomView(video, () -> { });
        a.onBackPressed();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyClassesShowWhetherEachWasPassed() throws Exception {
        zhangsan();
        XListView list = open(HistoryClassActivity.class).findViewById(R.id.list);
        // Polls until both rows are laid out, not only counted, because their icons are read from
        // the views.
        waitFor(() -> rows(list) == 2 && row(list, 1) != null);
        assertEquals("班主任工作能力培训", text(row(list, 0).findViewById(R.id.tv_title)));
        // The two icons tell the classes apart by whether each was passed: the first row shows one
        // icon and the second the other.
        assertEquals(R.drawable.wtg_icon, resId(((ImageView) row(list, 0).findViewById(R.id.iv)).getDrawable()));
        assertEquals(R.drawable.tg_icon, resId(((ImageView) row(list, 1).findViewById(R.id.iv)).getDrawable()));
        // Two rows fit on one page, so the footer's content is hidden.
        assertEquals(View.GONE, list.mFooterView.findViewById(R.id.xlistview_footer_content).getVisibility());
        // a user without past classes gets the empty view
        TestSupport.login("wangwu", "111111");
        XListView none = open(HistoryClassActivity.class).findViewById(R.id.list);
        waitFor(() -> none.getAdapter() != null);
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
    }

    /**
     * Prepares the server and logs in with the seeded account, returning the server so tests can
     * inspect or change its state.
     */
    static StubServer zhangsan() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.login("zhangsan", "123456");
        return server;
    }

    /** Starts the activity as its callers do, with the extras of the intent given. */
    static <T extends Activity> T open(Class<T> c, Intent... extras) {
        return start(c, extras).get();
    }

    /** The same, handing back the activity's controller. */
    static <T extends Activity> ActivityController<T> start(Class<T> c, Intent... extras) {
        // An explicit intent for the class, as the app's own screens build them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // Only extras[0] is read; setup() takes the activity through create, start and resume, so
        // its first requests are already sent.
        return Robolectric.buildActivity(c, extras.length == 0 ? intent : intent.putExtras(extras[0])).setup();
    }

    /** Destroys the screen and checks that its banner turns no further. */
    private static void stopsTurning(ActivityController<?> screen, ViewPager pager) {
        // The page shown before destruction must still be shown after five more seconds; a timer
        // that kept running would have moved it.
        int shown = pager.getCurrentItem();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, pager.getCurrentItem());
    }

    /** Waits for the next started activity of this class, skipping others. */
    static Intent next(Activity a, Class<?> c) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the activity's started-intent queue, discarding intents for other classes: if
            // the queue holds MineActivity then SearchActivity, next(a, SearchActivity.class)
            // consumes both and returns the second. An intent without a component is skipped too.
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Intent opens(Activity a, int id, Class<?> c) throws Exception {
        a.findViewById(id).performClick();
        return next(a, c);
    }

    static int rows(ListView list) {
        // Data rows only: an adapter count of 12 with one header and one footer gives 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The laid-out view of this data row, or null. */
    static View row(ListView list, int position) {
        // Turns a data position into a child index by adding the headers and subtracting the first
        // visible position; it returns null when that row is not laid out.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static View childRow(ExpandableListView list, int group, int child) {
        // The group and child are packed, mapped to a flat list position and then to a child
        // index, the same way row does for plain lists.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static boolean collected(View row) {
        // A collected row is recognised by the resource its icon was created from.
        return resId(((ImageView) row.findViewById(R.id.iv_bottom)).getDrawable()) == R.drawable.icon_collected;
    }

    private static void search(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        a.findViewById(R.id.tv_search).performClick();
    }

    private static String history(ListView his, int position) {
        // A fresh row is built from the adapter, so positions that are not laid out can be read
        // too.
        return text(his.getAdapter().getView(position, null, his).findViewById(R.id.his_title));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so inherited fields cannot be
        // read this way.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
