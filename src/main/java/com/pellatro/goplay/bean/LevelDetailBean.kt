/*
 * Describes one level by ID, name, code and banner, and implements Serializable so Java
 * serialization can write it.
 */
package com.pellatro.goplay.bean

import java.io.Serializable

class LevelDetailBean constructor(var levelId: Int,
                                  var levelName: String,
                                  var levelCode: String,
                                  var banner: String)
    : Serializable
