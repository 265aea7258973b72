/*
 * Pairs an integer type with an integer size, and both fields can be changed.
 */
package com.pellatro.goplay.bean

class DefaultRuleBean (
    var type: Int,
    var size: Int){
}
