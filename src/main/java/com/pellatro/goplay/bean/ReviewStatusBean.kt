/*
 * Carries the state of a review session, keeping the drawn lines and the clicked branch points as
 * JSON strings that getLinesData and getBranchData decode into lists on each call.
 */
package com.pellatro.goplay.bean

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.pellatro.goplay.ui.view.BaseDrawView

class ReviewStatusBean(var brush: Boolean, //是否开启笔刷
                       var step: Int, //笔刷id 颜色
                       var currentStep: Int, //当前回顾步骤
                       var lines: String, //画线的点
                       var userBranch: Boolean,//当前用户是否开启分歧点
                       var `value`: Point,//当前选择的用户分歧点
                       var branch: String,//已点的分歧点线id集合
                       var userVoice: Boolean,//当前用户是否开启语音
                       var studentControl: Boolean,//学生端的用户是否有操作权（是老师还是学生）
) {

    /**
     * Parses lines as a list of strokes, each a list of points; any exception during parsing
     * returns a new empty list instead of propagating.
     */
    fun getLinesData(): MutableList<MutableList<BaseDrawView.point>> {
        try {
            return GsonUtils.fromJson(
                lines, object :
                    TypeToken<MutableList<MutableList<BaseDrawView.point>>>() {}.type
            )
        } catch (e: Exception) {
            return arrayListOf()
        }
    }

    /**
     * Decodes branch into Point objects the same way, and returns an empty list when parsing
     * fails.
     */
    fun getBranchData(): MutableList<Point> {
        try {
            return GsonUtils.fromJson(
                branch, object :
                    TypeToken<MutableList<Point>>() {}.type
            )
        } catch (e: Exception) {
            return arrayListOf()
        }
    }

    class Point(var color: Int, var col: Int, var row: Int)
}
