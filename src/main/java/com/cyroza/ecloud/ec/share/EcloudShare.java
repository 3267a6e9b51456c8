/*
 * Entry point for sharing. The caller sets a ShareContent, then showShareDialog shows a grid of
 * share targets in a dialog. Tapping a cell shows a waiting dialog, picks a ShareTool subclass by
 * the cell position, hands it the content and this object as owner, starts the share and closes
 * the grid. The content must be set before the tap, since it is passed to the tool at that moment,
 * and the waiting dialog stays up until dismissProgress is called.
 */
package com.cyroza.ecloud.ec.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 分享功能入口类
 */
public class EcloudShare {
    protected Context context;
    private ProgressDialog progressDialog;// 打开分享框时的等待框
    private ShareTool shareTool;
    private ShareContent shareContent;

    public EcloudShare(Context context) {
        this.context = context;
        // The waiting dialog is built once per instance and reused for every share started from
        // it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.opening_share));
    }

    /**
     * 设置分享数据
     *
     * @param shareContent
     */
    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * 分享对话框
     */
    public void showShareDialog() {
        View shareDialogView = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        GridView gridView = (GridView) shareDialogView.findViewById(R.id.share_gridview);
        gridView.setAdapter(new ShareAdapter(context));
        Dialog shareDialog = new Dialog(context, R.style.share_dialog);
        shareDialog.setContentView(shareDialogView);
        shareDialog.show();
        // The width is set after show(), making the dialog span the screen width with its height
        // wrapped to the grid.
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The listener receives the dialog so it can close the grid after starting a share.
        gridView.setOnItemClickListener(new ShareItemClickListener(shareDialog));
    }

    @NBSInstrumented
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        private Dialog dialog;

        public ShareItemClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // The waiting dialog goes up before the share is dispatched, and the grid closes only
            // after dispatchShare returns.
            progressDialog.show();// 打开等待框
            dispatchShare(position);
            dialog.dismiss();
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * 根据不同点击项分发不同分享任务
     *
     * @param position 点击的分享项
     */
    private void dispatchShare(final int position) {
        // Positions 0 and 1 map to WeixinShareTool, 2 and 3 to QQshareTool, and 4 to
        // SinaWeiboShareTool. The raw position becomes the share type. ShareAdapter lists two
        // cells, so only positions 0 and 1 are reachable from the grid.
        switch (position) {
            case 0:
            case 1:
                shareTool = new WeixinShareTool(context);
                break;
            case 2:
            case 3:
                shareTool = new QQshareTool(context);
                break;
            case 4:
                shareTool = new SinaWeiboShareTool(context);
                break;
        }
        shareTool.owner = this;
        // Content is set before share because each subclass creates its platform API object in
        // setShareContent.
        shareTool.setShareContent(shareContent);
        shareTool.share(position);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
