package com.pellatro.goplay.bean

/**
 * The play auth of a video for the player's VidAuth.
 */
class PlayAudioBean(var playAuth: String)
