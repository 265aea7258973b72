/*
 * Holds a course name together with its list of item entries.
 */
package com.pellatro.goplay.bean

class MyClassItemResBean(
    var courseName: String, // 课程名称
    var itemList: List<MyClassItemBean> // 我的课程小项目列表
)
