/*
 * Pairs a medal URL string with its medal id string.
 */
package com.pellatro.goplay.bean

class MedalInfoBean(
    var medalUrl:String,
    var medalId:String
)
