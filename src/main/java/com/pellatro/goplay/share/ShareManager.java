/*
 * Routes a ShareBean to WeChat or QQ by its scene number and sends it through that platform's SDK.
 * share() picks the platform. WeChat shares then split by share type into either an image decoded
 * from base64 data or a web page link, while QQ shares fill a Bundle and go to a friend or to
 * Qzone. Web links get a thumbnail from inline base64 data, else from an image URL loaded with
 * Glide, else from the bundled icon. The other public methods work on a bitmap directly: send it
 * to WeChat, send it to QQ through a saved album file, save it under the public Pictures folder,
 * or decode it from base64 text.
 */
package com.pellatro.goplay.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pellatro.goplay.R;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.manager.ActivityManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能描述:分享管理类
 */
public class ShareManager {
    /**
     * 分享到微信好友
     */
    public static final int WECHAT_FRIEND = 0;
    /**
     * 分享到微信朋友圈
     */
    public static final int WECHAT_TIMELINE = 1;
    /**
     * 分享到QQ好友
     */
    public static final int QQ_FRIEND = 2;
    /**
     * 分享到QQ空间
     */
    public static final int QQ_TIMELINE = 3;



    /**
     * Scene values 0 and 1 go to WeChat and 2 and 3 go to QQ; any other value shares nothing but
     * still logs. The log only means the request was handed off, not that the user finished, since
     * the Glide path sends later and asynchronously.
     */
    public static void share(ShareBean shareBean) {
        int scene = shareBean.getScene();
        switch (scene) {
            case WECHAT_FRIEND:
            case WECHAT_TIMELINE:
                shareWechat(shareBean);
                break;
            case QQ_FRIEND:
            case QQ_TIMELINE:
                shareQQ(shareBean);
                break;
        }
        LogUtils.d("分享执行完毕");
    }

    /**
     * 分享到微信
     */
    private static void shareWechat(ShareBean shareBean) {
        // Only the share types "img" and "link" are handled; any other string returns without
        // sharing, and a null type throws from the string switch.
        switch (shareBean.getShareType()) {
            case "img"://分享图片
                try {
                    // Null or empty inline data ends the image share silently; decode errors such
                    // as malformed base64 are caught below and reported with a toast.
                    if (StringUtils.isEmpty(shareBean.getImageData())) return;
                    Bitmap bitmap = base64ToBitmap(shareBean.getImageData());
                    shareImage(Utils.getApp(), bitmap,shareBean.getScene());
                } catch (Exception e) {
                    LogUtils.d(e.toString());
                    ToastUtils.showShort("分享失败---数据转换异常");
                }
                break;
            case "link"://分享链接
                shareWeb(shareBean);
                break;
        }
    }

    /**
     * 分享到QQ
     */
    private static void shareQQ(ShareBean shareBean) {

        Tencent.setIsPermissionGranted(true);
        final Tencent tencent = Tencent.createInstance(AppConstants.QQ_APPID, Utils.getApp());
        final Bundle bundle = new Bundle();
        // Title, summary, target link and one image URL make up the friend-share bundle; the Qzone
        // branch below adds to this same bundle.
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareBean.getTitle());
        bundle.putString("summary", shareBean.getContent());
        bundle.putString("targetUrl", shareBean.getUrl());
        bundle.putString("imageUrl", shareBean.getImageUrl());
        bundle.putString("appName", "爱下棋");
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {

            }
        };
        // The scene picks the call: QQ_FRIEND shares to a QQ chat and QQ_TIMELINE to Qzone, each
        // launched from the activity currently on top.
        if (shareBean.getScene() == QQ_FRIEND) {
            tencent.shareToQQ(ActivityManager.getInstance().getTopActivity(),
                    bundle, listener);
        }
        if (shareBean.getScene() == QQ_TIMELINE) {
            bundle.putInt("req_type", 1);
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareBean.getImageUrl());
            // Qzone takes image URLs as a list, so this put replaces the single string stored
            // under the same key above with a one-element list holding it.
            bundle.putStringArrayList("imageUrl", imageUrls);

            tencent.shareToQzone(ActivityManager.getInstance().getTopActivity(),
                    bundle, listener);
        }
    }

    private static void shareWeb(ShareBean shareBean) {
        final IWXAPI api = WXAPIFactory.createWXAPI(Utils.getApp(), AppConstants.WX_APPID);
        // If the WeChat app is not installed, the user gets a toast and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getContent();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // The scene number is passed straight through here, whereas shareImage maps it to the
        // SDK's named scene constants.
        req.scene = shareBean.getScene();

        // The thumbnail comes from the first available source: inline base64 data, then the image
        // URL, then the bundled icon. For example, data that fails to decode plus a non-empty URL
        // still ends with the icon, because the URL branch is skipped whenever data is present.
        if (!StringUtils.isEmpty(shareBean.getImageData())) {
            // If the inline data cannot be decoded, the bundled app icon is used instead.
            Bitmap thumb = null;
            try {
                thumb = base64ToBitmap(shareBean.getImageData());
            } catch (Exception e) {
                LogUtils.d(e.toString());
            }
            if (thumb == null) {
                thumb = ImageUtils.getBitmap(R.mipmap.icon_app_200);
            }
            msg.setThumbImage(thumb);
            api.sendReq(req);

        } else if (!StringUtils.isEmpty(shareBean.getImageUrl())) {

            // Glide loads the image asynchronously at 200 by 200. The request is sent only from
            // onResourceReady, so if loading fails, no share request goes out.
            Glide.with(Utils.getApp()).
                    asBitmap().
                    load(shareBean.getImageUrl()).
                    into(new SimpleTarget<Bitmap>(200, 200) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap>
                                transition) {
                            msg.setThumbImage(bitmap);
                            api.sendReq(req);
                        }
                    });
        } else {
            //设置默认图片
            msg.setThumbImage(ImageUtils.getBitmap(R.mipmap.icon_app_200));
            api.sendReq(req);
        }


    }

    /**
     * 分享图片
     */
    public static void shareImage(Context context, Bitmap bitmap,int type) {
        // The whole bitmap is wrapped in the image message, and no thumbnail is set.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.WX_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        // A type other than WECHAT_FRIEND or WECHAT_TIMELINE leaves the request's scene unset.
        if (type == WECHAT_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == WECHAT_TIMELINE) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * 分享图片到QQ
     */
    public static void shareBitmapToQQ(Bitmap bitmap) {
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {

            }
        };
        String imagePath;
        // The bitmap is first written to the album as a PNG because the QQ image share is given a
        // local file path. If saving returns no file, the method returns without sharing.
        File filePath = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
        if (filePath == null) {
            return;
        }
        imagePath = filePath.getAbsolutePath();
        if (imagePath == null) {
            return;
        }

        Tencent.setIsPermissionGranted(true);
        final Tencent tencent = Tencent.createInstance(AppConstants.QQ_APPID, Utils.getApp());

        final Bundle bundle = new Bundle();
        // Only the local image path and the app name go in, under a different request type from
        // the link share in shareQQ.
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", imagePath);
        bundle.putString("appName", "爱下棋");
        tencent.shareToQQ(ActivityManager.getInstance().getTopActivity(), bundle, listener);


    }

    /**
     * 保存图片到公共空间
     *
     * @param bitmap   bitmap
     * @param fileName 图片名带后缀
     * @return 图片路径
     */
    public static String saveBitmapToPublicSpace(Bitmap bitmap, String fileName) {
        // Files go into a 爱下棋 folder under the public Pictures directory, which is created on
        // first use. The output is always JPEG at quality 90 whatever suffix fileName has, and an
        // existing file of that name is overwritten. If the folder cannot be created, opening the
        // stream throws and null is returned.
        File picsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(picsDir, "爱下棋");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File bitmapFile = new File(dir, fileName);

        try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return bitmapFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the exact prefix data:image/png;base64, is removed; any other prefix reaches the
     * decoder unchanged. Malformed base64 makes Base64.decode throw IllegalArgumentException.
     * Valid base64 that is not an image makes decodeByteArray return null, and a null argument
     * throws at replace.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        base64Data = base64Data.replace("data:image/png;base64,","");
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
