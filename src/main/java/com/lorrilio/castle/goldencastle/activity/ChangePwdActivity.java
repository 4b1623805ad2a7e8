/*
 * Lets a signed-in user change the password from three input fields, then sends them back to the
 * login screen. onCreate binds the views, sets the title and save text and takes the shared
 * request instance before it attaches the listeners, so the save handler always has request set.
 * Saving checks the inputs locally, then posts the old and new password with the remembered phone
 * number while a loading animation runs.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import java.util.Map;

import org.json.JSONException;

public class ChangePwdActivity extends BaseActivity {


    @BindView(R.id.etInputPrimaryPwd)
    EditText etInputPrimaryPwd;
    @BindView(R.id.etInputNewPwd)
    EditText etInputNewPwd;
    @BindView(R.id.etInputNewPwdAgin)
    EditText etInputNewPwdAgin;
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.tvBarSubmit)
    TextView tvBarSubmit;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    private Context context;
    /**
     * Shared request instance, assigned in initView before any click can reach UpDataPassword.
     */
    private CommonRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        context = ChangePwdActivity.this;
        initView();
        // Listeners are attached last, after request is ready.
        setListener();
    }

    private void initView() {
        setSubmitText(tvBarSubmit, true, getResources().getString(R.string.save));
        setTitleText(tvBarTitle, R.string.changepwd);
        request = CommonRequest.getInstance();


    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvBarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpDataPassword();
            }
        });
    }

    private void UpDataPassword() {
        // All three inputs are trimmed, so leading or trailing spaces are never part of the
        // password sent.
        String oldPwd = etInputPrimaryPwd.getText().toString().trim();
        String newPwd = etInputNewPwd.getText().toString().trim();
        String newPwdAgin = etInputNewPwdAgin.getText().toString().trim();

        // Each field is checked with judgmentFormat in mode 2, and a true result cancels the save.
        // The || stops at the first field that fails.
        if (CommonUtils.judgmentFormat(context, oldPwd, 2)
                || CommonUtils.judgmentFormat(context, newPwd, 2)
                || CommonUtils.judgmentFormat(context, newPwdAgin, 2))
            return;
        // The confirmation must equal the new password exactly. This runs only after all three
        // format checks pass.
        if (!newPwd.equals(newPwdAgin)) {
            ToastUtils.showShort(context, R.string.inputpwdnotture);
            return;
        }
        PlayAnimation(llLottieLoading, lottieLoading);
        Map<String, String> map = RequestCommon.requestParameters(3, context);
        // The phone number comes from shared preferences under Consts.remeberUser, not from an
        // input.
        String phone = CommSharedUtil.getInstance(context).getString(Consts.remeberUser);
        map.put("old_password", oldPwd);
        map.put("password", newPwd);
        map.put("mobile", phone);
        request.upLoadDataPost(map, Consts.CHANGE_PWD, new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(String o) throws JSONException {
                ToastUtils.showShort(context, R.string.changpwdsuccess);
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so login becomes the only
                // screen and back can't return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailures(Exception e) {
                // A failure shows the timeout message. onError shows the server's message.
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String errorMsg) {
                CommonUtils.requestBackLogShow(context, errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation in case the screen closes while the request is pending.
        StopAnimation(llLottieLoading, lottieLoading);
    }
}
