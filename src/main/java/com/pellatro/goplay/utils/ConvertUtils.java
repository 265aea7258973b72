package com.pellatro.goplay.utils;

/**
 * Declares no members, so nothing here converts any value.
 */
public class ConvertUtils {
}
