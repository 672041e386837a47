/*
 * Home screen: an ExpandableListView whose header holds an auto-advancing image banner and three
 * shortcut buttons, with course groups below it. An intent with the "logout" action, at start or
 * delivered later, finishes this screen and opens LoginActivity with the passed message. Otherwise
 * initUi builds the title bar and header, and initData creates the HomeAdapter with callbacks for
 * starting and collecting courses. getData, also run on every onResume, then loads a HomeEntity
 * through HomeController. A successful load rebuilds the banner pages and dots from the
 * top-picture list and gives the new-course and studying-course lists to the adapter. A Handler
 * loop advances the banner every 5000 ms, and a second back press within 3000 ms sends the app to
 * the launcher.
 */
package com.dralarex.educationcph.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeTopPicEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.HomeAdapter;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    private ViewPager guide_pager;
    /**
     * Banner entries from the last load; each one becomes one pager page and one indicator dot.
     */
    private List<HomeTopPicEntity> topList;
    /**
     * Backing lists for the adapter's two groups, replaced on each load; refreshCollect indexes
     * into them by position.
     */
    private List<HomeNewCourseEntity> newCourseList;
    private List<HomeUserCourseEntity> usercourseList;
    private List<String> cmsTypeNames;
    private RelativeLayout rl_title;
    private RelativeLayout rl_title_left;
    private RelativeLayout rl_title_right;
    private RelativeLayout rl_title_mid;
    private TextView tv_title;
    /**
     * Pages the banner pager shows, rebuilt by inflaterView; MyPagerAdapter takes its count and
     * its views from this list.
     */
    private List<View> mViewList = new ArrayList<View>();
    /**
     * Indicator dots, one per banner page, at the same indexes as mViewList.
     */
    private ImageView[] tips;
    private LinearLayout ll_bg;
    private HomeController controller;
    private String url = "";
    private String cmsTypeName = "";
    private HomeAdapter mHomeAdapter;
    private ExpandableListView listview;
    private MyPagerAdapter myPagerAdapter;
    private UpdateController mUpdateController;
    private LinearLayout imgIndexLayout;
    private LinearLayout ll_train;
    private LinearLayout ll_process;
    private LinearLayout ll_problem;
    private HomeEntity mHomeEntity;
    private LayoutInflater mLayoutInflater;

    /**
     * Drives the banner carousel. Each dispatched message moves the pager one page forward,
     * wrapping from the last page to the first, and then posts the next message 5000 ms later. The
     * loop runs until messages are removed, which happens in the page listener and in onDestroy.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // For example, with 4 pages, item 3 goes to 0 and item 1 goes to 2. Messages are
            // posted only from inflaterView and its listener, after the pager adapter has been
            // set.
            if (guide_pager.getCurrentItem() == guide_pager.getAdapter().getCount() - 1) {
                guide_pager.setCurrentItem(0, true);
            } else {
                guide_pager.setCurrentItem(guide_pager.getCurrentItem() + 1, true);
            }
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // A "logout" action finishes this screen and opens LoginActivity with the same action and
        // the message extra, so none of the setup runs.
        String action = getIntent().getAction();
        if ("logout".equals(action)) {
            finish();
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.setAction(action);
            intent1.putExtra("message", getIntent().getStringExtra("message"));
            startActivity(intent1);
        } else {
            initUi();
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads home data each time the screen comes to the front; on first start this comes
        // after the load already requested by initData.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Ends the self-reposting banner loop with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the logout action for an intent that reaches the running instance; other intents
        // change nothing.
        super.onNewIntent(intent);
        String action = intent.getAction();
        if ("logout".equals(action)) {
            finish();
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.setAction(action);
            intent1.putExtra("message", intent.getStringExtra("message"));
            startActivity(intent1);
        }
    }

    @Override
    void initUi() {
        // The loading dialog must exist before getData shows it.
        initLoadingDialog(null, null);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_mid = (RelativeLayout) findViewById(R.id.rl_title_mid);
        rl_title_mid.setOnClickListener(this);
        listview = (ExpandableListView) findViewById(R.id.listview);
        // Removes the default expand/collapse arrow from the groups.
        listview.setGroupIndicator(null);
        initHeader();
    }

    @Override
    void initData() {
        controller = HomeController.getInstance();
        topList = new ArrayList<HomeTopPicEntity>();
        newCourseList = new ArrayList<HomeNewCourseEntity>();
        usercourseList = new ArrayList<HomeUserCourseEntity>();
        cmsTypeNames = new ArrayList<String>();
        // Course start requests go to getTrainingURL, collect results update the local lists, and
        // a user failure logs the user out.
        mHomeAdapter = new HomeAdapter(mContext, listview, new StartCourse() {

            @Override
            public void startCourse(long courseId, long gradeId) {
                getTrainingURL(courseId, gradeId);
            }
        }, new Collect() {

            @Override
            public void goCollect(int status, int position) {
                refreshCollect(status, position);
            }

            @Override
            public void userFailure() {
                userOut();
            }
        });
        listview.setAdapter(mHomeAdapter);
        // The controller and adapter are set above because getData and its callback use both.
        getData();
    }

    /**
     * Marks the item at position as collected and passes both lists back to the adapter. Status 0
     * targets the new-course list, 1 the studying-course list, and any other value does nothing.
     */
    public void refreshCollect(int status, int position) {
        switch (status) {
            case 0:// 新课表
                newCourseList.get(position).setIscollected(1);
                mHomeAdapter.setData(newCourseList, usercourseList);
                break;

            case 1:// 用户课表
                usercourseList.get(position).setIscollected(1);
                mHomeAdapter.setData(newCourseList, usercourseList);
                break;

            default:
                break;
        }
    }

    /**
     * When offline, shows a toast and returns without a request. The callback receives a
     * JsonResultEntity message, a HomeEntity, or null for a network or service failure, and in
     * each case an update check runs afterwards.
     */
    public void getData() {
        if (!AppUtils.netState(mContext)) {
            ToastUtil.showLongToast(mContext, "请检查网络连接");
            return;
        }
        showLoadingDialog();
        controller.home(new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        ToastUtil.showLongToast(mContext, res.getMessage().toString());
                    } else {
                        mHomeEntity = (HomeEntity) data;
                        if (mHomeEntity == null) {
                            listview.setVisibility(View.GONE);
                        } else {
                            // The banner is rebuilt only when the list has entries, so an empty or
                            // null list leaves the previous banner in place.
                            topList = mHomeEntity.getTpxwList();
                            if (topList != null && topList.size() > 0) {
                                inflaterView(topList);
                            }
                            newCourseList = mHomeEntity.getTopNewCourseList();
                            usercourseList = mHomeEntity.getStudyingCourseUserList();
                            mHomeAdapter.setData(newCourseList, usercourseList);
                            // Opens the first group so its courses show without a tap.
                            listview.expandGroup(0);
                        }
                    }
                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }

                // A new UpdateController is created and run after every response to this request.
                mUpdateController = new UpdateController(HomeActivity.this);
                mUpdateController.checkUpdate(false);
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Title and header clicks arrive here. Left opens MineActivity, middle opens
        // SearchActivity for a result with code 1000, and right opens CourseClaFirstActivity. The
        // three header shortcuts open the training, learning and FAQ screens.
        switch (v.getId()) {
            case R.id.rl_title_left:
                Intent intent = new Intent(this, MineActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_title_mid:
                Intent intent2 = new Intent(this, SearchActivity.class);
                startActivityForResult(intent2, 1000);
                break;

            case R.id.rl_title_right: {
                Intent intent1 = new Intent(this, CourseClaFirstActivity.class);
                startActivity(intent1);
            }
            break;
            case R.id.ll_train: {
                startActivity(new Intent(mContext, MyTrainingActivity.class));
            }
            break;
            case R.id.ll_process: {
                startActivity(new Intent(mContext, LearningActivity.class));
            }
            break;
            case R.id.ll_problem: {
                startActivity(new Intent(mContext, FAQActivity.class));
            }
            break;
        }
    }

    private void initHeader() {
        mLayoutInflater = getLayoutInflater();
        // The header is inflated once and added to the list; inflaterView fills its banner pager
        // and dot row later.
        View view = View.inflate(this, R.layout.item_header, null);
        guide_pager = (ViewPager) view.findViewById(R.id.guide_pager);
        imgIndexLayout = (LinearLayout) view.findViewById(R.id.image_index_layout);
        ll_train = (LinearLayout) view.findViewById(R.id.ll_train);
        ll_train.setOnClickListener(this);
        ll_process = (LinearLayout) view.findViewById(R.id.ll_process);
        ll_process.setOnClickListener(this);
        ll_problem = (LinearLayout) view.findViewById(R.id.ll_problem);
        ll_problem.setOnClickListener(this);
        listview.addHeaderView(view);
    }

    /**
     * Highlights the dot at selectItems and clears the rest; inflaterView must already have built
     * tips.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            } else {
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
        }
    }

    /**
     * Builds one page and one dot per entry, with the first dot checked, and sets a new adapter on
     * the pager. Tapping a page opens SearchActivity with that entry's title. The page listener
     * restarts the 5000 ms timer on any scroll, so a user swipe is not followed at once by an
     * automatic move.
     */
    private void inflaterView(final List<HomeTopPicEntity> list) {
        tips = new ImageView[list.size()];
        mViewList = new ArrayList<View>();
        // Clears the dots from an earlier load so repeated loads do not stack them.
        imgIndexLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = mLayoutInflater.inflate(R.layout.item_page, null);
            ImageView imageView = new ImageView(view.getContext());
            // The wrap-content params passed to addView below replace these 10×10 params.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            } else {
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            imgIndexLayout.addView(imageView, layoutParams);

            ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
            AsyncImageLoaderImpl.loadImage(iv_guide, list.get(i).getTitlePicture(), R.drawable.app_icon);
            // Copy of i for the click listener to capture.
            final int index = i;
            iv_guide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("title", list.get(index).getTitle());
                    startActivity(intent);
                }
            });
            mViewList.add(view);
        }

        myPagerAdapter = new MyPagerAdapter();
        guide_pager.setAdapter(myPagerAdapter);

        guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
            public void onPageSelected(int position) {
                // Selection removes the pending advance and moves the dot highlight; the scroll
                // callbacks post the timer again.
                handler.removeMessages(0);
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        });
        // Starts the carousel with its first timed advance.
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Serves views from mViewList by position; isViewFromObject matches by identity because
     * instantiateItem returns the view itself.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * HomeAdapter calls this: goCollect gets the list (0 or 1) and the position of the collected
     * item, and userFailure leads to userOut.
     */
    public interface Collect {
        public void goCollect(int status, int position);

        public void userFailure();
    }

    /**
     * HomeAdapter calls this with the course and grade ids needed to fetch the training URL.
     */
    public interface StartCourse {
        public void startCourse(long courseId, long gradeId);
    }

    public void checkUpdate() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the last back press that showed the exit hint; 0 until then.
     */
    private long backtime = 0;

    /**
     * Brings the launcher to the front instead of finishing, so this activity stays in its task.
     */
    private boolean backToBg() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, with backtime 10000, a press at 12500 is 2500 ms later, under 3000, so the
        // app goes to the background. A press at 13500 is 3500 ms later, so the hint shows again
        // and backtime becomes 13500. Other keys and a first back press return false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - backtime < 3000) {
                return backToBg();
            } else {
                ToastUtil.showShortToast(this, R.string.warn_msg_exit);
                backtime = now;
            }
        }
        return false;
    }

    /**
     * When offline, shows an error toast and skips the request. The callback gets a message
     * entity, which logs the user out on a not-logged-in code, a URL string, or null for a failed
     * call.
     */
    private void getTrainingURL(final long courseId, final long gradeId) {
        if (!AppUtils.currentNetState(mContext)) {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
            return;
        }
        showLoadingDialog();
        TrainingController.getInstance().getTrainingURL(courseId, gradeId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                            userOut();
                        }
                        ToastUtil.showShortToast(mContext, res.getMessage().toString());
                    } else {
                        // Any result that is not a message is the training URL, opened in
                        // NoticeWebViewActivity.
                        String url = (String) data;
                        Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }
}
