/*
 * Shows a message dialog with one button. Its layout and view ids come from the five-argument
 * constructor or, if none were given, from resources looked up by name when the dialog is created.
 * Text and the click listener can be set before the dialog is shown. onCreate inflates the layout,
 * finds the views, applies the stored text, then wires the button to the stored listener. Touching
 * outside the dialog does not dismiss it.
 */
package com.nornezo.paysdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * dialog with message / 1yes button
 */
public class InfoDialog extends Dialog {
    private Button yes;
    private TextView messageTv;

    /**
     * Read at click time, so a listener replaced after the dialog is shown still takes effect.
     */
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    private String messageStr, yesStr, noStr;//从外界设置的内容，yes按钮文字, no按钮文字

    private int layoutId;
    private int yesId;
    private int messageId;

    public void setMessage(String message) {
        // Stores the text for onCreate to apply, and also updates the view directly if onCreate
        // has already run.
        messageStr = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    /**
     * 设置确定按钮的显示内容,和监听
     *
     * @param text 按钮文字，为null时不修改
     */
    public void setYesOnclickListener(String text, onYesOnclickListener onYesOnclickListener) {
        if (text != null) {
            // Only stored here: the text reaches the button in initData, so it shows when the
            // dialog is created.
            yesStr = text;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layoutId of 0 means one of the shorter constructors was used, and the ids are then
        // found by resource name. getIdentifier returns 0 for a name it cannot find.
        if (layoutId == 0) {
            // 短构造方法未传入布局及控件id时，按名称在应用包中查找
            layoutId = getContext().getResources().getIdentifier("sdk_layout_info_dialog", "layout", getContext().getPackageName());
            yesId = getContext().getResources().getIdentifier("yes", "id", getContext().getPackageName());
            messageId = getContext().getResources().getIdentifier("message", "id", getContext().getPackageName());
        }
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    private void initData() {
        //如果设置了内容、按钮文字，那么这里设置
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
    }

    private void initView() {
        yes = findViewById(yesId);
        messageTv = findViewById(messageId);
    }


    /**
     * 当窗口确定按钮被点击时回调
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }


    public InfoDialog(@NonNull Context context) {
        super(context, -1);
    }

    public InfoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public InfoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Ids stored here skip the lookup by name in onCreate.
     */
    public InfoDialog(@NonNull Context context, @StyleRes int themeResId, int layoutId, int yesId, int messageId) {
        super(context, themeResId);
        // 保存布局及控件id，在onCreate中使用
        this.layoutId = layoutId;
        this.yesId = yesId;
        this.messageId = messageId;
    }

}
