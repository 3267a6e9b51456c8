/*
 * Watches the chat input. It swaps the send and attach buttons by whether the trimmed text is
 * non-empty, sets activity.hasInput, and shows a toast at 5000 or more trimmed characters. In chat
 * types 1 and 2 it opens the @ member picker (ChatReplyActivity, request code 7) when one or two
 * characters were just inserted and an "@" sits at the insert position. The static
 * ChatActivity.ignoreNextAt flag skips one such check and is cleared when used.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.EmoticonUtil;

class ChatInputWatcher implements TextWatcher {
    final ChatActivity activity;

    ChatInputWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Trimming makes whitespace-only text count as empty, so the attach button stays visible.
        if (s.toString().trim().length() > 0) {
            activity.sendButton.setVisibility(View.VISIBLE);
            activity.attachButton.setVisibility(View.GONE);
            activity.hasInput = true;

            //如果输入的文字大于5000字
            if (s.toString().trim().length() >= 5000) {
                Toast.makeText(ECloudApp.getInstance(),
                        ECloudApp.getInstance().getResources().getString(R.string.max_input),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.hasInput = false;
            activity.sendButton.setVisibility(View.GONE);
            activity.attachButton.setVisibility(View.VISIBLE);

        }

        // 动态聊天@功能
        if (count > 0 && count <= 2) {
            if (activity.chatType == 1
                    || activity.chatType == 2) {

                // The flag is consumed on the first one- or two-character insert in a group chat,
                // whether or not that insert contains "@".
                if (ChatActivity.ignoreNextAt) {
                    ChatActivity.ignoreNextAt = false;
                } else {

                    String str = s.toString();
                    // start > 0 keeps start - 1 a valid index for the substring below.
                    if (str.length() > 1 && start > 0) {
                        // judgeChStr is the character before the typed one. Example: for "hi @"
                        // it is " ". The picker then opens if the character at start is "@".
                        String judgeChStr = str.substring(start - 1, start);
                        // Example: "a@" with "@" at start 1 is ignored because "a" is neither
                        // Chinese nor a space, while "你@" or "hi @" opens the picker.
                        if ((EmoticonUtil.isChineseChar(judgeChStr) || judgeChStr
                                .equals(" ")) && str.startsWith("@", start)) {
                            Intent intent = new Intent(activity,
                                    ChatReplyActivity.class);
                            intent.putExtra("chattype", activity.chatType);
                            intent.putExtra("chatid", activity.chatId);
                            activity.startActivityForResult(intent, 7);
                        }
                    } else {
                        // With a single character, or at the start of the text, an "@" opens the
                        // picker. Both branches use request code 7.
                        if (str.startsWith("@", start)) {
                            Intent intent = new Intent(activity,
                                    ChatReplyActivity.class);
                            intent.putExtra("chattype", activity.chatType);
                            intent.putExtra("chatid", activity.chatId);
                            activity.startActivityForResult(intent, 7);
                        }
                    }

                }
            }
        }
    }

    /**
     * Nothing happens before or after a change; all handling is in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
