package com.pellatro.goplay.bean

/**
 * An empty class: instances carry no properties, state or behavior.
 */
class GuideGameBean {}
