/*
 * Loads one teacher's details by the authorId extra and shows them on two tabs. initUi makes the
 * intro tab the starting selection, and initData fetches the details. setDataToView then fills the
 * header, the intro texts and the list adapter from the returned TeacherActivityEntity, which is
 * kept for later clicks. The tab handlers swap which body is visible and disable the selected tab.
 * A course tap requests that course's URL and passes it, with the course name, to the web view.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TeacherActivityEntity;
import com.dralarex.educationcph.entity.TeacherClassEntity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Teacher detail screen with two tabs: the introduction and the teacher's course list. Tapping a
 * course fetches its training URL and opens it in NoticeWebViewActivity.
 */
public class TeacherActivity extends BaseActivity {
    
    /**
     * Progress dialog for the details request; the course URL request uses the base class's
     * loading dialog instead.
     */
    private Dialog dialog;
    
    private ImageView teacher_head_pic;
    
    private TextView teacher_name;
    
    private TextView tv_intro;
    
    private ImageView iv_intro_focus;// 选中
     
    private TextView tv_class;
    
    private ImageView iv_class_focus;//选中
    
    private ScrollView sl_intro_body;
    
    private TextView rank;//职称
    
    private TextView intro;//简介
    
    private TextView school;//学校
    
    private ListView teacher_class_list;
    
    /**
     * Set only when the details request returns this type; the course list gets its adapter only
     * after this, so course clicks find it set.
     */
    private TeacherActivityEntity mTeacherActivityEntity;
    
    /**
     * Teacher id sent with the details request.
     */
    private long authorId;//老师id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        initUi();
        initData();
    }
    
    @Override
    void initUi() {
        dialog = CustomDialog.getProgressDialog(this, null, null);
        teacher_head_pic = (ImageView)findViewById(R.id.teacher_head_pic);
        teacher_name = (TextView)findViewById(R.id.teacher_name);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
        tv_intro = (TextView)findViewById(R.id.tv_intro);
        // The intro tab starts selected: its button is disabled, and the class focus marker and
        // course list are hidden below.
        tv_intro.setEnabled(false);
        tv_intro.setOnClickListener(this);
        iv_intro_focus = (ImageView)findViewById(R.id.iv_intro_focus);
        tv_class = (TextView)findViewById(R.id.tv_class);
        tv_class.setOnClickListener(this);
        iv_class_focus = (ImageView)findViewById(R.id.iv_class_focus);
        iv_class_focus.setVisibility(View.GONE);
        school = (TextView)findViewById(R.id.school);
        rank = (TextView)findViewById(R.id.rank);
        intro = (TextView)findViewById(R.id.intro);
        sl_intro_body = (ScrollView)findViewById(R.id.sl_intro_body);
        teacher_class_list = (ListView)findViewById(R.id.teacher_class_list);
        teacher_class_list.setVisibility(View.GONE);
        teacher_class_list.setOnItemClickListener(onItemClickListener);
    }

    @Override
    void initData() {
        // When the launching intent has no authorId, 92039 is requested instead.
        authorId = getIntent().getLongExtra("authorId", 92039);
        getTeacherDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_bar_left:
            finish();
            break;
        case R.id.tv_intro:
            // The selected tab is disabled and the other enabled, so only the unselected tab
            // responds to taps; the course case mirrors this.
            tv_intro.setEnabled(false);
            tv_class.setEnabled(true);
            iv_intro_focus.setVisibility(View.VISIBLE);
            iv_class_focus.setVisibility(View.GONE);
            sl_intro_body.setVisibility(View.VISIBLE);
            teacher_class_list.setVisibility(View.GONE);
            break;
        case R.id.tv_class:
            tv_intro.setEnabled(true);
            tv_class.setEnabled(false);
            iv_intro_focus.setVisibility(View.GONE);
            iv_class_focus.setVisibility(View.VISIBLE);
            sl_intro_body.setVisibility(View.GONE);
            teacher_class_list.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }
    
    private void getTeacherDetails(){
        // Without network the screen closes, since it has nothing to show.
        if(AppUtils.currentNetState(mContext)){
            dialog.show();
            TrainingController.getInstance().getTeacherDetails(authorId, new SimpleCallback() {
                
                @Override
                public void onCallback(Object data) {
                    dialog.dismiss();
                    if(data!=null){
                        if(data instanceof JsonResultEntity){
                            JsonResultEntity res = (JsonResultEntity)data;
                            
                            // On NO_LOGIN userOut runs, and the server message is still toasted.
                            if(res.getCode().equals(ActionConstants.NO_LOGIN)){
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        }else if(data instanceof TeacherActivityEntity){
                            mTeacherActivityEntity = (TeacherActivityEntity)data;
                            setDataToView(mTeacherActivityEntity);
                        }
                    }else{
                        // A null result counts as a network or server failure and closes the
                        // screen.
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                        finish();
                    }
                }
            });
        }else{
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
            finish();
        }
    }
    
    private void setDataToView(TeacherActivityEntity mTeacherActivityEntity){
        // With no author, nothing is filled and the course list gets no adapter.
        if(mTeacherActivityEntity.getAuthor()!=null){
            rank.setText(mTeacherActivityEntity.getAuthor().getZc());
            intro.setText(mTeacherActivityEntity.getAuthor().getAuthorDes());
            teacher_name.setText(mTeacherActivityEntity.getAuthor().getAuthorName());
            school.setText(mTeacherActivityEntity.getAuthor().getOrgName());
            AsyncImageLoaderImpl.loadImage(teacher_head_pic, mTeacherActivityEntity.getAuthor().getAuthorPhoto());
            // Each course becomes one row keyed "class_name", which the adapter below maps to
            // R.id.class_name; a null or empty course list gives an empty adapter.
            List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            if(mTeacherActivityEntity.getAuthorCourseList()!=null && mTeacherActivityEntity.getAuthorCourseList().size()>0){
                for(TeacherClassEntity mTeacherClassEntity:mTeacherActivityEntity.getAuthorCourseList()){
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("class_name", mTeacherClassEntity.getCourseName());
                    data.add(hashMap);
                }
            }
            SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_teacher_class, new String[] {"class_name"}, new int[] {R.id.class_name});
            teacher_class_list.setAdapter(adapter);
        }
    }
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Relies on row positions matching indexes in getAuthorCourseList, which setDataToView
            // guarantees by adding rows in list order.
            long courseId = mTeacherActivityEntity.getAuthorCourseList().get(position).getCourseId();
            String coursename = mTeacherActivityEntity.getAuthorCourseList().get(position).getCourseName();
            // Only the id and name are needed; -1 is sent as gradeId.
            getTrainingURL(courseId, coursename,-1);
        }
    };
    
    /**
     * coursename is final so the callback can put it into the intent.
     */
    private void getTrainingURL(long courseId, final String coursename, long gradeId){
        if(AppUtils.currentNetState(mContext)){
            showLoadingDialog();
            TrainingController.getInstance().getTrainingURL(courseId,gradeId,new SimpleCallback() {
                
                @Override
                public void onCallback(Object data) {
                    // Dismissed before the result is examined, so every outcome clears it.
                    dismissLoadingDialog();
                    if(data!=null){
                        if(data instanceof JsonResultEntity){
                            JsonResultEntity res = (JsonResultEntity)data;
                            if(res.getCode().equals(ActionConstants.NO_LOGIN)){
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        }else{
                            // Any other non-null result is taken as the course URL string.
                            String url = (String)data;
                            Intent intent = new Intent(mContext,NoticeWebViewActivity.class);
                            // NoticeWebViewActivity receives the extras "courseName" and "url".
                            intent.putExtra("courseName", coursename);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }else{
                        // A null result only toasts; the teacher screen stays open.
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });
        }else{
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        
        // No request codes are handled here; everything is passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
