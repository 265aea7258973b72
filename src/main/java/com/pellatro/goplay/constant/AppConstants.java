/*
 * App-wide settings kept in public mutable statics; both paths are looked up once, when the class
 * first loads.
 */
package com.pellatro.goplay.constant;

import com.blankj.utilcode.util.PathUtils;

public class AppConstants {

    public static String CACHAPATH = PathUtils.getExternalAppFilesPath();

    public static String WX_APPID = "YOUR_WX_APPID";
    public static String QQ_APPID = "YOUR_QQ_APPID";

    public static String DATA_PATH = PathUtils.getExternalAppDataPath();

    public static Boolean GAME_ON = false;
}
