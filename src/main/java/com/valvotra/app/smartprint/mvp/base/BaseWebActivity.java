/*
 * Activity base that hosts a WebView inside a MultiStateLayout below a toolbar whose title and
 * back button it manages. onCreate builds the views, creates the WebView, installs it as state 0,
 * wires the error view's reload button to onReload and then configures settings and clients. Both
 * client objects only forward their callbacks to protected methods here, so subclasses customise
 * loading, errors, alerts and URL handling by overriding those methods. Load progress drives a
 * progress bar, page titles can fill the toolbar title, and lifecycle calls are passed on to the
 * WebView.
 */
package com.valvotra.app.smartprint.mvp.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.app.common.utils.tool.Logger2;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.view.MultiStateLayout;

public class BaseWebActivity extends AppCompatActivity {
  protected WebView webView;
  public String extraTitle;
  public String extraUrl;
  public String extraContent;
  private String pendingUrl;
  private ProgressBar progressBar;
  private MultiStateLayout multiStateLayout;
  public TextView titleView;
  private static final String TAG = "BaseWebActivity";

  private final WebChromeClient chromeClient = new WebChromeClient() {
    @Override public void onProgressChanged(WebView view, int newProgress) {
      BaseWebActivity.this.onProgressChanged(view, newProgress);
    }

    @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return BaseWebActivity.this.onJsAlert(view, url, message, result);
    }
    // A page title replaces the toolbar text only when that text is blank or still equals the
    // activity title from getTitle(). For example, an empty toolbar and a page titled Help shows
    // Help. A toolbar set to Orders through setTitle keeps Orders, because setTitle here never
    // changes the activity title.
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      Logger2.e("onReceivedTitle: "+title);
      if(title!=null){
        String trim = titleView.getText().toString().trim();
        Logger2.e("onReceivedTitle,trim: "+trim+","+getTitle());
        if((trim==null||trim.isEmpty())||trim.equals(getTitle())){
          titleView.setText(title);
        }
      }
    }
  };
  private final WebViewClient webViewClient = new WebViewClient() {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      // The forwarded hook is declared for API 21 and up, so the call is also limited by a runtime
      // check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        BaseWebActivity.this.onReceivedHttpError(view, request, errorResponse);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      BaseWebActivity.this.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      BaseWebActivity.this.onPageStarted(view, url, favicon);
    }

    @Override public void onPageFinished(WebView view, String url) {
      BaseWebActivity.this.onPageFinished(view, url);
    }

    // Whatever the hook returns decides whether the WebView loads the URL itself (false) or leaves
    // it to the app (true).
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return BaseWebActivity.this.shouldOverrideUrlLoading(view, url);
    }

  };

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before any of the findViewById calls below.
    setContentView(R.layout.abs_web_act);
    StatusBarUtil.statusBarLightModeTwo(this);

    ToolbarHelper.setDisplayHomeUp(this);
    ToolbarHelper.disableShowTitle(this);
    titleView = findViewById(R.id.toolbar_title);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

    toolbar.setNavigationOnClickListener(new BackClickListener(this));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      toolbar.setElevation(2);
    }
    progressBar = (ProgressBar) findViewById(R.id.progress);
    multiStateLayout = (MultiStateLayout) findViewById(R.id.multi_state_layout);
    // Created with the application context, not this activity, and added in code so that onDestroy
    // can detach it before destroying it.
    webView = new WebView(getApplication());
    multiStateLayout.setViewForState(webView, 0);
    View errorView = multiStateLayout.getView(2);
    // The error view may be absent; when present it must contain R.id.reload, or the listener
    // setup fails on a null view.
    if (errorView != null) {
      errorView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onReload();
        }
      });
    }
    // Runs last because it needs webView; an override of configureWebView must call super to keep
    // the chrome and view clients attached.
    configureWebView();
  }

  @SuppressLint("SetJavaScriptEnabled")
  protected void configureWebView() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    //支持DomStorage
    webSettings.setDomStorageEnabled(true);
    //图片自动加载
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    //不允许缩放
    webSettings.setSupportZoom(false);
    webSettings.setDisplayZoomControls(false);
    webSettings.setUseWideViewPort(true);
    // Pages loaded from file URLs may read neither other file URLs nor any other origin.
    webSettings.setAllowFileAccessFromFileURLs(false);
    webSettings.setAllowUniversalAccessFromFileURLs(false);
    // Uses a hardware layer from API 19 (KitKat) on and software drawing below it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      //硬件加速
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      //软件绘制
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    webView.setWebChromeClient(chromeClient);
    webView.setWebViewClient(webViewClient);
  }

  /**
   * Titles go to the toolbar TextView instead of the activity title, which keeps getTitle() stable
   * for the comparison in onReceivedTitle.
   */
  @Override
  public void setTitle(@StringRes int titleId) {
    titleView.setText(titleId);
  }

  protected void setTitle(String title){
    titleView.setText(title);
  }

  @Override protected void onResume() {
    super.onResume();
    webView.onResume();
  }

  /**
   * The WebView is paused before the activity pauses; onResume does the reverse, resuming it after
   * super.
   */
  @Override protected void onPause() {
    webView.onPause();
    super.onPause();
  }

  @Override public void onBackPressed() {
    finish();
  }

  @Override protected void onDestroy() {
    // The WebView is removed from the view hierarchy first, because WebView.destroy is meant to
    // run only on a detached view.
    multiStateLayout.removeView(webView);
    super.onDestroy();
    webView.destroy();
  }

  protected void load(String url) {
    webView.loadUrl(url);
  }

  protected void onReload() {
  }

  /**
   * These indices match the layout's states: 0 shows the WebView, 1 loading, 2 the error view.
   */
  protected void showLoading() {
    multiStateLayout.setViewState(1);
  }

  protected void showError() {
    multiStateLayout.setViewState(2);
  }

  protected void showContent() {
    multiStateLayout.setViewState(0);
  }

  /**
   * The bar is shown while progress is below 100 and hidden at 100. For example, 40 shows 40
   * percent and 100 hides the bar.
   */
  protected void onProgressChanged(WebView view, int progress) {
    progressBar.setProgress(progress);
    progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
  }

  /**
   * Cancelling the JsResult at once lets the page's alert call return without waiting for the
   * user. A native dialog then shows the message, and returning true tells the WebView the alert
   * was handled.
   */
  protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    result.cancel();
      new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.remind))
              .setMessage(message)
              .setPositiveButton("OK", null)
              .show();
    return true;
  }

  protected boolean shouldOverrideUrlLoading(WebView view, String url) {
    Logger2.e("shouldOverrideUrlLoading: "+url);
    return false;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  protected void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error){
    Logger2.e("onReceivedHttpError: "+request.getUrl().toString());
  }

  protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
    Logger2.e("onReceivedError: errorCode====" + errorCode + "--------failingUrl====" + failingUrl + "--------description ====" + description);
  }

  protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    Logger2.e("onPageStarted: "+url);

  }

  /**
   * After each page finishes, this injects JavaScript that passes the html element's inner markup,
   * wrapped in head tags, to window.local_obj.showSource. The call reaches native code only if an
   * object named local_obj has been exposed to the page.
   */
  protected void onPageFinished(WebView view, String url) {
    Logger2.e("onPageFinished: "+url);
    view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
            "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
  }

}
