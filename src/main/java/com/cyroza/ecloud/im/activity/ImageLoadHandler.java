/*
 * Handler whose every message, whatever its content, refreshes the contact list, rebuilds rounded
 * avatars for type 1 nodes in activity.contacts into pendingAvatars, and then calls
 * selectLastItem(false). It runs on the thread of the Looper it is bound to, so sending it a
 * message moves this work onto that thread.
 */
package com.cyroza.ecloud.im.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

class ImageLoadHandler extends Handler {

    final ContactSelectActivity activity;

    ImageLoadHandler(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.contactAdapter.notifyDataSetChanged();

        activity.recyclePendingAvatars();
        for (ContactTreeNode node : activity.contacts) {
            if (node.getType() == 1) {
                Bitmap transformedBitmap = CtxStorageUtils.loadBitmapById(node.getId(), 90, 120, 1);
                if (transformedBitmap != null) {
                    Bitmap bitmap = ImageUtils.toRoundedBitmap(transformedBitmap, 10.0F);
                    activity.pendingAvatars.put(node.getId(), bitmap);
                }
            }
        }
        activity.selectLastItem(false);
    }

}
