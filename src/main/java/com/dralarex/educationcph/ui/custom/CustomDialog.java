/*
 * Static helpers that build the app's dialogs: an indeterminate progress dialog and a styled
 * two-button dialog inflated from a layout. Both are returned without being shown, so the caller
 * calls show. In the two-button dialog, each visible button forwards its click, with a fixed which
 * value, to one shared listener.
 */
package com.dralarex.educationcph.ui.custom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.myron.educationcph.R;

/**
 * 自定义对话框工具类
 */
public class CustomDialog {

    /**
     * which value reported for the first button (确认).
     */
    public static final int BUTTON_FIRST = 12345;

    /**
     * which value reported for the second button.
     */
    public static final int BUTTON_SECOND = 54321;

    /**
     * 加载中的进度框. A null title shows none; a null message falls back to a default text.
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(TextUtils.isEmpty(message) ? "正在加载..." : message);
        // Indeterminate means no progress value is shown, only the moving indicator.
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * 两个按钮的提示框. The listener receives the returned dialog itself, with which = 12345 for
     * the first button and 54321 for the second. A null button text hides that button. The dialog
     * is not dismissed here; the listener decides.
     */
    public static Dialog createCustomDialog(Context context, String title, String message,
                                           String firstButton, String secondButton,
                                           DialogInterface.OnClickListener listener) {
        // Final so that the button click handlers can hand this same instance to the caller's
        // listener.
        final Dialog dialog = new Dialog(context, R.style.dialog_common);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

        ((TextView) view.findViewById(R.id.dialog_custom_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_custom_message)).setText(message);

        // Both buttons share one listener. The which value tells them apart, so callers compare it
        // with BUTTON_FIRST and BUTTON_SECOND.
        initButton(dialog, (Button) view.findViewById(R.id.dialog_custom_first), firstButton, BUTTON_FIRST, listener);
        initButton(dialog, (Button) view.findViewById(R.id.dialog_custom_second), secondButton, BUTTON_SECOND, listener);

        dialog.setContentView(view);
        return dialog;
    }

    private static void initButton(final Dialog dialog, Button button, String text, final int which,
                                   final DialogInterface.OnClickListener listener) {
        // Only null hides a button. An empty string still shows an empty button that reports
        // clicks.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the Dialog itself, which implements DialogInterface, so the listener can
                // dismiss it.
                listener.onClick(dialog, which);
            }
        });
    }
}
