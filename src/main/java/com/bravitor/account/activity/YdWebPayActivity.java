package com.bravitor.account.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bravitor.account.util.ResUtils;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * webview standard pay
 */
public class YdWebPayActivity extends Activity {
    private WebView webView = null;
    private Button closeButton = null;
    /**
     * mUrl and action are static, so they outlive one launch; onCreate overwrites both each time.
     */
    private static String mUrl;
    private static String action;
    /**
     * Set only for the "pay" action; it is null otherwise, which selects the generic finish-URL
     * check.
     */
    private String payWay;
    /**
     * Result codes returned to the launching activity through setResult.
     */
    public static final int RESULT_PAY_CANCEL = 1;
    public static final int RESULT_PAY_FINISH = 2;
    public static final int RESULT_PAY_FAIL =  4;

    @Override
    public void onBackPressed() {
        this.setResult(RESULT_PAY_CANCEL);
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtils.getLayout("ydpay_activity_webpay"));
        action = getIntent().getStringExtra("action");
        if ("agreement".equalsIgnoreCase(action)) {
            mUrl = "https://pay.example/help/payment-agreement.html";
        } else if ("pay".equalsIgnoreCase(action)) {
            payWay = getIntent().getStringExtra("payWay");
        }
        if (!"agreement".equalsIgnoreCase(action)) {
            mUrl = getIntent().getStringExtra("url");
        }
        // With no URL the activity finishes at once without setting a result, so the caller sees
        // RESULT_CANCELED.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            webView = (WebView) findViewById(ResUtils.getId("contenter"));
            closeButton = (Button) findViewById(ResUtils.getId("btn_close"));

            // Finishing here sets no result, unlike the back key, which reports RESULT_PAY_CANCEL.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            //WebSettings 类存放在android.webkit包中，其作用是设置WebView对象使用的设置，
            //我们需要先获取WebView的WebSettings用于设置具体的属性
            WebSettings webSettings = webView.getSettings();
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(false); // 设置是否支持缩放
            // 设置是否启用 JavaScript
            webSettings.setJavaScriptEnabled(true);
            //这个设置可以依据 Cache-Control 和 Etag 向服务器请求数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A page error for a URL containing "ydpay.finish" is reported as a finished
                    // payment rather than passed on.
                    if (failingUrl.contains("ydpay.finish")) {
                        YdWebPayActivity.this.setResult(RESULT_PAY_FINISH);
                        YdWebPayActivity.this.finish();
                    } else {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Activity context = YdWebPayActivity.this;
                    // Payment-app schemes go to an external VIEW intent; if none can be started,
                    // the exception is swallowed and the checks below still run.
                    if (url.startsWith("alipays:") || url.startsWith("ydpay_alipay") || url.startsWith("weixin://wap/pay")) {
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            return true;
                        } catch (Exception e) {
                        }
                    }

                    if (url.startsWith("intent://")) {
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            context.startActivity(intent);
                        } catch (URISyntaxException | ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // For payWay W the page signals closing with shuyufuCloseFlag=1:
                    // resultCode=200 means finished, 203 means cancelled, and any other code falls
                    // through.
                    if (url != null && payWay != null && payWay.equalsIgnoreCase("W") && url.contains("shuyufuCloseFlag=1")) {
                        if (url.contains("resultCode=200")) {
                            YdWebPayActivity.this.setResult(RESULT_PAY_FINISH);
                            YdWebPayActivity.this.finish();
                            return true;
                        } else if (url.contains("resultCode=203")) {
                            YdWebPayActivity.this.setResult(RESULT_PAY_CANCEL);
                            YdWebPayActivity.this.finish();
                            return true;
                        }
                    }
                    // Z and B match only URLs that begin with the exact finish address; other pay
                    // ways accept the "ydpay.finish" marker anywhere in the URL.
                    if (payWay != null && (payWay.equalsIgnoreCase("Z") || payWay.equalsIgnoreCase("B"))) {
                        if (url.startsWith("https://ydpay.finish.com")) {
                            YdWebPayActivity.this.setResult(RESULT_PAY_FINISH);
                            YdWebPayActivity.this.finish();
                            return true;
                        }
                    } else {
                        if (url.contains("ydpay.finish")) {
                            YdWebPayActivity.this.setResult(RESULT_PAY_FINISH);
                            YdWebPayActivity.this.finish();
                            return true;
                        }
                    }

                    // Plain web links are loaded by hand so that the current page is sent as
                    // Referer.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", view.getUrl());
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    // Every URL is consumed, so the WebView never navigates on its own, even for
                    // unknown schemes.
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            //启用垂直滚动条
            webView.setVerticalScrollBarEnabled(true);
            webView.loadUrl(mUrl);
        }

    }
}
