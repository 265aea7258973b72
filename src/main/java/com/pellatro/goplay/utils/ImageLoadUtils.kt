/*
 * Wraps Glide image loading and PAG animation playback. View-bound loads skip empty URLs and views
 * whose activity is gone. PAG URLs are downloaded once into the cache folder. The
 * URL-to-local-path mapping is kept in SharedPreferences by downPag, and loadPag reads it back to
 * play from disk on later calls.
 */
package com.pellatro.goplay.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pellatro.goplay.constant.AppConstants
import com.pellatro.goplay.network.downlond.DownloadListener
import com.pellatro.goplay.network.downlond.FileDownload
import jp.wasabeef.glide.transformations.GrayscaleTransformation
import org.libpag.PAGFile
import org.libpag.PAGView
import java.io.File

/**
 * 注释：图片加载management
 */
class ImageLoadUtils {

    companion object {


        fun load(imageView: ImageView, url: String) {
            if (StringUtils.isEmpty(url)) return
            // Glide refuses requests tied to a destroyed activity, so the load is dropped instead.
            if (!ActivityUtils.isActivityAlive(imageView.context)) return

            Glide.with(imageView.context)
                .load(url)
                .into(imageView)

        }

        /**
         * 预加载 减少加载时差
         */
        fun preLoad(url: String) {
            // Uses the application context so the request is not cancelled with any screen; it
            // only fills Glide's caches for a later load of the same URL.
            Glide.with(Utils.getApp())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//DiskCacheStrategy.ALL 缓存原图和转换后的图
                .preload()
        }

        fun loadCallBack(url: String, resourceListener: ResourceListener) {

            // The listener is called only when a bitmap is ready; there is no failure callback.
            Glide.with(Utils.getApp())
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        resourceListener.ready(resource)
                    }
                })

        }


        fun loadCircle(imageView: ImageView, url: String?) {
            if (StringUtils.isEmpty(url)) return
            if (!ActivityUtils.isActivityAlive(imageView.context)) return

            Glide.with(imageView.context)
                .load(url)
                .circleCrop()
                .into(imageView)
        }

        fun loadGrey(imageView: ImageView, url: String?) {
            if (StringUtils.isEmpty(url)) return
            if (!ActivityUtils.isActivityAlive(imageView.context)) return

            Glide.with(imageView.context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(GrayscaleTransformation()))
                .into(imageView)

        }


        fun loadCorners(imageView: ImageView, url: String, corners: Float) {
            if (StringUtils.isEmpty(url)) return
            if (!ActivityUtils.isActivityAlive(imageView.context)) return

            // Corner size is given in dp and converted to px: 8 dp on a density-2 screen becomes
            // 16 px.
            val option =
                RequestOptions().transform(RoundedCorners(ConvertUtils.dp2px(corners)))

            // Applied on the same options, this sets center-crop then rounding, so the image fills
            // the view before its corners are cut.
            option.transform(
                CenterCrop(),
                RoundedCorners(ConvertUtils.dp2px(corners))
            )

            Glide.with(imageView.context)
                .load(url)
                .apply(option)
                .into(imageView)

        }

        fun loadPag(pagView: PAGView, url: String) {
            if (StringUtils.isEmpty(url)) return
            if (!ActivityUtils.isActivityAlive(pagView.context)) return
            // Only URLs ending in "pag", in any letter case, are handled.
            if (!url.endsWith("pag", true)) return

            // In libpag a repeat count of 0 loops forever.
            pagView.setRepeatCount(0)
            // A missing key yields an empty path, and then the file check fails and the animation
            // is downloaded.
            val path = SPUtils.getInstance().getString(url)
            val file = File(path)

            if (!StringUtils.isEmpty(path) && file.exists()) {
                LogUtils.d("本地有pag文件，直接加载")
                pagView.setComposition(PAGFile.Load(path))
                pagView.play()
            } else {
                downPag(pagView, url)
            }
        }

        fun loadAssetsPag(pagView: PAGView, name: String) {
            pagView.setRepeatCount(0)
            pagView.setScaleMode(1) // 拉伸填充
            pagView.setComposition(PAGFile.Load(Utils.getApp().assets, name))
            pagView.play()
        }

        fun downPag(pagView: PAGView, url: String) {
            // The timestamp gives each download its own file name, so each cache miss writes a new
            // file.
            FileDownload.down(url, AppConstants.CACHAPATH
                    + File.separator + "pagFile"
                    + System.currentTimeMillis() + ".pag", object : DownloadListener {
                override fun onFinish(path: String) {
                    // The view is updated on the UI thread, and the URL-to-path entry is stored
                    // only after success, so a later loadPag plays from disk.
                    ViewUtils.runOnUiThread {
                        pagView.setComposition(PAGFile.Load(path))
                        pagView.play()
                        SPUtils.getInstance().put(url, path)
                    }
                }

                // On failure nothing is stored, so the next loadPag for this URL downloads again.
                override fun onFail(errorInfo: String) {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onStart() {
                }

            })
        }


    }

    /**
     * Receives the decoded bitmap from loadCallBack.
     */
    interface ResourceListener {
        fun ready(bitmap: Bitmap)
    }


}
