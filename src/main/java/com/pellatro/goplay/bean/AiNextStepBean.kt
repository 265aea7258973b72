package com.pellatro.goplay.bean

/**
 * The local engine's move, 1-based like the board's points.
 */
class AiNextStepBean(
    var col: Int,
    var row: Int
)
