package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.BottomRefreshListView;
import com.cyroza.ecloud.im.activity.adapter.holder.TextChatHolder;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.utils.EmojiParser;

import java.util.List;

/**
 * Rows of the chat history screen: sender, time and the text (faces as "[表情]"), or a mark and
 * the name for pictures, voice, video and files.
 */
public class ChatRecordAdapter extends ArrayAdapter<TaskInfo> {
	private final LayoutInflater inflater;
	private int chatType;

	public ChatRecordAdapter(Context context, List<TaskInfo> records, BottomRefreshListView listView) {
		super(context, 0, records);
		inflater = LayoutInflater.from(context);
	}

	/** In groups every row shows its sender; in a one-to-one chat only the peer's rows do. */
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextChatHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_chat_item_left_text, null);
			holder = new TextChatHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TextChatHolder) convertView.getTag();
		}
		TaskInfo record = getItem(position);
		holder.getAlbumIcon().setVisibility(View.GONE);
		holder.getDateTv().setVisibility(View.VISIBLE);
		holder.getDateTv().setText(record.getMimeType());
		holder.getUserNameTv().setText(chatType == 0 && record.getDuration() == 2 ? "" : record.getDescription());
		int code = record.getErrorCode();
		String text;
		if (code == 0 || code == 7 || code == 100 || code == 50) {
			text = EmojiParser.replaceEmojiTagsWithText(record.getLabel() == null ? "" : record.getLabel());
		} else {
			int mark = code == 1 ? R.string.picture_mark : code == 2 ? R.string.voice_mark
					: code == 3 ? R.string.video_mark : R.string.file_mark;
			text = getContext().getResources().getString(mark) + (record.getTag() == null ? "" : record.getTag());
		}
		holder.getContentTv().setText(text);
		return convertView;
	}
}
