/*
 * Holds an integer isPop alongside the subjectPopPic and clickEvent strings.
 */
package com.pellatro.goplay.bean

class TimeLimitShowBean(
    var isPop: Int,
    var subjectPopPic:String,
    var clickEvent:String,
)
