package com.pellatro.goplay.utils;

import com.blankj.utilcode.util.ToastUtils;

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
        if (pwd == null || pwd.length() < 6) {
            ToastUtils.showShort("密码至少6位");
            return false;
        }
        if (!pwd.matches("[\\x21-\\x7e]+")) {
            ToastUtils.showShort("密码只能由数字、字母或特殊符号组成，不能含空格");
            return false;
        }
        return true;
    }

    /**
     * 是否是纯数字
     */
    public static boolean isOnlyNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
