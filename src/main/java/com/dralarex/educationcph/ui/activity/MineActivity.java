/*
 * Profile screen that loads the user's summary through TrainingController and shows name,
 * organisation, study time and avatar, plus an unread-message badge. The badge is also refreshed
 * when NewsController reports an unread change while the screen is resumed. Tapping the avatar
 * opens a popup offering the camera (request 1001) or the gallery (1002). That result is sent to
 * the system crop with a 300x300 square setup. The cropped image is saved to a file and submitted
 * with the existing user fields through updateMineData. Other rows open further screens, and
 * logout goes through a confirmation dialog.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.NewsController;
import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.dao.ConfigDao;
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
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import org.json.JSONObject;

public class MineActivity extends BaseActivity {
	private RelativeLayout rl_training_class, rl_message, rl_collect, rl_setting, rl_out, rl_help, rl_about;
	private Button btn_out;
	private TextView user_name, tv_study_time, user_title, message_unread_count;
	private ImageView user_head;
	/**
	 * Progress dialog shown around getMineData and updateMineData; each callback dismisses it.
	 */
	private Dialog dialog;
	private MineEntity mMineEntity;
	/**
	 * Camera output uri from takeCameraPhoto, kept so the 1001 result can crop it; a gallery pick
	 * overwrites it with the chosen uri.
	 */
	private Uri mUri;
	/**
	 * Cropped avatar bitmap; it is put into user_head only after the server accepts the update.
	 */
	private Bitmap headBitmap;
	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		// Created before initData runs, because getMineData shows it straight away.
		dialog = CustomDialog.getProgressDialog(this, null, null);
		user_head = (ImageView) findViewById(R.id.user_head);
		user_head.setOnClickListener(this);

		user_name = (TextView) findViewById(R.id.user_name);
		user_title = (TextView) findViewById(R.id.user_title);
		tv_study_time = (TextView) findViewById(R.id.tv_study_time);
		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		rl_training_class = (RelativeLayout) findViewById(R.id.rl_training_class);
		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_out = (RelativeLayout) findViewById(R.id.rl_out);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		btn_out = (Button) findViewById(R.id.btn_out);
		btn_out.setOnClickListener(this);

		rl_training_class.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_out.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		message_unread_count = (TextView) findViewById(R.id.message_unread_count);

		// Camera comes first, then gallery. Item clicks dispatch on the string resource id rather
		// than position, so reordering these lines keeps each action correct.
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));

		RelativeLayout layout = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);

		LinearLayout mCancel = (LinearLayout) layout.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mMenuWindows.dismiss();
			}
		});

		menuList.setAdapter(popAdapter);
		menuList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopMenuItem mEntity = (PopMenuItem) parent.getItemAtPosition(position);
				mEntity.change();
				switch (mEntity.getResId()) {
				case R.string.from_gallery: {
					PictureTools.pickGallery(MineActivity.this, 1002);
					break;
				}
				case R.string.from_photo: {
					// The returned uri is stored because the camera result itself is cropped from
					// mUri.
					mUri = PictureTools.takeCameraPhoto(MineActivity.this, 1001);
					break;
				}
				default:
					break;
				}
				// The popup closes after any item, including unknown ones.
				mMenuWindows.dismiss();
			}
		});

		// Both listeners above read mMenuWindows only when clicked, by which time this assignment
		// has run.
		mMenuWindows = new MenuPopWindows(this, layout);
	}

	private void openMenuWindow() {
		// Anchored to the title view at the top-right corner, 12 px down.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title), Gravity.TOP | Gravity.RIGHT, 0, 12);
	}

	@Override
	void initData() {
		getMineData();
		getInfoUnReadCount();
	}

	// 显示期间收到推送时刷新未读数
	private PushController.IPushChangeListener mPushListener = new PushController.IPushChangeListener() {
		@Override
		public void onPushChange(JSONObject obj, int what) {
		}

		@Override
		public void onUnreadChange() {
			getInfoUnReadCount();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		NewsController.getInstance().addListener(mPushListener);
	}

	@Override
	protected void onPause() {
		NewsController.getInstance().removeListener(mPushListener);
		super.onPause();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.user_head:
			openMenuWindow();
			break;
		case R.id.rl_training_class:
			Intent classIntent = new Intent(mContext, MyTrainingActivity.class);
			startActivity(classIntent);
			break;
		case R.id.rl_message:
			Intent i = new Intent(mContext, InfoCenterActivity.class);
			// Request code 1010 has no case in onActivityResult, so returning from the message
			// centre does not reload anything here.
			startActivityForResult(i, 1010);
			break;
		case R.id.rl_collect:
			Intent collectI = new Intent(mContext, MyCollectActivity.class);
			startActivity(collectI);
			break;
		case R.id.rl_setting:
			Intent settingI = new Intent(mContext, SettingActivity.class);
			// Returning from settings with RESULT_OK reloads the profile via case 1009.
			startActivityForResult(settingI, 1009);
			break;
		case R.id.rl_help:
			Intent helpI = new Intent(mContext, HelpActivity.class);
			startActivity(helpI);
			break;
		case R.id.rl_about:
			Intent aboutI = new Intent(mContext, AboutActivity.class);
			startActivity(aboutI);
			break;
		// The row and the button share one confirmation dialog; the null negative listener just
		// dismisses it.
		case R.id.rl_out:
		case R.id.btn_out:
			new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					LoginController.getInstance().logout(new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							// A JsonResultEntity reply shows its message and keeps the user here.
							// Any other non-null reply sets the user id to -1, which LoginActivity
							// treats as logged out, stores the cookie value and opens HomeActivity
							// with CLEAR_TOP. That intent carries the "logout" action and the
							// reply text as "message". A null reply shows the network error.
							if (data != null) {
								if (data instanceof JsonResultEntity) {
									JsonResultEntity res = (JsonResultEntity) data;
									ToastUtil.showLongToast(mContext, res.getMessage().toString());
								} else {
									ConfigDao.getInstance().setUserId(-1);
									ConfigDao.getInstance().setCookie("myron");
									Intent intent = new Intent(mContext, HomeActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setAction("logout");
									intent.putExtra("message", data.toString());
									mContext.startActivity(intent);
								}
							} else {
								ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
							}

						}
					});
					
				}
			}).setNegativeButton("取消", null).show();
			break;
		default:
			break;

		}

	}

	/**
	 * Without a network the screen closes and no request is made. A JsonResultEntity reply is a
	 * message (with NO_LOGIN also calling the inherited userOut) and is shown as a toast. A
	 * MineEntity is stored and rendered. A null reply shows the error and closes the screen.
	 */
	private void getMineData() {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getMineData(new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					dialog.dismiss();
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
								userOut();
							}
							ToastUtil.showShortToast(mContext, res.getMessage().toString());
						} else if (data instanceof MineEntity) {
							mMineEntity = (MineEntity) data;
							initUiWithData();
						}
					} else {
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						finish();
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			finish();
		}

	}

	/**
	 * Each field is set only when its value is non-null, so missing data leaves the layout's
	 * defaults in place.
	 */
	private void initUiWithData() {
		if (mMineEntity != null) {
			if (mMineEntity.getXueshi() != null) {
				tv_study_time.setText(mMineEntity.getXueshi());
			}
			if (mMineEntity.getUser() != null) {
				if (mMineEntity.getUser().getRealname() != null) {
					user_name.setText(mMineEntity.getUser().getRealname());
				}
				if (mMineEntity.getUser().getOrgName() != null) {
					user_title.setText(mMineEntity.getUser().getOrgName());
				}
				if (mMineEntity.getUser().getHeadPicpath() != null) {
					AsyncImageLoaderImpl.loadImage(user_head, mMineEntity.getUser().getHeadPicpath());
				}
			}
		}
	}

	/**
	 * Runs with no network check and no progress dialog. Only JsonResultEntity replies are
	 * handled, and when result is true the message text is the count.
	 */
	private void getInfoUnReadCount() {
		TrainingController.getInstance().getInfoUnReadCount(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null && (data instanceof JsonResultEntity)) {
					JsonResultEntity res = (JsonResultEntity) data;
					if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
						userOut();
					}
					ToastUtil.showShortToast(mContext, res.getMessage().toString());
					if (res.isResult()) {
						// Parsed as a double and truncated. For example, "5.0" becomes 5 and "3.7"
						// becomes 3, "150" is shown as "99", and "0" or less hides the badge.
						int count = (int) Double.parseDouble(res.getMessage().toString());
						if (count > 0) {
							message_unread_count.setVisibility(View.VISIBLE);
							if (count > 99) {
								message_unread_count.setText("99");
							} else {
								message_unread_count.setText(count + "");
							}
						} else {
							message_unread_count.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled or failed ones go straight to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Crops the camera photo at the uri saved when it was requested; generateBundle(1,
			// ...) gives a 300x300 square crop.
			case 1001: {
				try {
					Bundle b = new Bundle();
					generateBundle(1, b);
					PictureTools.doCropPhotoSystem(mUri, this, b);
				} catch (Exception ex) {
					return;
				}
				break;
			}

			// The picked uri replaces mUri before cropping, so the crop works on the gallery
			// image.
			case 1002: {
				try {
					Bundle b = new Bundle();
					generateBundle(1, b);
					mUri = data.getData();
					PictureTools.doCropPhotoSystem(mUri, this, b);
				} catch (Exception ex) {
					return;
				}
				break;
			}
			case 1003: {
				try {
					finish();
				} catch (Exception e) {
					return;
				}
				try {
					getMineData();
				} catch (Exception e) {
					return;
				}
				break;
			}
			case PictureTools.REQUEST_CROP: {
				try {
					// The cropped bitmap comes from the "data" extra, or else it is decoded from
					// the result uri. Without a saved image the user is told and nothing is
					// submitted.
					headBitmap = data.getParcelableExtra("data");
					if (headBitmap == null) {
						Uri originalUri = data.getData();
						headBitmap = PictureTools.bytesToBitmap(PictureTools.streamToByteArray(getContentResolver().openInputStream(Uri.parse(originalUri.toString()))));
					}
					// Any exception while reading the crop or saving it lands in the catch below,
					// which leaves imgPath null.
					imgPath = PictureTools.saveBitmap(headBitmap, "head");
					Log.e("info", "path====" + imgPath);
				} catch (Exception e) {
					imgPath = null;
				}
				// A null path stops here, so submit() never sends an empty avatar.
				if (imgPath == null) {
					ToastUtil.showShortToast(mContext, "头像读取失败");
					break;
				}
				try {
					submit();
				} catch (Exception e) {
					return;
				}

				break;

			}
			case 1009:
				try {
					getMineData();
				} catch (Exception e) {
					return;
				}

				break;
			default: {
				break;
			}
			}
		}
		// super runs after the cases above, except where a case returned early, and any exception
		// it throws is swallowed.
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Type 1, the only type used here, gives a 300x300 square at aspect 1:1. Any other type keeps
	 * 360x217 at 45:27 (360/217 ≈ 1.66, 45/27 ≈ 1.67). The values are put into the bundle under
	 * these keys along with crop_type.
	 */
	private void generateBundle(int type, Bundle bundle) {
		int outputX = 360;
		int outputY = 217;
		int aspectX = 45;
		int aspectY = 27;
		if (type == 1) {
			outputX = 300;
			outputY = 300;
			aspectX = 1;
			aspectY = 1;
		}
		bundle.putInt("outputX", outputX);
		bundle.putInt("outputY", outputY);
		bundle.putInt("aspectX", aspectX);
		bundle.putInt("aspectY", aspectY);
		bundle.putInt("crop_type", type);
	}

	/**
	 * Local file path of the saved crop, or null when reading or saving failed; submit() reads it.
	 */
	private String imgPath;

	/**
	 * Sends the new avatar path together with the loaded cellphone, mail, sex and real name, so
	 * those are resent unchanged. If the profile never loaded, only the path is set.
	 */
	private void submit() {
		UserDataEntity data = new UserDataEntity();
		data.setHeadPicpath(imgPath);
		if (mMineEntity != null) {
			data.setCellphone(mMineEntity.getUser().getCellphone());
			data.setMail(mMineEntity.getUser().getMail());
			data.setSex(mMineEntity.getUser().getSex());
			data.setRealname(mMineEntity.getUser().getRealname());
		}
		updateMineData(data);
	}

	/**
	 * With no network, only a toast is shown. A JsonResultEntity reply is treated as a message
	 * (NO_LOGIN also calls userOut). Any other non-null reply counts as success, and the local
	 * cropped bitmap is shown without reloading the profile. A null reply shows the error.
	 */
	private void updateMineData(UserDataEntity data) {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().updateMineData(data, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					dialog.dismiss();
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) data;
							if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
								userOut();
							}
							ToastUtil.showShortToast(mContext, res.getMessage().toString());
						} else {
							ToastUtil.showShortToast(mContext, "头像修改成功");
							user_head.setImageBitmap(headBitmap);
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

}
