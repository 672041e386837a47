/*
 * Popup window preset for menus. The caller supplies the content and shows it.
 */
package com.dralarex.educationcph.ui.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单窗口：与屏幕同宽，可获得焦点，点击窗口外部或返回键关闭
 */
public class MenuPopWindows extends PopupWindow {

    public MenuPopWindows(Activity context, View content) {
        // The final true makes the window focusable, which lets the back key reach it.
        super(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // 有背景时点击外部才会关闭窗口
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
