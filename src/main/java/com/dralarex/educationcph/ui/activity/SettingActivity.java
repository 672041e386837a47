/*
 * Shows the signed-in user's profile, lets the user edit name and phone and pick a new head image,
 * and sends the edits to the server. onCreate builds the views and the photo menu in initUi, then
 * initData calls getMineData, whose callback stores the MineEntity and fills the fields through
 * initUiWithData. Tapping the head opens the menu, and the camera or gallery result comes back
 * through onActivityResult, which chains into the system crop and stores the cropped image's saved
 * path in imgPath. The submit button validates the inputs and passes a UserDataEntity to
 * updateMineData, which on success returns RESULT_OK and closes the screen.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.ui.adapter.PopMenuAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.MenuPopWindows;
import com.dralarex.educationcph.ui.custom.PopMenuItem;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.PictureTools;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.io.InputStream;

public class SettingActivity extends BaseActivity {

    
    /**
     * Progress dialog shown while either server request runs; each callback dismisses it before
     * handling the result.
     */
    private Dialog dialog;
    
    private ImageView iv_userHead;
    
    private TextView tv_userName;
    
    private TextView tv_userCom;
    
    /**
     * Typed as TextView, which is enough for the getText and setText calls made on it in submit,
     * initUiWithData and dataHasChange.
     */
    private TextView et_userName;
    
    private EditText et_userMail;
    
    private EditText user_account;
    /**
     * File path of the last cropped head image, set only in the REQUEST_CROP branch of
     * onActivityResult; it stays null until a crop succeeds.
     */
    private String imgPath;
    
    private EditText et_userPhone;
    
    private Button btn_summit;
    
    private PopMenuAdapter popAdapter;
    
    /**
     * Photo-source popup built at the end of initUi; openMenuWindow and both menu listeners use
     * it.
     */
    private MenuPopWindows mMenuWindows;
    
    /**
     * Profile returned by getMineData; it stays null until that request succeeds, so
     * initUiWithData and dataHasChange check it before use.
     */
    private MineEntity mMineEntity;
    
    /**
     * URI of the image being cropped: set by takeCameraPhoto before the camera starts so the 1001
     * result can crop it, or replaced by the picked URI for 1002.
     */
    private Uri mUri;
    /**
     * Cropped bitmap currently shown in the head view.
     */
    private Bitmap headBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initUi();
        initData();
    }
    
    @Override
    void initUi() {
        initTitleBar(1,R.string.common_set, -1);
        // Created before initData runs, because getMineData shows it straight away.
        dialog = CustomDialog.getProgressDialog(this, null, null);
        findViewById(R.id.rl_title_bar_left).setOnClickListener(this);
        iv_userHead = (ImageView)findViewById(R.id.iv_userHead);
        iv_userHead.setOnClickListener(this);
        tv_userName = (TextView)findViewById(R.id.tv_userName);
        tv_userCom = (TextView)findViewById(R.id.tv_userCom);
        et_userName = (TextView)findViewById(R.id.et_userName);
        et_userPhone = (EditText)findViewById(R.id.et_userPhone);
        et_userMail = (EditText)findViewById(R.id.et_userMail);
        user_account=(EditText)findViewById(R.id.user_account);
        btn_summit = (Button)findViewById(R.id.btn_summit);
        btn_summit.setOnClickListener(this);
        
        // Two rows, camera then gallery; the click handler below matches on each item's string
        // resource, not its position.
        popAdapter = new PopMenuAdapter(this);
        popAdapter.add(new PopMenuItem(R.string.from_photo));
        popAdapter.add(new PopMenuItem(R.string.from_gallery));

        RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);

        ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
        LinearLayout mCancel = (LinearLayout) layout.findViewById(R.id.cancel_for_popmenu);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mMenuWindows.dismiss();
            }
        });

        menuList.setAdapter(popAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        PopMenuItem mEntity = (PopMenuItem) parent
                                .getItemAtPosition(position);
                        mEntity.change();
                        // Dispatching on the resource id keeps each row's action correct even if
                        // the adds above are reordered.
                        switch (mEntity.getResId()) {
                        case R.string.from_gallery:
                            // 1002 is matched in onActivityResult, which takes the picked image's
                            // URI from the result intent.
                            PictureTools.pickGallery(SettingActivity.this, 1002);
                            break;
                        case R.string.from_photo:
                            // The camera result carries no URI that onActivityResult reads, so the
                            // returned URI is kept here for the 1001 crop.
                            mUri = PictureTools.takeCameraPhoto(
                                    SettingActivity.this, 1001);
                            break;
                        
                        }
                        // The popup closes after either choice, as well as from the cancel row.
                        mMenuWindows.dismiss();
                    }
                });

        // The listeners above refer to mMenuWindows but only run on a tap, which cannot happen
        // before this assignment.
        mMenuWindows = new MenuPopWindows(this,layout);
    }

    @Override
    void initData() {
        getMineData();
    }
    
    private void openMenuWindow() {
        // Anchored to the title view at the top right, 12 pixels down.
        mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
                Gravity.RIGHT | Gravity.TOP, 0, 12);
    }
    
    /**
     * 获取我的信息
     */
    private void getMineData(){
        // With no network the screen shows an error and closes, since there is no profile to edit.
        if(AppUtils.currentNetState(mContext)){
            dialog.show();
            TrainingController.getInstance().getMineData(new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dialog.dismiss();
                    if(data!=null){
                        if(data instanceof JsonResultEntity){
                            JsonResultEntity res = (JsonResultEntity)data;
                            // On NO_LOGIN userOut runs, and the server message is still toasted
                            // afterwards.
                            if(res.getCode().equals(ActionConstants.NO_LOGIN)){
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        }else if(data instanceof MineEntity){
                            mMineEntity = (MineEntity)data;
                            initUiWithData();
                        }
                    }else{
                        // A null result is treated as a network or server failure and also closes
                        // the screen.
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
    
    /**
     * 提交修改的数据
     */
    private void submit(){
        String name = et_userName.getText().toString();
        String phone = et_userPhone.getText().toString();
        // The name is checked before the phone, so an empty name with an invalid phone shows only
        // the name error.
        if(name!=null && !"".equals(name)){
            if(!StringUtils.isAvailablePhoneNumber(phone)){
                ToastUtil.showShortToast(this, "请输入有效的手机号码");
            }else{
                UserDataEntity data = new UserDataEntity();
                data.setRealname(name);
                data.setSex(11);
                data.setCellphone(phone);
                data.setHeadPicpath(imgPath);
                Log.e("info", "headimg==="+imgPath);
                Log.e("info", "data==="+data.toString());
                updateMineData(data);
            }
        }else{
            ToastUtil.showShortToast(mContext, "姓名不能为空");
        }
    }
    
    private void updateMineData(UserDataEntity data){
        // Unlike getMineData, failures here only toast and keep the screen open, so the user's
        // edits are not lost.
        if(AppUtils.currentNetState(mContext)){
            dialog.show();
            TrainingController.getInstance().updateMineData(data, new SimpleCallback() {
                
                @Override
                public void onCallback(Object data) {
                    dialog.dismiss();
                    if(data!=null){
                        if(data instanceof JsonResultEntity){
                            JsonResultEntity res = (JsonResultEntity)data;
                            
                            if(res.getCode().equals(ActionConstants.NO_LOGIN)){
                                userOut();
                            }
                            ToastUtil.showShortToast(mContext, res.getMessage().toString());
                        }else{
                            ToastUtil.showShortToast(mContext, "修改成功");
                            // Reports RESULT_OK to an activity that started this one for a result,
                            // then closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }else{
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }
                }
            });
        }else{
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }
    
    private void initUiWithData(){
        // Nothing is shown until a profile with a user has been loaded.
        if(mMineEntity==null || mMineEntity.getUser()==null){
            return;
        }
        tv_userName.setText(mMineEntity.getUser().getRealname());
        et_userName.setText(mMineEntity.getUser().getRealname());
        tv_userCom.setText(mMineEntity.getUser().getOrgName());
        et_userMail.setText(mMineEntity.getUser().getMail());
        et_userPhone.setText(mMineEntity.getUser().getCellphone());
        user_account.setText(mMineEntity.getUser().getName());
        // The server head image loads asynchronously; a cropped image later replaces it through
        // setImageBitmap.
        AsyncImageLoaderImpl.loadImage(iv_userHead, mMineEntity.getUser().getHeadPicpath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_bar_left:
            // Unsaved edits trigger a confirmation: the positive button closes the screen, and the
            // negative button has a null listener so it only dismisses the dialog.
            if(dataHasChange()){
                new AlertDialog.Builder(this).setTitle("退出").setMessage("您修改了个人信息，退出将取消修改。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
            }else{
                finish();
            }
            break;
        case R.id.iv_userHead:
            // Opens the camera or gallery popup.
            openMenuWindow();
            break;
        case R.id.btn_summit:
            // Validation and the upload both happen in submit.
            submit();
            break;
        default:
            
            break;
        }
    }
    
    /**
     * Name, mail and phone are compared with the loaded values, and a picked head image always
     * counts as a change. Before a user is loaded only a picked head image counts.
     */
    private boolean dataHasChange(){
        if(mMineEntity==null || mMineEntity.getUser()==null){
            return imgPath!=null&&!"".equals(imgPath);
        }
        return !et_userName.getText().toString().equals(mMineEntity.getUser().getRealname())
               || !et_userMail.getText().toString().equals(mMineEntity.getUser().getMail())
               || !et_userPhone.getText().toString().equals(mMineEntity.getUser().getCellphone()) || (imgPath!=null&&!"".equals(imgPath));
    }
  /**
   * Only RESULT_OK results are handled. 1001 and 1002 both start the system crop with the square
   * bundle; 1002 first takes the picked URI from the result intent. 1003 closes the screen.
   * Exceptions here are caught and shown as a failed head image.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      try{
          if (resultCode == RESULT_OK) {
              switch (requestCode) {
                // Camera result: the photo is cropped from mUri, set when the camera was launched.
                case 1001:
                    Bundle bundle = new Bundle();
                    generateBundle(1, bundle);
                    PictureTools.doCropPhotoSystem(mUri, this, bundle);
                    break;
                case 1002:
                    Bundle pickBundle = new Bundle();
                    generateBundle(1, pickBundle);
                    // Gallery result: the picked image's URI replaces mUri before cropping.
                    mUri = data.getData();
                    PictureTools.doCropPhotoSystem(mUri, this, pickBundle);
                    break;
                
                case 1003:
                    finish();
                    break;

                case PictureTools.REQUEST_CROP:
                    // 获取裁剪后的图片
                    try {
                        // The crop may return the bitmap inline under "data"; when it does not,
                        // the image is read back from the URI in the result.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap == null) {
                            // 系统裁剪
                            Uri uri = data.getData();
                            InputStream is = getContentResolver()
                                    .openInputStream(Uri.parse(uri.toString()));
                            // The stream is read fully into bytes and then decoded, giving the
                            // same bitmap path as the inline case.
                            byte[] buffer = PictureTools.streamToByteArray(is);
                            bitmap = PictureTools.bytesToBitmap(buffer);
                        }          
                        headBitmap = bitmap;
                        iv_userHead.setImageBitmap(headBitmap);
                        // Saved under the name "head"; the returned path goes into imgPath, which
                        // submit puts into the UserDataEntity.
                        imgPath = PictureTools.saveBitmap(bitmap, "head");
                        Log.e("info", "info==="+imgPath);
                    } catch (Exception e) {
                        // Any failure reading or saving the cropped image shows the head-image
                        // error and leaves imgPath as it was.
                        ToastUtil.showShortToast(mContext, "头像读取失败");
                    }
                    break;
                
                    
                    }
                }
          // Wrapped on its own so an exception from the base class is swallowed instead of
          // reaching the outer catch and its head-image toast.
          try {
              super.onActivityResult(requestCode, resultCode, data);
          } catch (Exception e) {
          }
      }catch(Exception e){
          ToastUtil.showShortToast(mContext, "头像读取失败");
      }
  }

  private void generateBundle(int type, Bundle bundle) {
      if (type == 1) {
          // Type 1 gives a square crop: 1:1 aspect scaled to 300 by 300 output.
          bundle.putInt("outputX", 300);
          bundle.putInt("outputY", 300);
          bundle.putInt("aspectX", 1);
          bundle.putInt("aspectY", 1);
      } else {
          bundle.putInt("outputX", 360);
          bundle.putInt("outputY", 217);
          bundle.putInt("aspectX", 45);
          bundle.putInt("aspectY", 27);
      }
      // The preset type also travels in the bundle under "crop_type".
      bundle.putInt("crop_type", type);
  }
  
  private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
      
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
      }
  };
 
}
