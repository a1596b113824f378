/*
 * Screen that shows web content in a WebView: initView finds the title bar and views, then
 * initData chooses what to load from the launching intent and configures the WebView. A non-empty
 * "url" extra is loaded directly; otherwise a non-empty "content" extra is rendered as HTML, and
 * with neither the page stays blank. A loading dialog covers each page load, and the back key
 * first steps back through the WebView history. Page scripts reach the activity through an
 * Interaction object registered as "AndroidJs", which can close the screen or open a product or
 * web page.
 */
package com.dc.gajah;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonWA extends BaseA {
    private WebView webview;

    private TextView mTitleName;
    private LinearLayout mLlBack;
    private String url;
    private String content;
    private LoadingDialog loadingDialog;
    private RelativeLayout mRlTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.a_webview);
        mRlTitle = findViewById(R.id.rl_title);
        mTitleName = findViewById(R.id.tv_title_name);
        mLlBack = findViewById(R.id.ll_title_back);
        webview = findViewById(R.id.webview);
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // An int extra "new" equal to 1 hides the whole title bar; a missing extra defaults to -1,
        // so the title bar stays and shows the "title" extra.
        if (getIntent().getIntExtra("new", -1) == 1){
            mRlTitle.setVisibility(View.GONE);
        }else {
            mTitleName.setText(getIntent().getStringExtra("title"));
        }
        // Created before loading starts, since the page callbacks set up below show and dismiss
        // it.
        loadingDialog = new LoadingDialog(this);
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(url)){
            if (!TextUtils.isEmpty(content)){
                // With a null base URL the page's origin is about:blank, so relative links and
                // resources in the content do not resolve.
                webview.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);
            }
        }else {
            webview.loadUrl(url);
        }

        // setMixedContentMode only exists from API 21. A secure page loads no plain http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);


        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setDomStorageEnabled(true);
        // 1024*1024*8 = 8,388,608 bytes, i.e. 8 MB.
        webview.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCacheDir);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDefaultTextEncodingName("utf-8");

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Skipped while the activity is finishing, because showing a dialog on an activity
                // that is going away can fail.
                if (!isFinishing()) loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        webview.setWebViewClient(webViewClient);
        // Methods of Interaction marked with JavascriptInterface become callable from page script
        // as AndroidJs.methodName; they run on a WebView background thread, not the UI thread.
        webview.addJavascriptInterface(new Interaction(this), "AndroidJs");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page when there is one and consumes the key; otherwise the
        // key goes on to BaseA.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class Interaction {

        Context mContext;

        Interaction(Context ctx) {
            this.mContext = ctx;
        }

        /**
         * 返回到上一个页面
         */
        @android.webkit.JavascriptInterface
        public void popFrontViewController(){
            // Calls the enclosing activity's finish, so a script call closes this screen.
            finish();
        }

        /**
         * 跳转到产品详情页面
         * @param contentType 0 外链网页  1 产品详情
         * @param productId 产品id
         * @param linkUrl 网页地址
         */
        @android.webkit.JavascriptInterface
        public void getProductDetailsWithId(int contentType,int productId,String linkUrl,String title){
            //判断跳转类型
            if (contentType == 1){//native跳转
                // Product pages open natively; "detailSwitch" carries the content type, which is
                // always 1 in this branch. Content types other than 0 and 1 do nothing.
                Intent intent = new Intent(CommonWA.this,ProductDetailA.class);
                intent.putExtra("productsId",productId);
                intent.putExtra("title",title);
                intent.putExtra("linkurl",linkUrl);
                intent.putExtra("contentType",-1);
                intent.putExtra("detailSwitch",contentType);
                CommonWA.this.startActivity(intent);
            }
            //外链直接跳转H5页面
            if (contentType == 0 && !TextUtils.isEmpty(linkUrl)){
                Uri uri = Uri.parse(linkUrl);
                String scheme = uri.getScheme();
                // Only http and https links go to an external app; any other scheme, or a link
                // without a scheme, is ignored.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    // CATEGORY_BROWSABLE limits the match to activities that accept links opened
                    // from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    CommonWA.this.startActivity(intent);
                }
            }
        }
    }
}
