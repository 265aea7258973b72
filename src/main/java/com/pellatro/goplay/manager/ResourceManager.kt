/*
 * Keeps a locally unpacked resource bundle in step with the version the server announces.
 * checkResource compares the version stored in SPUtils under "key_resource_" with the one in the
 * update data. When they differ, it downloads the archive to a fixed cache path. When the download
 * finishes, every entry is checked to resolve inside the target folder. Only then is the old
 * folder replaced, the zip deleted and the new version recorded. Because the version is saved
 * last, any failure leaves the old value, so the next check downloads again.
 */
package com.pellatro.goplay.manager

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ZipUtils
import com.pellatro.goplay.bean.UpdateDataBean
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.network.downlond.DownloadListener
import com.pellatro.goplay.network.downlond.FileDownload
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

class ResourceManager {
    companion object {
        /**
         * LazyThreadSafetyMode.NONE builds the instance on first access without any locking.
         */
        @get:JvmName("instance") val instance by lazy(mode = LazyThreadSafetyMode.NONE) { ResourceManager() }
        @JvmStatic fun getInstance() = instance
    }


    var zipFilePath = ""
    var unZipFilePath = ""
    init {
        // Both paths are fixed, so every download writes the same zip and unpacks into the same
        // folder.
        zipFilePath = AppConstants.CACHAPATH + File.separator +"resource.zip"
        unZipFilePath =AppConstants.CACHAPATH + File.separator +"resource"

    }


    fun checkResource(updateDataBean: UpdateDataBean) {
        val code = SPUtils.getInstance().getString("key_resource_", "")
        // Only inequality is tested, never ordering, so any differing server version is
        // downloaded, older or newer.
        if (code != updateDataBean.resourceVersion) {
            down(updateDataBean.resourceUrl, updateDataBean.resourceVersion)
        }
    }


    private fun down(url: String, code: String) {
        FileDownload.down(url, zipFilePath, object : DownloadListener {
            override fun onStart() {

            }

            override fun onProgress(progress: Int) {
            }

            // An exception from checking or unpacking stops here before the version is saved, so
            // the next checkResource call retries the download.
            override fun onFinish(path: String) {
                try {
                    unZip(zipFilePath, code)
                }catch (e:Exception){

                }
            }

            override fun onFail(errorInfo: String) {

            }
        })

    }


    @Throws(IOException::class)
    private fun unZip(filePath: String,code:String) {
        // Runs before the delete so that a rejected archive leaves the current resource folder
        // untouched.
        checkEntries(filePath)
        FileUtils.delete(unZipFilePath)
        ZipUtils.unzipFile(filePath, unZipFilePath)
        FileUtils.delete(filePath)
        // Written only after unpacking succeeded; this is what stops later checks from downloading
        // again.
        SPUtils.getInstance().put("key_resource_",code)
        LogUtils.d("解压文件到本地成功")
    }

    @Throws(IOException::class)
    private fun checkEntries(filePath: String) {
        // The trailing separator stops a sibling folder from passing the prefix test: an entry
        // "../resource2/x" resolves to ".../resource2/x", which does not start with
        // ".../resource/".
        val base = File(unZipFilePath).canonicalPath + File.separator
        ZipFile(filePath).use { zip ->
            for (entry in zip.entries()) {
                val target = File(unZipFilePath, entry.name).canonicalPath
                // The second test lets through an entry that resolves to the folder itself, such
                // as "./", whose canonical path lacks the trailing separator.
                if (!target.startsWith(base) && target + File.separator != base) {
                    throw IOException("Invalid zip entry: " + entry.name)
                }
            }
        }
    }
}
