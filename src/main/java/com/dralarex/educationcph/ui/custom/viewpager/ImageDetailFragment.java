/*
 * Shows one image full screen with pinch zoom. The image comes either from a URL through Universal
 * Image Loader or from a local file path, as getWay selects. newInstance packs the path and mode
 * into arguments and onCreate reads them back. onCreateView wires the zoom attacher, and
 * onActivityCreated then starts the load, so the view exists before loading begins. For downloaded
 * images a long press opens a save confirmation, which runs canSavePicture and, if a file with the
 * same name exists, a second dialog asking whether to overwrite it.
 */
package com.dralarex.educationcph.ui.custom.viewpager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dralarex.educationcph.ui.custom.CustomDialog;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.dralarex.educationcph.util.BitmapUtils;
import com.dralarex.educationcph.util.DevUtils;
import com.dralarex.educationcph.util.FileUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

public class ImageDetailFragment extends Fragment {
	private Dialog mSaveDialog;
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;

	private ProgressBar progressBar;
	private int getWay;// 0:从网络下载；1：打开本地图片；

	/**
	 * The path and mode go into a Bundle under "url" and "get_way" so they survive the system
	 * recreating the fragment; onCreate reads the same keys.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, int getWay) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("get_way", getWay);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader gets its default configuration here, before the displayImage call in
		// onActivityCreated.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getActivity()));
		mImageUrl = getArguments() != null ? getArguments().getString("url"):null;
		// Without arguments the URL is null and the mode falls back to 0, the download path.
		getWay = getArguments()!=null?getArguments().getInt("get_way"):0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(com.github.library.R.id.image);
		// The attacher wraps mImageView and carries the zoom handling and the tap and long press
		// listeners set below.
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						// A single tap closes the whole host activity with a fade, not just this
						// page.
						getActivity().finish();
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
		// 长按保存图片
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only downloaded images can be saved; returning false leaves the long press
				// unconsumed.
				if (getWay == 0) {
					confirmSaveChat();
				}
				return false;
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getWay==0){
			ImageLoader
			.getInstance()
			.displayImage(
					mImageUrl,
					mImageView,
					new DisplayImageOptions.Builder().cacheOnDisc().build(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
							// Each failure type maps to its own toast text, and the progress bar
							// is hidden afterwards in every case.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "下载错误";
								break;
							case DECODING_ERROR:
								message = "图片无法显示";
								break;
							case NETWORK_DENIED:
								message = "网络有问题，无法下载";
								break;
							case OUT_OF_MEMORY:
								message = "图片太大无法显示";
								break;
							case UNKNOWN:
								message = "未知的错误";
								break;
							}

							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
									.show();
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							// update makes the attacher recompute its zoom for the newly set
							// bitmap, so scaling fits the loaded image.
							mAttacher.update();
						}
					});
		}else{
			//直接打开本地图片
			mImageView.setImageBitmap(BitmapUtils.readBitmapFromFile(mImageUrl, DevUtils.getScreenWidth()));
		}
	}

	/**
	 * 是否可以保存图片
	 */
	private void canSavePicture() {
		// A null or empty URL is skipped with no message.
		if (mImageUrl != null && !TextUtils.isEmpty(mImageUrl)) {
			String tPath = FileUtil.getSDPath() + File.separator + "DCIM"; // 定义的要保存的地址
			int state = FileUtil.checkAndCopyFile(
					FileUtil.getAsyncDiskPath(mImageUrl), false);
			// Codes -5, -3 and -1 share the storage message, -4 asks about overwriting, and 1
			// reports success with the DCIM path; any other code is silent.
			switch (state) {
			case -5:
			case -3:
			case -1:
				ToastUtil.showLongToast(getActivity(), "SD卡不存在或SD卡已满");
				break;
			case -4:
				// 已存在同名文件
				confirmDelChat();
				break;
			case 1:
				ToastUtil.showLongToast(getActivity(), "图片已保存到" + tPath);
				break;
			}
		}
	}

	private Dialog mDialog;

	/**
	 * 如果存在同名的文件，则提示是否覆盖原来的文件
	 */
	private void confirmDelChat() {
		// The dialog is built once and reused on later long presses; its listener reads mImageUrl
		// at click time.
		if (mDialog == null) {
			mDialog = CustomDialog.createCustomDialog(getActivity(), "保存图片",
					"有同名图片,是否要覆盖原图片?", "覆盖", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
							switch (which) {
							case CustomDialog.BUTTON_FIRST: // 确认按钮
								String tPath = FileUtil.tPath;
								// Passing true repeats the copy, this time allowed to overwrite;
								// only result 1 gives feedback.
								int state = FileUtil.checkAndCopyFile(
										FileUtil.getAsyncDiskPath(mImageUrl),
										true);
								if (state == 1) {
									ToastUtil.showLongToast(getActivity(),
											"图片已保存到" + tPath);
								}
								break;
							}
						}
					});
		}
		mDialog.show();
	}

	/**
	 * 确认是否可以进行保存
	 */
	private void confirmSaveChat() {
		// Built on first use and reused; only the first button goes on to canSavePicture, and the
		// other one just dismisses the dialog.
		if (mSaveDialog == null) {
			mSaveDialog = CustomDialog.createCustomDialog(getActivity(), "保存图片",
					"是否要保存图片？", "保存", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSaveDialog.dismiss();
							switch (which) {
							case CustomDialog.BUTTON_FIRST: // 确认按钮
								canSavePicture();
								break;
							}
						}
					});
		}
		mSaveDialog.show();
	}

	@Override
	public void onDestroy() {
		if(getWay==1){
			// For a local image the bitmap is detached from the view before destruction, so the
			// view no longer holds it.
			mImageView.setImageBitmap(null);
		    System.gc();
		}
		super.onDestroy();
	}
}
