/*
 * Tests the settings screen and the change-password screen it opens, both hosted in
 * GenericActivity. The first test seeds a cache file in the app's main directory, then walks from
 * MainActivity's mine tab into settings. It builds each started intent into an activity by hand,
 * then checks cache size, clearing, version and logout. The second test opens settings directly
 * from an Action naming SettingFragment and submits the password form. It then checks the change
 * by logging in with the old and new passwords.
 */
package com.mellenix.bxbf.module.mine;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.FileManager;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.login.Accounts;
import com.mellenix.bxbf.module.login.LoginActivity;
import com.quavilio.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /** J9: mine tab → settings: cache size and clearing, version, logout back to the login screen. */
    @Test
    public void cacheVersionAndLogout() throws Exception {
        PrefUtil.setString("access_token", Accounts.register("123456")[1]);
        // Reports external storage as mounted before the main directory is created and the file is
        // placed in it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManager.createMainDirectory();
        File cache = new File(FileManager.getMainDirectoryPath(), "cache.jpg");
        try (RandomAccessFile file = new RandomAccessFile(cache, "rw")) {
            // 1536 * 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024, so settings shows 1.50MB.
            // setLength sizes the file without writing any content.
            file.setLength(1536 * 1024);
        }

        // setup takes MainActivity through create, start and resume; it is torn down by hand at
        // the end of this test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rbMainMine).performClick();
        // Lets the tab switch's posted work finish, so ivSetting exists in the mine page before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.ivSetting).performClick();
        // Robolectric only records started intents. The recorded intent is built into a real
        // GenericActivity here, so the settings fragment it names can be exercised.
        GenericActivity settings = Robolectric.buildActivity(GenericActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tvCacheSize);
        assertEquals("1.50MB", size.getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        settings.findViewById(R.id.rlClearCache).performClick();
        // After clearing, the same TextView reads 0K and the seeded file is gone from disk.
        assertEquals("0K", size.getText().toString());
        assertFalse(cache.exists());

        settings.findViewById(R.id.tvLogout).performClick();
        assertTrue(settings.isFinishing());
        // Logout leaves the stored token as an empty string.
        assertEquals("", PrefUtil.getString("access_token"));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class, shadowOf(next).getIntentClass());
        // The login intent carries FLAG_ACTIVITY_CLEAR_TASK, so the task starts fresh with the
        // login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        main.pause().stop().destroy();
    }

    /** J6: settings → change password: old, new, confirm; afterwards only the new one logs in. */
    @Test
    public void changePassword() throws Exception {
        String[] user = Accounts.register("123456");
        PrefUtil.setString("access_token", user[1]);
        // GenericActivity picks the fragment it hosts by the Action's type, which is set here to
        // the fragment's simple class name.
        Action action = new Action();
        action.type = SettingFragment.class.getSimpleName();
        GenericActivity settings = Robolectric.buildActivity(GenericActivity.class,
                new Intent().putExtra(GenericActivity.EXTRA_ACTION, action)).setup().get();
        settings.findViewById(R.id.rlModifyPwd).performClick();
        GenericActivity modify = Robolectric.buildActivity(GenericActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // Confirming with an empty form stops at the first check and shows the old-password toast.
        modify.findViewById(R.id.tvSure).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.edOldPwd)).setText("123456");
        ((EditText) modify.findViewById(R.id.edPwd)).setText("654321");
        ((EditText) modify.findViewById(R.id.edSurePwd)).setText("654321");
        modify.findViewById(R.id.tvSure).performClick();
        // The screen finishes only once the change is done, so the test waits for isFinishing
        // before reading the toast.
        TestServer.await(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Accounts.login returns 0 for a successful login; the old password must now give a
        // non-zero result.
        assertEquals(0, Accounts.login(user[0], "654321"));
        assertNotEquals(0, Accounts.login(user[0], "123456"));
    }
}
