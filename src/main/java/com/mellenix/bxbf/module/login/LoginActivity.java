/*
 * Drives the login screen: it checks the phone number and password typed in, posts them to the
 * login endpoint, and on a zero response code stores the returned token and account in preferences
 * before opening MainActivity and closing itself. A second path logs in through WeChat:
 * wxLoginClick sends an auth request, a WXEntryEvent arriving over EventBus carries back a code,
 * and getWXAccessToken exchanges that code to either enter MainActivity or open a phone-binding
 * screen. Text watchers on both fields keep the login button's look in step with whether both are
 * filled.
 */
package com.mellenix.bxbf.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.util.API;
import com.quavilio.util.LoadingDialog;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.quavilio.util.Tools;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellenix.bxbf.BaseActivity;
import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.event.WXEntryEvent;
import com.mellenix.bxbf.module.ChangeEnvironmentFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.util.LocationUtil;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any UI set-up so onWXEntryEvent can receive the WeChat result while
        // the activity lives; the matching unregister in onDestroy stops the bus from keeping a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);

        // Only non-release builds get this tap target on the icon. It opens GenericActivity
        // hosting ChangeEnvironmentFragment, which is chosen by the class's simple name stored in
        // Action.type.
        if (!API.RELEASE) {
            findViewById(R.id.ivBKIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, GenericActivity.class);
                    Action action = new Action();
                    action.type = ChangeEnvironmentFragment.class.getSimpleName();
                    intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "切换环境");
                    intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                    startActivity(intent);
                }
            });
        }

        EditText edAccount = (EditText) findViewById(R.id.edAccount);
        EditText edPwd = (EditText) findViewById(R.id.edPwd);
        Button btnLogin = (Button)findViewById(R.id.btnLogin);
        TextView tvRegister = (TextView)findViewById(R.id.tvRegister);

        // The checks run in order and stop at the first failure, each with its own toast: empty
        // account, then the format test in Tools.checkPhoneFormat, then empty password. Only when
        // all of them pass is login called.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = edAccount.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (!Tools.checkPhoneFormat(account)) {
                        Toast.makeText(getApplicationContext(), "无效手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        String pwd = edPwd.getText().toString();
                        if (TextUtils.isEmpty(pwd)) {
                            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                        } else {
                            login(account, pwd);
                        }
                    }
                }
            }
        });

        // Both watchers pass the current text of both fields to loginButtonStatus. The edited
        // field is read from the Editable and the other from its EditText, so the button look is
        // recomputed after every edit of either field.
        edAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                loginButtonStatus(btnLogin, editable.toString(), edPwd.getText().toString());
            }
        });

        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                loginButtonStatus(btnLogin, edAccount.getText().toString(), editable.toString());
            }
        });

        // Highlight the trailing "register" link text
        SpannableStringBuilder ssb = new SpannableStringBuilder("还没有账号？去注册");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff993f"));
        // The span covers the last two characters. The string is 9 characters long, so the span
        // runs from index 7 to 9. EXCLUSIVE_INCLUSIVE means any text appended at the end would
        // take the color too.
        ssb.setSpan(colorSpan, ssb.length()-2, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvRegister.setText(ssb);

        // The tracker is built on the context returned by Tools.getContext rather than on this
        // activity, and the instance is kept only in this local variable.
        LocationUtil locationUtil = new LocationUtil(Tools.getContext());
        locationUtil.start();
    }

    /**
     * Only the background drawable and text color change: the pressed drawable with black text
     * when both strings are non-empty, and the normal drawable with white text otherwise. The
     * button stays clickable either way, and its click handler repeats the empty checks itself.
     */
    private void loginButtonStatus(Button btnLogin, String account, String pwd) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            btnLogin.setBackgroundResource(R.drawable.login_button_pressed);
            btnLogin.setTextColor(Color.parseColor("#000000"));
        } else {
            btnLogin.setBackgroundResource(R.drawable.login_button_normal);
            btnLogin.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * requires. Calling finish here means leaving the register screen does not return to this
     * login screen.
     */
    public void registerClick(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike registerClick, this does not finish, so the login screen stays beneath the
     * forgot-password screen and Back returns to it.
     */
    public void forgetPasswordClick(View v) {
        Intent intent = new Intent(this, GenericActivity.class);
        Action action = new Action();
        action.type = ForgetPwdFragment.class.getSimpleName();
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "忘记密码");
        startActivity(intent);
    }

    /**
     * Only sends the authorization request. The result does not come back to this method; it
     * arrives as a WXEntryEvent handled by onWXEntryEvent, which needs this activity still
     * registered on EventBus.
     */
    public void wxLoginClick(View v) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, com.quavilio.util.Constant.WX_APP_ID, true);
        api.registerApp(com.quavilio.util.Constant.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_banke";
        api.sendReq(req);
    }

    /**
     * The loading dialog is shown before the request and dismissed first thing in both callbacks,
     * so it closes on success, server error and network failure alike. The LinkedHashMap keeps tel
     * ahead of password in insertion order.
     */
    private void login(String account, String pwd) {
        final Dialog dialog = LoadingDialog.showDialog(this, "登录中");
        dialog.show();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tel", account);
        params.put("password", pwd);
        HttpManager.getInstance().doAsynPost(API.LOGIN, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // A code of 0 is success. The token and phone number both come from the data
                // object and are saved under access_token and account before MainActivity starts.
                // Any other code shows the server's msg text and leaves the user here to try
                // again.
                if (code == 0) {
                    PrefUtil.setString(PrefKey.Account.ACCESS_TOKEN, jsonObject.getJSONObject("data").getString("token"));
                    PrefUtil.setString(PrefKey.Account.ACCOUNT, jsonObject.getJSONObject("data").getString("tel"));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dialog in getWXAccessToken is
     * created on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXEntryEvent(WXEntryEvent event) {
        getWXAccessToken(event.code);
    }

    private void getWXAccessToken(String code) {
        final Dialog dialog = LoadingDialog.showDialog(this, "登录中");
        dialog.show();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("code", code);
        HttpManager.getInstance().doAsynPost(API.WX_ACCESS_TOKEN, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The outcome is decided by data.isBinding alone. A value of 1 saves the token and
                // opens MainActivity. Any other value opens BindFragment with openId and wxToken
                // carried in the Action. In that case this activity is not finished, so backing
                // out of binding returns to login.
                JSONObject dataObject = new JSONObject(result).getJSONObject("data");
                if (dataObject.getInt("isBinding") == 1) {
                    PrefUtil.setString(PrefKey.Account.ACCESS_TOKEN, dataObject.getString("token"));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, GenericActivity.class);
                    Action action = new Action();
                    action.type = BindFragment.class.getSimpleName();
                    action.put("openId", dataObject.getString("openId"));
                    action.put("wxToken", dataObject.getString("wxToken"));
                    intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                    intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "绑定手机");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
