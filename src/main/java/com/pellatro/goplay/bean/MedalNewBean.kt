/*
 * Wraps a mutable list of MedalBean entries in one object.
 */
package com.pellatro.goplay.bean

class MedalNewBean(
    var medals : MutableList<MedalBean>
)
