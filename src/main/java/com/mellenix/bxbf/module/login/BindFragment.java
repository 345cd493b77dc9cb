/*
 * Binds a phone number, verified by an SMS code, to the openId and wxToken carried in the Action
 * this fragment receives from getSerializable. Tapping tvAuthCode validates the number and calls
 * sendCode, which posts to API.SMS_CODE. On success sendCode disables the button behind a
 * 90-second countdown held in the shared timer field. Tapping tvOK validates the number and code
 * and calls bind, which posts them to API.WX_BIND behind a loading dialog, stores the returned
 * token and restarts MainActivity as a fresh task. onDestroyView cancels any running countdown.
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
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BindFragment extends BaseFragment {

    private TextView tvAuthCode;
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bind, null);
        final EditText edAccount = (EditText) view.findViewById(R.id.edAccount);
        final EditText edAuthCode = (EditText) view.findViewById(R.id.edAuthCode);
        // tvAuthCode is kept in a field because sendCode's callback disables it and the countdown
        // rewrites its text.
        tvAuthCode = (TextView) view.findViewById(R.id.tvAuthCode);
        tvAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = edAccount.getText().toString();

                // Only the format is checked before requesting a code. The OK button checks
                // emptiness separately so that it can show a distinct message.
                if (!Tools.checkPhoneFormat(account)){
                    Toast.makeText(getActivity(), "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendCode(account);
            }
        });

        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = edAccount.getText().toString();
                String code = edAuthCode.getText().toString();

                // Checks run in order and stop at the first failure, so an empty number gets the
                // enter-number message rather than the invalid one. bind runs only when all three
                // checks pass.
                if (TextUtils.isEmpty(account)){
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if (!Tools.checkPhoneFormat(account)){
                    Toast.makeText(getActivity(), "无效手机号", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(code)){
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }else{
                    bind(account, code);
                }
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
                Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // A code of 0 marks success. Any other code shows the server's msg text and leaves
                // the button enabled.
                int code = jsonObject.getInt("code");
                if (code == 0){
                    // A reply that arrives after onDestroyView starts no countdown that nothing cancels.
                    if (getView() == null) {
                        return;
                    }
                    tvAuthCode.setEnabled(false);
                    // Cancelling the old timer before creating a new one keeps two countdowns from
                    // writing to the same TextView.
                    if (timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    // Runs for 90 seconds with one tick per second. Each tick shows the whole
                    // seconds left by integer division, so 45300 ms left displays 45 followed by
                    // the seconds character. onFinish restores the resend text and re-enables the
                    // button.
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
                }else{
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bind(String account, String code){
        // The cast requires the fragment's serializable argument to be an Action holding openId
        // and wxToken. Those values go to the server along with the phone number and code.
        final Action action = (Action)getSerializable();
        final Dialog dialog = LoadingDialog.showDialog(getActivity(), "绑定中");
        dialog.show();

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("tel", account);
        map.put("vcode", code);
        map.put("openId", action.getString("openId"));
        map.put("wxToken", action.getString("wxToken"));

        HttpManager.getInstance().doAsynPost(API.WX_BIND, map, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // The dialog is dismissed first in both callbacks. In onResponse this happens
                // before JSON parsing, so a reply that makes JSONObject throw cannot leave the
                // dialog showing.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 0){
                    // The token is read from data.token and saved under
                    // PrefKey.Account.ACCESS_TOKEN before MainActivity starts.
                    PrefUtil.setString(PrefKey.Account.ACCESS_TOKEN, jsonObject.getJSONObject("data").getString("token"));

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so Back cannot
                    // return to this binding screen. finish() is then called on this fragment.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from updating tvAuthCode after the view is
        // gone. Nulling the field lets the next sendCode start cleanly.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
