/*
 * A prompt with two buttons, or with confirm only. The constructors and setters store its text,
 * button labels and single-button flag, and onCreate applies them to the layout. The setters
 * therefore take effect only when called before the dialog is first shown. Either button dismisses
 * the dialog, then tells the listener whether confirm was pressed.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.castle.goldencastle.R;

/**
 * 通用提示框：一段提示文字，确定/取消两个按钮(或只有确定)。点击后自己关闭，再回调 listener。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View vLine;

    private String content;
    /**
     * Used only when content is null. A value of 0 sets no text, so the layout's own text shows.
     */
    private int contentResId;
    private String positiveName;
    private String negativeName;
    // true 时只显示确定按钮
    private boolean isSingle;
    private dialogListener listener;

    public CommonDialog(@NonNull Context context, int themeResId, String content, dialogListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog(@NonNull Context context, int themeResId, int contentResId, dialogListener listener) {
        super(context, themeResId);
        this.contentResId = contentResId;
        this.listener = listener;
    }

    public CommonDialog(@NonNull Context context, int themeResId, int contentResId, boolean isSingle, dialogListener listener) {
        super(context, themeResId);
        this.contentResId = contentResId;
        this.isSingle = isSingle;
        this.listener = listener;
    }

    //确定按钮的文字
    public void setPositiveButton(String name) {
        // This is read once in initView when the dialog is first shown, so calling it afterwards
        // changes nothing on screen.
        this.positiveName = name;
    }

    //取消按钮的文字
    public void setNegativeButton(String name) {
        this.negativeName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Touching outside does not close the dialog, but back still cancels it without calling
        // the listener.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tvCommonDialogContent);
        tvConfirm = findViewById(R.id.tvCommonDialogConfirm);
        tvCancel = findViewById(R.id.tvCommonDialogCancel);
        vLine = findViewById(R.id.vCommonDialogLine);
        // A string from the first constructor wins over a resource id from the other two.
        if (content != null) {
            tvContent.setText(content);
        } else if (contentResId != 0) {
            tvContent.setText(contentResId);
        }
        if (positiveName != null) {
            tvConfirm.setText(positiveName);
        }
        if (negativeName != null) {
            tvCancel.setText(negativeName);
        }
        // The divider is hidden together with the cancel button, so the confirm button stands
        // alone.
        if (isSingle) {
            tvCancel.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs, for either button.
        dismiss();
        if (listener != null) {
            // Any view other than the confirm button counts as cancel, so the cancel button
            // reports false.
            listener.onClick(this, v.getId() == R.id.tvCommonDialogConfirm);
        }
    }

    public interface dialogListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
