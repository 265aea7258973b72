package com.pellatro.goplay.bean

/**
 * Holds three mutable String properties set by the constructor, with no behavior.
 */
class HomePopBean(var title: String, var image: String, var clickParam: String) {}
