/*
 * Collects registration fields and checks them in a fixed order, showing a toast for the first
 * failure and stopping there, then sends them with the chosen organisation through
 * RegisterController.register. A success toast is followed by finish. The organisation is picked
 * by drilling down: tapping tv_work fetches the root list (id 0) into a dialog. Each pick stores
 * that entry's name, id and code, then fetches its children, and the dialog reopens if there are
 * any. The callbacks share listCla, mOrgDialog, orgid and orgcode, so the dialog always shows
 * whichever list was fetched last.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.OrgEntity;
import com.dralarex.educationcph.entity.OrgListEntity;
import com.dralarex.educationcph.ui.adapter.OrgListAdapter;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvRegister;
    TextView btnYanZheng;
    TextView tv_work;

    EditText edName;
    EditText edTrueName;
    EditText edPassword;
    EditText edConfirmPassword;
    EditText edIdcard;
    EditText edContactPhone;
    EditText etYanZheng;

    String Yanzheng = "demo";
    /**
     * Created once and reused for every level of the organisation drill-down; only its content is
     * rebuilt.
     */
    private Dialog mOrgDialog;//机构列表
    /**
     * Current level's organisations, replaced by each successful getOrgList; the adapter callback
     * indexes into it by position.
     */
    private List<OrgListEntity> listCla;
    private OrgListAdapter mOrgListAdapter;
    private long orgIds;
    /**
     * Id of the last picked organisation, passed to register; stays 0 until a pick is made.
     */
    private long orgid;
    /**
     * Code of the last picked organisation, passed to register; null until a pick is made.
     */
    private String orgcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initUi();
    }

    @Override
    void initUi() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edName = (EditText) findViewById(R.id.ed_name);
        edTrueName = (EditText) findViewById(R.id.ed_true_name);
        edPassword = (EditText) findViewById(R.id.ed_pasword);
        edConfirmPassword = (EditText) findViewById(R.id.ed_confirm_pasword);
        edIdcard = (EditText) findViewById(R.id.ed_idcard);
        edContactPhone = (EditText) findViewById(R.id.ed_contactPhone);
        etYanZheng = (EditText) findViewById(R.id.et_yanzheng);
        btnYanZheng = (TextView) findViewById(R.id.getYanZheng);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tv_work = (TextView) findViewById(R.id.tv_work);
        ivBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnYanZheng.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        // Must run before the showLoadingDialog calls in onClick.
        initLoadingDialog(null, null);
    }

    @Override
    void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register:
                // Every value is trimmed, so a field holding only spaces counts as empty below.
                final String name = edName.getText().toString().trim();
                final String realName = edTrueName.getText().toString().trim();
                final String psw = edPassword.getText().toString().trim();
                final String confirmPsw = edConfirmPassword.getText().toString().trim();
                final String cellPhone = edContactPhone.getText().toString().trim();
                final String ed_idcard = edIdcard.getText().toString().trim();
                final String work_str = tv_work.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "用户名不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(realName)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "真实姓名不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "登录密码不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(confirmPsw)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "确认密码不能为空!");
                    return;
                }

                // Length is measured after trimming, so "12345" and "12345 " are both rejected,
                // while "123456" passes.
                if (psw.length() < 6) {
                    ToastUtil.showShortToast(RegisterActivity.this, "密码不能少于6位!");
                    return;
                }

                // Compared after trimming, so "abcdef" and "abcdef " count as the same password.
                if (!psw.equals(confirmPsw)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "两次密码不一致!");
                    return;
                }
                // This runs only after all password checks pass, so a blank ID number with a
                // non-Chinese name reports the name first.
                if (!StringUtils.isChinese(realName)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "真实姓名只能为汉字!");
                    return;
                }
                if (TextUtils.isEmpty(ed_idcard)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "身份证号不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "手机号码不能为空!");
                    return;
                }
                if (!StringUtils.isAvailablePhoneNumber(cellPhone)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "手机号码不正确!");
                    return;
                }
                // In the code shown, tv_work text is set only by the organisation dialog, so
                // registration waits for a pick.
                if (TextUtils.isEmpty(work_str)) {
                    ToastUtil.showShortToast(RegisterActivity.this, "所属单位不能为空!");
                    return;
                }

                showLoadingDialog();
                Log.e("info", "orgCode======" + orgcode);
                RegisterController.getInstance().register(name, cellPhone, psw, realName, ed_idcard, orgid, work_str, orgcode, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        dismissLoadingDialog();
                        // Null means a network or service failure; any other non-JsonResultEntity
                        // result only dismisses the loading dialog. A failure message is cast to
                        // String for the toast.
                        if (data == null) {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        } else if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity) data;
                            if (res.isResult()) {
                                goback("注册成功");
                            } else {
                                ToastUtil.showShortToast(mContext, (String) res.getMessage());
                            }
                        }
                    }
                });
                break;

            case R.id.tv_work:
                // The loading dialog shown here is dismissed in the getOrgList callback, whatever
                // the result.
                showLoadingDialog();
                getOrgList(0);
                break;
        }
    }

    /**
     * 注册成功的返回
     */
    private void goback(String str) {
        ToastUtil.showShortToast(getApplicationContext(), str);
        finish();
    }

    //获取机构列表
    public void getOrgList(final long org) {
        // org 0 requests the top level; otherwise the children of the organisation with that id.
        RegisterController.getInstance().getOrgList(org, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                if (data == null) {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                } else if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    if (res.isResult()) {
                        // The message object is serialised back to JSON and parsed as OrgEntity to
                        // reach its organisation list.
                        OrgEntity entity = (OrgEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), OrgEntity.class);
                        listCla = entity.getOrgList();
                        // An empty or null list opens no dialog, so the last pick stands as the
                        // final selection. Example: picking "A" (id 5) calls getOrgList(5); if it
                        // returns no children, tv_work stays "A" and orgid stays 5.
                        if (listCla != null && listCla.size() > 0) {
                            mOrgDialog = getOrgDialog();
                            mOrgDialog.show();
                        }
                    }
                }
            }
        });
    }

    //构建机构列表框
    public Dialog getOrgDialog() {
        // Each call inflates fresh content and builds a new adapter over the current listCla, so
        // the reused dialog shows the latest level.
        if (mOrgDialog == null) {
            mOrgDialog = new Dialog(this, R.style.dialog_common);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_com, null);
        ListView list_view = (ListView) contentView.findViewById(R.id.list_view);
        mOrgListAdapter = new OrgListAdapter(mContext, new OrgListAdapter.DepartmentCallBack() {
            @Override
            public void callBack(int position) {
                // Positions at or past the adapter's count are ignored, so no out-of-range index
                // reaches listCla.
                if (position < mOrgListAdapter.getCount()) {
                    tv_work.setText(listCla.get(position).getOrgName());
                    orgIds = listCla.get(position).getOrgId();
                    getOrgList(orgIds);
                    orgid = listCla.get(position).getOrgId();
                    orgcode = listCla.get(position).getOrgCode();
                    mOrgDialog.dismiss();
                }
            }
        }, listCla);
        list_view.setAdapter(mOrgListAdapter);
        mOrgDialog.setContentView(contentView);
        mOrgDialog.setCanceledOnTouchOutside(true);
        mOrgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows the search key; the back key and all other keys fall
                // through to default handling, so back still cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return mOrgDialog;
    }

}
