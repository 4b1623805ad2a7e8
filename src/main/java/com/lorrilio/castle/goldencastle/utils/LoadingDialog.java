/*
 * Shows a loading dialog with a Lottie animation and an optional tip line, using the
 * dialog_loading layout. Its views are bound only in onCreate, which runs when the dialog is first
 * shown. Until then setPlayAnimation and setCancelAnimation do nothing, and setCancelAnimation
 * then does not dismiss either.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;

public class LoadingDialog extends Dialog {
    private LottieAnimationView lottieAnimationView;
    private TextView loadingTips;

    private Context context;

    private String tips;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // Only the application context is kept, not the Context that was passed in.
        this.context = context.getApplicationContext();
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context.getApplicationContext();
    }

    public  LoadingDialog(@NonNull Context context,int themeResId,String tips){
        super(context, themeResId);
        this.context = context.getApplicationContext();
        this.tips=tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    public  void setPlayAnimation(){
        if (lottieAnimationView != null){
            lottieAnimationView.playAnimation();
        }
    }

    public void setCancelAnimation(){
        if (lottieAnimationView != null){
            lottieAnimationView.cancelAnimation();
            this.dismiss();
        }
    }

    private void initView() {
        lottieAnimationView = findViewById(R.id.lottieLoad);
        loadingTips = findViewById(R.id.tvLoadingMsg);
        lottieAnimationView.playAnimation();
        // A null or empty tips hides the text line, so the first two constructors always give a
        // dialog that shows only the animation.
        if (!TextUtils.isEmpty(tips)){
            loadingTips.setVisibility(View.VISIBLE);
            loadingTips.setText(tips);
        }else{
            loadingTips.setVisibility(View.GONE);
        }


    }


}
