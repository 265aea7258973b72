/*
 * Holds qidou, gold and diamond amounts; type defaults to zero until set.
 */
package com.pellatro.goplay.bean

class MissionAwardBean(var qidou: Int, var gold: Int, var diamond: Int) {
    var type: Int = 0
}
