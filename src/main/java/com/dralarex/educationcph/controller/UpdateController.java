/*
 * Checks the server for a newer app version, asks the user whether to upgrade, and downloads and
 * installs the new APK. checkUpdate(boolean) reads the installed version code and calls
 * checkUpdate(int, callback). It stores the parsed UpdateEntity in mUpdateEntity and, depending on
 * its enforcement value, opens either an optional or a forced prompt dialog. Both dialogs share
 * mDlgClickListener, which reads the stored entity's APK URL and passes it to doDownloadApk
 * together with a cache path. The download task then drives the progress dialog prepared by
 * initDialog and, on success, installs the file and finishes the activity.
 */
package com.dralarex.educationcph.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.task.DownloadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.UpdateEntity;
import com.dralarex.educationcph.ui.activity.BaseActivity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.FileUtil;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.io.File;

import org.json.JSONObject;

public class UpdateController extends BaseController
{

    public static final String TAG = "UpdateController";

    /**
     * Host used for dialogs, toasts, version lookup, cache paths and install. Both constructors
     * set it, and it is finished after a successful download.
     */
    private Activity    activity;

    /**
     * Shared click handler for both prompts. It tells them apart by comparing the dialog against
     * the cached mNorDialog and mForDialog, so those fields must still hold the shown dialogs when
     * a click arrives. The dialog is dismissed before any branch runs, so every button closes it.
     */
    private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener()
                                              {
                                                  @Override
                                                  public void onClick(
                                                          DialogInterface dialog, int which)
                                                  {
                                                      dialog.dismiss();
                                                      if (dialog.equals(mNorDialog))
                                                      {
                                                          switch (which)
                                                          {
                                                          // Only this button of the optional prompt starts a
                                                          // download. The local file name comes from
                                                          // FileUtil.getFileName on the APK URL and is placed
                                                          // under FileUtil.getApkCacheDir, so the target path
                                                          // is derived entirely from the stored entity.
                                                          case CustomDialog.BUTTON_SECOND:
                                                              // 现在升级
                                                              if (mUpdateEntity != null)
                                                              {
                                                                  String apkurl = mUpdateEntity
                                                                          .getApkUrl();
                                                                  String name = FileUtil
                                                                          .getFileName(
                                                                                  apkurl);
                                                                  File file = FileUtil
                                                                          .getApkCacheDir(
                                                                                  activity,
                                                                                  name);
                                                                  doDownloadApk(
                                                                          apkurl,
                                                                          file.getAbsolutePath());
                                                              }
                                                              break;
                                                          // Declining does nothing beyond the dismiss above.
                                                          // mUpdateEntity stays stored, so a later check can
                                                          // prompt again.
                                                          case DialogInterface.BUTTON_NEGATIVE:
                                                              // 稍后再说
                                                              break;
                                                          }
                                                      } else if (dialog.equals(mForDialog))
                                                      {
                                                          // 强制升级
                                                          if (mUpdateEntity != null)
                                                          {
                                                              // The forced prompt downloads on any button, using
                                                              // the same URL-to-cache-path steps as the optional
                                                              // branch. If no entity is stored, the click only
                                                              // closes the dialog.
                                                              String apkurl = mUpdateEntity
                                                                      .getApkUrl();
                                                              String name = FileUtil
                                                                      .getFileName(apkurl);
                                                              File file = FileUtil.getApkCacheDir(
                                                                      activity, name);
                                                              doDownloadApk(apkurl,
                                                                      file.getAbsolutePath());
                                                          }
                                                      }
                                                  }
                                              };

    /**
     * Set only by the BaseActivity constructor. When it is null, checks skip showing and hiding
     * the loading dialog.
     */
    private BaseActivity     baseActivity;
    /**
     * Latest check result, written by checkUpdate(boolean) and read later by the dialog listener
     * and the prompt builders. Only a non-null result replaces it, so a failed check leaves the
     * previous entity in place.
     */
    private UpdateEntity mUpdateEntity;

    /**
     * Both prompts are built lazily on first use and then reused until clear() nulls them.
     */
    private Dialog              mNorDialog;                                                    // 一般升级提示框
    private Dialog              mForDialog;                                                    // 强制升级提示框

    // Progress Dialog
    private ProgressDialog      pgdialog;

    /**
     * Keeping the BaseActivity in both fields lets checks show and hide its loading dialog.
     * initDialog() runs here so pgdialog exists before any download callback touches it.
     */
    public UpdateController(BaseActivity compatActivity)
    {
        this.baseActivity = compatActivity;
        this.activity = compatActivity;
        initDialog();
    }

    /**
     * Plain activities get no loading dialog, because baseActivity stays null.
     */
    public UpdateController(Activity activity)
    {
        this.activity = activity;
        initDialog();
    }

    /**
     * Values returned by UpdateEntity.getEnforcement() and matched in checkUpdate(boolean). Any
     * value other than these three falls through the switch and does nothing.
     */
    public interface UpdateType
    {
        int TYPE_NULL  = 0;
        int TYPE_NOR   = 1;
        int TYPE_FORCE = 2;
    }

    /**
     * 检查更新
     * 
     * @param callback
     */
    public void checkUpdate(int versionCode, final SimpleCallback callback)
    {
        // Sends the request through the inherited mEngine. Volley calls exactly one listener, so
        // the callback runs once with either the parsed UpdateEntity or null. Null is passed when
        // the response is null, when parsing throws, or when the request fails. callback must not
        // be null.
        mEngine.checkUpdate(versionCode, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                UpdateEntity ue = null;
                if (response != null)
                {
                    Log.d(TAG, response.toString());
                    try
                    {
                        // The payload given to jsonToBean is getMessage(response), not the whole
                        // response object. Any exception leaves ue null.
                        ue = (UpdateEntity) JsonUtils.jsonToBean(
                                getMessage(response), UpdateEntity.class);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                callback.onCallback(ue);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                callback.onCallback(null);
            }
        });
    }

    /**
     * showToast 标识用户主动检测还是自动检测，true=主动检测
     */
    public void checkUpdate(final boolean showToast)
    {
        // The loading dialog is shown only for BaseActivity hosts. It is dismissed at the top of
        // the callback on every path, success or failure.
        if (baseActivity != null)
        {
            baseActivity.showLoadingDialog();
        }
        // The version code of the installed app, read by AppUtils, is what gets sent to
        // checkUpdate(int, callback).
        int versionCode = AppUtils.getVersionCode(activity);
        checkUpdate(versionCode, new SimpleCallback()
        {
            @Override
            public void onCallback(Object data)
            {
                if (baseActivity != null)
                {
                    baseActivity.dismissLoadingDialog();
                }
                if (data != null)
                {
                    // Stored before branching so the dialog listener can read the APK URL after
                    // the user clicks.
                    mUpdateEntity = (UpdateEntity) data;
                    switch (mUpdateEntity.getEnforcement())
                    {
                    case UpdateType.TYPE_NULL:
                        // 没有新版本
                        if (showToast)
                        {
                            // The no-update toast appears only when showToast is true; automatic
                            // checks stay silent.
                            ToastUtil.showLongToast(activity, R.string.me_update_null);
                        }
                        break;

                    case UpdateType.TYPE_NOR:
                        // 非强制升级
                        confNorUpdate();
                        break;

                    case UpdateType.TYPE_FORCE:
                        // 强制升级
                        confForUpdate();
                        break;
                    }
                } else if (showToast)
                {
                    // A null result covers network errors, null responses and parse failures
                    // alike. Only a manual check reports it.
                    ToastUtil.showShortToast(activity, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    private void initDialog()
    {
        // Starts indeterminate because the size is unknown until the first onProgress call
        // switches it to a 0 to 100 bar. It is not cancelable, so the user cannot dismiss it while
        // the task runs.
        pgdialog = new ProgressDialog(activity);
        pgdialog.setMessage("正在下载安装包...");
        pgdialog.setIndeterminate(true);
        // 水平进度条
        pgdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pgdialog.setCancelable(false);
    }

    private void confNorUpdate()
    {
        // Built once from the entity current at that moment, then reused. Its message text
        // therefore stays that of the first entity until clear() is called.
        if (mNorDialog == null)
        {
            mNorDialog = CustomDialog.createCustomDialog(activity,
                    activity.getString(R.string.tips),
                    mUpdateEntity.getMessage(),
                    activity.getString(R.string.home_logout_upgrage_later),
                    activity.getString(R.string.home_logout_upgrage_now),
                    mDlgClickListener);
        }
        mNorDialog.show();
    }

    private void confForUpdate()
    {
        if (mForDialog == null)
        {
            // Passes null where the optional prompt passes its "later" label, leaving only the
            // upgrade label.
            mForDialog = CustomDialog.createCustomDialog(activity,
                    activity.getString(R.string.tips),
                    mUpdateEntity.getMessage(),
                    null,
                    activity.getString(R.string.home_logout_upgrage_now),
                    mDlgClickListener);
        }
        // Set on every show so neither Back nor an outside touch can close the forced prompt.
        mForDialog.setCancelable(false);
        mForDialog.show();
    }

    public void ceshi()
    {
        String apkurl = "http://gdown.baidu.com/data/wisegame/43e76ce22df64c52/QQ_730.apk";
        String name = FileUtil
                .getFileName(apkurl);
        File file = FileUtil
                .getApkCacheDir(
                        activity,
                        name);
        doDownloadApk(
                apkurl,
                file.getAbsolutePath());
    }

    private void doDownloadApk(String url, final String path)
    {
        // Nothing happens when either the URL or the target path is null or empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path))
        {
            File file = new File(path);
            // Any earlier file at the path is removed first, so the task writes a fresh file
            // rather than meeting an old one.
            if (file.exists())
                file.delete();

            DownloadTask task = new DownloadTask(path, new DownloadTask.DownloadCallback()
            {
                @Override
                public void onCancelled()
                {
                }

                @Override
                public void onFinished(String result)
                {
                    // A non-null result is treated as an error text and shown in a toast. Null
                    // means success: the APK at the same path is installed, then the host activity
                    // is finished.
                    if (result != null)
                    {
                        Toast.makeText(activity,
                                "下载异常: " + result, Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                        AppUtils.installApk(activity, path);
                        activity.finish();
                    }
                    // Dismissed on both outcomes so the non-cancelable dialog does not stay on
                    // screen after the task finishes.
                    pgdialog.dismiss();
                }
                @Override
                public void onStart()
                {
                    pgdialog.show();
                }
                @Override
                public void onProgress(Integer... progress)
                {
                    // The first progress value switches the bar to determinate with a maximum of
                    // 100, so progress[0] is read as a percentage. For example, 42 fills 42 of
                    // 100.
                    pgdialog.setIndeterminate(false);
                    pgdialog.setMax(100);
                    pgdialog.setProgress(progress[0]);
                }
            });
            // The URL is the task's only argument; the target path was already given to the
            // constructor.
            task.execute(url);
        }
    }

    /**
     * Drops the cached prompts without dismissing them, so the next prompt is rebuilt with the
     * current entity's message. A click on a dialog built before this no longer matches either
     * field and only dismisses it.
     */
    public void clear()
    {
        mNorDialog = null;
        mForDialog = null;
    }
}
