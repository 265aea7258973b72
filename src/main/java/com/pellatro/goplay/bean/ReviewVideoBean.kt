/*
 * Describes a review video and its marks; currentSeconds is set outside the constructor and starts
 * at zero.
 */
package com.pellatro.goplay.bean

class ReviewVideoBean(var videoUrl: String, //视频地址
                      var videoId: Int, //培训视频唯一编号
                      var videoStartTime: String, //摄像机与戈玩时间差
                      var remarkRecords: MutableList<ReviewVideoDotBean>,//标记列表
) {

    /**
     * 当前视频秒数
     */
    var currentSeconds: Int = 0
}
