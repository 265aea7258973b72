/*
 * Pairs a title with a mutable list of MedalBean entries.
 */
package com.pellatro.goplay.bean

class MedalBoardBean(var title:String, var medals:MutableList<MedalBean>)
