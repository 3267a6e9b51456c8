/*
 * Carries out chat menu taps from ServiceMenuView for PlatformChatActivity. An item whose type is
 * click sends its key to the service number controller together with the activity's pidText; an
 * item whose type is view opens BrowserActivity on its URL. Root items and sub items keep these
 * values in differently named fields, so the two methods read different getters.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Intent;

import com.cyroza.ecloud.ec.brower.BrowserActivity;
import com.cyroza.ecloud.ec.message.MessageGroup.ChatSection;
import com.cyroza.ecloud.ec.message.MessageGroup.ChatSection.ChatItem;
import com.cyroza.ecloud.utils.Logger;

class PlatformMenuListener implements ServiceMenuView.MenuItemClickListener {

    final PlatformChatActivity activity;

    PlatformMenuListener(PlatformChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(ChatSection menu) {
        // For a root item, the name holds the type, the description holds the event key and the
        // icon holds the URL.
        String menuType = menu.getName();
        if (menuType.equals("click")) {
            this.activity.serviceNumController.sendMenuEvent(menu.getDescription(),
                    this.activity.pidText);
        } else if (menuType.equals("view")) {
            Intent intent = new Intent(this.activity,BrowserActivity.class);
            intent.putExtra("url", menu.getIcon());
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onSubMenuItemClick(ChatItem subMenu) {
        // For a sub item, the subtitle holds the type, the author holds the event key and the
        // cover holds the URL.
        String menuType = subMenu.getSubtitle();
        if (menuType.equals("click")) {
            this.activity.serviceNumController.sendMenuEvent(subMenu.getAuthor(),
                    this.activity.pidText);
        } else if (menuType.equals("view")) {

            try {
                Logger.info(
                        "PlatformChatActivity",
                        "subMenu.getUrl()================>>>"
                                + subMenu.getCover());
                Intent intent = new Intent(  this.activity,BrowserActivity.class);
                intent.putExtra("url", subMenu.getCover());
                this.activity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
