/*
 * Registration screen with three fields: phone number, SMS code and password. Edits to any field
 * refresh the register button's background. The code link checks the phone format and posts it to
 * the SMS endpoint; on success it disables the link and runs a 90-second countdown. The register
 * button validates all input before posting the three values. A successful registration stores the
 * returned token and phone number in preferences and replaces this screen with the main screen.
 * The countdown is shared between sendCode and onDestroy, which cancels it when the screen is
 * destroyed.
 */
package com.mellenix.bxbf.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.util.API;
import com.quavilio.util.AsyncWeakTask;
import com.quavilio.util.LoadingDialog;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.BaseActivity;
import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private AsyncWeakTask<String, String, String> mTask;
    /**
     * Kept as a field because the sendCode callback and its countdown change this view's text and
     * enabled state after onCreate has returned.
     */
    private TextView tvAuthCode;
    /**
     * At most one countdown runs at a time: sendCode cancels any previous timer before creating a
     * new one, and onDestroy cancels and clears it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        final EditText edAccount = (EditText) findViewById(R.id.edAccount);
        final EditText edAuthCode = (EditText) findViewById(R.id.edAuthCode);
        final EditText edPwd = (EditText) findViewById(R.id.edPwd);
        tvAuthCode = (TextView) findViewById(R.id.tvAuthCode);
        final Button btnRegister = (Button) findViewById(R.id.btnRegister);
        final ImageView ivEye = (ImageView) findViewById(R.id.ivEye);
        TextView tvGotoLogin = (TextView) findViewById(R.id.tvGotoLogin);

        // The password starts masked; the eye icon's view tag, not the input type, records which
        // branch the next click takes.
        edPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Starting from a null tag, the first click sets the close icon, shows the password and
        // stores true. The next click finds the Boolean tag, so it sets the open icon, masks the
        // password again and clears the tag.
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edPwd.getText().toString();
                if (view.getTag() instanceof Boolean) {
                    //如果不为空，代表当前是关闭状态
                    ivEye.setImageResource(R.drawable.register_eye_open);
                    edPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    view.setTag(null);
                } else {
                    ivEye.setImageResource(R.drawable.register_eye_close);
                    edPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    view.setTag(true);
                }
                // Puts the cursor back at the end of the text after the input type is changed;
                // skipped when the field is empty.
                if (!TextUtils.isEmpty(content)){
                    edPwd.setSelection(content.length());
                }
            }
        });

        // Each of the three watchers passes its own new text and reads the other two fields fresh,
        // so the button reflects all three fields after any edit.
        edAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = edPwd.getText().toString();
                String code = edAuthCode.getText().toString();
                registerButtonStatus(btnRegister, s.toString(), pwd, code);
            }
        });

        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = edAccount.getText().toString();
                String code = edAuthCode.getText().toString();
                registerButtonStatus(btnRegister, phone, s.toString(), code);
            }
        });

        edAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = edAccount.getText().toString();
                String pwd = edPwd.getText().toString();
                registerButtonStatus(btnRegister, phone, pwd, s.toString());
            }
        });

        // Only the phone format is checked here. The link stays enabled until the server answers
        // with code 0.
        tvAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = edAccount.getText().toString();
                if (!Tools.checkPhoneFormat(tel)) {
                    Toast.makeText(getApplicationContext(), "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendCode(tel);
            }
        });

        // Checks run in a fixed order and the first failure shows a toast and stops: empty phone,
        // bad format, empty code, empty password, then length. For example, a five-character
        // password is rejected, while "123456" passes.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = edAccount.getText().toString();
                String pwd = edPwd.getText().toString();
                String code = edAuthCode.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Tools.checkPhoneFormat(tel)) {
                    Toast.makeText(getApplicationContext(), "无效手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pwd.length() < 6) {
                    Toast.makeText(getApplicationContext(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                register(tel, pwd, code);
            }
        });

        // The text has 9 characters, so the span covers indices 7 to 9, the last two characters.
        // EXCLUSIVE_INCLUSIVE means text appended at the end would also take the color.
        SpannableStringBuilder ssb = new SpannableStringBuilder("已有账号，立即登录");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff993f"));
        ssb.setSpan(colorSpan, ssb.length() - 2, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvGotoLogin.setText(ssb);
        tvGotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so the login screen replaces it instead of
                // stacking on top.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Only the background changes, and only on emptiness of the three values. The button stays
     * clickable either way, and its click handler does the real validation.
     */
    private void registerButtonStatus(Button btnRegister, String tel, String pwd, String code) {
        if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(code)) {
            btnRegister.setBackgroundResource(R.drawable.login_button_pressed);
        } else {
            btnRegister.setBackgroundResource(R.drawable.login_button_normal);
        }
    }

    /**
     * The loading dialog is shown before the request, and both callbacks dismiss it before doing
     * anything else.
     */
    private void register(String tel, String pwd, String code) {
        final Dialog dialog = LoadingDialog.showDialog(this, "注册中");
        dialog.show();

        // A LinkedHashMap keeps the parameters in insertion order: tel, vcode, password.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tel", tel);
        params.put("vcode", code);
        params.put("password", pwd);

        HttpManager.getInstance().doAsynPost(API.REGISTER, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A response code of 0 means success, and the "data" object then supplies token
                // and tel. Any other code shows the server's "msg". Missing keys throw
                // JSONException out of onResponse, which declares throws Exception.
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // The stored token and account come from the response data, not from the typed
                    // values.
                    PrefUtil.setString(PrefKey.Account.ACCESS_TOKEN, jsonObject.getJSONObject("data").getString("token"));
                    PrefUtil.setString(PrefKey.Account.ACCOUNT, jsonObject.getJSONObject("data").getString("tel"));
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike register, no loading dialog is shown; a failed request only shows a toast.
     */
    private void sendCode(String tel) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tel", tel);
        HttpManager.getInstance().doAsynPost(API.SMS_CODE, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(RegisterActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // A reply that arrives after onDestroy starts no countdown that nothing cancels.
                    if (isDestroyed()) {
                        return;
                    }
                    // The link is disabled before the timer starts, so it cannot be tapped again
                    // while the countdown runs.
                    tvAuthCode.setEnabled(false);
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    // Runs 90,000 ms in 1,000 ms ticks. Each tick shows the whole seconds left,
                    // for example 89,500 ms shows "89秒". onFinish restores the resend label and
                    // re-enables the link.
                    timer = new CountDownTimer(90 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvAuthCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
                        }

                        @Override
                        public void onFinish() {
                            tvAuthCode.setText("重新发送验证码");
                            tvAuthCode.setEnabled(true);
                        }
                    };
                    timer.start();
                } else {
                    Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //忘记密码
    public void forgetPasswordClick(View v) {
        // Opens the generic host screen with an Action whose type is ForgetPwdFragment's simple
        // class name, plus a title extra.
        Intent intent = new Intent(RegisterActivity.this, GenericActivity.class);
        Action action = new Action();
        action.type = ForgetPwdFragment.class.getSimpleName();
        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "忘记密码");
        startActivity(intent);
    }

    public void closeClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps onTick and onFinish from updating tvAuthCode after the
        // screen is gone.
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

}
