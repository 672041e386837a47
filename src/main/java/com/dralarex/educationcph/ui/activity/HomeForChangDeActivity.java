/*
 * Builds the home screen: a grid of shortcut entries, a title bar, an auto-advancing banner pager
 * and a list of classes with credit progress, each item opening another screen. On create, initUi
 * wires the views and the list adapter, then initData fires two HomeController requests whose
 * callbacks fill the banner through inflaterView and replace the list rows. A main-thread Handler
 * advances the banner every 5 seconds, the pager listener pushes that delay back on each user
 * scroll, and onDestroy clears it. Error replies arrive as JsonResultEntity and are shown as
 * toasts, and a no-login code calls userOut. Back must be pressed twice within 3 seconds to send
 * the app to the launcher.
 */
package com.dralarex.educationcph.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeTopPicEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.custom.InScrollGridView;
import com.dralarex.educationcph.ui.custom.RecycleViewDivider;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.github.library.listener.OnItemClickListener;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

public class HomeForChangDeActivity extends BaseActivity {
    private InScrollGridView inScrollGridView;
    private LinearLayout imgIndexLayout;
    private ViewPager guide_pager;
    private LayoutInflater mLayoutInflater;
    /**
     * Pages of the banner pager, one inflated item_page view per banner entry; MyPagerAdapter
     * reads this field directly, so it must be replaced before a new adapter is set, as
     * inflaterView does.
     */
    private List<View> mViewList=new ArrayList<>();
    private HomeEntity mHomeEntity;
    private TextView tv_title;
    private HomeController controller;
    /**
     * Banner entries from the home response; starts empty in initData and keeps its old value when
     * the response carries no list, in which case the default image is shown.
     */
    private List<HomeTopPicEntity> topList;
    private List<HomeNewCourseEntity> newCourseList;
    private List<HomeUserCourseEntity> usercourseList;
    private UpdateController mUpdateController;
    private ImageView iv_default;
    private String url="";
    private List<String> cmsTypeNames;
    private String cmsTypeName="";
    private MyPagerAdapter myPagerAdapter;
    private LinearLayout ll_bg;
    private LinearLayout ll_train,ll_process,ll_problem;
    private RelativeLayout rl_title;
    private RelativeLayout rl_title_left;
    private RelativeLayout rl_title_right;
    private TextView tv_optional_course,tv_personal_information,tv_common_problem,tv_learning_process,tv_history_class;
    private RecyclerView rc;
    private RelativeLayout rl_title_mid;
    /**
     * Image loaded into iv_default when the home response has no banner entries, with
     * default_banner as the placeholder.
     */
    private String defaultUrl="http://www.banner.example/static/download/images/appbanner.png";
    /**
     * Request code passed to requestPermissions in checkPermission.
     */
    private final int REQUEST_PHONE_PERMISSIONS =0;


    private BaseQuickAdapter adapter;
    /**
     * Rows of the class list; getHomeList swaps in the server's list and hands that same list to
     * the adapter, so the click handler's dataList.get(i) indexes exactly the rows on screen.
     */
    List<HomeListBean.PageBean.RowsBean> dataList=new ArrayList<>();

    /**
     * Positions follow the order of the home_grid string array that feeds the grid adapter, so
     * reordering that array changes which screen each cell opens; positions past 8 do nothing.
     */
    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    Intent intent = new Intent(mContext, CourseActivity.class);
                    intent.putExtra("type", "bixiu");
                    startActivity(intent);
                    break;
                case 1:
                    Intent intents = new Intent(mContext, CourseActivity.class);
                    intents.putExtra("type", "xuanxiu");
                    startActivity(intents);
                    break;
                case 2:
                    Intent intentWeike = new Intent(mContext, CourseClaSecondActivity.class);
                    intentWeike.putExtra("id", 379928L);
                    intentWeike.putExtra("name", "自选课程");
                    intentWeike.putExtra("cwType", 1);
                    startActivity(intentWeike);
                    break;
                case 3:
                    Intent intentCd = new Intent(mContext, CourseClaSecondActivity.class);
                    intentCd.putExtra("id", 379929L);
                    intentCd.putExtra("name", "推荐课程");
                    intentCd.putExtra("cwType", 2);
                    startActivity(intentCd);
                    break;
                case 4:
                    startActivity(new Intent(mContext, SettingActivity.class));
                    break;
                case 5:
                    Intent i = new Intent(mContext, InfoCenterActivity.class);
                    startActivity(i);
                    break;
                case 6:
                    startActivity(new Intent(mContext, MyCollectActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(mContext, FAQActivity.class));
                    break;
                case 8:
                    startActivity(new Intent(mContext, LearningActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * initUi must run before initData because the request callbacks touch iv_default, the banner
     * views and the list adapter created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_for_changde_new);
        initUi();
        initData();
        // A launch with the "logout" action closes this screen and opens LoginActivity with the
        // same action and the caller's "message" extra; the home requests from initData have
        // already been sent by this point.
        String action=getIntent().getAction();
        if ("logout".equals(action)){
            finish();
            Intent intent=new Intent(this,LoginActivity.class);
            intent.setAction(action);
            intent.putExtra("message",getIntent().getStringExtra("message"));
            startActivity(intent);
        }
        checkPermission();
    }

    /**
     * On API 23 and later, collects only the permissions not yet granted out of camera, phone
     * call, external storage read and write and filesystem mounting, and asks for all of them in
     * one request; below API 23 nothing happens.
     */
    void checkPermission() {
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CALL_PHONE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }
            // An empty list means everything is already granted, so no request is made.
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
                //申请权限
            }
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the self-reposting banner loop with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Applies the same "logout" handling when an intent is delivered to this existing instance
     * instead of creating a new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action=intent.getAction();
        if ("logout".equals(action)){
            finish();
            Intent intent1=new Intent(this,LoginActivity.class);
            intent1.setAction(action);
            intent1.putExtra("message",intent.getStringExtra("message"));
            startActivity(intent1);
        }
    }

    /**
     * Views registered with this as listener are routed through onClick by view id; the grid uses
     * onItemClickListener instead.
     */
    @Override
    void initUi() {
        initLoadingDialog(null, null);
        ll_bg=(LinearLayout) findViewById(R.id.ll_bg);
        rl_title=(RelativeLayout) findViewById(R.id.rl_title);
        rl_title_left=(RelativeLayout) findViewById(R.id.rl_title_left);
          rl_title_left.setOnClickListener(this);
        rl_title_right=(RelativeLayout) findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);
        tv_optional_course=(TextView) findViewById(R.id.tv_optional_course);
        tv_personal_information=(TextView) findViewById(R.id.tv_personal_information);
        tv_common_problem=(TextView) findViewById(R.id.tv_common_problem);
        tv_learning_process=(TextView) findViewById(R.id.tv_learning_process);
        tv_history_class=(TextView) findViewById(R.id.tv_history_class);
        tv_title=(TextView) findViewById(R.id.tv_title);
        rc=(RecyclerView)findViewById(R.id.recyclerView);

        tv_optional_course.setOnClickListener(this);
        tv_personal_information.setOnClickListener(this);
        tv_common_problem.setOnClickListener(this);
        tv_learning_process.setOnClickListener(this);
        tv_history_class.setOnClickListener(this);

        rl_title_mid=(RelativeLayout) findViewById(R.id.rl_title_mid);
        rl_title_mid.setOnClickListener(this);

        iv_default=(ImageView) findViewById(R.id.iv_default);
        iv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        inScrollGridView=(InScrollGridView) findViewById(R.id.home_grid);
        // Each grid cell is a plain text row built from the home_grid string array with the
        // item_home_grid layout.
        inScrollGridView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_home_grid, getResources().getStringArray(R.array.home_grid)));
        inScrollGridView.setOnItemClickListener(onItemClickListener);

        // The adapter must exist before getData's list callback calls setNewData, and initHeader
        // must find the pager and indicator layout before inflaterView uses them.
        initRecyclerView();
        initHeader();
    }

    /**
     * Sets up the vertical class list: one item_home_class row per RowsBean, a 1-pixel divider,
     * and a tap that opens ClassActivity for that row's grade.
     */
    private void initRecyclerView() {
        rc.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<HomeListBean.PageBean.RowsBean, BaseViewHolder>(R.layout.item_home_class,dataList) {
            @Override
            protected void convert(BaseViewHolder holder, HomeListBean.PageBean.RowsBean s) {
                // The image URL is the configured image server string with the row's logo path
                // appended directly, so the path must be relative to that server.
                Glide.with(HomeForChangDeActivity.this).load(ConfigDao.getInstance().getImgServer() + s.getLogoPath()).into((ImageView) holder.getView(R.id.iv_path));
                holder.setText(R.id.tv_title,s.getName());
                // Shows earned over required credits; for example a user credit of 3 against a
                // requirement of 10 renders the label followed by 3/10, and the next line does the
                // same for optional credits.
                holder.setText(R.id.tv_must_class,"必修："+s.getUserRequiredCredit()+"/"+s.getRequiredCredit());
                holder.setText(R.id.tv_may_class,"选修："+s.getUserOptionalCredit()+"/"+s.getOptionalCredit());
                // Start and end dates are each formatted by DateUtil and joined with " - ".
                holder.setText(R.id.tv_time,"时间："+DateUtil.calendarToPostTimePoint(s.getStartDate())+" - "+DateUtil.calendarToPostTimePoint(s.getEndDate()));

            }
        };
        rc.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.color_EBF0F5)));
        rc.setNestedScrollingEnabled(false);
        rc.setAdapter(adapter);
        rc.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent=new Intent(HomeForChangDeActivity.this, ClassActivity.class);
                // i is the adapter position, and it is valid for dataList because both refer to
                // the same list after setNewData.
                intent.putExtra("gradeId",dataList.get(i).getGradeId());
                startActivity(intent);
            }
        });
    }



    private void getTrainingURL(long courseId, long gradeId, final String courseName) {
        if (AppUtils.currentNetState(mContext)) {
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
                            String url = (String) data;
                            Intent intent = new Intent(mContext, NoticeWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("courseName", courseName);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });
        } else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }

    @Override
    void initData() {
        controller=HomeController.getInstance();
        topList=new ArrayList<>();
        newCourseList=new ArrayList<HomeNewCourseEntity>();
        usercourseList=new ArrayList<HomeUserCourseEntity>();
        cmsTypeNames=new ArrayList<String>();

        // Sends the home and list requests once, at creation; onResume does not repeat them.
        getData();
    }
    /**
     * When the network is up, fires two independent requests: home for the banner and getHomeList
     * for the class rows. Only the home callback dismisses the loading dialog, so the dialog stays
     * until that one answers, whatever the list request does. Without network only a toast is
     * shown.
     */
    public void getData(){
        if(AppUtils.netState(mContext)){
           showLoadingDialog();
            controller.home(new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    dismissLoadingDialog();
                    if(object!=null){
                        if(object instanceof JsonResultEntity){
                            JsonResultEntity res = (JsonResultEntity) object;
                            // A JsonResultEntity is an error reply: a no-login code logs the user
                            // out through userOut, and the server message is shown in every error
                            // case.
                            if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        }else{
                            mHomeEntity=(HomeEntity)object;
                            if(mHomeEntity!=null){
                                // A null banner list leaves topList as it was, an empty list on
                                // first load, which routes to the default image below.
                                if(mHomeEntity.getTpxwList()!=null){
                                    topList=mHomeEntity.getTpxwList();
                                }
                               
                                // With at least one entry the pager is built and the fallback
                                // image hidden; otherwise the fallback image is loaded and shown.
                                if(topList!=null&&topList.size()>0){
                                    inflaterView(topList);
                                    iv_default.setVisibility(View.GONE);
                                }else{
                                    iv_default.setVisibility(View.VISIBLE);
                                    AsyncImageLoaderImpl.loadImage(iv_default, defaultUrl, R.drawable.default_banner);

                                }
                            }
                        }
                    }else{
                        ToastUtil.showLongToast(mContext,R.string.tip_network_or_service_error);
                    }
                    // Runs after every home reply, whether success, error or null, so one update
                    // check happens per getData call whatever the home result.
                    mUpdateController =new UpdateController(HomeForChangDeActivity.this);
                    mUpdateController.checkUpdate(false);

                }
            });


            controller.getHomeList(new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    // A null reply is ignored without a toast here, unlike the home request; a
                    // success replaces dataList with the page's rows before giving it to the
                    // adapter, keeping the click handler in step with the screen.
                    if(object!=null){
                        if(object instanceof JsonResultEntity){
                            JsonResultEntity res = (JsonResultEntity) object;
                            if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        }else {
                            HomeListBean homeList=(HomeListBean)object;
                            dataList=homeList.getPage().getRows();
                            adapter.setNewData(dataList);
                        }
                    }
                }
            });


        }else{
            ToastUtil.showLongToast(mContext,"请检查网络连接");
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        // Dispatches clicks for the views that registered this as their listener, chosen by view
        // id.
        switch (v.getId()) {
            case R.id.rl_title_left:
                Intent intent=new Intent(this, MineActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_title_mid:
                Intent intent2=new Intent(this, SearchActivity.class);
                // Started for a result with request code 1000.
                startActivityForResult(intent2,1000);
                break;
            case R.id.rl_title_right:
                Intent intent1=new Intent(this, CourseClaFirstActivity.class);
                startActivity(intent1);
                break;

            case R.id.cd_rl_1:
                Intent classIntent = new Intent(mContext, MyTrainingActivity.class);
                startActivity(classIntent);
                break;
            case R.id.cd_rl_2:
                Intent intentWeike = new Intent(mContext, CourseClaSecondActivity.class);
                intentWeike.putExtra("id", 379928L);
                intentWeike.putExtra("name", "微课");
                startActivity(intentWeike);
                break;
            case R.id.cd_rl_3:
                Intent intentCd = new Intent(mContext, CourseClaSecondActivity.class);
                intentCd.putExtra("id", 379929L);
                intentCd.putExtra("name", "学习常德");
                startActivity(intentCd);
                break;
            case R.id.cd_rl_4:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.cd_rl_5:
                Intent i = new Intent(mContext, InfoCenterActivity.class);
                startActivity(i);
                break;
            case R.id.cd_rl_6:
                startActivity(new Intent(mContext, MyCollectActivity.class));
                break;
            case R.id.cd_rl_7:
                startActivity(new Intent(mContext, LearningActivity.class));
                break;
            case R.id.cd_rl_8:
                startActivity(new Intent(mContext, FAQActivity.class));
                break;
            case R.id.tv_optional_course:
                Intent inten = new Intent(mContext, CourseClaSecondActivity.class);
                inten.putExtra("id", 379928L);
                inten.putExtra("name", "自选课程");
                inten.putExtra("cwType", 1);

                startActivity(inten);
                break;
            case R.id.tv_personal_information:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.tv_common_problem:
                startActivity(new Intent(mContext, FAQActivity.class));
                break;
            case R.id.tv_learning_process:
                startActivity(new Intent(mContext, LearningActivity.class));
                break;
            case R.id.tv_history_class:
                startActivity(new Intent(mContext, HistoryClassActivity.class));
                break;
            case R.id.ll_train:
                startActivity(new Intent(mContext, MyTrainingActivity.class));
                break;
            case R.id.ll_process:
                startActivity(new Intent(mContext, LearningActivity.class));
                break;
            case R.id.ll_problem:
                startActivity(new Intent(mContext, FAQActivity.class));
                break;

            default:
                break;
        }
    }

        /**
         * Only looks up the pager and the indicator container; pages are built later in
         * inflaterView once banner data arrives.
         */
        private void initHeader() {
            mLayoutInflater=getLayoutInflater();
            guide_pager = (ViewPager) findViewById(R.id.guide_pager_cd);
            imgIndexLayout = (LinearLayout) findViewById(R.id.image_index_layout);

    }


    /**
     * One indicator dot per banner page, in page order; setImageBackground and inflaterView both
     * rely on its length matching the page count.
     */
    private ImageView[] tips;
    /**
     * Marks the dot at selectItems as checked and every other dot unchecked; with 3 pages and
     * selectItems 1, dot 1 is checked and dots 0 and 2 unchecked. An index outside the array
     * leaves all dots unchecked.
     */
    private void setImageBackground(int selectItems) {
        for(int i=0; i<tips.length; i++){
            if(i == selectItems){
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            }else{
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
        }
    }
    /**
     * Rebuilds the banner from scratch: a new page list and dot array, a cleared indicator layout
     * and a fresh adapter, then schedules the first 5-second auto-advance. Page 0 starts with the
     * checked dot.
     */
    private void inflaterView(final List<HomeTopPicEntity> list) {
        tips = new ImageView[list.size()];
        mViewList = new ArrayList<>();

        imgIndexLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            View view = mLayoutInflater.inflate(R.layout.item_page,null);

            ImageView imageView = new ImageView(view.getContext());
            // These 10x10 parameters are replaced by the wrap-content ones passed to addView
            // below, which also add 5-pixel margins on each side.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            }else {
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin=5;
            layoutParams.rightMargin=5;
            imgIndexLayout.addView(imageView, layoutParams);

            ImageView iv_guide=(ImageView)  view.findViewById(R.id.iv_guide);
            // A null picture skips loading for that page.
            if(list.get(i).getCoursePic()!=null){
                AsyncImageLoaderImpl.loadImage(iv_guide, list.get(i).getCoursePic(), R.drawable.default_banner);
            }
            // Copied into a final local so the anonymous listener captures this page's own index.
            final int index=i;
            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 opens SearchActivity with the course name as "title", and with a
                    // null name the tap does nothing; any other status shows a toast instead.
                    if(list.get(index).getCourseStatus()==1) {
                        Intent intent=new Intent(HomeForChangDeActivity.this, SearchActivity.class);
                        if(list.get(index).getCourseName()!=null) {
                            intent.putExtra("title", list.get(index).getCourseName());
                            startActivity(intent);
                        }
                    }else{
                        ToastUtil.showShortToast(HomeForChangDeActivity.this, "该课程即将上线");
                    }
                }
            });
            mViewList.add(view);
        }

        myPagerAdapter=new MyPagerAdapter();
        guide_pager.setAdapter(myPagerAdapter);
        // Any scroll or scroll-state change cancels the pending advance and schedules a new one 5
        // seconds out, so the banner waits 5 seconds after a user swipe before moving on;
        // selecting a page updates the dots.
        guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
            public void onPageSelected(int position) {
                handler.removeMessages(0);
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        });
        // The first advance is posted only after the adapter is set, which the handler relies on.
        handler.sendEmptyMessageDelayed(0, 5000);

    }

    /**
     * Bound to the main thread's looper, since the field is initialized while the activity is
     * constructed there. Every message, whatever its what value, advances the pager by one page
     * and posts the next message 5 seconds later, so the loop feeds itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Wraps from the last page back to page 0, so the banner cycles until onDestroy. With a
            // single page it keeps reselecting page 0. The adapter is set in inflaterView before
            // any message is posted, so getAdapter is not null here.
            if (guide_pager.getCurrentItem() == guide_pager.getAdapter().getCount() - 1) {
                guide_pager.setCurrentItem(0, true);
            } else {
                guide_pager.setCurrentItem(guide_pager.getCurrentItem() + 1, true);
            }
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    };
    /**
     * Serves the prebuilt views in mViewList as pages; each page's key object is the view itself.
     */
    class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view from the pager; the view stays in mViewList and is added
            // again when the page returns.
            container.removeView(mViewList.get(position));
        }

        /**
         * PagerAdapter's ViewGroup overload delegates to this View overload by default; the page
         * view is attached to the pager and returned as its own key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position),0);
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view==object;
        }
    }
    public void checkUpdate(){
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


//region 重写返回键
    private long backtime = 0;

    /**
     * Sends the user to the launcher through a main intent in the home category; the activity is
     * not finished and stays in the back stack. Returns true to mark the key as handled.
     */
    private boolean backToBg() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

        return true;
    }

    /**
     * The first back press shows a warning toast and records its time, and a second press within
     * 3000 ms goes to the launcher. Because backtime starts at 0, the very first press always
     * takes the toast path. Presses at 10000 and 12000 ms differ by 2000, so the second goes home;
     * presses at 10000 and 13500 differ by 3500, so the second only shows the toast again and
     * resets backtime to 13500. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键回到桌面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if(now - backtime < 3000){
                return backToBg();
            }
            ToastUtil.showShortToast(this, R.string.warn_msg_exit);
            backtime = now;
        }

        return false;
    }
//endregion







        private void getTrainingURL(long courseId, long gradeId) {
        if (AppUtils.currentNetState(mContext)) {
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
        } else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }

    /**
     * Callback contract for starting a course from its course id and grade id.
     */
    public interface StartCourse {
        public void startCourse(long courseId, long gradeId);
    }


    /**
     * Callback contract for a collect action taking an item id and a type code.
     */
    public interface Collect {
        public void goCollect(int id, int type);
    }

}
