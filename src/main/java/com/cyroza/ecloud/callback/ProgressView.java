package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import com.cyroza.ecloud.model.TaskInfo;

/**
 * Chat record screen: one page of records and the paging state.
 */
public interface ProgressView extends BaseView {

	public void showProgress(int total, int currentPage, ArrayList<TaskInfo> tasks);
}
