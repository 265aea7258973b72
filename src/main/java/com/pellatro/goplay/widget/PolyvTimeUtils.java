package com.pellatro.goplay.widget;

import java.util.Locale;

/**
 * Formats a play position for the player's time labels.
 */
public class PolyvTimeUtils {

    /**
     * @param ms a position or duration in milliseconds
     * @return "mm:ss", or "hh:mm:ss" from one hour on
     */
    public static String generateTime(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
