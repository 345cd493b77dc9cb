/*
 * Key names for stored settings: first-run flag, environment address, city and coordinate keys,
 * and in Account the saved account and access token. Some keys carry leading or trailing
 * underscores, which are part of the key.
 */
package com.quavilio.util;

public class PrefKey {

    public static final String RUNNING_ENVIRONMENT_IP = "running_environment_ip";
    public static final String IS_FIRST_RUNNING = "is_first_running";
    public static final String MAIN_CITY = "_main_city"; // 首页城市
    public static final String LOCATION_CITY = "_location_city_"; // 定位城市
    public static final String LATITUDE = "_latitude_"; // 纬度
    public static final String LONGITUDE = "_longitude_"; // 经度

    public final static class Account {
        public static final String ACCOUNT = "account"; //保存账户信息
        public static final String ACCESS_TOKEN = "access_token";
    }
}
