package com.pellatro.goplay.utils;

/**
 * Checks for names and passwords typed by the user. A null string fails every check.
 */
public class StringUtils {

    /**
     * 昵称只能包含汉字、字母和数字，不能有特殊符号
     */
    public static boolean checkName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9]+");
    }

    /**
     * 密码至少6位，只能由数字、字母或特殊符号组成（不含空格）
     */
    public static boolean checkPWD(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.matches("[\\x21-\\x7e]+");
    }

    /**
     * 是否是纯数字
     */
    public static boolean isOnlyNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
