/*
 * Reacts to size changes of the chat layout by posting empty messages to the activity's
 * chatHandler, comparing each reported old height with the one kept from the previous call.
 */
package com.cyroza.ecloud.im.activity;

import com.cyroza.ecloud.component.ChatRelativeLayout;

class ChatLayoutKeyboardListener implements ChatRelativeLayout.OnSizeChangedListener {
  private int lastBottom;
  final BroadcastChatActivity activity;

  ChatLayoutKeyboardListener(BroadcastChatActivity activity) {
    this.activity = activity;
    lastBottom = 0;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // An old height of 0 means there was no earlier layout pass; the call returns without updating
    // lastBottom.
    if (oldh == 0)
      return;
    if (oldh != lastBottom)
      activity.chatHandler.sendEmptyMessage(0);
    // Message 1 follows message 0 only when the old height rose, e.g. 800 after 500.
    if (oldh > lastBottom)
      activity.chatHandler.sendEmptyMessage(1);
    lastBottom = oldh;
  }
}
