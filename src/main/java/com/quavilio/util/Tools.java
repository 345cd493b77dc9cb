/*
 * Static helpers shared across the app: device and package info, screen size, unit conversion,
 * rounding and money, date and distance formatting, great-circle distance, and opening a map app
 * for navigation. init must run first, since it stores the Context in mContext and fixes the debug
 * flag once; several helpers read mContext without a check, while getVersionName and
 * getVersionCode fall back to defaults. isDebug stays false until init, and API reads it to choose
 * its hosts.
 */
package com.quavilio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Tools {
    /**
     * Set only by init; getContext throws when it is still null, but other methods read it
     * directly.
     */
    private static Context mContext;
    private static String IMEI = null; //手机IMEI号
    /**
     * Boolean rather than boolean so that null can mean not yet computed; synIsDebug fills it
     * once.
     */
    private static Boolean isDebug = null; //manifest中开发环境配置

    /**
     * Earth's equatorial radius in meters, so gps2m returns meters.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 初始化工具类
     *
     * @param context
     */
    public static void init(Context context) {
        // The debug flag is fixed before mContext is stored; a later init with another context
        // keeps the first flag but replaces mContext.
        synIsDebug(context);
        mContext = context;
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getContext() {
        if (mContext == null)
            throw new RuntimeException("Mode模块没有初始化");
        return mContext;
    }

    /**
     * 获取手机IMEI号
     *
     * @return
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // IMEI is overwritten on every call; when the device returns none, a fresh random UUID is
        // used, so repeated calls then return different values.
        IMEI = tm.getDeviceId();
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = UUID.randomUUID().toString();
        }
        return IMEI;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName() {
        String versionName = "";
        // Without init, versionName stays "".
        if (mContext != null) {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode() {
        int versionCode = 0;
        if (mContext != null) {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * 获取屏幕大小
     *
     * @return [0], width; [1], height
     */
    public static int[] getScreenSize() {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        size[0] = outSize.x;
        size[1] = outSize.y;
        return size;
    }

    /**
     * 设置图片
     *
     * @param simpleDraweeView
     * @param url
     */
    public static void setImage(SimpleDraweeView simpleDraweeView, String url) {
        if (!TextUtils.isEmpty(url)) {
            simpleDraweeView.setImageURI(Uri.parse(url));
        } else {
            simpleDraweeView.setImageURI(Uri.EMPTY);
        }
    }

    /**
     * 判断手机号是否正确
     *
     * @param phoneNub
     * @return
     */
    public static boolean checkPhoneFormat(String phoneNub) {
        boolean flag = false;
        try {
            // Only the length (at least 11) and a leading '1' are checked, so "13800000000" passes
            // while "1380000" fails; a null number throws inside the try and yields false.
            if (phoneNub.length() < 11
                    || phoneNub.indexOf("1") != 0) {
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 软键盘隐藏方法
     */
    public static void closeSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.
                INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * 四舍五入(默认取2位小数)
     *
     * @param v
     * @return
     */
    public static double round(double v) {
        // Defaults to two decimals rounding half up, e.g. 3.14159 gives 3.14 and 2.5 stays 2.5.
        return round(v, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 四舍五入
     *
     * @param v     数字
     * @param scale 保留位数
     * @return
     */
    public static double round(double v, int scale, int roundingMode) {
        // The decimal form of the double is rounded, so 2.675 rounds half up to 2.68.
        BigDecimal bd = new BigDecimal(Double.toString(v));
        // roundingMode is one of BigDecimal's ROUND_ constants; the scaled value goes back to
        // double, so trailing zeros vanish.
        return bd.setScale(scale, roundingMode).doubleValue();
    }

    /**
     * 改变时间格式
     *
     * @param time 2017-02-18
     * @return 2017/02/18
     */
    public static String getMyDate(String time) {
        return stringToDate(time, "yyyy-MM-dd", "yyyy/MM/dd");
    }

    public static String stringToDate(String dateString, String oldFormat, String newFormat) {
        // Both patterns use the default locale, and SimpleDateFormat is lenient by default, so
        // "2017-02-30" parses and rolls over to 2017/03/02.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(oldFormat);
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateString);
        } catch (ParseException exp) {
            exp.printStackTrace();
            // A date that can't be read gives "", as getFormatDateBySlash does.
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(newFormat);
        return formatter.format(date);
    }


    // 00:00:00
    public static String getCountDown(long time) {
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;

        // E.g. 3723000 ms gives hour 1, min 2, sec 3, so "01:02:03"; hours are not capped, so 100
        // hours prints as "100:00:00", and leftover milliseconds are dropped.
        long hour = time / nh;
        long min = ((time % nh) / nm);
        long sec = ((time % nh % nm) / ns);

        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min);
        sb.append(":");
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param context
     * @param spValue （DisplayMetrics类中属性scaledDensity）
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 14sp at
        // scaledDensity 2.75 is 38.5, giving 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Same rounding: 10dp at density 1.5 is 15, plus 0.5 is 15.5, giving 15.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据两点经纬度计算距离（米）
     *
     * @param lat_a
     * @param lng_a
     * @param lat_b
     * @param lng_b
     * @return
     */
    public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Haversine formula on a sphere: degrees become radians, a is the latitude difference and
        // b the longitude difference.
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(
                Math.sqrt(
                        Math.pow(Math.sin(a / 2), 2)
                                + Math.cos(radLat1)
                                * Math.cos(radLat2)
                                * Math.pow(Math.sin(b / 2), 2)
                )
        );
        // s is the central angle in radians; times the radius it becomes meters, e.g. one degree
        // of latitude along a meridian gives 111319.4908.
        s = s * EARTH_RADIUS;
        // Rounded to four decimals of a meter.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 减法
     *
     * @param value1
     * @param value2
     * @return
     */
    public static String sub(String value1, String value2) {
        // Integer strings subtract as int: "10" and "3" give "7". Anything else falls to
        // BigDecimal: "10" and "3.5" give "6.5", and a mixed pair like "10" and "3.0" also takes
        // that path and gives "7.0". Non-numeric input throws NumberFormatException from
        // BigDecimal.
        try {
            int a = Integer.valueOf(value1);
            int b = Integer.valueOf(value2);
            return String.valueOf(a - b);
        } catch (Exception e) {
            BigDecimal b1 = new BigDecimal(value1);
            BigDecimal b2 = new BigDecimal(value2);
            double num = b1.subtract(b2)
                    .doubleValue();
            return String.valueOf(num);
        }
    }

    public static String formatInteger(Object num) {
        BigDecimal bigDecimal;
        // Only String and Double are handled; any other type, including Integer or null, gives "".
        if (num instanceof String) {
            bigDecimal = new BigDecimal((String) num);
        } else if (num instanceof Double) {
            // new BigDecimal(double) keeps the exact binary value; 2.0 gives "2" and 2.5 gives
            // "2.5".
            bigDecimal = new BigDecimal((Double) num);
        } else {
            return "";
        }
        // A whole value prints without decimals: "3.00" gives "3".
        if (bigDecimal.doubleValue() == bigDecimal.intValue()) {
            return String.valueOf(bigDecimal.intValue());
        } else {
            return String.valueOf(bigDecimal.doubleValue());
        }
    }

    /**
     * 金额格式转化
     */
    public static String formartRMB(String money) {
        // Grouping with up to two decimals: "1234567.891" gives "￥1,234,567.89" and "100" gives
        // "￥100"; separators follow the default locale and DecimalFormat rounds half even. A
        // non-numeric string throws NumberFormatException.
        NumberFormat nf = new DecimalFormat("#,###.##");
        return "￥" + nf.format(Double.valueOf(money));
    }

    /**
     * 斜杠转换
     * 2010-10-11==>2010/10/11
     */
    public static String getFormatDateBySlash(String date) {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = "";
        // The catch takes every Exception, so a null date also yields "".
        try {
            // As in getMyDate, a parse failure returns "".
            dateStr = new SimpleDateFormat("yyyy/MM/dd").format(df.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }


    /**
     * 距离转化
     *
     * @param distande
     * @return
     */
    public static String formatDistance(String distande) {
        double meter = 0.0;
        String distanceStr = null;
        try {
            meter = Double.parseDouble(distande);
            // Above 50000 m gives ">50km"; from 1000 to 50000 gives kilometers to one decimal in
            // the default locale, e.g. "1234" gives "1.2km"; below 1000 the input text is kept, so
            // "850.5" gives "850.5m".
            if (meter > 50000) {
                distanceStr = ">50km";
            } else {
                if (meter >= 1000) {
                    distanceStr = String.format("%.1f", meter / 1000);
                    distanceStr += "km";
                } else {
                    distanceStr = distande + "m";
                }
            }
        } catch (Exception e) {

        }
        // A null or non-numeric string leaves distanceStr null, so callers can get null back.
        return distanceStr;
    }


    /**
     * 判断是否是Debug环境
     *
     * @return 是否是Debug环境
     */
    public static boolean isDebug() {
        // False while the flag is still null, that is before init.
        return isDebug != null && isDebug.booleanValue();
    }

    /**
     * 同步Debug值
     *
     * @param context 上下文
     */
    private static void synIsDebug(Context context) {
        // Computed only on the first call; it is true when the app was built debuggable.
        if (isDebug == null) {
            isDebug = (context.getApplicationInfo() != null &&
                    (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * 去百度地图或高德地图导航
     *
     * @param context
     * @param latitude
     * @param longitude
     * @param name
     */
    public static void gotoMap(Context context, String latitude, String longitude, String name) {
        Intent intent;
        // Tries two map apps in order: if the first is installed it gets a driving-direction
        // intent, otherwise the second gets a navigation URI, and if neither is installed a toast
        // asks the user to install one.
        PackageInfo packageInfo = PackageMgr.getInstalledPackage(mContext, "com.baidu.BaiduMap");
        if (packageInfo != null) {
            try {
                // If the URI can't be parsed, the exception is swallowed, so nothing opens and no
                // toast appears.
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latitude + "," + longitude + "|name:" + name + "&"+
                        "mode=driving&" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                // NEW_TASK lets the start work from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (URISyntaxException ue) {

            }
        } else {
            packageInfo = PackageMgr.getInstalledPackage(mContext, "com.autonavi.minimap");
            if (packageInfo != null) {
                try {
                    intent = Intent.getIntent("androidamap://navi?sourceApplication=&" +
                            "poiname=" + name +
                            "&lat=" + latitude +
                            "&lon=" + longitude +
                            "&dev=0");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (URISyntaxException ue) {
                }
            } else {
                Toast.makeText(mContext, "请安装百度或高德地图", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
