/*
 * Fills the rows of the main message list from ChatSummary items. getView picks the logo from
 * getScore and getPriority: a composite group avatar or fixed group and service icons, an
 * invalid-group icon, a hot icon, or for scores 7 and 0 a user avatar loaded from storage with
 * dimming and a status icon. It then sets the name, the last content with an optional inline icon
 * drawn through ResourceImageGetter, and a time string that formatTime builds from getRank
 * seconds. statusMap, taken from the app's getNameIdMap, controls the notify icon.
 */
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
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.store.PlatformDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息主页面联系人列表适配器
 */
public class ContactMainAdapter extends ArrayAdapter<ChatSummary> {
	/**
	 * formatTime finds the year, month, day and time by the positions of '-' and ' ' in this
	 * pattern, so a different pattern breaks it.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private LayoutInflater inflater;
	/**
	 * Shared getter that turns each numeric img src into a drawable from this adapter's resources.
	 */
	private final Html.ImageGetter imageGetter = new ResourceImageGetter(this);

	private PlatformDao contactStore;
	private ECloudApp app;
	
	/**
	 * Keyed by the summary's getTitle; a value of 1 shows the notify icon.
	 */
	private HashMap<String, Integer> statusMap;

	public ContactMainAdapter(Context context, List<ChatSummary> conversations) {
		super(context, 0, conversations);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contactStore = PlatformDao.getInstance();
		app = (ECloudApp) context.getApplicationContext();
		statusMap = app.getNameIdMap();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_contact_main_item, null);
			
			ContactViewHolder holder = new ContactViewHolder(convertView);
			
			convertView.setTag(holder);
		}

		ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
		
		ChatSummary item = getItem(position);
		
		// A null item returns the view without binding anything.
		if (item == null)
			return convertView;
		
		/*离职，通知类型*/
		holder.getLeaveIcon().setVisibility(View.GONE);
		holder.getNotifyIcon().setVisibility(View.GONE);
		
		// containsKey is checked first because unboxing a missing entry from get would throw a
		// NullPointerException.
		if(statusMap.containsKey(item.getTitle()) && statusMap.get(item.getTitle()) == 1)
			holder.getNotifyIcon().setVisibility(View.VISIBLE);
		
		if (item.getScore() == 1) {
			//群聊
			if(item.getPriority() == 3){
				holder.getLogoView().setImageResource(R.drawable.group_default);
				// The default icon is set first and is replaced only if a composite avatar can be
				// built from the members stored under this title.
				Bitmap bm = ImageUtils.createGroupAvatar(ChatStore.getInstance().getMembers(item.getTitle()), app);
				if (bm != null) {
					Bitmap bitmap = ImageUtils.toRoundedBitmap(bm, 10);
					holder.getLogoView().setImageBitmap(bitmap);
				}
			}else if(item.getPriority() == 1){
				 holder.getLogoView().setImageResource(R.drawable.face_sgroup_icon);
				 // The new-group count is written into the item with setWeight only when it is
				 // positive, so a count of 0 leaves the old weight.
				 int count = contactStore.getGroupNewCount(app.getDataManager().getCurrentUserId());
				 if(count > 0){
					 item.setWeight(count);
				 }
			}else if(item.getPriority() == 0){
				 holder.getLogoView().setImageResource(R.drawable.service_default_ico);
			}
			
			 
		}else if (item.getScore() == 100) {
			 holder.getLogoView().setImageResource(R.drawable.invalid_group_icon);
		}else if(item.getScore() == 6){
			 if(item.getPriority() == 5){
				 holder.getLogoView().setImageResource(R.drawable.csair_hot_icon);
			 }
		}else if (item.getScore() == 7) {
			// Score 7 takes the user id from getLevel, while score 0 below parses it from
			// getTitle, which throws NumberFormatException on non-numeric text.
			int uid = item.getLevel();
			int flag = app.getStart(Integer.valueOf(uid));
			Bitmap bm;
			// Nothing is cached here: the 120 by 120 bitmap is read from storage on every bind
			// when the local timestamp is positive, and dimmed when flag is 0.
			if (OrganizationDao.getInstance().getLocalAlbumTime(uid) > 0) {
				bm = CtxStorageUtils.loadBitmapById(uid, 120, 120, 1);

				if (bm != null) {
					if (flag == 0) {
						bm = ImageUtils.dimBitmap(bm);
					}
					Bitmap bitmap = ImageUtils.toRoundedBitmap(bm, 10);
					holder.getLogoView().setImageBitmap(bitmap);
				}
			} else {
				bm = null;
			}

			if (bm == null) {
				int avatar = ImageUtils.getAvatarDrawable(uid,item.getIndex());
				holder.getLogoView().setImageResource(avatar);
			}
			
			// User state 2 shows the leave icon with state_leave, and flag 1 or 2 with state_phone.
			if (ECloudApp.getInstance().getEnd(uid) == 2) {
				/*离职*/
				holder.getLeaveIcon().setVisibility(View.VISIBLE);
				holder.getLeaveIcon().setImageResource(R.drawable.state_leave);
			} else if(flag ==1 || flag == 2){
				holder.getLeaveIcon().setVisibility(View.VISIBLE);
				holder.getLeaveIcon().setImageResource(R.drawable.state_phone);
			}else{
				holder.getLeaveIcon().setVisibility(View.GONE);
			}
		}else if (item.getScore() == 0) {
			int uid = Integer.parseInt(item.getTitle());
			int flag = app.getStart(Integer.valueOf(uid));
			Bitmap bm;
			if (OrganizationDao.getInstance().getLocalAlbumTime(uid) > 0) {
				bm = CtxStorageUtils.loadBitmapById(uid, 120, 120, 1);

				if (bm != null) {
					if (flag == 0) {
						bm = ImageUtils.dimBitmap(bm);
					}
					Bitmap bitmap = ImageUtils.toRoundedBitmap(bm, 10);
					holder.getLogoView().setImageBitmap(bitmap);
				}
			} else {
				bm = null;
			}

			if (bm == null) {
				int avatar = ImageUtils.getAvatarDrawable(uid,item.getIndex());
				holder.getLogoView().setImageResource(avatar);
			}
			if (ECloudApp.getInstance().getEnd(uid) == 2) {
				/*离职*/
				holder.getLeaveIcon().setVisibility(View.VISIBLE);
				holder.getLeaveIcon().setImageResource(R.drawable.state_leave);
			} else if(flag ==1 || flag == 2){
				holder.getLeaveIcon().setVisibility(View.VISIBLE);
				holder.getLeaveIcon().setImageResource(R.drawable.state_phone);
			}else{
				holder.getLeaveIcon().setVisibility(View.GONE);
			}
		}
		/*名字，消息，时间*/
		holder.getNameView().setText(item.getTag());
		holder.getLastContentView().setText(item.getPath());
		// Widths 1, 2 and 4 append an inline image whose src is a plain decimal resource id, which
		// ResourceImageGetter parses back with Integer.parseInt.
		if (item.getWidth() == 1) {
			holder.getLastContentView().append(
					Html.fromHtml(
							"<img src='2130837611'/>", imageGetter, null));
		} else if (item.getWidth() == 2) {
			holder.getLastContentView().append(
					Html.fromHtml(
							"<img src='2130837629'/>", imageGetter, null));
		} else if (item.getWidth() == 4) {
			holder.getLastContentView().append(
					Html.fromHtml(
							"<img src='2130837524'/>",
							imageGetter, null));
		}

		String time = "";
		// getRank holds seconds, multiplied by 1000L for Date's milliseconds; a rank of 0 leaves
		// the time blank.
		if (item.getRank() != 0) {
			time = formatTime(dateFormat.format(new Date(item
					.getRank() * 1000l)));
		}
		holder.getTimeView().setText(time);	
		holder.getUnreadView().setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * 对时间进行格式化：今天、昨天显示对应文字加时间，同一年内省略年份
	 */
	private String formatTime(String time) {

		String returnTime = time;
		// Input without both '-' and ' ' gives an empty string.
		if( time.indexOf("-") != -1 && time.indexOf(" ") != -1){
			Calendar cal = Calendar.getInstance();
			int nyear = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence +1 to compare with the month in the text.
			int nmonth = cal.get(Calendar.MONTH) + 1;
			int nday = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar.add moves back one day across month and year boundaries, so yesterday is
			// matched correctly on the first of a month.
			Calendar ycal = Calendar.getInstance();
			ycal.add(Calendar.DAY_OF_MONTH, -1);
			
			// For "yyyy-MM-dd HH:mm", the year is the text before the first '-', the month lies
			// between the first and last '-', the day runs from the last '-' to the space, and
			// minute holds "HH:mm".
			int year = Integer.valueOf(time.substring(0,time.indexOf("-")));
			int month = Integer.valueOf(time.substring(time.indexOf("-") + 1, time.lastIndexOf("-")));
			int day = Integer.valueOf(time.substring(time.lastIndexOf("-") + 1, time.indexOf(" ")));
			
			String minute = time.substring(time.indexOf(" ") + 1);
			// Today gives "今天", two spaces and the time; yesterday gives the resource string
			// directly followed by the time; another date in the current year drops the year,
			// giving "MM-dd HH:mm"; older dates keep the full string.
			if (nyear == year && nmonth == month && nday == day) {
				/*表示是今天*/
				returnTime = "今天" + "  " + minute;
			} else if ((ycal.get(Calendar.YEAR) == year && ycal.get(Calendar.MONTH) + 1 == month && ycal.get(Calendar.DAY_OF_MONTH) == day)) {
				returnTime = ECloudApp.getInstance().getResources().getString(R.string.yesterday) + minute;
			} else if (nyear == year) {
				returnTime = time.substring(time.indexOf("-") + 1);
			}
		}else{
			returnTime = "";
		}
		
		return returnTime;
	}
}
