/*
 * Shows a web page in a WebView under a toolbar, with the page's title and address taken from the
 * Intent extras "title" and "url". onCreate binds the views, reads the extras and then runs
 * initViews. initViews sets up the toolbar and connects the WebView's progress and title callbacks
 * to the progress bar and title text. It then calls configureWebView, which applies the settings,
 * loads the address and installs a client. That client keeps followed links inside the WebView and
 * appends each finished page to pageHistory, which onKeyDown uses to step back one page on the
 * back key or to close the screen.
 */
package com.priteren.heater.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.heater.R;
import com.priteren.heater.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {

    private String title;
    private String url;
    /**
     * Addresses of finished pages in load order, appended by onPageFinished; onKeyDown trims the
     * last two entries before reloading the earlier one, which onPageFinished then appends again.
     */
    private List<String> pageHistory = new ArrayList<>();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar;
    @BindView(R.id.webview_request)
    WebView webView;

    /**
     * Needs the bound views and the title field, so it must run only after ButterKnife.bind and
     * after the extras are read in onCreate.
     */
    protected void initViews() {
        setupToolbar(mToolbar, title, true, mTvTitle);
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // A value of 100 hides the bar; any lower value, such as 40, shows the bar and
                // sets it to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);// 设置进度值
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Once the page reports its own title, that title replaces the one passed in the
                // extras.
                mTvTitle.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);
        //初始化webview
        configureWebView();
    }

    public void configureWebView() {

        // Get the settings of the webView to apply params
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //自动打开窗口
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setJavaScriptEnabled(true); // Enable Javascript
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true); // Enable Zoom
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // Disable local cache

        /********************** Multiple DPI Screen support *********************/
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Picks the default zoom from the screen density: high, extra-high and TV screens get FAR,
        // low gets CLOSE, and medium and every density not listed here, such as 480 dpi, get
        // MEDIUM.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_LOW:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_XHIGH:

                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;

            case DisplayMetrics.DENSITY_TV:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            default:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;

        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.loadUrl(url);

        // Keep navigation inside this WebView and record finished pages for the back key
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageHistory.add(url);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initViews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //回退键 监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                // With history [A, B, C], lastUrl is B, and both C and B are removed, leaving [A];
                // loading B makes onPageFinished append it again, giving [A, B]. With one entry or
                // fewer the screen closes, even though the WebView could still go back.
                if (pageHistory.size() > 1) {
                    String lastUrl = pageHistory.get(pageHistory.size() - 2);
                    pageHistory.remove(pageHistory.size() - 1);
                    if (pageHistory.size()>0)
                    pageHistory.remove(pageHistory.size() - 1);
                    webView.loadUrl(lastUrl);
                    return true;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        // Keys other than back, and the back cases that call finish, return false without passing
        // the event to the superclass.
        return false;
    }

}
