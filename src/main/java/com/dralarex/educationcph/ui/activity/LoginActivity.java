/*
 * Login screen that either skips itself or collects a username and password and signs in through
 * LoginController. If the intent was brought to front, the activity closes at once. If a stored
 * user id is present (neither -1 nor 0), it opens the home screen, starts push work and finishes.
 * Otherwise it asks for missing runtime permissions, wires up the form and starts an update check.
 * A successful login opens the home screen. Pressing back twice within 3 seconds sends the app to
 * the background instead of closing this screen.
 */
package com.dralarex.educationcph.ui.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <P>
 * Title: 登录页
 * </p>
 */
public class LoginActivity extends BaseActivity {
	private TextView tv_register;
	private TextView tv_forget;
	private Button btn_login;
	private Button btn_register;
	private EditText et_user, et_pass;
	private RelativeLayout rl_user, rl_pass;
	private RelativeLayout rl_forget;
	private UpdateController mUpdateController;// 升级控制器
	/**
	 * Request code passed with the single combined permission request built in checkPermission.
	 */
	private final int REQUEST_PHONE_PERMISSIONS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so this new
		// instance closes and leaves the screen already on top.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			 finish();
		} else {
			// -1 and 0 both count as logged out (MineActivity writes -1 on logout). Any other id
			// skips the form, and the early return also skips the permission request and view
			// setup.
			if (ConfigDao.getInstance().getUserId() != -1 && ConfigDao.getInstance().getUserId() != 0) {
				Intent intent = new Intent(mContext, HomeForChangDeActivity.class);
				startActivity(intent);
				PushController.getInstance().startWork();
				finish();
				return;
			}
			checkPermission();
			initUi();
			initData();

			// 处理用户退出事件
			Intent intent = getIntent();
			String action = intent.getAction();
			// A "logout" action carries a "message" extra with text to show when the user lands
			// back here.
			if ("logout".equals(action)) {
				String message = intent.getStringExtra("message");
				ToastUtil.showLongToast(mContext, message);
			}
		}
	}

	/**
	 * Runtime permissions exist only from API 23 (M), so older devices request nothing. Each of
	 * the five permissions not yet granted is collected, and all are requested together in one
	 * system dialog.
	 */
	void checkPermission(){
		List<String> permissionsList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission.CAMERA);
			}
			if (checkSelfPermission(permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission.CALL_PHONE);
			}
			if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission.WRITE_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission.READ_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission.READ_PHONE_STATE);
			}
			// An empty list means everything is already granted, so no dialog appears.
			if(permissionsList.size() != 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),REQUEST_PHONE_PERMISSIONS);
			}
		}
	}

	@Override
	void initUi() {
		btn_register = (Button) findViewById(R.id.btn_register);
		rl_user = (RelativeLayout) findViewById(R.id.rl_user);
		rl_pass = (RelativeLayout) findViewById(R.id.rl_pass);
		et_user = (EditText) findViewById(R.id.et_user);
		et_pass = (EditText) findViewById(R.id.et_pass);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		
		// The focused field's row turns white and returns to transparent when focus leaves, so
		// only the active field is highlighted.
		et_user.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_user.setBackgroundColor(getResources().getColor(android.R.color.white));
				} else {
					rl_user.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		
		et_pass.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_pass.setBackgroundColor(getResources().getColor(android.R.color.white));
				} else {
					rl_pass.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		
		btn_login = (Button) findViewById(R.id.btn_login);
		// The activity itself is the click listener; onClick dispatches on view id.
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	@Override
	void initData() {
		// Prepares the loading dialog that login() shows and its callback dismisses.
		initLoadingDialog(null, null);

		// 检查更新
		mUpdateController = new UpdateController(this);
		mUpdateController.checkUpdate(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String str = "{\"currentTime\":1400077615368,\"direction\":0,\"id\":1,\"latitude\":29.5506,\"longitude\":106.6466}";
			Log.e("info", "str====" + str);

			login();
			break;
		// The register button and the register text both open the same RegisterActivity.
		case R.id.btn_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.tv_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(mContext, ForgetPasswordActivity2.class));
			break;
		default:
			break;
		}

	}

	/**
	 * The username is checked before the password, and only when both are non-empty are the dialog
	 * and request started. The callback dismisses the dialog first. A null reply or any type other
	 * than JsonResultEntity shows the network/service error. A JsonResultEntity whose result is
	 * true opens home and finishes this screen; otherwise its message is shown.
	 */
	public void login() {
		if (TextUtils.isEmpty(et_user.getText().toString())) {
			ToastUtil.showLongToast(mContext, "用户名不能为空");
		} else if (TextUtils.isEmpty(et_pass.getText().toString())) {
			ToastUtil.showLongToast(mContext, "密码不能为空");
		} else {
			showLoadingDialog();
			LoginController.getInstance().login(et_user.getText().toString(), et_pass.getText().toString(), new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					dismissLoadingDialog();
					if (data == null) {
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					} else if (data instanceof JsonResultEntity) {

						JsonResultEntity res = (JsonResultEntity) data;
						if (res.isResult()) {
							Intent intent = new Intent(mContext, HomeForChangDeActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.showLongToast(mContext, res.getMessage().toString());
						}
					} else {
						ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Time of the last back press, in ms. Starting at 0 makes the first press always show the
	 * warning, because now - 0 is far above 3000.
	 */
	private long backtime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// Example: a press at t=10000 stores 10000. A press at 12500 is 2500 ms later, below
			// 3000, so the app goes to the background. A press at 13500 instead is 3500 ms later,
			// so the warning shows again and the timestamp resets.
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
	 * Starts the launcher's home screen in a new task, so the app moves to the background while
	 * this activity stays alive. Returning true marks the back key as consumed.
	 */
	private boolean backToBg() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		return true;
	}
}
