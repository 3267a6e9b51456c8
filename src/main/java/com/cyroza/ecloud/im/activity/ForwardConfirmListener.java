/*
 * Confirms a forward by closing the dialog, opening ChatActivity for the chosen chat with the
 * content to send, and finishing the forward screen. A pending batch is sent under batch_forward
 * and cleared on the activity so it is not sent again. Otherwise the single value, file size, name
 * and URL are sent.
 */
package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyroza.ecloud.model.ChatSummary;

class ForwardConfirmListener implements DialogInterface.OnClickListener {
  private final ChatSummary chatItem;
  final ForwardActivity activity;

  ForwardConfirmListener(ForwardActivity activity, final ChatSummary item) {
    this.activity = activity;
    chatItem = item;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();

    Intent intent = new Intent(activity, ChatActivity.class);
    // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in the task to the front, closing
    // activities above it, instead of stacking another.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("contentType", activity.contentType);
    // ChatSummary's title, score and tag are sent as the chat id, chat type and subject.
    intent.putExtra("chatid", chatItem.getTitle());
    intent.putExtra("chattype", chatItem.getScore());
    intent.putExtra("subject", chatItem.getTag());
    if (activity.batchForward != null) {
      intent.putExtra("batch_forward", activity.batchForward);
      activity.batchForward = null;
    } else {
      intent.putExtra("value", activity.forwardValue);
      intent.putExtra("filesize", activity.fileSize);
      intent.putExtra("name", activity.fileName);
      intent.putExtra("url", activity.fileUrl);
    }

    activity.startActivity(intent);

    activity.finish();
  }
}
