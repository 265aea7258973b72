package com.pellatro.goplay.bean

/**
 * Exactly three medal slots, fixed as fields rather than a list.
 */
class PersonMedalBean(
    var slot1: MedalBean, // 优异学习者
    var slot2: MedalBean, // 对弈达人
    var slot3: MedalBean // 超级眼力
)
