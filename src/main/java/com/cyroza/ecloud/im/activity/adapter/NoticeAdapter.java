package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.model.Broadcast;
import com.cyroza.ecloud.store.LightAppDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends ArrayAdapter<Broadcast> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One formatter shared by all rows. It is only used from getView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public NoticeAdapter(Context context, List<Broadcast> items) {
		super(context, 0, items);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.broadcast_item, null);
			holder = new NoticeViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		Broadcast item = getItem(position);
		String appUrl = null;
		AppModel app = LightAppDao.getInstance().getAppById(item.noticeId);
		if (app != null) {
			appUrl = app.appLogoUrl;
		}
		// A logo is loaded only when the app exists and has a non-empty logo URL. Otherwise the
		// icon view is left as it is.
		if (!TextUtils.isEmpty(appUrl)) {
			com.bumptech.glide.Glide.with(context).load(appUrl).placeholder(R.drawable.ic_launcher).into(holder.typeIcon);
		}
		// For id 99999 the mail icon is loaded after any logo, so it wins.
		if (item.noticeId == 99999) {
			com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.drawable.app_mail_icon)).placeholder(R.drawable.ic_launcher).into(holder.typeIcon);
		}
		holder.subjectView.setText(item.title);
		holder.contentView.setText(item.content);
		// The time is in seconds. The 1000L keeps the multiply in long, so 1500 becomes 1500000
		// ms.
		long time = item.sendTime * 1000L; 
		holder.timeView.setText(dateFormat.format(new Date(time)));
		// The badge is hidden at zero. Counts above 99 show "...", so 100 shows "..." and 99 shows
		// "99".
		if(item.readFlag == 0){
			holder.unreadView.setVisibility(View.GONE);
		}else{
			holder.unreadView.setVisibility(View.VISIBLE);
		}
		if(item.readFlag > 99){
			holder.unreadView.setText("...");
		}else{
			holder.unreadView.setText(String.valueOf(item.readFlag));
		}
		return convertView;
	}
}
