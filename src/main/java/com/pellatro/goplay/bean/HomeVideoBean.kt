package com.pellatro.goplay.bean

/**
 * An empty class with no constructor parameters, properties or methods.
 */
class HomeVideoBean {}
