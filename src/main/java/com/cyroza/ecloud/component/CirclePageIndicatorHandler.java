/*
 * Updates a CirclePageIndicator from messages: what 0 and 1 copy a Float or Integer from msg.obj
 * into its page offset and redraw, and what 2 advances the pager one page and reposts itself after
 * duration, cycling pages.
 */
package com.cyroza.ecloud.component;

import android.os.Handler;
import android.os.Message;

class CirclePageIndicatorHandler extends Handler {

	final CirclePageIndicator indicator;
	
	CirclePageIndicatorHandler(CirclePageIndicator indicatorarg){
		super();
		this.indicator = indicatorarg;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		switch( msg.what ){
		
		case 0://拖动
			indicator.pageOffset = (Float) msg.obj;
			indicator.postInvalidate();
			break;
			
		case 1://改变
			indicator.pageOffset = (Integer) msg.obj;
			indicator.postInvalidate();
			break;
			
		case 2://自动切换
			// Truncates, adds one, then wraps: offset 2.4 with 3 pages gives 3 % 3 = 0.
			indicator.pageOffset = ((int)indicator.pageOffset+1)%indicator.pageCount;
			indicator.viewPager.getAdapter().notifyDataSetChanged();			
			indicator.viewPager.setCurrentItem((int)indicator.pageOffset);
			indicator.postInvalidate();
			indicator.handler.sendEmptyMessageDelayed(2, indicator.duration);			
		}
		
	}
}
