/*
 * Receives parsed lists from ResourceDownloader and hands each to the matching messengerCallback
 * method. The boolean passed alongside is true when the list is null and false otherwise.
 * Progress, success, failure, finish and error events are ignored.
 */
package com.cyroza.ecloud.service;

import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.SizeModel;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.utils.ResourceDownloader;

import java.util.ArrayList;

/**
 * 服务器返回数据的监听
 */
class DataListCallback implements ResourceDownloader.ResourceDownloadListener {

	final CommunicationService service;

	DataListCallback(CommunicationService service) {
		this.service = service;
	}

	@Override
	public void onRecordsParsed(ArrayList<SizeModel> result) {
		// A null result is still forwarded, so the list and the flag always arrive as a pair: for
		// example, null with true, or a list with false.
		if (result != null) {
			service.messengerCallback.updateWithSizeModels(0, result, false);
		} else {
			service.messengerCallback.updateWithSizeModels(0, result, true);
		}
	}

	@Override
	public void onSessionsParsed(ArrayList<CategoryNode> result) {
		// Same null-to-true mapping as onRecordsParsed, here for category nodes.
		if (result != null) {
			service.messengerCallback.saveCategoryNodes(result, false);
		} else {
			service.messengerCallback.saveCategoryNodes(result, true);
		}
	}

	@Override
	public void onNoticesParsed(ArrayList<UserDetail> result) {
		// Same mapping again, for the user details passed to removeUserDetails.
		if (result != null) {
			service.messengerCallback.removeUserDetails(result, false);
		} else {
			service.messengerCallback.removeUserDetails(result, true);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onDownloadSuccess() {

	}

	@Override
	public void onDownloadFailed() {

	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onError() {

	}
}
