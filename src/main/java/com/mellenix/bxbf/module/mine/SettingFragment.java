/*
 * Builds the settings screen from one layout. The cache size and version are read once when the
 * view is created, and three rows act on click. Changing the password opens GenericActivity with
 * an Action naming ModifyPwdFragment and a title extra. Clearing the cache deletes it and measures
 * it again. Logging out posts a GotoLoginEvent and closes this screen.
 */
package com.mellenix.bxbf.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavilio.util.GotoLoginEvent;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.FileManager;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.login.ModifyPwdFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：修改密码、清除缓存、当前版本、退出登录
 */
public class SettingFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);

        final TextView tvCacheSize = (TextView) view.findViewById(R.id.tvCacheSize);
        // getFormatSize turns the total from getFileSize into display text. The label is not
        // updated again while the screen stays open, except after a clear.
        tvCacheSize.setText(FileManager.getFormatSize(FileManager.getFileSize()));
        TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvVersion.setText(Tools.getVersionName());

        view.findViewById(R.id.rlModifyPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                // The type is the fragment's simple class name, so renaming ModifyPwdFragment
                // changes the string that GenericActivity receives.
                action.type = ModifyPwdFragment.class.getSimpleName();
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "修改密码");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rlClearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileManager.deleteFileCaches();
                // Shows what is left after the delete, so files that could not be removed still count.
                tvCacheSize.setText(FileManager.getFormatSize(FileManager.getFileSize()));
            }
        });
        view.findViewById(R.id.tvLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screen clears the token and opens the login screen in a new task.
                GotoLoginEvent event = new GotoLoginEvent();
                // isLogout marks a user-initiated logout. The handler in MainActivity clears the
                // account whether or not it is set.
                event.isLogout = true;
                EventBus.getDefault().post(event);
                finish();
            }
        });
        return view;
    }
}
