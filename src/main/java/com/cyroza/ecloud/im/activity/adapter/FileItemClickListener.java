/*
 * Handles a tap in a file message's option dialog, where only position 2 acts: it either downloads
 * an attachment that exists only remotely or decrypts and opens the local file. A download goes
 * straight to the adapter's startTransfer on most networks, but on mobile data it waits for
 * MobileDownloadConfirmListener, which reaches the item back through this listener's outer holder.
 * Opening picks an intent from the first matching file-ending array, then queues FileCacheTask for
 * each non-image file. Paths that do not return early end by dismissing the dialog.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.network.NetworkUtils;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.FileIntentFactory;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import javax.crypto.Cipher;

@NBSInstrumented
class FileItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Supplies both the item being opened and the ChatMessageAdapter used for context, file-ending
	 * checks and transfers; the mobile-data dialog listeners read it back through this field.
	 */
	final ChatMessageAdapter.FileOpenHolder outer;
	private final ArrayAdapter adapter;
	private final Dialog dialog;

	FileItemClickListener(ChatMessageAdapter.FileOpenHolder fileOpenHolder, ArrayAdapter arrayAdapter,
			Dialog dialog) {
		this.outer = fileOpenHolder;
		this.adapter = arrayAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Every exit from this method, the early returns included, pairs this enter with
		// onItemClickExit.
		NBSEventTraceEngine.onItemClickEnter(view, pos, this);
		// Only index 2 of the option list does any work; every other index falls through to
		// dismissing the dialog.
		if (pos == 2) {
			// Downloading and decrypting both need external storage, so without it a toast is
			// shown and the method returns before the dialog is dismissed.
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				Toast.makeText(outer.chatMessageAdapter.getContext(), "SD卡未装载", Toast.LENGTH_SHORT)
						.show();
				NBSEventTraceEngine.onItemClickExit();
				return;
			}
			// An empty file name with a non-empty thumbnail means the attachment is still remote;
			// if both are empty, neither branch runs and the dialog is just dismissed.
			if(TextUtils.isEmpty(outer.item.getFileName())&&!TextUtils.isEmpty(outer.item.getThumbnail())){ 
				
				// getNetworkType is compared with the strings "none" and "mobile"; with none, a
				// toast is shown and the method returns before dismissing the dialog.
				if(NetworkUtils.getNetworkType().equals("none")){
					Toast.makeText(outer.chatMessageAdapter.getContext(), "无法下载附件,请检查网络配置", Toast.LENGTH_SHORT).show();
					NBSEventTraceEngine.onItemClickExit();
					return;
				}else if(NetworkUtils.getNetworkType().equals("mobile")){
					AlertDialog.Builder builder = new AlertDialog.Builder(outer.chatMessageAdapter.getContext());
					// The hint resource is a format pattern whose specifiers are filled from the
					// item's tag.
					builder.setMessage(String.format(outer.chatMessageAdapter.context.getResources().getString(R.string.network_type_hint), outer.item.getTag()));
					builder.setTitle(outer.chatMessageAdapter.context.getResources()
							.getString(R.string.hint));
					// Only the positive button starts the transfer, and the negative one just
					// dismisses; this method then dismisses the option dialog right after showing
					// this prompt.
					builder.setPositiveButton(
							outer.chatMessageAdapter.context.getResources().getString(
									R.string.ok), new MobileDownloadConfirmListener(this));
					builder.setNegativeButton(
							outer.chatMessageAdapter.context.getResources().getString(
									R.string.cancel),  new MobileDownloadCancelListener(this));
					builder.create().show();				
				}else{
					// Any network type other than "none" or "mobile" starts the transfer at once,
					// without confirmation.
					outer.chatMessageAdapter.startTransfer(outer.item);
				}
			}else if(!TextUtils.isEmpty(outer.item.getFileName())){
				// Decryption reads the file name plus a "tmp" suffix and writes the plain file
				// under the file name itself, so for a.pdf the source is a.pdftmp; this must
				// happen before the existence check and the launch below.
				CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, outer.item.getFileName() + "tmp", outer.item.getFileName(), "zjc");
				File file = new File(outer.item.getFileName());
				// If the decrypted file is absent, a toast is shown and the method returns without
				// dismissing the dialog.
				if (!file.exists()) {
					Toast.makeText(outer.chatMessageAdapter.getContext(), "文件不存在", Toast.LENGTH_SHORT).show();
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				String filePath = file.toString();

				try {
					// The ending arrays are tested in a fixed order and the first match wins, so
					// an ending listed in two arrays opens with the earlier handler; images open
					// in the app's own ImageViewActivity with the path and message id, and every
					// other type gets an external viewer intent from FileIntentFactory.
					if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources().getStringArray(R.array.fileEndingImage))) {// 手机自带图片格式
						Intent intent = new Intent(
								outer.chatMessageAdapter.getContext(),
								ImageViewActivity.class);
						intent.putExtra(
								ImageViewActivity.KEY_TYPE,
								ImageViewActivity.KEY_FILE);
						intent.putExtra(
								ImageViewActivity.KEY_SOURCE,
								outer.item.getFileName());
						intent.putExtra(
								ImageViewActivity.KEY_ID,
								outer.item.getId());
						outer.chatMessageAdapter.getContext()
								.startActivity(intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingWebText))) {
						Intent intent = FileIntentFactory
								.getHtmlFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingPackage))) {
						Intent intent = FileIntentFactory
								.getApkFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingAudio))) {
						Intent intent = FileIntentFactory
								.getAudioFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingVideo))) {
						Intent intent = FileIntentFactory
								.getVideoFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingText))) {
						Intent intent = FileIntentFactory
								.getTextFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingPdf))) {
						Intent intent = FileIntentFactory
								.getPdfFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingWord))) {
						Intent intent = FileIntentFactory
								.getWordFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingExcel))) {
						Intent intent = FileIntentFactory
								.getExcelFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else if (outer.chatMessageAdapter.hasFileEnding(
							filePath,
							outer.chatMessageAdapter.getContext().getResources()
									.getStringArray(R.array.fileEndingPPT))) {
						Intent intent = FileIntentFactory
								.getPptFileIntent(file);
						outer.chatMessageAdapter.getContext().startActivity(
								intent);
					} else {
						// No ending array matched the path.
						Toast.makeText(outer.chatMessageAdapter.getContext(),
								"无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while building or starting an intent, such as no activity
					// being able to handle it, gives the same toast as an unknown type.
					Toast.makeText(outer.chatMessageAdapter.getContext(),
							"无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
				}
				// Runs after the open attempt, even when it failed, and only for files whose
				// ending is not in the image array.
				if (!outer.chatMessageAdapter.hasFileEnding(
						filePath,
						outer.chatMessageAdapter.getContext().getResources()
								.getStringArray(R.array.fileEndingImage))) {
					// 手机自带图片格式就不保存在这里面
					ChatMessageAdapter.FileCacheTask task = outer.chatMessageAdapter.new FileCacheTask();
					// FileCacheTask receives the file name as its single parameter.
					String[] params = {outer.item.getFileName()};
					// The instrumentation's execute is used when the task is an AsyncTask, and
					// execute is called directly otherwise.
					if (!(task instanceof AsyncTask)) {
						task.execute(params);
					} else {
						NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
					}
				}
			}
		} else {
			String label = (String) this.adapter.getItem(pos);
		}
		// Reached by other positions, by the download paths including the mobile-data prompt, and
		// by each open attempt that did not return early.
		this.dialog.dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}
}
