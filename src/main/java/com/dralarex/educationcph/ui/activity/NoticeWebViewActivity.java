/*
 * Shows a web page whose address and title arrive as the intent extras "url" and "courseName", in
 * a WebView paired with a VideoEnabledWebChromeClient that owns the page layout and a separate
 * video frame. onCreate runs initUi before initData, because initData loads the page into the
 * web_view that initUi looks up and configures. Back presses go to the chrome client first, and
 * leaving always loads a blank page before finishing. Rotating to landscape hides the title bar
 * and stretches the WebView over the whole layout.
 */
package com.dralarex.educationcph.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myron.educationcph.R;

/**
 * 加载网页活动类
 */
public class NoticeWebViewActivity extends BaseActivity
{
	private VideoEnabledWebView web_view;
	private RelativeLayout ll_help_web_wapp, titlebar_product;
	private FrameLayout videoLayout;
	VideoEnabledWebChromeClient webChromeClient;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initUi();
		initData();
	}

	@Override
	void initUi()
	{
		this.setContentView(R.layout.activity_web_view);
		initTitleBar(R.string.common_back, com.github.library.R.string.app_name, -1);
		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvTitle.setText(getIntent().getStringExtra("courseName"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setSingleLine();
		tvTitle.setPadding(50, 0, 50, 0);
		findViewById(R.id.rl_title_bar_left).setOnClickListener(this);
		titlebar_product = (RelativeLayout) this.findViewById(R.id.titlebar_product);
		web_view = (VideoEnabledWebView) this.findViewById(R.id.webView);
		ll_help_web_wapp = (RelativeLayout) this.findViewById(R.id.ll_help_web_wapp);
		videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
		// The client gets the normal page layout and the video frame; when the page's script
		// closes its window, the activity finishes as well.
		webChromeClient = new VideoEnabledWebChromeClient(ll_help_web_wapp, videoLayout, null) {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				finish();
			}
		};
		WebSettings webSettings = web_view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		web_view.setWebChromeClient(webChromeClient);
	}

	@Override
	void initData()
	{
		String url = getIntent().getStringExtra("url");
		Log.d("", "=====url=====" + url);
		web_view.loadUrl(url);
		// Returning true after loading the URL here keeps every followed link inside this WebView
		// instead of handing it to another app.
		web_view.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		// The null check covers a teardown before initUi assigned the view; it is hidden and
		// emptied before destroy.
		if (web_view != null)
		{
			web_view.setVisibility(View.GONE);
			web_view.removeAllViews();
			web_view.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.rl_title_bar_left:
			onClose();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The chrome client gets the first chance at the back key; the page is closed only when it
		// reports false.
		if (!webChromeClient.onBackPressed())
		{
			onClose();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Log.d("", "=====web_view=====" + web_view.getVisibility());
			titlebar_product.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.d("", "=====web_view=====" + web_view.getVisibility());
			titlebar_product.setVisibility(View.GONE);
			
			// The portrait branch only shows the title bar again, so the WebView keeps these
			// fill-parent params after rotating back.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			web_view.setLayoutParams(layoutParams);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void onClose()
	{
		// Loading about:blank unloads the current page first, so its scripts and media stop before
		// the activity finishes.
		web_view.loadUrl("about:blank");
		finish();
	}

}
