package com.cyroza.ecloud.im.activity;

/**
 * 和机器人聊天的界面；
 */
public class RobotChatActivity extends ChatActivity {

}
