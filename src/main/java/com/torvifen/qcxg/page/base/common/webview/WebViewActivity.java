/*
 * Reads its title, url and share extras by key with getString and sets up a WebView for them. The
 * top-bar back button and the back key both step back through page history while there is any, and
 * only then close. A chrome client drives the progress bar from load progress, and a web view
 * client keeps links inside the view.
 */
package com.torvifen.qcxg.page.base.common.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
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

/**
 * Shows the page at "url" under "title". With "share" set to "1" the top bar offers "分享", which
 * shares "sharetitle" and "sharecontent" with "shareurl" through the system share sheet.
 */
@NeedParameter(paras = {"title", "url"})
public class WebViewActivity extends BaseActivity {

	@Mapping(id = R.id.webview)
	protected WebView webView;
	@Mapping(id = R.id.bar_top_10_iv)
	protected ImageView back;
	@Mapping(id = R.id.bar_top_10_tv)
	protected TextView title;
	@Mapping(id = R.id.bar_top_10_send)
	protected TextView share;
	@Mapping(id = R.id.progressbar)
	protected ProgressBar progressbar;

	public WebViewActivity() {
		super("WebViewActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view2);
		DataCollectionUtil.setQuoteByActivity(this);
		// Set before loading and never changed afterwards, so the page's own title is never shown.
		title.setText(getString("title"));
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
		// Comparing from the literal side means a missing "share" extra simply hides the button.
		if ("1".equals(getString("share"))) {
			share.setText("分享");
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString("sharetitle"));
					// Subject and text go separately; the text is the content, one space, then the
					// url, for example "text link".
					intent.putExtra(Intent.EXTRA_TEXT, getString("sharecontent") + " " + getString("shareurl"));
					startActivity(Intent.createChooser(intent, "分享"));
				}
			});
		} else {
			share.setVisibility(View.GONE);
		}
		// Pages with scripts need this to work.
		webView.getSettings().setJavaScriptEnabled(true);
		// Together with the wide viewport, this zooms out so the page's full layout width fits the
		// screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// Links open in this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading it here stops the system from also handing the link
				// to another app.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides only at exactly 100 and shows again as soon as a new load reports
				// lower progress.
				progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
		});
		webView.loadUrl(getString("url"));
	}

	// The back key steps back through the page history before closing.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Other keys, and back with no history left, get the default handling, which closes the
		// screen.
		return super.onKeyDown(keyCode, event);
	}
}
