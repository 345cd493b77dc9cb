/*
 * Sets up a WebView for app pages and exposes it to page scripts as the object AppFunction. Only
 * methods marked @JavascriptInterface, here and in subclasses, can be called from a page. Each
 * constructor stores the context and then calls init, which applies the settings and installs the
 * two clients. Pages open native screens through the goto and open methods. Each of these starts
 * GenericActivity with an Action that names a fragment by its simple class name and carries the id
 * that fragment needs. loadUrl and getToken read the same stored access token. destroy tears down
 * the view and then deletes two WebView database files.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.org.CourseDetailFragment;
import com.mellenix.bxbf.module.org.OrgAlbumFragment;
import com.mellenix.bxbf.module.org.OrgDetailFragment;
import com.mellenix.bxbf.module.org.TeacherAlbumFragment;
import com.mellenix.bxbf.module.org.TeacherDetailFragment;

import java.util.HashMap;
import java.util.Map;

public class GenericWebView extends WebView {
    public GenericWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GenericWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GenericWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Used to build intents, start activities and delete databases; it is the context passed to
     * the constructor.
     */
    private Context mContext;

    /**
     * Runs from the constructors after the field initializers, so client and chromeClient are
     * already assigned when they are installed here.
     */
    private void init() {
        setVerticalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        // setMixedContentMode exists only from API 21 (LOLLIPOP); on older versions the platform
        // default is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setJavaScriptEnabled(true);
        // Registers this instance, so a subclass such as CodeWebView adds its own annotated
        // methods to the same AppFunction object.
        addJavascriptInterface(this, "AppFunction");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        // With the app cache off and LOAD_NO_CACHE set, pages are fetched from the network instead
        // of being reused from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
    }

    /**
     * 把Token放进requestHeader里传递给页面
     */
    @Override
    public void loadUrl(String url) {
        // Only this one-argument form adds the header; calls to loadUrl(url, headers) skip it.
        // Each call builds a new map that carries the token under the key "token".
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("token", PrefUtil.getString(PrefKey.Account.ACCESS_TOKEN));
        super.loadUrl(url, additionalHttpHeaders);
    }

    @JavascriptInterface
    public String getToken() {
        // Gives page scripts the same token value that the header carries.
        return PrefUtil.getString(PrefKey.Account.ACCESS_TOKEN);
    }

    @JavascriptInterface
    public void showAlbum(final String[] imgList) {

    }

    /**
     * 进入机构主页
     * @param id 机构id
     */
    @JavascriptInterface
    public void gotoSchoolDetail(String id){
        // Action.type holds the simple class name of the fragment GenericActivity should show, and
        // the id goes in as an Action entry. The title is passed as a separate extra. The other
        // navigation methods follow the same pattern with different keys.
        Intent intent = new Intent(mContext, GenericActivity.class);
        Action action = new Action();
        action.type = OrgDetailFragment.class.getSimpleName();
        action.put("schoolId",id);
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"机构主页");
        mContext.startActivity(intent);
    }

    /**
     * 进入老师主页
     * @param id 老师id
     */
    @JavascriptInterface
    public void gotoTeacherDetail(String id){
        Intent intent = new Intent(mContext, GenericActivity.class);
        Action action = new Action();
        action.type = TeacherDetailFragment.class.getSimpleName();
        action.put("teacherId",id);
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"老师主页");
        mContext.startActivity(intent);
    }

    /**
     * 进入课程主页
     * @param id 课程id
     */
    @JavascriptInterface
    public void gotoCourseDetail(String id){
        Intent intent = new Intent(mContext, GenericActivity.class);
        Action action = new Action();
        action.type = CourseDetailFragment.class.getSimpleName();
        action.put("courseId",id);
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"课程主页");
        mContext.startActivity(intent);
    }

    /**
     * 进入机构相册
     * @param schoolId 机构id
     */
    @JavascriptInterface
    public void openSchoolAlbum(String schoolId,String type){
        // Besides the id, the type string from the page is passed on unchanged under the key type.
        Intent intent = new Intent(mContext, GenericActivity.class);
        Action action = new Action();
        action.type = OrgAlbumFragment.class.getSimpleName();
        action.put("schoolId",schoolId);
        action.put("type",type);
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"机构相册");
        mContext.startActivity(intent);
    }

    /**
     * 进入老师相册
     * @param teacherId 老师id
     */
    @JavascriptInterface
    public void openTeacherAlbum(String teacherId,String type){
        Intent intent = new Intent(mContext, GenericActivity.class);
        Action action = new Action();
        action.type = TeacherAlbumFragment.class.getSimpleName();
        action.put("teacherId",teacherId);
        action.put("type",type);
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME,"老师相册");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void openMap(String schoolName,String address,String latitude,String longitude){
        // Tools.gotoMap takes latitude and longitude before the name, which is not the order of
        // this method's parameters.
        Tools.gotoMap(mContext, latitude, longitude,schoolName);
    }

    /**
     * Both overrides only delegate to super, so URL loading and page-finished handling behave as
     * the WebViewClient defaults.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


    };
    /**
     * Delegates to the default alert handling.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    @Override
    public void destroy() {
        // The view is destroyed first. Errors while deleting the two database files are printed
        // and otherwise ignored.
        super.destroy();
        try {
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
