/*
 * Shows the web page named by the "title" and "url" parameters inside an in-app WebView, with a
 * progress bar while it loads. setWebView sets up settings and clients before loadUrl, so they
 * apply to the first load. The top-bar back button and the hardware back key both step back
 * through web history first; only when there is no history left does the back button finish the
 * activity, and the key goes to the base activity. A second top-bar button always finishes the
 * activity directly.
 */
package com.torvifen.qcxg.page.base.common.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

@NeedParameter(paras = {"title", "url"})
public class WebViewActivity2 extends BaseActivity {

	@Mapping(id = R.id.webview)
	protected WebView webView;// 网页展示控件
	@Mapping(id = R.id.bar_top_10_iv)
	protected ImageView back;// back键
	@Mapping(id = R.id.bar_top_10_tv)
	protected TextView title;// 标题
	@Mapping(id = R.id.bar_top_10_send)
	protected TextView logout;// 退出按钮
	@Mapping(id = R.id.progressbar)
	protected ProgressBar progressbar;// 进度条

	public WebViewActivity2() {
		super("WebViewActivity2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view2);
		DataCollectionUtil.setQuoteByActivity(this);
		// 设置网页展示标题
		title.setText(getString("title") + "");
		// back键事件
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					activityFinish();
				}
			}
		});
		logout.setText("退出商城");
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		// Must run before loadUrl below so that the first page already uses these clients and
		// settings.
		setWebView();
		webView.loadUrl(getString("url"));
		debugE("访问的url: " + getString("url"));
	}

	private void setWebView() {
		// 设置Javacript支持
		webView.getSettings().setJavaScriptEnabled(true);
		// 启用缓存
		webView.getSettings().setAppCacheEnabled(true);
		// LOAD_DEFAULT lets the WebView follow the page's HTTP cache headers.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 确保链接在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The page is loaded here and true is returned, so every link stays in this
				// WebView and adds to its history, which canGoBack relies on.
				view.loadUrl(url);
				return true;
			}
		});
		// 让页面适配手机屏幕大小
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// 加载进度显示
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so each new navigation
				// brings it back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
			}
		});
	}

	// 点击back键返回上次访问业务
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; any other key, or back with no
		// history, goes to the base activity.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
