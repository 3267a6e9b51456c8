package com.cyroza.ecloud.store; public class ChatStore { public static ChatStore getInstance(){return null;} }
