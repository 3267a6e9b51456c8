package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.controller.ConversationController;
import com.cyroza.ecloud.im.activity.adapter.holder.ContactHolder;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.EmojiParser;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.List;

/**
 * 会话列表适配器: one row per session with avatar, subject, time, last content (faces drawn
 * inline) and the unread badge. A single chat's avatar is dimmed while its partner is offline.
 */
public class RecentChatAdapter extends ArrayAdapter<ChatSummary> {

	private LayoutInflater inflater;
	private final Html.ImageGetter imageGetter = new FaceImageGetter(this);
	private ECloudApp app;

	public RecentChatAdapter(Context context, List<ChatSummary> conversations, ConversationController controller) {
		super(context, 0, conversations);
		this.inflater = LayoutInflater.from(context);
		this.app = ECloudApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_recent_chat_item, null);
			convertView.setTag(new ContactHolder(convertView));
		}
		ContactHolder holder = (ContactHolder) convertView.getTag();
		ChatSummary item = getItem(position);

		setAvatar(holder, item);
		holder.getNameTv().setText(item.getSubject());
		holder.getTimeTv().setText(item.getRank() == 0 ? "" : ChatStore.formatTimeGap(0, item.getRank()));
		String content = item.getPath() == null ? "" : item.getPath();
		holder.getContentTv().setText(Html.fromHtml(EmojiParser.replaceEmojiTagsWithImages(content), imageGetter, null));

		int unread = item.getUnreadCount();
		if (unread > 0) {
			holder.getUnreadTv().setText(unread > 99 ? "99+" : String.valueOf(unread));
			holder.getUnreadTv().setVisibility(View.VISIBLE);
		} else {
			holder.getUnreadTv().setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Single (0) and PC (7) sessions show the partner, groups the group icon by their group type,
	 * a dissolved group (100) its own icon.
	 */
	private void setAvatar(ContactHolder holder, ChatSummary item) {
		int chatType = item.getChatType();
		if (chatType == 0 || chatType == 7) {
			int uid = chatType == 7 ? item.getPeerId() : Integer.parseInt(item.getChatId());
			Bitmap bm = null;
			if (OrganizationDao.getInstance().getLocalAlbumTime(uid) > 0) {
				bm = CtxStorageUtils.loadBitmapById(uid, 120, 120, 1);
			}
			if (bm != null) {
				// Start 0 is offline.
				if (app.getStart(uid) == 0) {
					bm = ImageUtils.dimBitmap(bm);
				}
				holder.getLogoIcon().setImageBitmap(ImageUtils.toRoundedBitmap(bm, 10));
			} else {
				holder.getLogoIcon().setImageResource(ImageUtils.getAvatarDrawable(uid, item.getIndex()));
			}
		} else if (chatType == 100) {
			holder.getLogoIcon().setImageResource(R.drawable.invalid_group_icon);
		} else if (chatType == 1 && item.getSourceType() == 1) {
			holder.getLogoIcon().setImageResource(R.drawable.face_sgroup_icon);
		} else {
			holder.getLogoIcon().setImageResource(R.drawable.group_default);
		}
	}
}
