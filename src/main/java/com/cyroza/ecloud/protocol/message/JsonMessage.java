/*
 * Carries a JSON text body and routes it by content. Text containing MsgType is dispatched by that
 * field's value, text containing Menus goes to the menu callback, and anything else is parsed as
 * an account list.
 */
package com.cyroza.ecloud.protocol.message;

import android.text.TextUtils;

import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

/**
 * json消息
 */
@NBSInstrumented
public class JsonMessage extends IncomingMessage {

    private String json;
    private int listType = 0x00;

    @Override
    public void handle(Session session) {
        MessengerFacade cb = session.getCallback();

        if (!TextUtils.isEmpty(json)) {
            // This is a plain substring test, so MsgType anywhere in the text selects this branch.
            // Any exception from parsing or reading the field is printed and the message is
            // dropped.
            if(json.contains("MsgType")) {

                try {
                    String type = NBSJSONObjectInstrumentation.init(json).getString("MsgType");
                    if ("schedule".equals(type)) {
                        cb.sendMessage(json);
                    } else {
                        BaseMessage baseMessage = BaseMessage.parseJson(json);
                        if (baseMessage != null) {
                            cb.sendBaseMessage(baseMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ArrayList<AppAccount> list = new ArrayList<>();
                if(json.contains("Menus")){
                    cb.sendMenus(0, json);
                }else{
                    list = AppAccount.parseAccounts(json);
                    // listType is never changed in this class, so accounts are always reported
                    // with type 0.
                    cb.sendAccounts(listType, list);
                }
            }

        }
    }

    @Override
    public void parseMessage(byte[] data) {
        super.parseMessage(data);
        if(body != null) {
            // Decoded with the platform default charset; trim removes surrounding whitespace and
            // NUL padding.
            json = new String(body).trim();
        }
    }
}
