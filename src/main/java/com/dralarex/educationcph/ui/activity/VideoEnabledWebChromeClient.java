/*
 * Shows full-screen video by moving the WebView's custom view into a separate container and hiding
 * the page, then undoing both on exit. videoView and videoViewCallback are set together in
 * onShowCustomView and cleared together in onHideCustomView. Whether they are non-null is how
 * onBackPressed tells that a video is showing, so the owning activity checks it before its own
 * Back handling.
 */
package com.dralarex.educationcph.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 支持全屏播放视频的 WebChromeClient. When the page asks for full screen, the video view is
 * put into activityVideoView (made VISIBLE) and the page (activityNonVideoView) is made
 * INVISIBLE; leaving full screen puts both back.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private View activityNonVideoView;
    private ViewGroup activityVideoView;

    /** The full-screen video view while it shows, else null. */
    private View videoView;
    /**
     * Given by the WebView together with the view, and kept until the view is hidden.
     */
    private CustomViewCallback videoViewCallback;

    /**
     * loadingView is not used: the only caller has none, so the platform's default shows.
     */
    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;

        activityNonVideoView.setVisibility(View.INVISIBLE);
        // The video view fills the whole container.
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {
        // With no video showing there is nothing to remove and no callback to call.
        if (videoView == null) {
            return;
        }
        activityVideoView.setVisibility(View.INVISIBLE);
        // The view is taken out of the container before the WebView is told it is hidden.
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);

        // Tells the WebView the full-screen view is gone.
        videoViewCallback.onCustomViewHidden();
        videoView = null;
        videoViewCallback = null;
    }

    /**
     * Leaves full-screen video if it is showing. Returns true when it did, so the Back press is used
     * up.
     */
    public boolean onBackPressed() {
        if (videoView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
