/*
 * Singleton that shows app update prompts and a download progress dialog. showUpdateTipDialog
 * keeps the context and picks an optional dialog for update type 1 or a non-cancelable forced
 * dialog for any other type; confirming starts DownLoadService with the update info under the
 * extra "data". showDownloadDialog, updateProgress and downloadFinish then share mContext and
 * mProgressDialog, so showUpdateTipDialog must run first, and downloadFinish needs that context to
 * be an Activity.
 */
package cn.mitano.newsdigest.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.service.DownLoadService;
import cn.mitano.newsdigest.ui.data.UpdateInfoModel;

/**
 * 升级相关工具
 */
public class UpdateUtil {

    private static UpdateUtil ourInstance = new UpdateUtil();
    private ProgressDialog mProgressDialog;
    /**
     * Set through setUpdate; while true, confirming the forced dialog starts no service.
     */
    boolean isUpdate;
    private Context mContext;

    public static UpdateUtil getInstance() {
        return ourInstance;
    }

    private UpdateUtil() { }

    public void showUpdateTipDialog(Context context , UpdateInfoModel infoModel){
        mContext = context;
        // Type 1 is the optional prompt; any other value, including 0, is forced.
        if(infoModel.getInfo().getUpdateType() == 1){
            showUpdateDialog(context , infoModel);
        }else {
            showForciblyDialog(context , infoModel);
        }

    }

    // 强制升级
    private void showForciblyDialog(final Context context , final UpdateInfoModel infoModel){
        // Not cancelable and with only a confirm button, so the user cannot dismiss it without
        // confirming.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update))
                .setMessage(infoModel.getInfo().getUpdateInfo())
                .setCancelable(false)
                .setPositiveButton(context.getText(R.string.confirm_txt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int id) {
                        if(!isUpdate){
                            Intent intent = new Intent(context , DownLoadService.class);
                            intent.putExtra("data" , infoModel.getInfo());
                            // The forced path starts the service from the application context, the
                            // optional path from the given context.
                            context.getApplicationContext().startService(intent);
                        }

                    }
                })
                .create()
                .show();
    }

    /**
     * Uses the context from the last showUpdateTipDialog.
     */
    public void showDownloadDialog(){
        showProgressDialog(mContext);
    }

    // 提示升级
    private void showUpdateDialog(final Context context , final UpdateInfoModel infoModel){
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update))
                .setMessage(infoModel.getInfo().getUpdateInfo())
                .setCancelable(true)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int id) {
                        DebugUtil.debug(">>>>>点击确认>>");
                        Intent intent = new Intent(context , DownLoadService.class);
                        intent.putExtra("data" , infoModel.getInfo());
                        context.startService(intent);

                    }
                })
                .setNegativeButton(R.string.update_after , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Progress is out of 100, the maximum set in showProgressDialog; calls made before the dialog
     * exists are ignored.
     */
    public void updateProgress(int progress){
        DebugUtil.debug(mProgressDialog + ">>updateProgress>>>>>>>" + progress);
        if(mProgressDialog != null){
            mProgressDialog.setProgress(progress);
        }
    }

    private void showProgressDialog(Context context){
        // Each call makes a new dialog, replacing the reference to any earlier one.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMax(100);
        mProgressDialog.setTitle("下载中");
        mProgressDialog.setMessage("下载进度：");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
    }

    /**
     * Requires showDownloadDialog to have run, then closes the dialog and finishes the Activity
     * stored by showUpdateTipDialog.
     */
    public void downloadFinish(){
        mProgressDialog.dismiss();
        ((Activity)mContext).finish();
    }

    public boolean isUpdate(){
        return isUpdate;
    }

}
