/*
 * Holds one page of ClassBean results together with the total, page count, current page and page
 * size.
 */
package com.pellatro.goplay.bean

class ClassResBean(
    var total: Int,
    var pages : Int,
    var current : Int,
    var size : Int,
    var records : List<ClassBean>
) {
}
