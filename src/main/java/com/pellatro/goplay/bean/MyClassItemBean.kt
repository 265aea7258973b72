package com.pellatro.goplay.bean

/**
 * One course item; stepId codes are Strings while studyStatus codes are Ints.
 */
class MyClassItemBean(
    var itemId: Int, // 小项目ID
    var itemName: String, // 小项目名称
    var stepId: String, // 小项目位置ID: 9901 课程内容  9902 课件软件下载  9990讲座 9988课程介绍
    var completeRate: Int, // 完成进度（视频完成进度，微课完成进度，可视化对弈视频播放进度）
    var stepType: Int, // 类型（类型：校内，校外,重点)
    var studyStatus: Int // 课程状态 1 已学完,2 学习中,3暂未开启
)
