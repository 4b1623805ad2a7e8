/*
 * Shows the agreement and privacy prompt, opens either document over it on request, and reports
 * agree or disagree to the listener. The two document links leave the dialog open, so the user
 * returns to it. Only agree or disagree dismisses it.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.PrivacPolicyActivity;
import com.lorrilio.castle.goldencastle.activity.webViewArgreeActivity;

/**
 * 首次启动时的用户协议与隐私政策提示框：可打开两份文件阅读，同意/不同意通过 listener 回调。
 */
public class CommonPreDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private dialogListener listener;

    public CommonPreDialog(@NonNull Context context, int themeResId, dialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pre_agree);
        // Only the two buttons close it: back and outside touches do not.
        setCancelable(false);
        findViewById(R.id.tvPreDialogAgreement).setOnClickListener(this);
        findViewById(R.id.tvPreDialogPrivacy).setOnClickListener(this);
        findViewById(R.id.tvPreDialogAgree).setOnClickListener(this);
        findViewById(R.id.tvPreDialogDisagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPreDialogAgreement) {
            // No NEW_TASK flag is set, so the dialog's context must be one that can start
            // activities this way.
            context.startActivity(new Intent(context, webViewArgreeActivity.class));
        } else if (id == R.id.tvPreDialogPrivacy) {
            context.startActivity(new Intent(context, PrivacPolicyActivity.class));
        } else {
            // Only the agree and disagree buttons reach this branch, because just four views have
            // this listener.
            dismiss();
            if (listener != null) {
                // Disagree reports false.
                listener.onClick(this, id == R.id.tvPreDialogAgree);
            }
        }
    }

    public interface dialogListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
