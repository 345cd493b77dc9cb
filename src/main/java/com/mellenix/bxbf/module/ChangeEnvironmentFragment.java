/*
 * Screen for choosing the server base address kept in the RUNNING_ENVIRONMENT_IP preference. It
 * shows the stored value in a text field, writing a default first when the preference is empty.
 * Two buttons store fixed addresses and one stores the typed text. Each successful choice finishes
 * the host activity right away.
 */
package com.mellenix.bxbf.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quavilio.util.PrefKey;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.util.BKPrefUtil;

/**
 * 修改运行环境界面
 */
public class ChangeEnvironmentFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params declared on its root are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_change_environment, null);
        changeEnvironment(view);
        return view;
    }

    private void changeEnvironment(View view) {
        final EditText etIp = (EditText) view.findViewById(R.id.etIp);
        Button btnChangeEnvironment = (Button) view.findViewById(R.id.btnChangeEnvironment);
        Button btnIp = (Button) view.findViewById(R.id.btnIp);

        String ip = BKPrefUtil.getString(PrefKey.RUNNING_ENVIRONMENT_IP);
        // If the pref is empty the default is written, and the field shows it.
        if (TextUtils.isEmpty(ip)) {
            ip = "http://192.168.1.222:8886/";
            BKPrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, ip);
        }
        etIp.setText(ip);

        btnChangeEnvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stores a fixed address and closes the host activity; nothing here checks or
                // applies the new value further.
                BKPrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, "https://api.example/");
                finish();
            }
        });
        view.findViewById(R.id.btnChangeTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fixed address is the same one written as the default when the preference is
                // empty.
                BKPrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, "http://192.168.1.222:8886/");
                finish();
            }
        });
        btnIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = etIp.getText().toString();
                // Empty text is ignored and the screen stays open; any non-empty text is stored
                // exactly as typed, with no format check.
                if (!TextUtils.isEmpty(ip)) {
                    BKPrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, ip);
                    finish();
                }
            }
        });
    }
}
