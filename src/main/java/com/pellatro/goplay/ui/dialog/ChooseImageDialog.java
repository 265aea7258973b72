/*
 * Lets the user pick an image from the camera or the album, cropped to a 300 by 300 square. Each
 * button first asks for a permission through PermissionManager. On grant it starts UTakePhoto on
 * the top activity; on denial it shows a toast and a CommonDialog that can open the app's settings
 * page. A successful pick goes to the caller's ITakePhotoResult and closes this dialog, while
 * cancel and failure leave it open.
 */
package com.pellatro.goplay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.manager.ActivityManager;
import com.pellatro.goplay.permission.PermissionManager;
import com.pellatro.goplay.utils.ScreenMatchManager;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.util.List;

public class ChooseImageDialog extends Dialog {
    private CropOptions cropOptions;
    private ITakePhotoResult takePhotoResult;

    /**
     * initView runs before takePhotoResult is stored; the listeners read the field only when a
     * pick finishes, so the field is set by then.
     */
    public ChooseImageDialog(Context context, ITakePhotoResult takePhotoResult) {
        super(context, R.style.dialog_update);
        initView();
        this.takePhotoResult = takePhotoResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        // Touching outside does not close the dialog; the cancel button or the back key does.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_select_image);
        ScreenMatchManager.resize(getWindow().getDecorView());
        //拍照
        findViewById(R.id.ivCamera).setOnClickListener(v -> {
            // The second argument is the explanation text and the last one names the permission
            // group; the callback's onGranted or onDenied runs with the outcome.
            PermissionManager.request(getContext()
                    , "拍照上传头像需要请求摄像头权限和储存权限"
                    , new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            selectByTakePic();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showShort("您已经拒绝了摄像头权限，请前往设置打开摄像头权限");
                            // A new CommonDialog is built on each denial. Its left button only
                            // closes it, and its right button also opens the system settings page
                            // for this app.
                            final CommonDialog dialog = new CommonDialog(getContext());
                            dialog.setTitle("提示")
                                    .setContent("是否打开设置界面去打开摄像头权限")
                                    .setTvLeftBtn("取消")
                                    .setTvRightBtn("去设置")
                                    .setRightBtnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                    , "CAMERA");
        });
        //相册
        findViewById(R.id.ivAlbum).setOnClickListener(v -> {
            // Same flow as the camera button, but it asks for the storage group and continues to
            // the album.
            PermissionManager.request(getContext()
                    , "选择图片需要请求储存权限"
                    , new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            selectByAlbum();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showShort("您已经拒绝了储头权限，请前往设置打开储权限");
                            final CommonDialog dialog = new CommonDialog(getContext());
                            dialog.setTitle("提示")
                                    .setContent("是否打开设置界面去打开储权限")
                                    .setTvLeftBtn("取消")
                                    .setTvRightBtn("去设置")
                                    .setRightBtnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                    , "STORAGE");
        });

        //取消
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
        });
        // Built once and shared by both flows: a 1:1 aspect ratio, 300 by 300 px output, and the
        // library's own cropper.
        cropOptions = new CropOptions.Builder().create();
        cropOptions.setAspectX(1);
        cropOptions.setAspectY(1);
        cropOptions.setOutputX(300);
        cropOptions.setOutputY(300);
        cropOptions.setUseOwnCrop(true);
    }


    /**
     * UTakePhoto is bound to the top activity from ActivityManager, not to the dialog's context.
     * Exceptions thrown while setting up the camera end in a toast.
     */
    private void selectByTakePic() {
        try {
            UTakePhoto.with(ActivityManager.getInstance().getTopActivity())
                    .setCrop(cropOptions)
                    .openCamera()
                    .build(new ITakePhotoResult() {
                @Override
                public void takeSuccess(List<Uri> results) {
                    if (takePhotoResult != null) {
                        takePhotoResult.takeSuccess(results);
                    }
                    // The dialog closes after a success whether or not a caller listener was
                    // given.
                    ChooseImageDialog.this.dismiss();
                }

                @Override
                public void takeCancel() {

                }

                @Override
                public void takeFailure(TakeException exception) {

                }
            });
        } catch (Exception e) {
            ToastUtils.showShort("打开相机失败");
        }
    }

    /**
     * Unlike the camera flow, the album flow also applies a default compression config.
     */
    private void selectByAlbum() {
        UTakePhoto.with(ActivityManager.getInstance().getTopActivity())
                .openAlbum()
                .setCrop(cropOptions)
                .setCompressConfig(new CompressConfig.Builder().create())
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> results) {
                        if (takePhotoResult != null) {
                            takePhotoResult.takeSuccess(results);
                        }
                        ChooseImageDialog.this.dismiss();
                    }

                    @Override
                    public void takeCancel() {

                    }

                    @Override
                    public void takeFailure(TakeException exception) {

                    }
                });
    }



}
