/*
 * Runs the phone-number registration screen. After binding views, onCreate reads whether it was
 * opened from login, sets the current language highlight, and wires listeners. Typing drives the
 * clear icons and enables the code button. Tapping it validates the number and asks
 * GetCodeCommonRequest to send a code. Submit validates password and code, requires the agreement
 * box, posts the form, and on success stores token, member id and number before opening
 * MainActivity in a fresh task. Tapping a language stores the choice, applies it through
 * MultiLanguageUtil and restarts this screen.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lorrilio.castle.goldencastle.utils.languagelib.MultiLanguageUtil;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.ivCloseRegistThis)
    ImageView ivCloseRegistThis;
    @BindView(R.id.llLanguageConrall)
    LinearLayout llLanguageConrall;
    @BindView(R.id.rbRegistSimplified)
    TextView rbRegistSimplified;
    @BindView(R.id.rbRegistTraditiona)
    TextView rbRegistTraditiona;
    @BindView(R.id.etRegistUser)
    EditText etRegistUser;
    @BindView(R.id.ivRegistUserClear)
    ImageView ivRegistUserClear;
    @BindView(R.id.tvRegistGetCode)
    TextView tvRegistGetCode;
    @BindView(R.id.etRegistCode)
    EditText etRegistCode;
    @BindView(R.id.tvRegistCodeError)
    TextView tvRegistCodeError;
    @BindView(R.id.etRegistPassword)
    EditText etRegistPassword;
    @BindView(R.id.ivRegistPasswordClear)
    ImageView ivRegistPasswordClear;
    @BindView(R.id.tvRegistUserError)
    TextView tvRegistUserError;
    @BindView(R.id.cbRegistArgment)
    CheckBox cbRegistArgment;
    @BindView(R.id.tvRegistArgment)
    TextView tvRegistArgment;
    @BindView(R.id.tvRegistSubmit)
    TextView tvRegistSubmit;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    /**
     * Holds this activity for the anonymous listeners and callbacks, which need a Context for
     * toasts, preferences and intents.
     */
    private Context context;
    private CommonRequest commonRequest;
    /**
     * True when started with the Consts.isLoginInto extra set; it hides the language row and turns
     * the close icon into a back arrow that just finishes.
     */
    private boolean isInto;
    /**
     * Updated only by the agreement checkbox, so submit is refused until the user ticks it.
     */
    private boolean isCheckedArgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        context = this;
        // Order matters: initData sets isInto, which the close listener reads, and disables the
        // code button before the watcher can enable it.
        initData();
        intLangua();
        setListener();
    }

    private void initData() {
        commonRequest = CommonRequest.getInstance();
        isInto = getIntent().getBooleanExtra(Consts.isLoginInto, false);
        if (isInto) {
            llLanguageConrall.setVisibility(View.GONE);
            ivCloseRegistThis.setImageResource(R.mipmap.ico_back);
        } else {
            llLanguageConrall.setVisibility(View.VISIBLE);
            ivCloseRegistThis.setImageResource(R.mipmap.close);
        }
        tvRegistGetCode.setSelected(false);
        // Starts disabled; only the text watcher enables it, once the trimmed number reaches nine
        // characters.
        tvRegistGetCode.setEnabled(false);
    }

    private void setListener() {
        etRegistUser.addTextChangedListener(watcher);
        etRegistPassword.addTextChangedListener(watcher);
        tvRegistGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = etRegistUser.getText().toString().trim();
                // A true result from this check stops the click, so the code request is sent only
                // when the number passes format 1.
                boolean wrongMobile = CommonUtils.judgmentFormat(context, user, 1);
                if (wrongMobile) {
                    return;
                } else {
                    GetCodeCommonRequest getCodeCommonRequest = new GetCodeCommonRequest(context);
                    // The helper receives the button and loading views so it can drive their state
                    // during the request; a result message from it is shown as a short toast.
                    getCodeCommonRequest.getCode(Consts.GET_CODE_REGIST, user, commonRequest, tvRegistGetCode
                            , llLottieLoading, lottieLoading, new GetCodeCommonRequest.CallBack() {
                                @Override
                                public void onSumbit(String result) {
                                    ToastUtils.showShort(context, result);
                                }
                            });
                }
            }
        });
        ivRegistUserClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRegistUser.setText("");
            }
        });
        ivRegistPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRegistPassword.setText("");
            }
        });
        ivCloseRegistThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInto) {
                    finish();
                } else {
                    // When not opened from login, closing returns to GuideActivity instead of just
                    // dropping back.
                    startActivity(new Intent(context, GuideActivity.class));
                    finish();
                }
            }
        });
        rbRegistSimplified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before the screen restarts, and the restarted instance
                // reads it again through MultiLanguageUtil.
                CommSharedUtil.getInstance(context).putInt(Consts.LANGUAGE_CHANGE, 2);
                selectLanguageStyle(2);
                setLanguage(2);
            }
        });
        rbRegistTraditiona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommSharedUtil.getInstance(context).putInt(Consts.LANGUAGE_CHANGE, 1);
                selectLanguageStyle(1);
                setLanguage(1);
            }
        });
        cbRegistArgment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedArgree = isChecked;
            }
        });
        tvRegistArgment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, webViewArgreeActivity.class);
                startActivity(intent);
            }
        });
        tvRegistSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is not re-validated here, only password and code.
                RegistUser();
            }
        });
    }

    private void RegistUser() {
        String user = etRegistUser.getText().toString().trim();
        String password = etRegistPassword.getText().toString().trim();
        String code = etRegistCode.getText().toString().trim();
        // The password is checked first; because of the short-circuit, a bad password means the
        // code format is never checked.
        boolean wrongPassword = CommonUtils.judgmentFormat(context, password, 2);
        if (wrongPassword || CommonUtils.judgmentFormat(context, code, 3)) {
            return;
        }
        if (!isCheckedArgree) {
            ToastUtils.showShort(context, R.string.readAregree);
        } else {
            //发送注册请求
            PlayAnimation(llLottieLoading, lottieLoading);
            Map<String, String> map = RequestCommon.requestParameters(3, context);
            map.put("mobile", user);
            map.put("mobilecode", code);
            map.put("password", password);
            // Posts the base parameters plus mobile, mobilecode and password to the registration
            // endpoint; the empty string is passed through unchanged as the third argument.
            commonRequest.upLoadDataPost(map, Consts.REGIST,
                    "", new CommonRequestCallback<String>() {
                        @Override
                        public void onRequsetResultUI() {
                            StopAnimation(llLottieLoading, lottieLoading);
                        }

                        @Override
                        public void onSuccess(String s) throws JSONException {
                            // An empty response body leaves the user on this screen with no
                            // message.
                            if (!TextUtils.isEmpty(s)) {
                                //注册成功进入主页
                                JSONObject obj = new JSONObject(s);
                                // getString throws JSONException if either key is missing, so
                                // nothing is stored unless both are present.
                                String member_id = obj.getString("member_id");
                                String token = obj.getString("token");
                                CommSharedUtil.getInstance(context).putString(Consts.token, token);
                                CommSharedUtil.getInstance(context).putString(Consts.member_id, member_id);
                                // The entered number is saved under remeberUser.
                                CommSharedUtil.getInstance(context).putString(Consts.remeberUser, user);
                                //进入主页
                                Intent intent = new Intent(context, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this screen and everything
                                // beneath it, so Back from the main screen cannot return to
                                // registration.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onFailures(Exception e) {
                            // A thrown failure always shows the fixed timeout message, whatever
                            // the cause.
                            CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
                        }

                        @Override
                        public void onError(String msg) {
                            CommonUtils.requestBackLogShow(context, msg);
                        }
                    });
        }

    }

    /**
     * Shared by the number and password fields, so after either field changes both are
     * re-evaluated.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int userLength = etRegistUser.getText().toString().trim().length();
            if (userLength > 0) {
                ivRegistUserClear.setVisibility(View.VISIBLE);
            } else {
                ivRegistUserClear.setVisibility(View.GONE);
                tvRegistGetCode.setSelected(false);
                tvRegistGetCode.setEnabled(false);
            }
            // The password length is not trimmed, so a field of only spaces still shows its clear
            // icon.
            int passwordLength = etRegistPassword.getText().toString().length();
            if (passwordLength > 0) {
                ivRegistPasswordClear.setVisibility(View.VISIBLE);
            } else {
                ivRegistPasswordClear.setVisibility(View.GONE);
            }
            int trimmedLength = etRegistUser.getText().toString().trim().length();
            // Example: "123456789" has nine characters and enables the button; lengths 1 to 8
            // match neither branch, so the button keeps its previous state.
            if (trimmedLength >= 9) {
                tvRegistGetCode.setSelected(true);
                tvRegistGetCode.setEnabled(true);
            }
        }
    };

    private void intLangua() {
        int type = MultiLanguageUtil.getInstance().getLanguageType();
        // Type 0 follows the system locale: zh_CN highlights simplified (2), zh_TW highlights
        // traditional (1), and anything else, including zh_HK, falls back to 2; the result is
        // stored under LANGUAGE_CHANGE.
        if (type == 0) {
            String language=Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
            if(("zh_CN").equals(language)){
                selectLanguageStyle(2);
                CommSharedUtil.getInstance(context).putInt(Consts.LANGUAGE_CHANGE,2);
            }else if(("zh_TW").equals(language) ){
                selectLanguageStyle(1);
                CommSharedUtil.getInstance(context).putInt(Consts.LANGUAGE_CHANGE,1);
            }else{
                selectLanguageStyle(2);
                CommSharedUtil.getInstance(context).putInt(Consts.LANGUAGE_CHANGE,2);
            }


        } else {
            // A non-zero type is stored as-is and passed to selectLanguageStyle, which highlights
            // traditional for any value other than 2.
            CommSharedUtil.getInstance(context).putInt(Consts.LANGUAGE_CHANGE,type);
            selectLanguageStyle(type);
        }
    }

    private void setLanguage(int language) {
        // 通过 MultiLanguageUtil 配置
        MultiLanguageUtil.getInstance().updateLanguage(language);
        // 重启此Activity生效
        Intent intent = new Intent(this, RegistActivity.class);
        // CLEAR_TOP, with NO_ANIMATION and the zero transitions, replaces this screen with a fresh
        // instance so the new language is shown without a visible switch. The new intent has no
        // isLoginInto extra, which matches the row being shown only when isInto is false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    /**
     * Deselects both options first so exactly one ends up selected: 2 selects simplified, any
     * other value selects traditional.
     */
    private void selectLanguageStyle(int typle) {
        rbRegistSimplified.setSelected(false);
        rbRegistTraditiona.setSelected(false);
        if (typle == 2) {
            rbRegistSimplified.setSelected(true);
        } else {
            rbRegistTraditiona.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation so it does not keep running if the screen is destroyed while
        // a request is still pending.
        StopAnimation(llLottieLoading, lottieLoading);
    }
}
