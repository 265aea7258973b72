/*
 * Plain mutable holder of release data: the latest and minimum Android version strings, package
 * size and update notes, one check-version string per store, and URLs for the package and for a
 * separate resource bundle.
 */
package com.pellatro.goplay.bean

class UpdateDataBean (
    var androidVersion: String,
    var androidMinVersion: String,
    var apkSize: String,
    var androidUpdateContent: String,
    var androidStoreCheckVersion: String,
    var huaweiCheckVersion: String,
    var xiaomiCheckVersion: String,
    var vivoCheckVersion: String,
    var oppoCheckVersion: String,
    var baiduCheckVersion: String,
    var honorCheckVersion: String,
    var qqCheckVersion: String,
    var lenovoCheckVersion: String,
    var apkUrl: String,
    var resourceVersion: String,
    var resourceUrl: String,
)
