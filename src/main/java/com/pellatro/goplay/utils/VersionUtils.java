/*
 * Reports whether a given version string is newer than the installed app's version name by
 * comparing dot-separated numeric segments.
 */
package com.pellatro.goplay.utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;

public class VersionUtils {
    public static boolean isNeedUpdate(String targetVer){
        if (StringUtils.isEmpty(targetVer)) {
            return false;
        }
        // True only when the target is strictly newer; an equal or older version, or an empty or
        // null target, gives false.
        if (compareVersion(targetVer, AppUtils.getAppVersionName()) == 1) {
            return true;
        }
        return false;
    }
    /**
     * 版本比较
     */
    private static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值
        int diff = 0;
        // Segments compare as integers, so 1.10 beats 1.9; a non-numeric segment throws
        // NumberFormatException, which isNeedUpdate does not catch.
        while (idx < minLength
                && (diff = Integer.parseInt(versionArray1[idx])
                - Integer.parseInt(versionArray2[idx])) == 0) {//逐段比较
            ++idx;
        }

        // When the shared segments match, the longer version wins only if a remaining segment is
        // non-zero: 1.2.1 against 1.2 gives 1, while 1.2.0 against 1.2 gives 0.
        if (diff == 0) {
            for (int i = idx; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > 0) {
                    return 1;
                }
            }

            for (int i = idx; i < versionArray2.length; i++) {
                if (Integer.parseInt(versionArray2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

}
