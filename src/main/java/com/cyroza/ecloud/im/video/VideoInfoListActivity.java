/*
 * Picker screen that lists every .mp4 found under the app's storage root in a grid, lets the user
 * select up to maxSelectCount videos and returns the chosen path to its caller. initData fills
 * videoItems by a recursive scan before initViews builds the adapter on that same list, so the
 * activity and the adapter share one list. Selection changes arrive through onItemChecked, which
 * enforces the limit and refreshes the buttons and the size label. The send button or the title
 * action returns the path in a "paths" extra with RESULT_OK.
 */
package com.cyroza.ecloud.im.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.multimage.MultiImageUtil;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class VideoInfoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VideoInfoAdapter.OnItemCheckListener {

    private String title;
    private GridView gridView;
    private CheckBox selectionCheckBox;
    private Button previewButton;//预览视频按钮
    private Button sendButton;//发送视频到会话按钮
    /**
     * Sum in bytes of the selected files' lengths, recomputed in full by refreshButtons.
     */
    private long totalSize = 0L;//视频总大小
    private List<VideoInfoItem> videoItems;
    private VideoInfoAdapter adapter;
    /**
     * With the limit at 1, onItemChecked rejects a second selection, so at most one item stays
     * selected.
     */
    private int maxSelectCount = 1;//可传输视频个数
    private  String pageName = "VideoFolderListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_folder_list_layout);
        // Order matters: initData must build videoItems before initViews hands that list to the
        // adapter.
        initData();
        initViews();
    }

    @Override
    protected String getPageName() {
        return pageName;
    }

    private void initViews() {
        showBackButton();//设置左上角回退按钮的属性
        setTitleText(title);//设置标题
        initMoreButton();//设置右上角更多按钮的属性
        // The title-bar action stays disabled until onItemChecked sees a selection.
        rightActionButton.setClickable(false);
        // This checkbox serves as the label showing the total size of the selected files.
        selectionCheckBox = (CheckBox) this.findViewById(R.id.folder_list_item_check);
        previewButton = (Button) this.findViewById(R.id.pic_preview);
        sendButton = (Button) this.findViewById(R.id.pic_send);
        gridView = (GridView) this.findViewById(R.id.gallery_list_gridview);
        adapter = new VideoInfoAdapter(this, videoItems, gridView);
        gridView.setAdapter(adapter);
        adapter.setOnItemCheckListener(this);
        gridView.setOnItemClickListener(this);
        previewButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        this.sendButton.setText(getResources().getString(R.string.chat_lable_send));
        previewButton.setOnClickListener(this);
        previewButton.setText(R.string.content1);
        sendButton.setOnClickListener(this);
    }

    /**
    * 完成视频文件选择
    */
    @Override
    protected void onActionClick() {
        // The extra holds null when no item is selected.
        String path = getLastCheckedPath(videoItems);
        Intent intent = new Intent();
        intent.putExtra("paths",path);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
    * 获取最后被选中的文件的路径
    * @param list 视频列表
    * @return 文件路径
    */
    private String getLastCheckedPath(List<VideoInfoItem> list) {
        // The loop runs over the whole list and keeps overwriting, so with several selections the
        // last one in list order wins; the result is null when none is selected.
        String filePath = null;
        for(VideoInfoItem item : list){
            if(item.isSelected()) {
                filePath = item.getFilePath();
            }
        }
        return filePath;
    }

    /**
     * 初始化视频文件列表
     */
    private void initData() {
        title = getResources().getString(R.string.video_select_label);
        videoItems = new ArrayList<VideoInfoItem>();
        // The scan starts at the storage root, and VideoFileFilter adds every .mp4 below it to
        // videoItems.
        File topFile = new File(CtxStorageUtils.ctxRootPath);
        scanVideos(videoItems, topFile);
    }

    void scanVideos(List<VideoInfoItem> folderList,File topFile) {
        // The returned array is ignored: results land in folderList through the filter's side
        // effect, and subfolders call back here to recurse.
        topFile.listFiles(new VideoFileFilter(this,folderList));
    }

    /**
    * GridView中的每个Item的布局中的缩略图都使用ThumbnailUtils进行动态加载，
    * 产生的内存消耗也由我们自己控制，因此在Activity销毁时，同时也会将这些缩略图清空。
    */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearCache();
    }

    private void refreshButtons() {
        int count = countChecked(videoItems);
        // Any selection gives the preview button its enabled look and shows send; with none, send
        // is hidden but keeps its space (INVISIBLE).
        if(count > 0) {
            previewButton.setBackgroundResource(R.drawable.button_image_enable);
            sendButton.setVisibility(View.VISIBLE);
        } else{
            sendButton.setVisibility(View.INVISIBLE);
            previewButton.setBackgroundResource(R.drawable.button_image_disable);
        }

        // Reset before summing because this runs after every change; a missing file adds 0, since
        // File.length returns 0 for it.
        totalSize = 0L;
        for(VideoInfoItem item : videoItems){
            if(item.isSelected()) {
                totalSize += new File(item.getFilePath()).length();
            }
        }
        // Example: one selected 2048-byte file gives totalSize 2048, which
        // MultiImageUtil.formatSize turns into the label text.
        selectionCheckBox.setText(MultiImageUtil.formatSize(totalSize));
    }

    private int countChecked(List<VideoInfoItem> list) {
        int checkedCount = 0;
        for(VideoInfoItem item : list){
            if(item.isSelected()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
    * 视频Item的选择框被点选时的回调
    * 已选个数超过可传输个数时取消本次选中并提示
    * @param isChecked 当前Item的选中状态
    * @param position Item的位置
    * @param cb 当前Item右上角的选择框
    */
    @Override
    public void onItemChecked(boolean isChecked, int position, CheckBox cb) {
        VideoInfoItem item = videoItems.get(position);
        // With maxSelectCount 1, selecting A counts 1 and is kept; selecting B next counts 2, so
        // B's box and item are unselected again and the limit toast appears.
        int checkedCount = countChecked(videoItems);
        if (checkedCount > maxSelectCount){
            cb.setChecked(false);
            item.setSelected(false);
            // The message is built from two resource strings placed around the limit number.
            Toast.makeText(this, ECloudApp.getInstance().getResources().getString(R.string.most_can_only_choose)+ maxSelectCount +ECloudApp.getInstance().getResources().getString(R.string.video_number), Toast.LENGTH_SHORT).show();
        } else{
            item.setSelected(isChecked);
            // checkedCount is the count that includes this click, so unchecking the last item
            // makes the button unclickable again.
            rightActionButton.setClickable(checkedCount != 0);
            refreshButtons();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Tapping a grid cell only records tracing events; selection happens through the checkbox.
        NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The send button takes the same path as the title-bar action.
        if (view.getId() == R.id.pic_send){
            onActionClick();
        } else{
            // Any other click routed here, which means the preview button, removes every selected
            // item from the shared list.
            List<VideoInfoItem> list = new ArrayList();
            for(VideoInfoItem item : videoItems){
                if(item.isSelected()) {
                    list.add(item);
                }
            }
            if(list.size()==0){
            	// Tracing exits before the early return so that every enter has a matching exit.
            	NBSEventTraceEngine.onClickEventExit();
            	return;
            }
            // Removing from videoItems also changes the adapter's data, since the adapter holds
            // the same list; notifyDataSetChanged redraws the grid.
            videoItems.removeAll(list);
            list.clear();
            adapter.notifyDataSetChanged();
            // No item stays selected after removal, so the action is disabled and refreshButtons
            // shows a size of zero.
            rightActionButton.setClickable(false);
            refreshButtons();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
