package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.RankedItem;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 回复用户列表
 * 
 * 
 */
public class ReplyAdapter extends ArrayAdapter<RankedItem> {
	/**
	 * Keyed by user id. Soft references let the GC drop bitmaps under memory pressure, so a hit
	 * may return null and the bitmap is loaded again.
	 */
	private HashMap<Integer,SoftReference<Bitmap>> bitmapCache = new HashMap<Integer,SoftReference<Bitmap>>();
	public ReplyAdapter(Context context, List<RankedItem> items) {
		super(context, 0, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.broadcast_reply_item, null);
			holder = new ReplyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		// 绑定数据
		RankedItem item = getItem(position);
		bindUserName(item, holder);// 绑定联系人名字

        // getCount is the unread number and getSequence the order. Both write to the same view.
        int unread = item.getCount();
        int order = item.getSequence();
		if(unread > 0){
			holder.getUnreadView().setText(String.valueOf(unread));
			holder.getUnreadView().setVisibility(View.VISIBLE);
		}else{
			holder.getUnreadView().setVisibility(View.GONE);
		}
		// This runs after the unread branch, so a positive order replaces the unread text. If
		// unread is 0 the view stays hidden.
		if(order > 0) {
            holder.getUnreadView().setText(String.valueOf(order));
            holder.getUnreadView().setBackgroundResource(R.drawable.transparent_bg);
        }else{
            holder.getUnreadView().setBackgroundResource(R.drawable.transparent_bg_black);
        }

		// getDuration serves as the user id here. When the user status is 2, the leave icon
		// replaces the default: lady_leave for flag 0, otherwise man_leave.
		int resId = ImageUtils.getAvatarDrawable(item.getDuration(), item.getFlag());
		ECloudApp ctx = ECloudApp.getInstance();
		if(ctx.getEnd(item.getDuration()) == 2){
			if(item.getFlag() == 0)
				resId = R.drawable.lady_leave;
			else
				resId = R.drawable.man_leave;
		}
		// The resource icon is set first; loadBlurredAvatar may replace it with a bitmap.
		holder.getLogoView().setImageResource(resId);
        loadBlurredAvatar(item, holder);
		return convertView;
	}

	/**
	 * 绑定联系人名字
	 */
	private void bindUserName(RankedItem rankItem, ReplyViewHolder holder) {
		ECloudApp ctx = ECloudApp.getInstance();
		// The name turns blue1 whenever the online status is non-zero.
		if (ctx.getEnd(rankItem.getDuration()) != 0)//判断当前状态
		    holder.getNameView().setTextColor(getContext().getResources().getColor(R.color.blue1));
		holder.getNameView().setText(rankItem.getName());
	}

    /**
     * Only when the local album time is positive and getLocalFilePath returns an empty string. A
     * cached bitmap is shown unblurred, then replaced by a blurred copy with radius 10. The blur
     * is recomputed on every bind.
     */
    private void loadBlurredAvatar(RankedItem item, ReplyViewHolder holder){
        int userId = item.getDuration();
        long localAlbumTime = OrganizationDao.getInstance().getLocalAlbumTime(userId);
        if(localAlbumTime > 0 && "".equals(CtxStorageUtils.getLocalFilePath(userId))){
            Bitmap avatar = null;
            if(bitmapCache.containsKey(userId)) {
                SoftReference<Bitmap> softRef = bitmapCache.get(userId);
                avatar = softRef.get();
                // If the soft reference was cleared, this sets a null bitmap until the reload
                // below succeeds.
                holder.getLogoView().setImageBitmap(avatar);
            }
            if(avatar == null){
                // Loaded at 90x120 and cached only when not null.
                avatar = CtxStorageUtils.loadBitmapById(userId,90,120,1);
                if (avatar != null){
                    bitmapCache.put(userId, new SoftReference<Bitmap>(avatar));
                }
            }

            if(avatar != null) {
                Bitmap drawable = ImageUtils.blurBitmap(avatar, 10.0F);
                holder.getLogoView().setImageBitmap(drawable);
            }
        }
    }
}
