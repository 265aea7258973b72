/*
 * Holds one page index plus selection and ellipsis flags.
 */
package com.pellatro.goplay.bean

class PageBean(index: Int, isEllipsis: Boolean) {
    var select = false
    var index = index
    var isEllipsis = isEllipsis
    /**
     * Builds a plain page entry that is not an ellipsis.
     */
    constructor(index: Int) : this(index, false)
}
