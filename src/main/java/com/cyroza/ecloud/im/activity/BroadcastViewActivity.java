/*
 * Shows the title and text of one stored broadcast and offers a copy dialog on a long press of the
 * text. onCreate builds the title bar, loads the broadcast from ChatStore by the intent's
 * broadcastid and clears the notification with id R.string.packagename. onNewIntent replaces the
 * intent before reloading, so a broadcast opened while this screen exists is shown in place. The
 * long-press listener reads the broadcast field that loadData sets.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.store.ChatStore;

/**
 * 展示群发消息详情
 *
 */
public class BroadcastViewActivity extends BaseActivity {

    public static final String TAG = "BroadcastViewActivity";
    private TextView titleView;
    private TextView contentView;
    private long broadcastId;
    private NotificationManager notificationManager;
    Broadcast broadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_view);
        initView();
        loadData();
        // The notification is cleared only on creation, not again in onNewIntent.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.packagename);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must precede loadData, which reads the extras through getIntent; without it
        // the earlier broadcast would be shown again.
        setIntent(intent);
        loadData();
    }

    private void initView() {

        initTitleBar();
        setTitleText(R.string.broadcast_lable);
        showBackButton();


    }

    private void loadData() {

        // A missing extra gives id 0.
        broadcastId = getIntent().getIntExtra("broadcastid", 0);
        titleView = (TextView) findViewById(R.id.tv_broadcasttitle);
        contentView = (TextView) findViewById(R.id.tv_broadcastcontent);
        broadcast = ChatStore.getInstance().getBroadcast(broadcastId);
        titleView.setText(broadcast.title);
        contentView.setText(broadcast.content);
        // A new listener is set on every load, replacing the one before.
        contentView.setOnLongClickListener(new ContentLongClickListener());
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    class ContentLongClickListener implements View.OnLongClickListener {
        final BroadcastViewActivity activity = BroadcastViewActivity.this;

        private ContentLongClickListener() {
        }

        /**
         * Builds a cancelable, centered dialog titled with the broadcast title and listing the
         * copy and cancel entries; the dialog and this listener go to LongClickDialogItemListener.
         * Returning true consumes the long press so no further long-click handling runs.
         */
        @Override
        public boolean onLongClick(View view) {
            View inflate = View.inflate(
                    BroadcastViewActivity.this, R.layout.im_dialog_list,
                    null);
            final Dialog dialog = new Dialog(BroadcastViewActivity.this,
                    R.style.white_dialog);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.addContentView(inflate, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            // The title and list are filled after show; they live in the inflated view, so setting
            // them later still updates the open dialog.
            dialog.show();
            TextView title = (TextView) inflate
                    .findViewById(R.id.dialog_title);
            title.setText(broadcast.title);
            ListView mListView = (ListView) inflate
                    .findViewById(R.id.dialog_content_listview);
            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
                    BroadcastViewActivity.this,
                    R.layout.im_dialog_list_item,
                    R.id.dialog_list_item_tv);
            // Copy is added first, at position 0, and cancel second, at position 1.
            mAdapter.add(ECloudApp.getInstance().getResources()
                    .getString(R.string.copy));
            mAdapter.add(ECloudApp.getInstance().getResources()
                    .getString(R.string.cancel));
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new LongClickDialogItemListener(
                    ContentLongClickListener.this, dialog));
            return true;
        }

    }


}
