/*
 * Resets a password in two steps. The code button checks the real name and phone number, requests
 * a verification code, keeps the message the server returns in yanzheng, and starts a 60-second
 * countdown that blocks a new request. The reset button calls changPwd only when the phone number
 * still matches the one the code was sent to and the typed code equals yanzheng. On success it
 * toasts the server message and closes the screen, and onDestroy cancels any running countdown.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.YanZhengEntity;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class ForgetPasswordActivity2 extends BaseActivity {

    private EditText ed_true_name, et_contactPhone, et_yanzheng;

    private TextView tv_reset_password, getYanZheng;

    /**
     * Phone number from the last code request. The reset step compares against it, so a number
     * edited after the request is rejected.
     */
    private String cellphones;

    /**
     * Replaced on every code request. Only the latest timer is cancelled in onDestroy.
     */
    private TimeCount time;

    // no code is accepted until the server has sent one
    String yanzheng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget2);

        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(1, R.string.forget_p, -1);
    }

    @Override
    void initData() {

        ed_true_name = (EditText) findViewById(R.id.et_true_name);
        et_contactPhone = (EditText) findViewById(R.id.et_contactPhone);//电话号码
        et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
        getYanZheng = (TextView) findViewById(R.id.getYanZheng);
        tv_reset_password = (TextView) findViewById(R.id.tv_reset_password);
        getYanZheng.setOnClickListener(this);
        tv_reset_password.setOnClickListener(this);

        // Set up here, before any click can call showLoadingDialog.
        initLoadingDialog(null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getYanZheng://获取验证码
                String real_name = ed_true_name.getText().toString().trim();
                String cellPhone = et_contactPhone.getText().toString().trim();
                // Stored before validation, so a rejected number still replaces the previous one.
                cellphones = cellPhone;
                if (TextUtils.isEmpty(real_name)) {
                    ToastUtil.showShortToast(mContext, "真实姓名不能为空");
                    break;
                }
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtil.showShortToast(mContext, "手机号码不能为空");
                    break;
                }
                if (!StringUtils.isMobileNo(cellPhone)) {
                    ToastUtil.showShortToast(mContext, "手机号码格式不对");
                    break;
                }
                showLoadingDialog();
                RegisterController.getInstance().getFindPwdSeccode(real_name, cellPhone, new SimpleCallback() {

                    @Override
                    public void onCallback(Object data) {
                        dismissLoadingDialog();
                        if (data == null) {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        } else {
                            if (data instanceof JsonResultEntity) {
                                JsonResultEntity res = (JsonResultEntity) data;
                                if (!res.isResult()) {
                                    ToastUtil.showShortToast(mContext, (String) res.getMessage());
                                } else {
                                    // The message object is serialized back to JSON and parsed as
                                    // a YanZhengEntity, whose message is kept as the expected
                                    // code. Responses that are not a JsonResultEntity are ignored.
                                    String json = JsonUtils.toJson(res.getMessage());
                                    YanZhengEntity entity = (YanZhengEntity) JsonUtils.jsonToBean(json, YanZhengEntity.class);

                                    yanzheng = entity.getMessage();
                                }
                            }
                        }
                    }
                });

                // Started as soon as the request is sent, without waiting for the response: 60000
                // ms in total with a tick every 1000 ms.
                time = new TimeCount(60000, 1000);
                time.start();

                break;
            case R.id.tv_reset_password:
                String cell = et_contactPhone.getText().toString().trim();
                String et_yan = et_yanzheng.getText().toString().trim();
                // Before any code request cellphones is null, and equals returns false, so the
                // reset is refused.
                if (!cell.equals(cellphones)) {
                    ToastUtil.showShortToast(mContext, "手机号码错误");
                    break;
                }
                // yanzheng stays null until a successful response, so equals(null) is false and
                // every code is rejected until then.
                if (!et_yan.equals(yanzheng)) {
                    ToastUtil.showShortToast(mContext, "验证码不正确");
                    break;
                }
                showLoadingDialog();
                RegisterController.getInstance().changPwd(cell, et_yan, new SimpleCallback() {

                    @Override
                    public void onCallback(Object data) {
                        dismissLoadingDialog();
                        if (data == null) {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        } else {
                            if (data instanceof JsonResultEntity) {
                                JsonResultEntity res = (JsonResultEntity) data;
                                if (!res.isResult()) {
                                    ToastUtil.showShortToast(mContext, (String) res.getMessage());
                                } else {
                                    String json = JsonUtils.toJson(res.getMessage());
                                    YanZhengEntity entity = (YanZhengEntity) JsonUtils.jsonToBean(json, YanZhengEntity.class);
                                    // Shows the server's success message and closes the screen.
                                    goback(entity.getMessage());
                                }
                            }
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any remaining ticks from updating getYanZheng after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void goback(String str) {

        // Uses the application context because the activity finishes right after this toast is
        // shown.
        ToastUtil.showShortToast(getApplicationContext(), str);

        finish();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Made unclickable on every tick. With 45000 ms left, integer division gives 45
            // seconds in the label.
            getYanZheng.setClickable(false);
            getYanZheng.setTextColor(getResources().getColor(R.color.gray_9A9A9A));
            getYanZheng.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getYanZheng.setTextColor(getResources().getColor(R.color.red));
            getYanZheng.setText("重新获取");
            // Re-enabled only when the full period has run out, after which a new code can be
            // requested.
            getYanZheng.setClickable(true);
        }
    }
}
