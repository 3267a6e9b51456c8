/*
 * Item click handler for a file message's option dialog. Choosing the open label checks storage
 * and the local file, then picks a viewer by file ending: images go to ImageViewActivity, and
 * other known kinds get an intent from FileIntentFactory. Choosing the download label, for a
 * message with no local file but a thumbnail, downloads at once unless the network is mobile,
 * where it asks first. Any other label goes to the chat adapter's option listener. The dialog is
 * then dismissed, except on the early returns, which leave it open.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.network.NetworkUtils;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
class FileOpenItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    FileOpenItemClickListener(ChatAdapter.FileDialogHolder fileDialogHolder, ArrayAdapter arrayAdapter, Dialog dialog) {
        this.owner = fileDialogHolder;
        adapter = arrayAdapter;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The label is read through the clicked list's own adapter; the final branch reads the
        // adapter passed to the constructor instead.
        String item = (String) ((Adapter) parent.getAdapter()).getItem(position);
        // Options are matched by their label text in the current language.
        if (item.equals(owner.chatAdapter.getContext().getString(R.string.open))) {
            // Without mounted external storage the click stops here with a toast and the dialog
            // stays open.
            if (!CtxStorageUtils.isExternalStorageMounted()) {
                Toast.makeText(owner.chatAdapter.getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onItemClickExit();
                return;
            }
            // A message with an empty file name has nothing local to open, so this branch does
            // nothing before the dialog is dismissed.
            if (!TextUtils.isEmpty(owner.message.getFileName())) {
                File file = new File(owner.message.getFileName());
                if (!file.exists()) {
                    Toast.makeText(owner.chatAdapter.getContext(), "文件不存在", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                // Endings are tested in this order and the first match wins, so a suffix listed in
                // two arrays opens as the earlier type.
                String fileUri = file.toString();
                try {
                    // Images stay inside the app: the path and the message id are passed to
                    // ImageViewActivity with the file type marker.
                    if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingImage))) {
                        Intent intent = new Intent(owner.chatAdapter.getContext(), com.cyroza.ecloud.ImageViewActivity.class);
                        intent.putExtra(com.cyroza.ecloud.ImageViewActivity.KEY_TYPE, com.cyroza.ecloud.ImageViewActivity.KEY_FILE);
                        intent.putExtra(com.cyroza.ecloud.ImageViewActivity.KEY_SOURCE, owner.message.getFileName());
                        intent.putExtra(com.cyroza.ecloud.ImageViewActivity.KEY_ID, owner.message.getId());
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingWebText))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getHtmlFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingPackage))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getApkFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingAudio))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getAudioFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingVideo))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getVideoFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingText))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getTextFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingPdf))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getPdfFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingWord))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getWordFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingExcel))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getExcelFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else if (owner.chatAdapter.hasFileEnding(fileUri, owner.chatAdapter.getContext().getResources().getStringArray(R.array.fileEndingPPT))) {
                        Intent intent = com.cyroza.ecloud.utils.FileIntentFactory.getPptFileIntent(file);
                        owner.chatAdapter.getContext().startActivity(intent);
                    } else {
                        // No known ending matched, so the user sees the same toast as when no app
                        // can handle the intent.
                        Toast.makeText(owner.chatAdapter.getContext(), "无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while choosing or starting a viewer ends here with a toast. An
                    // example is ActivityNotFoundException when no app accepts the intent.
                    Toast.makeText(owner.chatAdapter.getContext(), "无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (item.equals(owner.chatAdapter.getContext().getString(R.string.chat_content_file_down)) && TextUtils.isEmpty(owner.message.getFileName()) && !TextUtils.isEmpty(owner.message.getThumbnail())) {
            // The network type is compared with the strings none and mobile. With none, the click
            // stops with a toast and the dialog stays open; any value other than these two
            // downloads without asking.
            if (NetworkUtils.getNetworkType().equals("none")) {
                Toast.makeText(owner.chatAdapter.getContext(), "无法下载附件,请检查网络配置", Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onItemClickExit();
                return;
            }
            if (NetworkUtils.getNetworkType().equals("mobile")) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(owner.chatAdapter.getContext());
                // The hint text is formatted with the message's tag as its only argument.
                alertDialog.setMessage(String.format(owner.chatAdapter.context.getResources().getString(R.string.network_type_hint), new Object[] { owner.message.getTag() }));
                alertDialog.setTitle(owner.chatAdapter.context.getResources().getString(R.string.hint));
                // OK downloads through ConfirmDownloadListener, while Cancel only closes the
                // prompt. The prompt is a separate dialog, and the option dialog is still
                // dismissed below.
                alertDialog.setPositiveButton(owner.chatAdapter.context.getResources().getString(R.string.ok), new ConfirmDownloadListener(this));
                alertDialog.setNegativeButton(owner.chatAdapter.context.getResources().getString(R.string.cancel), new CancelDownloadListener(this));
                AlertDialog confirmDialog = alertDialog.create();
                confirmDialog.show();
            } else {
                owner.chatAdapter.downloadFile(owner.message);
            }
        } else {
            // This branch is also reached for the download label when the message already has a
            // local file name or has no thumbnail. Such clicks are handed to the option listener
            // like any other label.
            String label = (String) adapter.getItem(position);
            owner.chatAdapter.messageOptionListener.onOptionSelected(label, owner.viewHolder);
        }
        // Runs after every branch that did not return early.
        dialog.dismiss();
        NBSEventTraceEngine.onItemClickExit();
    }

    final ChatAdapter.FileDialogHolder owner;
    private final ArrayAdapter adapter;
    private final Dialog dialog;
}
