/*
 * Shows a privacy policy page inside a WebView. The activity picks one of two policy addresses
 * from the app's language setting, configures the WebView, loads the page, and closes when the
 * back icon is tapped.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.utils.languagelib.MultiLanguageUtil;

import java.util.Locale;

public class PrivacPolicyActivity extends BaseActivity {


    @BindView(R.id.wv_policy)
    WebView wvPolicy;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rlBg)
    RelativeLayout rlBg;
    /**
     * Only the default false is ever held; nothing here reads or writes it.
     */
    private boolean isMainService;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privac_policy);
        ButterKnife.bind(this);
        // 0 means follow the system locale; otherwise the stored app choice decides, with 2
        // loading the CN address and every other value loading the TW address.
        int type = MultiLanguageUtil.getInstance().getLanguageType();
        if (type == 0) {
            // Language and country are compared, e.g. "zh_CN_#Hans" gives "zh_CN" and "en" gives
            // "en_".
            String language=Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
            // Only zh_TW and zh_HK get the TW page; any other locale, including non-Chinese ones
            // such as "en_US", falls back to the CN page.
            if(("zh_CN").equals(language)){
                url="https://www.privacy-cn.example/Privacy.html";
            }else if(("zh_TW").equals(language) || ("zh_HK").equals(language)){
                url = "https://www.privacy-tw.example/Privacy.html";
            }else{
                url="https://www.privacy-cn.example/Privacy.html";
            }


        } else if (type == 2) {
            url = "https://www.privacy-cn.example/Privacy.html";
        } else {
            url = "https://www.privacy-tw.example/Privacy.html";
        }

        // Hardware layer, fixed 100% text zoom and no cache keep the page at its designed size and
        // always fetched fresh.
        wvPolicy.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wvPolicy.getSettings().setTextZoom(100);
        // JavaScript plus DOM and database storage are enabled so script-driven pages can run.
        wvPolicy.getSettings().setJavaScriptEnabled(true);
        wvPolicy.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wvPolicy.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        wvPolicy.getSettings().setDomStorageEnabled(true);
        wvPolicy.getSettings().setDatabaseEnabled(true);

        wvPolicy.loadUrl(url);
        // The Chrome client is attached after loadUrl; its title callback only defers to the
        // default behaviour, so the page title is not shown in tvTitle.
        wvPolicy.setWebChromeClient(webChromeClient);
        setListener();
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);


        }
    };
}
