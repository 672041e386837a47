/*
 * Small mutable value for one menu entry. PopMenuAdapter reads its resId as the row text.
 */
package com.dralarex.educationcph.ui.custom;

/**
 * 弹出菜单的一项：显示的文字（字符串资源id）和选中状态
 */
public class PopMenuItem {

    private int resId;
    private boolean checked;

    public PopMenuItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * 切换选中状态
     */
    public void change() {
        checked = !checked;
    }
}
