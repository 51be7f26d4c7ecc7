/*
 * Wraps an AlertDialog that shows itself as soon as it is built, takes two thirds of the screen
 * width and uses a custom layout with a title, a message, divider lines and two text buttons.
 * Callers configure it afterwards through setters that write straight to the views found in the
 * constructor, and close it with dismiss; there is no separate show step.
 */
package com.fentevik.internet_of_things.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

/**
 * @Description 对话框
 */
public class AlertDialogCustom {
    Context context;
    AlertDialog ad;
    TextView titleView, messageView, tv_cancel, tv_submit;
    View line_center, line_top;

    public AlertDialogCustom(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context, R.style.common_dialog_style)
                .create();
        // The dialog is shown before its window is sized and given content, so every later setter
        // acts on a dialog already on screen.
        ad.show();
        Window win = ad.getWindow();
        //设置宽高
        WindowManager.LayoutParams params = win.getAttributes();
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
        ad.getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        // Multiplying before dividing means integer division rounds only once: a 1080-pixel-wide
        // display gives 2160 / 3 = 720 pixels.
        params.width = d.widthPixels * 2 / 3;
        win.setAttributes(params);
        win.setContentView(R.layout.dialog_back_tips);
        //对应控件
        titleView = (TextView) win.findViewById(R.id.tv_title);
        messageView = (TextView) win.findViewById(R.id.tv_message);
        tv_cancel = (TextView) win.findViewById(R.id.tv_cancel);
        tv_submit = (TextView) win.findViewById(R.id.tv_submit);
        line_center = win.findViewById(R.id.line_center);
        line_top = win.findViewById(R.id.line_top);
    }

    /**
     * 设置标题内容
     */
    public void setTitle(int textId) {
        titleView.setText(textId);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 设置标题可见
     */
    public void setTitleVisible(int visible) {
        titleView.setVisibility(visible);
        // The top line is tied to the title, so hiding the title also hides its divider.
        line_top.setVisibility(visible);
    }

    /**
     * 设置取消按钮可见
     */
    public void setNegativeButtonVisible(int visible) {
        tv_cancel.setVisibility(visible);
    }

    /**
     * 设置中间分割线可见
     */
    public void setLineCenterVisible(int visible) {
        line_center.setVisibility(visible);
    }

    /**
     * 设置对话框的内容
     */
    public void setMessage(int contentId) {
        messageView.setText(contentId);
    }

    /**
     * 设置对话框的内容
     */
    public void setMessage(String content) {
        messageView.setText(content);
    }

    /**
     * 设置确定按钮的文字及其监听器
     */
    public void setPositiveButton(String positiveText, View.OnClickListener listener) {
        // A null or empty label keeps the text the layout already gives the button, but the
        // listener is replaced in either case.
        if (!TextUtils.isEmpty(positiveText)) {
            tv_submit.setText(positiveText);
        }
        tv_submit.setOnClickListener(listener);
    }

    /**
     * 设置取消按钮的文字及其监听器
     */
    public void setNegativeButton(String positiveText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(positiveText)) {
            tv_cancel.setText(positiveText);
        }
        tv_cancel.setOnClickListener(listener);
    }

    public void dismiss() {
        ad.dismiss();
    }
}
