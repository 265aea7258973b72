/*
 * Groups one response's values as mutable properties with no logic; total, win, probability,
 * startTime and endTime are Strings, so arithmetic or ordering needs parsing first.
 */
package com.pellatro.goplay.bean

/**
 * Every parameter is non-null with no default, so each, including resultList, must be given at
 * construction.
 */
class GameInfoResBean(
    var canEnroll: Int,
    var errMsg: String,
    var enrollId: String,
    var matchId: String,
    var enrollStatus: String,
    var matchResult: String,
    var matchBanner: String,
    var matchOverBanner: String,
    var nickName: String,
    var appLevelIcon: String,
    var matchName: String,
    var prizeStatus: String,
    var startTime: String,
    var endTime: String,
    var appLevel: String,
    var content: String,
    var appLevelName: String,
    var areaName: String,
    var areaId: Int,
    var offlineLevelId: Int,
    var offlineLevelName: String,
    var total: String,
    var certReadStatus: String,
    var win: String,
    var probability: String,
    var resultList: List<GameListBean>,
) {
}
