package com.cyroza.ecloud.controller;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyroza.ecloud.callback.NoticeView;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.store.ImDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationControllerTest {

    private final List<String> shown = new ArrayList<String>();

    private final NoticeView view = new NoticeView() {
        public Object getData() { return null; }
        public void applyFilters(Map statuses) { }
        public void setAnnouncements(List<ChatSummary> announcements) {
            shown.clear();
            for (ChatSummary item : announcements) {
                shown.add(item.getChatId());
            }
        }
        public void showCard(String id, String content, int time, int contentType, int groupTimeSpan) { }
        public void showCardWithTag(String id, String tag, String content, int time, int contentType) { }
        public void setHeader(String id) { }
        public void showLoading() { }
        public void hideLoading() { }
    };

    private static void chat(SQLiteDatabase db, int user, String id, String subject, int time, int top) {
        ContentValues cv = new ContentValues();
        cv.put("chatid", id);
        cv.put("userid", user);
        cv.put("subject", subject);
        cv.put("content", "");
        cv.put("chattime", time);
        cv.put("is_top", top);
        db.insert("im_chat", null, cv);
    }

    @Test
    public void sessionsArePinnedFirstThenNewestAndTheSearchMatchesSubjectsIgnoringCase() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = ImDatabaseHelper.getInstance(context).getWritableDb("gome_ecloud");
        chat(db, 7, "11", "Alice", 100, 0);
        chat(db, 7, "12", "Bob", 300, 0);
        chat(db, 7, "g1", "alpha group", 200, 1);
        chat(db, 8, "13", "Alan", 400, 0);

        ConversationController controller = new ConversationController(context, view);
        controller.load(7, 0);
        controller.filter("");
        assertEquals("[g1, 12, 11]", shown.toString());
        controller.filter(" AL");
        assertEquals("[g1, 11]", shown.toString());
    }
}
