/*
 * Opens a user-agreement page in a WebView, picking one of two addresses from the stored language
 * setting. A replacement WebViewClient keeps every followed link inside the view and shows the
 * loading animation from each page start to its finish. The back key walks back through the page
 * history before it leaves the screen.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;
import com.lorrilio.castle.goldencastle.utils.Consts;

//用户协议界面
public class webViewArgreeActivity extends BaseActivity {
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.webViewArgree)
    WebView webViewArgree;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_argree);
        ButterKnife.bind(this);
        initView();
        //关闭
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        setTitleText(tvBarTitle, R.string.agrmentTipsno);
        String intoUrl;
        // A stored value of 1 selects the first address, and any other value selects the second.
        int language = CommSharedUtil.getInstance(this).getInt(Consts.LANGUAGE_CHANGE);
        if (language == 1) {
            //台湾语言
            intoUrl = "https://api.partyapp.example/GdbPartyApi/twprotocol";
        } else {
            //中文简体语言
            intoUrl = "https://api.partyapp.example/GdbPartyApi/cnprotocol";
        }
        // 使用软件渲染层
        webViewArgree.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewArgree.loadUrl(intoUrl);
        WebSettings settings = webViewArgree.getSettings();
        //允许访问文件数据
        settings.setAllowFileAccessFromFileURLs(true);
        //支持js
        settings.setJavaScriptEnabled(true);
        webViewArgree.setWebViewClient(new WebViewClient());
        //设置webview的DomStorage参数
        settings.setDomStorageEnabled(true);
        // This client replaces the plain one set just above, so only its callbacks run.
        webViewArgree.setWebViewClient(new WebViewClient() {
            //通过shouldOverrideUrlLoading（）方法指定所有页面内容都通过WebView打开,否则它会使用手机自带浏览器去降低该页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation in this view instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开启动画
                PlayAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //停止动画
                StopAnimation(llLottieLoading, lottieLoading);
            }

        });
        //动态监听点击事件，当点击的是返回键并且webView.canGoBack()为true，
        //简单点说就是混合H5页面，只有H5页面返回完毕后才会返回native页面。
        webViewArgree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while there is page history to return to; returning false
                // otherwise lets the activity handle the key and close.
                if (keyCode == KeyEvent.KEYCODE_BACK && webViewArgree.canGoBack()) {
                    webViewArgree.goBack(); //后退
                    return true;//已处理
                }
                return false;
            }
        });
    }
}
