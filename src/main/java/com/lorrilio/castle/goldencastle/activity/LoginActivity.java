/*
 * Signs a user in with a mobile and password. onCreate binds the views before initData prefills
 * the remembered mobile and setListener wires the buttons, since both use the bound fields. On
 * submit, LoginUser validates both inputs, shows the loading overlay and posts them to the login
 * endpoint. A non-empty reply stores the token, member id and mobile in shared storage and
 * replaces the task with MainActivity. The overlay is stopped by the request callback and again in
 * onDestroy.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * Mobile and password login. The remembered mobile fills the user field; links open registration
 * (as opened from login) and the forgotten-password screen.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.etLoginUser)
    EditText etLoginUser;
    @BindView(R.id.etLoginPassword)
    EditText etLoginPassword;
    @BindView(R.id.tvLoginSubmit)
    TextView tvLoginSubmit;
    @BindView(R.id.tvLoginRegist)
    TextView tvLoginRegist;
    @BindView(R.id.tvLoginForgetPwd)
    TextView tvLoginForgetPwd;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;

    /**
     * Holds this activity, for building intents, reading storage and use inside the anonymous
     * callbacks.
     */
    private Context context;
    private CommonRequest commonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come before initData and setListener, which dereference the bound fields.
        ButterKnife.bind(this);
        context = this;
        initData();
        setListener();
    }

    private void initData() {
        commonRequest = CommonRequest.getInstance();
        setTitleText(tvBarTitle, R.string.account_login);
        // The mobile stored by the last login or registration fills the user field.
        String user = CommSharedUtil.getInstance(context).getString(Consts.remeberUser);
        if (!TextUtils.isEmpty(user)) {
            etLoginUser.setText(user);
            // Puts the cursor after the last character. For example, an 11-character mobile leaves
            // the cursor at index 11, ready for editing.
            etLoginUser.setSelection(user.length());
        }
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUser();
            }
        });
        tvLoginRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isLoginInto true, registration shows a back icon that just returns here.
                Intent intent = new Intent(context, RegistActivity.class);
                intent.putExtra(Consts.isLoginInto, true);
                startActivity(intent);
            }
        });
        tvLoginForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ForgetPwdActivity.class));
            }
        });
    }

    /**
     * The mobile (mode 1) is checked before the password (mode 2); a true result stops here with
     * no request.
     */
    private void LoginUser() {
        // Final so the success callback can store it as the remembered user. Trimming also strips
        // surrounding spaces from the password, so " abc " is sent as "abc".
        final String user = etLoginUser.getText().toString().trim();
        String password = etLoginPassword.getText().toString().trim();
        // The || short-circuits, so when the mobile fails, the password is not checked and only
        // the first problem is reported.
        if (CommonUtils.judgmentFormat(context, user, 1)
                || CommonUtils.judgmentFormat(context, password, 2)) {
            return;
        }
        PlayAnimation(llLottieLoading, lottieLoading);
        // The map from requestParameters is filled with the two inputs under the keys mobile and
        // password.
        Map<String, String> map = RequestCommon.requestParameters(2, context);
        map.put("mobile", user);
        map.put("password", password);
        commonRequest.upLoadDataPost(map, Consts.LOGIN, "", new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {
                // The overlay is stopped here for success, failure and error alike. The branches
                // below do not stop it themselves.
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(String s) throws JSONException {
                // Same result as registration: {member_id, token}. An empty body leaves the
                // screen open.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject obj = new JSONObject(s);
                    // getString throws JSONException if a key is absent. onSuccess declares that
                    // exception, so a reply without member_id or token stores nothing and does not
                    // navigate.
                    String member_id = obj.getString("member_id");
                    String token = obj.getString("token");
                    CommSharedUtil.getInstance(context).putString(Consts.token, token);
                    CommSharedUtil.getInstance(context).putString(Consts.member_id, member_id);
                    // Storing the mobile here is what lets initData prefill it the next time this
                    // screen opens.
                    CommSharedUtil.getInstance(context).putString(Consts.remeberUser, user);
                    //进入主页
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity
                    // cannot return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Finishing as well keeps this screen from lingering, even though the flags
                    // already clear the task.
                    finish();
                }
            }

            @Override
            public void onFailures(Exception e) {
                // Every exception shows the same timeout message, whatever its cause.
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                // Server-side errors show the message text the request layer passes in.
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The superclass runs first and the overlay is stopped afterwards.
        super.onDestroy();
        // Stops the loading animation if the screen closes during the request.
        StopAnimation(llLottieLoading, lottieLoading);
    }
}
