/*
 * Checks GenericWebView's mixed content setting and its openMap, which chooses a map app by
 * whether that app's package is installed. Robolectric's shadow package manager starts with
 * neither app, and install adds one package at a time. The order of calls therefore tests each
 * step of the preference: the toast with no app, AMap alone, and Baidu once both are present.
 */
package com.mellenix.bxbf.widgets;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's openMap: Baidu Map first, then AMap, else a toast. */
@RunWith(RobolectricTestRunner.class)
public class GenericWebViewTest {

    private static void install(Activity activity, String name) {
        // A PackageInfo carrying only the package name is enough for the shadow package manager to
        // report it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void openMapPrefersBaiduThenAmapElseAsksToInstallOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GenericWebView web = new GenericWebView(activity);
        // no script over plain HTTP in a secure page, where it could reach the bridge and its token
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        web.openMap("光谷艺术培训学校", "光谷大道1号", "30.5", "114.4");
        // With neither app installed, no intent is started and the toast asks the user to install
        // one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请安装百度或高德地图", ShadowToast.getTextOfLatestToast());

        install(activity, "com.autonavi.minimap");
        web.openMap("光谷艺术培训学校", "光谷大道1号", "30.5", "114.4");
        Intent amap = shadowOf(activity).getNextStartedActivity();
        // AMap gets a navi URI with the place name and coordinates as query parameters; the data
        // string is the failure message.
        assertTrue(amap.getDataString(), amap.getDataString().startsWith("androidamap://navi?"));
        assertTrue(amap.getDataString().contains("poiname=光谷艺术培训学校&lat=30.5&lon=114.4"));

        install(activity, "com.baidu.BaiduMap");
        web.openMap("光谷艺术培训学校", "光谷大道1号", "30.5", "114.4");
        Intent baidu = shadowOf(activity).getNextStartedActivity();
        // With both apps installed Baidu wins: the intent is addressed to its package and carries
        // the coordinates and name in destination.
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString(), baidu.getDataString().contains("destination=latlng:30.5,114.4|name:光谷艺术培训学校"));
    }
}
