/*
 * Hosts a web view on the question page URL and lets the host screen route Back into it. goBack()
 * steps back through the page history and closes the screen only when no history is left.
 */
package com.mellenix.bxbf.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavilio.util.API;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.widgets.GenericWebView;

/**
 * 常见问题：H5页面，返回键先在页面内后退
 */
public class QuestionFragment extends BaseFragment {

    private GenericWebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, null);
        webView = (GenericWebView) view.findViewById(R.id.webView);
        webView.loadUrl(API.QUESTION_H5);
        return view;
    }

    /**
     * 返回键：页面能后退就后退，否则关闭界面（GenericActivity调用）
     */
    public void goBack() {
        // The null check covers a Back press that arrives before onCreateView has set the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
