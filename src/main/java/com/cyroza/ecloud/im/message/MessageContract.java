/*
 * Lists the column names of the message record model as string constants, so queries and inserts
 * share one spelling.
 */
package com.cyroza.ecloud.im.message;

/**
 * 消息记录模型
 *
 */
public class MessageContract {

    public interface MessageColumns {
        /**
         * "_id" is the row-id column name that Android's CursorAdapter requires.
         */
        public static final String ID = "_id";

        public static final String USER_ID = "userid";
        
        /**
         * The stored value is "serder". SQL and ContentValues keys must use this value as it
         * stands.
         */
        public static final String SENDER = "serder";
        
        /**
         * "msg_id" is a separate column from the "_id" row id.
         */
        public static final String MSG_ID="msg_id";

        public static final String IS_GROUP = "isgroup";

        public static final String GROUP_ID = "groupid";

        public static final String MSG_TYPE = "msgtype";
        
        public static final String MSG_SIZE = "msgsize";
        
        public static final String SEND_TIME = "sendtime";
        
        public static final String MESSAGE = "message";
        
        public static final String FILE_LEN = "filelen";
        
        public static final String FILE_URL = "fileurl";
        
        public static final String FILE_PATH = "filepath";
        
        public static final String UPDATE_TYPE = "updatetype";
        
        public static final String UPDATE_TIME = "updatetime";
        
        /**
         * Unlike the lowercase names around it, this value is mixed case: "fileName".
         */
        public static final String FILE_NAME = "fileName";
        
        public static final String CONTENT = "content";
    }

}
