/*
 * About screen that reuses the shared text-page layout and fills its single TextView with the app
 * name, the version and a description.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.util.AppUtils;
import com.myron.educationcph.R;

/**
 * 关于页面：应用名称、版本号和简介
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_text_page);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.me_about_title, -1);
	}

	@Override
	void initData() {
		TextView text = (TextView) findViewById(R.id.me_tv_page_text);
		// One string in three parts: the app name, then the version put into the me_about_version
		// template, then a blank line before the description.
		text.setText(getString(R.string.app_name) + "\n"
				+ getString(R.string.me_about_version, AppUtils.getVersion(this)) + "\n\n"
				+ getString(R.string.me_about_text));
	}

	/**
	 * No view here registers a click listener, so there is nothing to handle.
	 */
	@Override
	public void onClick(View v) {

	}
}
