package com.dralarex.educationcph;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.*;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.myron.educationcph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.dralarex.educationcph.HomeTest.*;
import static com.dralarex.educationcph.TestSupport.*;
import static org.junit.Assert.*;

/** Categories, course lists, required and optional courses, class courses and teachers against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Test
    public void categoriesOpenTheCourseListOfTheChosenCatalogue() throws Exception {
        zhangsan();
        CourseClaFirstActivity a = open(CourseClaFirstActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        // The grid fills asynchronously, so the test waits for all four category cells before
        // reading cell 1.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals("推荐课程", text(grid.getChildAt(1).findViewById(R.id.item_course_first_name)));
        click(grid, 1);
        Intent second = next(a, CourseClaSecondActivity.class);
        // The chosen cell's catalogue id travels in the "id" extra. The second screen also uses
        // the cell's name as its title.
        assertEquals(379929L, second.getLongExtra("id", 0));
        CourseClaSecondActivity b = open(CourseClaSecondActivity.class, second);
        XListView list = b.findViewById(R.id.course_list);
        waitFor(() -> rows(list) == 4);
        assertEquals("教师法解读", text(row(list, 0).findViewById(R.id.name)));
        assertEquals("推荐课程", text(b.findViewById(R.id.tv_main_title)));
        // 综合素养 has no sub-catalogues to choose from
        click(grid, 3);
        CourseClaSecondActivity c = open(CourseClaSecondActivity.class, next(a, CourseClaSecondActivity.class));
        waitFor(() -> rows(c.findViewById(R.id.course_list)) == 2);
        c.findViewById(R.id.rl_cla).performClick();
        waitForToast("没有分类");
    }

    @Test
    public void courseListPagesRefreshesNarrowsCollectsAndPlays() throws Exception {
        StubServer server = zhangsan();
        Intent extras = new Intent().putExtra("id", 379928L).putExtra("name", "自选课程");
        CourseClaSecondActivity a = open(CourseClaSecondActivity.class, extras);
        XListView list = a.findViewById(R.id.course_list);
        // The first page holds 10 rows, and the footer click appends the next page, giving 16. A
        // pull refresh reloads from the first page and replaces the rows rather than adding to
        // them, so the count goes back to 10.
        waitFor(() -> rows(list) == 10);
        list.mFooterView.performClick();
        waitFor(() -> rows(list) == 16);
        pull(list);
        waitFor(() -> rows(list) == 10);

        a.findViewById(R.id.rl_cla).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.list_view);
        waitFor(() -> choices.getChildCount() == 3);
        // Choosing the sub-catalogue at position 1 reloads the list with its two courses, closes
        // the dialog and changes the title.
        choices.getChildAt(1).performClick();
        waitFor(() -> rows(list) == 2 && !dialog.isShowing());
        assertEquals("课堂管理", text(a.findViewById(R.id.tv_main_title)));
        // 课堂突发事件处理 is not online yet
        row(list, 0).findViewById(R.id.name).performClick();
        waitForToast("该课程即将上线");
        View row = row(list, 1);
        row.findViewById(R.id.iv_bottom).performClick();
        waitForToast("收藏成功");
        // The collect tap sends course 114 to the server, which records it for this user.
        assertTrue(server.collectedCourseIds("zhangsan").contains(114L));
        row.findViewById(R.id.rl_person).performClick();
        assertEquals(92040L, next(a, TeacherActivity.class).getLongExtra("authorId", 0));
        row.findViewById(R.id.rl_play).performClick();
        Intent play = next(a, NoticeWebViewActivity.class);
        assertEquals("班级常规管理", play.getStringExtra("courseName"));
        // The player is a web view whose URL ends with the course id, and the course name travels
        // in its own extra.
        assertTrue(play.getStringExtra("url").endsWith("course.html?courseId=114"));

        // by cwType, as the home screen sends it: no sub-catalogues
        CourseClaSecondActivity cw = open(CourseClaSecondActivity.class, extras.putExtra("cwType", 1));
        XListView cwList = cw.findViewById(R.id.course_list);
        assertEquals(View.GONE, cw.findViewById(R.id.rl_cla).getVisibility());
        waitFor(() -> rows(cwList) == 10);
        cwList.mFooterView.performClick();
        // Paging by cwType appends 8 more rows to the first 10, giving 18.
        waitFor(() -> rows(cwList) == 18);
        // pages that come without their list end the pull and empty both lists
        server.leaveCourseListsOut();
        pull(list);
        pull(cwList);
        waitFor(() -> list.getVisibility() == View.GONE && cwList.getVisibility() == View.GONE);
        assertFalse(refreshing(list) || refreshing(cwList));
    }

    @Test
    public void requiredAndOptionalCoursesOpenFromTheHomeGridFilterAndPlay() throws Exception {
        zhangsan();
        HomeForChangDeActivity home = open(HomeForChangDeActivity.class);
        GridView grid = home.findViewById(R.id.home_grid);
        click(grid, 0);
        Intent required = next(home, CourseActivity.class);
        // Grid cell 0 opens the course screen with type "bixiu", and cell 1 opens it with
        // "xuanxiu".
        assertEquals("bixiu", required.getStringExtra("type"));
        CourseActivity a = open(CourseActivity.class, required);
        XListView list = a.findViewById(R.id.course_list);
        waitFor(() -> rows(list) == 6);
        // The all filter is disabled while it is the one in use. With six rows, this list hides
        // its footer content.
        assertFalse(a.findViewById(R.id.tv_all).isEnabled());
        assertEquals(View.GONE, list.mFooterView.findViewById(R.id.xlistview_footer_content).getVisibility());
        // The filters reload the same list: done leaves 3 rows, and not-started leaves the single
        // course 115.
        a.findViewById(R.id.tv_done).performClick();
        waitFor(() -> rows(list) == 3);
        a.findViewById(R.id.tv_no_start).performClick();
        waitFor(() -> rows(list) == 1 && "多媒体课件制作".equals(text(row(list, 0).findViewById(R.id.class_name))));
        row(list, 0).findViewById(R.id.rl_class_item).performClick();
        Intent play = next(a, NoticeWebViewActivity.class);
        assertEquals("多媒体课件制作", play.getStringExtra("courseName"));
        assertTrue(play.getStringExtra("url").endsWith("course.html?courseId=115"));
        click(grid, 1);
        CourseActivity optional = open(CourseActivity.class, next(home, CourseActivity.class));
        assertEquals("xuanxiu", optional.getIntent().getStringExtra("type"));
        waitFor(() -> rows(optional.findViewById(R.id.course_list)) == 5);
        // a refused refresh ends the pull
        ConfigDao.getInstance().setCookie("JSESSIONID=STALE");
        pull(list);
        next(a, LoginActivity.class);
        assertFalse(refreshing(list));
        // a user in no class gets the empty view
        login("wangwu", "111111");
        XListView none = open(CourseActivity.class, new Intent().putExtra("type", "bixiu")).findViewById(R.id.course_list);
        waitFor(() -> none.getAdapter() != null);
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
        // and so does one without network
        offline();
        // With no network the refresh ends without a request.
        pull(optional.findViewById(R.id.course_list));
        assertFalse(refreshing(optional.findViewById(R.id.course_list)));
    }

    @Test
    public void classCoursesHaveTwoTabsAndFiltersAndPlayWithTheClass() throws Exception {
        zhangsan();
        // start returns the controller rather than the activity, so the test can recreate the
        // screen later.
        ActivityController<ClassActivity> screen = start(ClassActivity.class, new Intent().putExtra("gradeId", 202));
        ClassActivity a = screen.get();
        XListView required = tab(a, "bixiu");
        waitFor(() -> rows(required) == 3);
        assertFalse(a.findViewById(R.id.tv_all).isEnabled());
        // none of this class's required courses is still unstarted
        a.findViewById(R.id.tv_no_start).performClick();
        waitFor(() -> rows(required) == 0);
        assertEquals(View.VISIBLE, required.getEmptyView().getVisibility());
        a.findViewById(R.id.tv_xuanxiu).performClick();
        // The optional tab's fragment is created on first use, so the wait covers its creation as
        // well as its two rows.
        waitFor(() -> tab(a, "xuanxiu") != null && rows(tab(a, "xuanxiu")) == 2);
        View row = row(tab(a, "xuanxiu"), 0);
        assertEquals("语文阅读教学设计", text(row.findViewById(R.id.class_name)));
        row.findViewById(R.id.rl_class_item).performClick();
        // Class courses carry the class's gradeId, 202 from the intent, in the player URL after
        // the course id.
        assertTrue(next(a, NoticeWebViewActivity.class).getStringExtra("url").endsWith("courseId=121&gradeId=202"));
        // turned, the screen keeps its two tabs and the one shown
        screen.recreate();
        ClassActivity b = screen.get();
        assertEquals(2, b.getSupportFragmentManager().getFragments().size());
        b.findViewById(R.id.tv_bixiu).performClick();
        waitFor(() -> b.getSupportFragmentManager().findFragmentByTag("xuanxiu").isHidden());
        assertFalse(b.getSupportFragmentManager().findFragmentByTag("bixiu").isHidden());
        // without network a pull ends at once
        offline();
        pull(tab(b, "bixiu"));
        assertFalse(refreshing(tab(b, "bixiu")));
    }

    @Test
    public void teacherShowsDetailsAndCoursesAndPlays() throws Exception {
        zhangsan();
        TeacherActivity a = open(TeacherActivity.class, new Intent().putExtra("authorId", 92039L));
        // The teacher details arrive asynchronously, so the name is awaited before the other
        // fields are read.
        waitFor(() -> "陈明".equals(text(a.findViewById(R.id.teacher_name))));
        assertEquals("高级教师", text(a.findViewById(R.id.rank)));
        assertEquals("市第一中学", text(a.findViewById(R.id.school)));
        ListView courses = a.findViewById(R.id.teacher_class_list);
        a.findViewById(R.id.tv_class).performClick();
        assertEquals(View.VISIBLE, courses.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sl_intro_body).getVisibility());
        // The course tab is already filled when it is shown, with nine courses. Row 5 is a course
        // that is not yet online.
        assertEquals(9, courses.getAdapter().getCount());
        click(courses, 0);
        Intent play = next(a, NoticeWebViewActivity.class);
        assertEquals("课堂提问的设计与实施", play.getStringExtra("courseName"));
        assertTrue(play.getStringExtra("url").endsWith("course.html?courseId=101"));
        // 课堂突发事件处理 is not online yet
        click(courses, 5);
        waitForToast("该课程即将上线");
    }

    /** The course list of the class tab with this tag, or null while the tab is not shown. */
    private static XListView tab(ClassActivity a, String tag) {
        // Returns null until the tab's fragment exists and has created its view.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getView() == null ? null : (XListView) f.getView().findViewById(R.id.course_list);
    }

    /** What a tap on this item does: the list's own item click. */
    private static void click(AbsListView list, int position) {
        // getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
        // maps an adapter position to its view. This only works while that row is on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }
}
