/*
 * Shows a web page whose address is the "url" string of the Action given as its argument. A
 * progress bar tracks the load through a WebChromeClient.
 */
package com.mellenix.bxbf.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.widgets.GenericWebView;

public class GenericWebFragment extends BaseFragment {
	public static final String URL = "url";
	public static final String TYPE = "type";

	private ProgressBar mProgressBar;
	private String mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_generic_web, null);
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.pb);
		GenericWebView webView = (GenericWebView) contentView.findViewById(R.id.webView);
		// The argument must be an Action; the page address is read from it under the URL key.
		String url = ((Action) getSerializable()).getString(URL);
		webView.loadUrl(url);
		webView.setWebChromeClient(new ChromeClient());
		return contentView;
	}

	class ChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// WebView reports progress 0–100, so with a bar max of 100 the bar shows at 40 and
			// hides at 100. Any lower progress after that shows it again.
			if(newProgress == mProgressBar.getMax())
				mProgressBar.setVisibility(View.GONE);
			else mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mTitle = title;
		}
	}
}
