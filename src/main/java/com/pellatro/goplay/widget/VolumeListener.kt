/*
 * Callback through which VoiceController reports a dragged 0–100 volume.
 */
package com.pellatro.goplay.widget

interface VolumeListener{
    fun volumeChange(volume: Int)
}
