/*
 * Handles a password change: it reads the old, new and confirmation passwords, validates them
 * locally and posts all three to the modify-password endpoint, showing a loading dialog while the
 * request runs. A zero response code shows a success toast and calls finish; any other code shows
 * the server's msg text.
 */
package com.mellenix.bxbf.module.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Desc:修改密码
 */
public class ModifyPwdFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_pwd, null);

        final EditText edOldPwd = (EditText) view.findViewById(R.id.edOldPwd);
        final EditText edPwd = (EditText) view.findViewById(R.id.edPwd);
        final EditText edSurePwd = (EditText) view.findViewById(R.id.edSurePwd);

        View tvSure = view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = edOldPwd.getText().toString();
                String pwd = edPwd.getText().toString();
                String surePwd = edSurePwd.getText().toString();

                if (TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(getActivity(), "请输入旧密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6) {
                    Toast.makeText(getActivity(), "密码不能小于6位", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(surePwd)) {
                    Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(surePwd)) {
                    Toast.makeText(getActivity(), "密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    modifyPwd(oldPwd, pwd, surePwd);
                }
            }
        });

        return view;
    }

    /**
     * The confirmation is still sent as confirmPassword, although it was already compared locally.
     * The dialog is dismissed at the start of both callbacks, so it closes whether the request
     * fails or returns. Toasts use Tools.getContext rather than getActivity.
     */
    private void modifyPwd(String oldPwd, String pwd, String surePwd) {
        final Dialog dialog = LoadingDialog.showDialog(getActivity(), "修改中");
        dialog.show();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("password", oldPwd);
        params.put("newPassword", pwd);
        params.put("confirmPassword", surePwd);
        HttpManager.getInstance().doAsynPost(API.MODIFY_PWD, params, new HttpCallback(){
            @Override
            public void onFailure(Exception e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(Tools.getContext(), "修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Code 0 is success. Otherwise the server's msg is shown and the fields keep what
                // was typed, so the user can correct them and submit again.
                if (code == 0) {
                    Toast.makeText(Tools.getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(Tools.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
