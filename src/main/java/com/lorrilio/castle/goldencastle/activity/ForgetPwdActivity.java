/*
 * Screen for resetting an account password using a mobile number, a verification code and a new
 * password. onCreate binds views, then initData disables the get-code button, then setListener
 * attaches the shared TextWatcher and the click handlers. The watcher runs only after
 * ButterKnife.bind, because it is attached after binding. The get-code button passes the mobile
 * number to GetCodeCommonRequest. Submit posts mobile, code and password to Consts.CHANGEPWD
 * through the shared CommonRequest instance and shows the loading overlay until the result
 * callback. A non-empty success message is toasted and the screen closes.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lorrilio.castle.goldencastle.utils.GetCodeCommonRequest;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;

/**
 * 重置密码
 */

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.ivClosePwdChangeThis)
    ImageView ivClosePwdChangeThis;
    @BindView(R.id.etPwdChangeUser)
    EditText etPwdChangeUser;
    @BindView(R.id.ivPwdChangeUserClear)
    ImageView ivPwdChangeUserClear;
    @BindView(R.id.tvPwdChangeUserError)
    TextView tvPwdChangeUserError;
    @BindView(R.id.etPwdChangeCode)
    EditText etPwdChangeCode;
    @BindView(R.id.tvPwdChangeGetCode)
    TextView tvPwdChangeGetCode;
    @BindView(R.id.tvPwdChangeCodeError)
    TextView tvPwdChangeCodeError;
    @BindView(R.id.etPwdChangePassword)
    EditText etPwdChangePassword;
    @BindView(R.id.ivPwdChangePasswordClear)
    ImageView ivPwdChangePasswordClear;
    @BindView(R.id.tvPwdChangeSubmit)
    TextView tvPwdChangeSubmit;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;

    /**
     * Holds the activity itself, so anonymous listeners and request callbacks can hand it to
     * helpers.
     */
    private Context context;
    /**
     * Set from CommonRequest.getInstance() in initData and used by both the get-code helper and
     * the submit post.
     */
    private CommonRequest commonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        context = this;
        initData();
        setListener();
    }

    private void initData() {
        commonRequest = CommonRequest.getInstance();
        
        // Get-code starts unselected and disabled; only the watcher enables it, once the trimmed
        // mobile number is longer than 9 characters.
        tvPwdChangeGetCode.setSelected(false);
        tvPwdChangeGetCode.setEnabled(false);
    }

    private void setListener() {
        // One watcher serves both fields and re-checks both on every change; the code field has no
        // watcher, so its content never affects button or icon state.
        etPwdChangeUser.addTextChangedListener(watcher);
        etPwdChangePassword.addTextChangedListener(watcher);
        
        tvPwdChangeGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = etPwdChangeUser.getText().toString().trim();
                // The code request goes out only when judgmentFormat returns false for the trimmed
                // number; a true result sends nothing.
                boolean wrongMobile = CommonUtils.judgmentFormat(context, mobile, 1);
                if (!wrongMobile) {
                    GetCodeCommonRequest getCodeCommonRequest = new GetCodeCommonRequest(context);
                    // The helper is given the button, the loading views and the shared request
                    // client; this callback only toasts the message it returns.
                    getCodeCommonRequest.getCode(Consts.GET_CODE_PWDCHANGE, mobile, commonRequest, tvPwdChangeGetCode, llLottieLoading, lottieLoading, new GetCodeCommonRequest.CallBack() {
                        @Override
                        public void onSumbit(String message) {
                            ToastUtils.showShort(context, message);
                        }
                    });
                }
            }
        });
        ivPwdChangeUserClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwdChangeUser.setText("");
            }
        });
        ivPwdChangePasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwdChangePassword.setText("");
            }
        });
        ivClosePwdChangeThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPwdChangeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePwd();
            }
        });
        
    }

    /**
     * Password and code are checked with judgmentFormat, and the post is sent only when both
     * checks return false; the mobile number is sent trimmed but is not rechecked here.
     */
    private void ChangePwd() {
        String mobile = etPwdChangeUser.getText().toString().trim();
        String pwd = etPwdChangePassword.getText().toString().trim();
        String mobileCode = etPwdChangeCode.getText().toString().trim();

        boolean wrongPassword = CommonUtils.judgmentFormat(context, pwd, 2);
        boolean wrongCode = CommonUtils.judgmentFormat(context, mobileCode, 3);

        if (!wrongPassword && !wrongCode) {
            PlayAnimation(llLottieLoading,lottieLoading);
            // The common parameters go into the map first, so the three form values put after them
            // replace any entries with the same key.
            Map<String, String> map = RequestCommon.requestParameters(3, context);
            map.put("mobile", mobile);
            map.put("mobilecode", mobileCode);
            map.put("password", pwd);
            // onRequsetResultUI hides the overlay started just above. A timeout or exception shows
            // Consts.RESULTTIMEOUT, and a server error shows its own message.
            commonRequest.upLoadDataPost(map, Consts.CHANGEPWD,"", new CommonRequestCallback<String>() {
                @Override
                public void onRequsetResultUI() {
                    StopAnimation(llLottieLoading,lottieLoading);
                }

                @Override
                public void onSuccess(String s) throws JSONException {
                    // An empty success body neither toasts nor finishes, so the form stays open.
                    if (!TextUtils.isEmpty(s)) {
                        ToastUtils.showShort(context,s);
                        finish();
                    }
                }

                @Override
                public void onFailures(Exception e) {
                    CommonUtils.requestBackLogShow(context,Consts.RESULTTIMEOUT);
                }

                @Override
                public void onError(String message) {
                    CommonUtils.requestBackLogShow(context,message);
                }
            });
        }

    }

    //监听
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // All work happens after the edit, reading both fields directly rather than the changed
        // Editable, so either field's change refreshes both clear icons.
        @Override
        public void afterTextChanged(Editable s) {
            if (etPwdChangeUser.getText().toString().trim().length() > 0) {
                
                ivPwdChangeUserClear.setVisibility(View.VISIBLE);

            } else {
                
                ivPwdChangeUserClear.setVisibility(View.GONE);
                
                tvPwdChangeGetCode.setSelected(false);
                tvPwdChangeGetCode.setEnabled(false);
            }

            // The password length is not trimmed, so a field holding only spaces still shows its
            // clear icon.
            if (etPwdChangePassword.getText().toString().length() > 0) {
                ivPwdChangePasswordClear.setVisibility(View.VISIBLE);
            } else {
                ivPwdChangePasswordClear.setVisibility(View.GONE);
            }
            // Example: a 10-character number has a trimmed length of 10, passes the > 9 test and
            // enables get-code. Clearing the field disables it again. Shrinking from 10 to 5
            // characters hits neither branch, so the button keeps whatever state it had.
            if (etPwdChangeUser.getText().toString().trim().length()>9) {

                tvPwdChangeGetCode.setSelected(true);
                tvPwdChangeGetCode.setEnabled(true);
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation in case the screen is destroyed while a request is still
        // pending.
        StopAnimation(llLottieLoading,lottieLoading);
    }
}
