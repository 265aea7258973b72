/*
 * Holds a named course item and its video URL, both fixed once the object is built.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class CourseItemBean(
    val video_url: String,
    val item_name: String
) : Serializable
