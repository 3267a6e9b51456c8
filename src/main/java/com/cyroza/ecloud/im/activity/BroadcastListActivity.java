/*
 * Shows the user's broadcast tasks, reloaded from BroadcastDao on every resume, and opens
 * BroadcastChatActivity for them. A tapped row passes its stored chat id and receivers JSON. The
 * "new" button picks users in ContactSelectActivity, wraps them as receivers JSON and opens the
 * chat without an id, so the chat screen generates one. Each ConfigInfo row carries a task's data
 * in reused fields: title is the chat id, note the receivers, description the receiver label, icon
 * URL the last text, end index the message type, priority the time and max count the unread
 * replies.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ConfigInfo;
import com.cyroza.ecloud.store.BroadcastDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's "一呼万应" tasks, newest first, each with its receivers and new replies. A tap opens
 * the task; "new" picks the receivers and opens an empty task for them.
 */
@NBSInstrumented
public class BroadcastListActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  public static final String TAG = "BroadcastListActivity";
  /**
   * Used to match the contact-pick result in onActivityResult.
   */
  private static final int REQUEST_RECEIVERS = 0;

  /**
   * The same list object is given to the adapter and refilled in onResume.
   */
  ArrayList<ConfigInfo> chats = new ArrayList<ConfigInfo>();
  TaskAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.im_my_broadcast);
    initTitleBar();
    setTitleText(R.string.yhwy);
    showBackButton();
    findViewById(R.id.new_broadcast_btn).setOnClickListener(this);
    ListView listView = (ListView) findViewById(R.id.lv_broadcast);
    adapter = new TaskAdapter(this, chats);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume means tasks and replies added in the chat screen appear when the
    // user comes back.
    chats.clear();
    BroadcastDao.getInstance().loadChats(userId, chats);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected String getPageName() {
    return TAG;
  }

  /**
   * "New": the receivers are picked first (origin 4: many users, no chips).
   */
  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    Intent intent = new Intent(this, ContactSelectActivity.class);
    intent.putExtra("origin", 4);
    startActivityForResult(intent, REQUEST_RECEIVERS);
    NBSEventTraceEngine.onClickEventExit();
  }

  /**
   * The picked users ([{"userid","username"}]) become the receivers
   * {"count":n,"member":{"rank":[ids],"deptid":[],"userid":[ids]}} of a new task.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other requests, cancels and empty results open nothing.
    if (requestCode != REQUEST_RECEIVERS || resultCode != RESULT_OK || data == null) {
      return;
    }
    try {
      JSONArray picked = new JSONArray(data.getStringExtra("data"));
      JSONArray ids = new JSONArray();
      for (int i = 0; i < picked.length(); i++) {
        // A missing or non-numeric "userid" throws JSONException; it is logged and no chat opens.
        ids.put(picked.getJSONObject(i).getInt("userid"));
      }
      // e.g. picks with user ids 7 and 9 give
      // {"count":2,"member":{"rank":[7,9],"deptid":[],"userid":[7,9]}}; the same id array fills
      // both "rank" and "userid".
      JSONObject member = new JSONObject();
      member.put("rank", ids);
      member.put("deptid", new JSONArray());
      member.put("userid", ids);
      JSONObject receivers = new JSONObject();
      receivers.put("count", ids.length());
      receivers.put("member", member);
      // No "chatid" extra is sent, so BroadcastChatActivity creates a new id for this task.
      Intent intent = new Intent(this, BroadcastChatActivity.class);
      intent.putExtra("data", receivers.toString());
      startActivity(intent);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    ConfigInfo chat = chats.get(position);
    Intent intent = new Intent(this, BroadcastChatActivity.class);
    // The row's title holds the chat id and its note holds the receivers JSON.
    intent.putExtra("chatid", chat.getTitle());
    intent.putExtra("data", chat.getNote());
    startActivity(intent);
    NBSEventTraceEngine.onItemClickExit();
  }

  /**
   * A task row: receivers, last text (or the picture/voice mark), time and new replies.
   */
  static class TaskAdapter extends ArrayAdapter<ConfigInfo> {
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    TaskAdapter(Context context, List<ConfigInfo> chats) {
      super(context, 0, chats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row when the list offers one and inflates a new row otherwise.
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext())
            .inflate(R.layout.broadcast_conversation_item, parent, false);
      }
      ConfigInfo chat = getItem(position);
      ((TextView) convertView.findViewById(R.id.contact_name_tv)).setText(chat.getDescription());
      String content = chat.getIconUrl();
      // Types 1 and 2 match the picture and voice codes the chat screen passes to sendFileMessage;
      // any other value shows the stored text.
      if (chat.getEndIndex() == 1) {
        content = getContext().getString(R.string.picture_mark);
      } else if (chat.getEndIndex() == 2) {
        content = getContext().getString(R.string.voice_mark);
      }
      ((TextView) convertView.findViewById(R.id.contact_content_tv)).setText(content);
      ((TextView) convertView.findViewById(R.id.contact_time_tv))
          .setText(format.format(new Date(chat.getPriority() * 1000L)));
      TextView unread = (TextView) convertView.findViewById(R.id.contact_unread_tv);
      unread.setText(String.valueOf(chat.getMaxCount()));
      // The unread badge is hidden when the count is zero or less.
      unread.setVisibility(chat.getMaxCount() > 0 ? View.VISIBLE : View.GONE);
      return convertView;
    }
  }
}
