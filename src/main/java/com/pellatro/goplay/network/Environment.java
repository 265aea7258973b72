/*
 * The three server environments: release, test and development.
 */
package com.pellatro.goplay.network;

public enum Environment {
    RELEASE,
    TEST,
    DEV
}
