package com.pellatro.goplay.bean

/**
 * Where the uploaded feedback image is kept.
 */
class UploadImageBean(var url: String)
