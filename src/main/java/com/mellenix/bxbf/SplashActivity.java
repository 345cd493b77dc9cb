/*
 * Drives the launcher through a fixed chain: location permission, then storage permission, then
 * next(). The dispatcher class that the @RuntimePermissions annotation generates calls the
 * annotated methods. Every outcome of the location request (granted, denied, never ask again)
 * leads to the storage request, and every outcome of that leads to next(), so a refusal never
 * stops the app. A granted location starts LocationUtil, and granted storage creates the app
 * directory. next() either enters at once or shows the guide pager, whose end marks the first run
 * done.
 */
package com.mellenix.bxbf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellenix.bxbf.manager.FileManager;
import com.mellenix.bxbf.module.login.LoginActivity;
import com.mellenix.bxbf.util.LocationUtil;
import com.mellenix.bxbf.widgets.GuideViewPager;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Launcher: asks for the location permission, then for storage; every answer goes on. On the first
 * run a four-page guide follows; then the login screen without a token, else the main screen.
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Starts the chain. The answer to any system dialog comes back through
        // onRequestPermissionsResult.
        SplashActivityPermissionsDispatcher.showLocationWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocation() {
        // Runs only with the permission granted. The lookup finishes asynchronously and writes
        // preferences that other screens read, possibly after this activity has closed.
        new LocationUtil(this).start();
        SplashActivityPermissionsDispatcher.showStorageWithPermissionCheck(this);
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForLocation(PermissionRequest request) {
        // Shown when the system asks for an explanation first. The dialog's buttons resume or
        // cancel the pending request.
        showRationale(R.string.shell_permission_location, request);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationDenied() {
        // A denial still moves on to storage, so the app runs without a location.
        SplashActivityPermissionsDispatcher.showStorageWithPermissionCheck(this);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationNeverAskAgain() {
        SplashActivityPermissionsDispatcher.showStorageWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorage() {
        // The main directory is created only when storage may be written. Without the permission,
        // next() runs with no directory made.
        FileManager.createMainDirectory();
        next();
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForStorage(PermissionRequest request) {
        showRationale(R.string.shell_permission_storage, request);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageDenied() {
        next();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        next();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which calls the matching annotated method. Without
        // this call, no step of the chain after a system dialog would run.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dialog is not cancelable, so the request is always either proceeded or cancelled.
     * Dismissing it with Back would otherwise leave the chain stopped.
     */
    private void showRationale(int message, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.shell_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.shell_permission_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * The guide on the first run (is_first_running unset); swiping on from its last page marks the
     * first run done and enters the app.
     */
    private void next() {
        // Any non-empty stored value means the guide was completed before. Only the guide's end
        // writes this key, with "false", so the text itself does not matter.
        if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.IS_FIRST_RUNNING))) {
            enter();
            return;
        }
        // The page count comes from this string array, with each string shown on one inflated
        // page.
        final String[] pages = getResources().getStringArray(R.array.shell_guide_pages);
        GuideViewPager guide = (GuideViewPager) findViewById(R.id.guideViewPager);
        guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching and then added by hand, because PagerAdapter expects
                // instantiateItem to add the view and return the object that isViewFromObject
                // compares against.
                View page = LayoutInflater.from(SplashActivity.this).inflate(R.layout.item_guide_page, container, false);
                ((TextView) page.findViewById(R.id.tvGuidePage)).setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps, undoing the add in instantiateItem.
                container.removeView((View) object);
            }
        });
        guide.setOnPagerListener(new GuideViewPager.OnPagerListener() {
            @Override
            public void onPagerListener() {
                PrefUtil.setString(PrefKey.IS_FIRST_RUNNING, "false");
                enter();
            }
        });
        // Made visible only after the adapter and listener are in place.
        guide.setVisibility(View.VISIBLE);
    }

    private void enter() {
        // Any non-empty stored access token counts as logged in. The token is not checked with the
        // server here.
        Class<?> screen = TextUtils.isEmpty(PrefUtil.getString(PrefKey.Account.ACCESS_TOKEN)) ? LoginActivity.class : MainActivity.class;
        startActivity(new Intent(this, screen));
        finish();
    }
}
