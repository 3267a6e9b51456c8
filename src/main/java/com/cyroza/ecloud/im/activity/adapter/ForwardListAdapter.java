/*
 * Fills the forward-target list from ChatSummary rows, where the score marks a group (1) or a
 * single member (0). Group rows get a fixed group icon. Member rows treat the title as the account
 * id and load the stored avatar when a local album time exists; they dim it for some online
 * states, round its corners, or fall back to a generated default drawable. A status badge then
 * marks members on leave or on the phone, using presence values read from the application object.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.holder.UserItemHolder;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.List;

public class ForwardListAdapter extends ArrayAdapter<ChatSummary> {

    private LayoutInflater inflater;
    private ECloudApp app;

    public ForwardListAdapter(Context context, List<ChatSummary> list) {
        super(context, 0, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = (ECloudApp) context.getApplicationContext();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_forward_item, null);
            itemHolder = new UserItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (UserItemHolder) convertView.getTag();
        }
        ChatSummary item = getItem(position);
        // The badge is hidden first because a recycled row may still show one from an earlier
        // member; the branches below only turn it on.
        itemHolder.getLeaveIcon().setVisibility(View.GONE);
        itemHolder.getUserName().setText(item.getTag());
        // 1: group, 0: member
        if (item.getScore() == 1) {
            itemHolder.getUserIcon().setImageResource(R.drawable.group_default);
        } else if (item.getScore() == 0) {
            // For member rows the title must be a decimal account id, otherwise parseInt throws
            // NumberFormatException.
            int accountId = Integer.parseInt(item.getTitle());
            int albumVersion = OrganizationDao.getInstance().getLocalAlbumTime(accountId);
            int phoneState = app.getStart(Integer.valueOf(accountId));
            int onlineState = app.getEnd(Integer.valueOf(accountId));
            Bitmap bmp  = null;
            // Only a positive album time triggers loading the stored photo at 90 by 120; otherwise
            // bmp stays null and the default avatar below is used.
            if (albumVersion > 0) {
                bmp = CtxStorageUtils.loadBitmapById(accountId, 90, 120, 1);
            }
            if (bmp != null) {
                // Online states 0 and 3 show the photo dimmed, and rounding runs afterwards so the
                // radius of 10 applies to the final image.
                if(onlineState == 0 || onlineState == 3) {
                    bmp = ImageUtils.dimBitmap(bmp);
                }
                bmp = ImageUtils.toRoundedBitmap(bmp, 10.0F);
                itemHolder.getUserIcon().setImageBitmap(bmp);
            }
            if(bmp == null) {
                int resId = ImageUtils.getAvatarDrawable(accountId, item.getIndex());
                itemHolder.getUserIcon().setImageResource(resId);
            }
            // Leave (online state 2) takes precedence over the phone badge, which shows for phone
            // states 1 and 2.
            if (onlineState == 2) {
                itemHolder.getLeaveIcon().setVisibility(View.VISIBLE);
                itemHolder.getLeaveIcon().setImageResource(R.drawable.state_leave);
            } else if (phoneState == 1 || phoneState == 2) {
                itemHolder.getLeaveIcon().setImageResource(R.drawable.state_phone);
                itemHolder.getLeaveIcon().setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
