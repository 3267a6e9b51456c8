package com.cyroza.ecloud.schedule.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.ScheduleListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the schedule list: start and end time, title, reminder and an unread mark (readflag 0,
 * held in total). View mode 1 is the day timeline, where a row opens a new day with the date
 * label the store left in its remark; mode 0 lists unread schedules without day labels, so each
 * row shows its own date. The chat button asks the screen to open the schedule's group chat.
 */
public class ScheduleAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<SessionInfo> schedules;
    private final ScheduleListActivity activity;
    private int viewMode = 0;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public ScheduleAdapter(Context context, ArrayList<SessionInfo> schedules, ScheduleListActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.schedules = schedules;
        this.activity = activity;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public SessionInfo getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_list_item, null);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final SessionInfo schedule = getItem(position);
        if (viewMode == 1 && !TextUtils.isEmpty(schedule.getRemark())) {
            holder.dateText.setText(schedule.getRemark());
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        SimpleDateFormat format = viewMode == 1 ? timeFormat : dateTimeFormat;
        holder.startText.setText(format.format(new Date(schedule.getStartTime() * 1000L)));
        holder.endText.setText(format.format(new Date(schedule.getEndTime() * 1000L)));
        holder.titleText.setText(schedule.getContent());
        holder.typeText.setText(EmoticonUtil.getRemindText(schedule.getPriority()));
        holder.readStatus.setVisibility(schedule.getTotal() == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFolder(schedule);
            }
        });
        return convertView;
    }

    static class RowHolder {
        final TextView dateText;
        final TextView startText;
        final TextView endText;
        final TextView titleText;
        final TextView typeText;
        final View readStatus;
        final View chatView;

        RowHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.date_text);
            startText = (TextView) view.findViewById(R.id.starttime_text);
            endText = (TextView) view.findViewById(R.id.endtime_text);
            titleText = (TextView) view.findViewById(R.id.title);
            typeText = (TextView) view.findViewById(R.id.type_text);
            readStatus = view.findViewById(R.id.read_status_view);
            chatView = view.findViewById(R.id.in_chat_view);
        }
    }
}
