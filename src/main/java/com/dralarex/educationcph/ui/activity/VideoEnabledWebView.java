/*
 * A plain WebView subclass with only the attribute constructor, so it can be inflated from a
 * layout but not built from a Context alone.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 支持全屏视频的 WebView. Full-screen video is handled by VideoEnabledWebChromeClient; this
 * class only gives the layout a WebView type of its own.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
