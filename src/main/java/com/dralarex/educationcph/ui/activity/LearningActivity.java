/*
 * Shows a fixed text page under a title bar, filling the shared text-page layout with the learning
 * title and the learning text.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.myron.educationcph.R;

/**
 * 学习流程页面：标题栏加一段说明文字
 */
public class LearningActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData finds its text view in this layout, so the layout has to be set before initData
		// runs.
		setContentView(R.layout.activity_me_text_page);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.me_learning_title, -1);
	}

	@Override
	void initData() {
		((TextView) findViewById(R.id.me_tv_page_text)).setText(R.string.me_learning_text);
	}

	@Override
	public void onClick(View v) {

	}
}
