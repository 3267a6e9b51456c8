package com.cyroza.ecloud.callback;

import java.util.List;
import java.util.Map;

import com.cyroza.ecloud.model.ChatSummary;

/**
 * Conversation list screen: the list itself, single conversation cards and the unread state.
 */
public interface NoticeView extends BaseView {

	public void applyFilters(Map statuses);

	public void setAnnouncements(List<ChatSummary> announcements);

	public void showCard(String id, String content, int time, int contentType, int groupTimeSpan);

	public void showCardWithTag(String id, String tag, String content, int time, int contentType);

	public void setHeader(String id);

	public void showLoading();

	public void hideLoading();
}
