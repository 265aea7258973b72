/*
 * Appends timestamped name/data lines to a per-day text file in the app cache's logs folder. The
 * path is fixed on first use of the instance, and each track() call opens the file in append mode,
 * writes one line and closes it. Write errors are only printed.
 */
package com.pellatro.goplay.manager

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.pellatro.goplay.constant.AppConstants
import java.io.File
import java.io.FileWriter
import java.io.IOException

class NativeLogManager{
    companion object{
        @get:JvmName("instance") val instance:NativeLogManager by lazy (LazyThreadSafetyMode.NONE){
            NativeLogManager()
        }
        @JvmStatic fun getInstance() = instance
    }

    var todayLogFile = ""

    init {
        // The date is taken once at construction, so a process that runs past midnight keeps
        // writing to the first day's file.
        todayLogFile = AppConstants.CACHAPATH + File.separator + "logs" + File.separator + TimeUtils.millis2String(System.currentTimeMillis(),"yyyy-MM-dd") + ".text"
    }

    fun track(name:String,data:String){
        FileUtils.createOrExistsFile(todayLogFile)
        // Produces lines such as "2024-01-05  13:04:09--name--data", with two spaces between date
        // and time, each placed after a newline.
        val text = "\n" + TimeUtils.millis2String(System.currentTimeMillis(),"yyyy-MM-dd  HH:mm:ss") + "--" + name + "--" + data
        try {
            FileWriter(File(todayLogFile), true).use {
                it.write(text)
                it.close() // 关闭文件
                println("数据已成功写入文件！")
            }
        } catch (e: IOException) {
            println("写入文件时发生错误：${e.message}")
        }
    }

}
