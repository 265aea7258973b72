/*
 * Turns url-like strings into ARouter navigations. The part before the first "?" becomes the route
 * path, and the query's key=value pairs are attached as string extras. A map of typed values is
 * then attached by assembleParams, which picks the Postcard method from each value's runtime type.
 * NativeEvent and jumpWeb both reduce to the two-argument navigation.
 */
package com.pellatro.goplay.router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.pellatro.goplay.bean.event.NativeEvent
import java.io.Serializable
import kotlin.jvm.JvmStatic

class LightRouter {

    companion object {
        @JvmStatic
        fun jumpWeb(url: String) {
            // The web address goes in as a map value, not as a query, so its own "?" and "&" reach
            // the page whole under "url".
            navigation("/app/webview", mutableMapOf("url" to url))
        }

        @JvmStatic
        fun navigation(nativeEvent: NativeEvent) {
            // Without params, the event navigates with an empty map, so only the url's own query
            // becomes extras.
            if (nativeEvent.params == null) {
                navigation(nativeEvent.url)
            } else {
                navigation(nativeEvent.url, nativeEvent.params!!)
            }
        }


        // Parses the key=value pairs of the query part of the url
        fun getParams(url: String): Map<String, String> {
            // If there is no "?", indexOf gives -1 and the whole url is scanned; parts without "="
            // are skipped, so "/a/b?id=3&x" yields only {id=3}.
            var params = url.substring(url.indexOf("?") + 1, url.length)
            val split = params.split("&")
            val map = mutableMapOf<String, String>()
            for (s in split) {
                if (!s.contains("=")){
                    continue
                }
                // Only the first two pieces are used, so "k=a=b" stores "a" and "k=" stores "". A
                // repeated key keeps its last value.
                val split1 = s.split("=")
                map[split1[0]] = split1[1]
            }
            return map
        }

        @JvmStatic
        fun navigation(url: String) {
            navigation(url, mutableMapOf())
        }

        @JvmStatic
        fun navigation(url: String, map: Map<String, Any>) {
            val path= url.split("?")[0]
            val postcard = ARouter.getInstance().build(path)
            var params = getParams(url)
            for (s in params.keys) {
                // Query values always travel as strings, whatever they look like.
                postcard.withString(s, params[s])
            }
            assembleParams(map, postcard)
            LogUtils.d("参数" + GsonUtils.toJson(map))
            postcard.navigation()
        }


        fun assembleParams(map: Map<String, Any>, postcard: Postcard) {
            if (map.isEmpty()) {
                return
            }
            for (s in map.keys) {
                var clazz = map[s]
                // String, Int, Double, Long and Boolean are all Serializable, so their branches
                // must come before the Serializable one to keep their typed extras.
                when (clazz) {
                    is String -> {
                        postcard.withString(s, clazz)
                    }
                    is Int -> {
                        postcard.withInt(s, clazz)
                    }
                    is Double -> {
                        // Whole-number doubles are passed on as Int
                        if (clazz - clazz.toInt() == 0.0) {
                            postcard.withInt(s, clazz.toInt())
                        } else {
                            postcard.withDouble(s, clazz)
                        }
                    }
                    is Long -> {
                        postcard.withLong(s, clazz)
                    }
                    is Boolean -> {
                        postcard.withBoolean(s, clazz)
                    }
                    is Serializable -> {
                        postcard.withSerializable(s, clazz)
                    }
                    else -> {
                        // Reached by values that are not Serializable, including Parcelable-only
                        // objects.
                        postcard.withObject(s, clazz)
                    }
                }
            }
        }
    }

}
