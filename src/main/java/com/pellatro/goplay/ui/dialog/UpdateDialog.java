/*
 * Presents an available app update from UpdateDataBean and, once storage permission is granted,
 * downloads the APK and launches its installer. download fetches the file through FileDownload
 * into a version-named cache path and updates progressBar. It also arms a Handler message that
 * calls download again if no progress arrives for a minute or after a failure. A finished download
 * records its version in SPUtils, so a later tap installs the existing file instead of fetching it
 * again. When VersionUtils reports the minimum version is not met, the update is forced: cancel is
 * hidden and back is ignored.
 */
package com.pellatro.goplay.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pellatro.goplay.R;
import com.pellatro.goplay.bean.UpdateDataBean;
import com.pellatro.goplay.constant.AppConstants;
import com.pellatro.goplay.manager.HomePopViewManager;
import com.pellatro.goplay.network.downlond.DownloadListener;
import com.pellatro.goplay.network.downlond.FileDownload;
import com.pellatro.goplay.permission.PermissionManager;
import com.pellatro.goplay.ui.view.IOnHomeShow;
import com.pellatro.goplay.utils.ScreenMatchManager;
import com.pellatro.goplay.utils.VersionUtils;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener, IOnHomeShow {

    private String filePath = "";
    private ProgressBar progressBar;
    private TextView tvCancel;
    private TextView tvUpdate;
    private LinearLayout llOperate;
    private TextView tvSize;
    private TextView tvVersion;
    private TextView tvContent;
    private UpdateDataBean updateDataBean;
    private boolean downLoading = false;
    /**
     * SPUtils key holding the version of the last fully downloaded APK.
     */
    private String KEY_DOWN_FINISH_VERSION = "keyDownFinishVersion";

    public UpdateDialog(@NonNull Context context, UpdateDataBean updateDataBean) {
        super(context, R.style.dialog_update);
        this.updateDataBean = updateDataBean;
        initView();
        ScreenMatchManager.resize(getWindow().getDecorView());

        // For example, version 2.1.0 gives goPlay2.1.0.apk under AppConstants.CACHAPATH, so each
        // version downloads to its own file.
        String fileName = "goPlay" + updateDataBean.getAndroidVersion() + ".apk";
        filePath = AppConstants.CACHAPATH + File.separator + fileName;

    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_update);
        progressBar = findViewById(R.id.update_progress);
        tvCancel = findViewById(R.id.tv_cancel);
        tvUpdate = findViewById(R.id.tv_update);
        llOperate = findViewById(R.id.ll_operate);
        tvSize = findViewById(R.id.tv_size);
        tvVersion = findViewById(R.id.tv_version);
        tvContent = findViewById(R.id.tv_content);
        tvCancel.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvSize.setText(String.format(StringUtils.getString(R.string.size_str, updateDataBean.getApkSize())));
        tvVersion.setText(String.format(StringUtils.getString(R.string.version_str, updateDataBean.getAndroidVersion())));
        tvContent.setText(updateDataBean.getAndroidUpdateContent());
        // A forced update offers no way to decline.
        tvCancel.setVisibility(isForceUpdate() ? View.GONE : View.VISIBLE);
    }

    public boolean isForceUpdate() {
        return VersionUtils.isNeedUpdate(updateDataBean.getAndroidMinVersion());
    }

    /**
     * Set only when a download completes; until then back is ignored, even for optional updates.
     */
    private boolean finish = false;

    @Override
    public void onBackPressed() {
        // Forced: back is swallowed. Optional: back closes the dialog only after the download has
        // finished.
        if (isForceUpdate()) {

        } else if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                homeDismiss();
                break;
            case R.id.tv_update:
                // Downloading needs storage permission. On denial the user is offered the app
                // settings page, and the dialog stays open for another try.
                PermissionManager.request(getContext(), "更新app需要储存权限", new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        download();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort("您已经拒绝了储存权限，请前往设置打开储存权限");
                        CommonDialog dialog = new CommonDialog(getContext());
                        dialog
                                .setTitle("提示")
                                .setContent("是否打开设置界面去打开储存权限")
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
                }, "STORAGE");

                break;
        }
    }

    private void download() {
        String downLoadVersion = SPUtils.getInstance().getString(KEY_DOWN_FINISH_VERSION);

        // The file alone is not enough: the version is saved only in onFinish, so a file left by
        // an interrupted download is downloaded again rather than installed.
        if (FileUtils.isFileExists(filePath) && StringUtils.equals(downLoadVersion, updateDataBean.getAndroidVersion())) {
            install(filePath);
            return;
        }

        /** 下载地址 */
        final String url = updateDataBean.getApkUrl();

        // The buttons hide while the progress bar shows, so update cannot be tapped again during a
        // download.
        llOperate.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        FileDownload.down(url, filePath, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                ThreadUtils.runOnUiThread(() -> {

                    progressBar.update(progress);
                    LogUtils.d("下载进度==" + progress);
                    // Each progress event pushes the restart back by RE_DOWNLOAD_TIME, so download
                    // is called again only after 60000 ms pass without progress.
                    handler.removeMessages(MSG_RESTART_DOWN);
                    handler.sendEmptyMessageDelayed(MSG_RESTART_DOWN, RE_DOWNLOAD_TIME);
                });
            }

            @Override
            public void onFinish(String path) {
                //下载完成 , 保存文件到历史版本下载记录
                SPUtils.getInstance().put(KEY_DOWN_FINISH_VERSION, updateDataBean.getAndroidVersion());
                // Starts the installer right away. The relabelled button below lets the user start
                // it again, and that tap goes through the saved-version branch at the top of
                // download.
                install(path);
                finish = true;
                // Cancels the stall watchdog so a finished download is not started again.
                handler.removeMessages(MSG_RESTART_DOWN);

                //下载完成
                llOperate.setVisibility(View.VISIBLE);
                tvUpdate.setText("下载完成，点击安装");
                tvCancel.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String msg) {
                //下载失败重启下载
                handler.removeMessages(MSG_RESTART_DOWN);
                LogUtils.d("下载失败==" + msg);

                // Retries after a minute; removing any pending message first keeps at most one
                // retry queued.
                handler.sendEmptyMessageDelayed(MSG_RESTART_DOWN, RE_DOWNLOAD_TIME);

            }
        });
    }

    private void install(String path) {
        LogUtils.d("安装文件path", path);
        AppUtils.installApp(path);
    }

    @Override
    public void homeShow() {
        show();
    }

    @Override
    public void homeDismiss() {
        dismiss();
        // Tells the home pop-up manager this pop-up is gone, after closing the dialog.
        HomePopViewManager.Companion.getInstance().dismiss();
    }

    @Override
    public int wight() {
        // Returns a fixed 1000 for the IOnHomeShow contract.
        return 1000;
    }


    /**
     * Delay in milliseconds (one minute) for both the stall watchdog and the retry after a
     * failure.
     */
    private final int RE_DOWNLOAD_TIME = 60000;
    private final int MSG_RESTART_DOWN = 11;

    /**
     * Reacts only to MSG_RESTART_DOWN by calling download again, which repeats the saved-version
     * check before fetching to the same filePath.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            if (msg.what == MSG_RESTART_DOWN) {
                //重新下载
                LogUtils.d("超时未更新，主动重启下载...");
                download();
            }

        }
    };
}
