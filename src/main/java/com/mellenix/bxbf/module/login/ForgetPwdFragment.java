/*
 * Resets a forgotten password using an SMS verification code. The layout supplies phone, code, new
 * password and confirmation fields. Tapping tvAuthCode validates the phone and calls sendCode,
 * which posts to API.SMS_CODE and on success starts a 90-second countdown kept in the timer field.
 * Tapping tvSure passes all four fields to resetPwd, which validates them in sequence and posts
 * them to API.FORGET_PWD behind a loading dialog. On success it relaunches LoginActivity as a new
 * task, and onDestroyView cancels any countdown still running.
 */
package com.mellenix.bxbf.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.util.API;
import com.quavilio.util.LoadingDialog;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.module.BaseFragment;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ForgetPwdFragment extends BaseFragment {

    private TextView tvAuthCode;
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pwd, null);
        final EditText edAccount = (EditText) view.findViewById(R.id.edAccount);
        final EditText edPwd = (EditText) view.findViewById(R.id.edPwd);
        final EditText edAuthCode = (EditText) view.findViewById(R.id.edAuthCode);
        final EditText edSurePwd = (EditText) view.findViewById(R.id.edSurePwd);
        // Kept in a field because sendCode's callback disables it and the countdown rewrites its
        // label.
        tvAuthCode = (TextView) view.findViewById(R.id.tvAuthCode);
        view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = edAccount.getText().toString();
                String pwd = edPwd.getText().toString();
                String code = edAuthCode.getText().toString();
                String surePwd = edSurePwd.getText().toString();
                // No checks run here; resetPwd does all validation. The argument order (account,
                // code, pwd, surePwd) must match its parameters.
                resetPwd(account, code, pwd, surePwd);
            }
        });

        tvAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = edAccount.getText().toString();
                // Toasts here and in the network callbacks use Tools.getContext() instead of
                // getActivity().
                if (!Tools.checkPhoneFormat(account)){
                    Toast.makeText(Tools.getContext(), "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendCode(account);
            }
        });
        return view;
    }

    private void sendCode(String account){
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("tel", account);
        HttpManager.getInstance().doAsynPost(API.SMS_CODE, map, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(Tools.getContext(), "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Code 0 means the SMS was sent. Otherwise the server's msg text is shown and the
                // button stays enabled.
                if (code == 0){
                    // A reply that arrives after onDestroyView starts no countdown that nothing cancels.
                    if (getView() == null) {
                        return;
                    }
                    tvAuthCode.setEnabled(false);
                    // Any earlier timer is cancelled first so a repeat request never leaves two
                    // countdowns writing to tvAuthCode.
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    // Counts down 90000 ms in 1000 ms steps, and the label shows
                    // millisUntilFinished / 1000 truncated, so 1500 ms left displays 1. onFinish
                    // re-enables the button with the resend text.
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
                }else {
                    Toast.makeText(Tools.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 修改密码
     */
    private void resetPwd(String phone, String code, String pwd, String surePwd){
        // Checks stop at the first failure, in this order: empty phone, phone format, empty code,
        // empty password, length under 6, empty confirmation, mismatch. Example: password "12345"
        // stops at the length check even if the confirmation differs, while "123456" with
        // confirmation "123457" reaches the mismatch check.
        if (TextUtils.isEmpty(phone)){
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
        }else if (!Tools.checkPhoneFormat(phone)){
            Toast.makeText(getActivity(), "无效手机号", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(code)){
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(pwd)){
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
        }else if (pwd.length() < 6){
            Toast.makeText(getActivity(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(surePwd)){
            Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
        }else if (!pwd.equals(surePwd)){
            Toast.makeText(getActivity(), "密码不一致", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog is created only after every check passes, so a failed validation leaves
            // nothing to dismiss.
            final Dialog dialog = LoadingDialog.showDialog(getActivity(), "修改中");
            dialog.show();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("tel", phone);
            params.put("vcode", code);
            params.put("newPassword", pwd);
            // Both the password and its confirmation are sent, though they were already checked to
            // be equal.
            params.put("confirmPassword", surePwd);
            HttpManager.getInstance().doAsynPost(API.FORGET_PWD, params, new HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    // The dialog is dismissed before the toast. In onResponse this happens before
                    // parsing, so a reply that makes JSONObject throw does not leave the dialog
                    // showing.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    Toast.makeText(Tools.getContext(), "修改失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String result) throws Exception {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0){
                        Toast.makeText(Tools.getContext(), "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK discards the current task, so the user lands on
                        // a fresh login screen and Back cannot return to this form. finish() is
                        // then called on this fragment.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(Tools.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so onTick and onFinish no longer update tvAuthCode after the view is
        // destroyed. Nulling the field leaves it clear for the next sendCode.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
