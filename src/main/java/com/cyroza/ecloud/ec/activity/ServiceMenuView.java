/*
 * Builds a bar of evenly weighted root buttons from a MessageGroup and shows one shared
 * PopupWindow of sub buttons when a root with children is tapped. buildMenu and fillSubMenu give
 * every button an id from the nextViewId counter and record it in menuEntries and menuViews.
 * onClick maps the clicked id back to its entry to tell a root from a sub item. Root clicks notify
 * the listener, then open, close or rebuild the popup, whose content view is tagged with the
 * owning root's id; sub clicks notify the listener and close the popup.
 */
package com.cyroza.ecloud.ec.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.message.MessageGroup;
import com.cyroza.ecloud.ec.message.MessageGroup.ChatSection;
import com.cyroza.ecloud.ec.message.MessageGroup.ChatSection.ChatItem;
import com.cyroza.ecloud.ec.message.MessageGroup.ListNode;
import com.cyroza.ecloud.utils.ScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 聊天底部菜单view
 */
@NBSInstrumented
public class ServiceMenuView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Placement of an item in its row; onClick and positionArrow read it on root items to align
     * the popup and its arrow with the button.
     */
    private static final int POSITION_FIRST = 0, POSITION_MIDDLE = 1, POSITION_LAST = 2;
    
    /** 水平边距5 */
    private final int horizontalPadding = 5;
    /** 垂直边距5 */
    private final int verticalPadding = 5;
    /** 子菜单popup窗口 */
    private PopupWindow popupWindow;
    
    /**
     * Set when this view shows the popup. It is cleared only on a repeat click of the owning root
     * or on a sub click, so it can stay true after an outside touch or the early dismiss in
     * onClick. In that case, the next click on that root just clears it, and the click after that
     * shows the popup again.
     */
    private boolean popupShowing = false;
    /** 菜单数据实体 */
    private MessageGroup menuData;
    /** 菜单点击监听器 */
    private MenuItemClickListener listener = null;
    /** 菜单项数据集 */
    private SparseArray<ListNode> menuEntries = null;
    /** 菜单视图集 */
    private SparseArray<View> menuViews = null;
    /** 根菜单及子菜单视图id */
    private int nextViewId = 0;
    
    /** 屏幕工具对象 */
    private ScreenUtil screenUtil;
    
    public ServiceMenuView(Context context) {
        super(context);
        init();
    }
    
    public ServiceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Both constructors call this, so the registries exist before setMenuData is called.
     */
    private void init() {
        setPadding(0, 0, 0, 0);
        menuViews = new SparseArray<View>();
        menuEntries = new SparseArray<ListNode>();
        screenUtil = ScreenUtil.getInstance(getContext());
    }
    
    /**
     * 设置菜单数据
     *
     * @param menuData
     */
    public void setMenuData(final MessageGroup menuData) {
        // menuData must not be null, because buildMenu calls getItems on it straight away.
        this.menuData = menuData;
        buildMenu();
        invalidate();
    }
    
    /**
     * 返回菜单点击监听器对象
     *
     * @return 返回菜单点击监听器对象
     */
    public MenuItemClickListener getListener() {
        return listener;
    }
    
    /**
     * 设置菜单点击监听器对象
     *
     * @param onMenuItemClickListener
     */
    public void setOnMenuItemClickListener(MenuItemClickListener onMenuItemClickListener) {
        this.listener = onMenuItemClickListener;
    }
    
    /**
     * 返回子菜单弹窗口,是否正在显示
     *
     * @return 是true;否false
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
    
    /**
     * 关闭子菜单弹窗口
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    
    /**
     * Does nothing when getItems is null or empty. The first root gets POSITION_FIRST and the last
     * gets POSITION_LAST, while middle roots keep the view type they already carry and a single
     * root counts only as first. New views are appended after any existing children, with a
     * divider between neighbours; for example, three roots give item, divider, item, divider,
     * item.
     */
    private void buildMenu() {
        if (menuData.getItems() != null && menuData.getItems().size() > 0) {
            ArrayList<ChatSection> menuList = menuData.getItems();
            if (menuList == null || menuList.size() == 0) {
                setVisibility(View.GONE);
                invalidate();
                return;
            }
            for (int i = 0; i < menuList.size(); i++) {
                ChatSection menu = menuList.get(i);
                if (i == 0) {
                    menu.setViewType(POSITION_FIRST);
                } else if (i == menuList.size() - 1) {
                    menu.setViewType(POSITION_LAST);
                }
                
                // Passing false keeps the sub-menu icon hidden on every root button built here.
                View menuView = createMenuItemView(menu.getSummary(),false);
                
                // The view id is the key that onClick uses to find this entry again.
                menuView.setId(nextViewId);
                menuEntries.put(nextViewId, menu);
                menuViews.put(nextViewId, menuView);
                nextViewId++;
                menuView.setOnClickListener(this);
                addView(menuView);
                
                if (i < menuList.size() - 1) {
                    addView(createDivider());
                }
            }
        }
    }
    
    /**
     * Draws a vertical line one border dimension wide and as tall as the bar, inset 5 dp at top
     * and bottom.
     */
    private View createDivider() {
        View divider = new View(this.getContext());
        LayoutParams dividerParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.service_content_common_border),
                LayoutParams.MATCH_PARENT);
        dividerParams.gravity = Gravity.CENTER;
        dividerParams.topMargin = screenUtil.dpToPx((horizontalPadding));
        dividerParams.bottomMargin = screenUtil.dpToPx((horizontalPadding));
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.color.bg_line);
        return divider;
    }
    
    /**
     * Inflates one sub button as a TextView of fixed width, so every button in a popup matches the
     * widest label.
     */
    private View createSubMenuItemView(final String menuLabel, int itemWidth, int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView button = null;
        button = (TextView) inflater.inflate(R.layout.service_content_sub_menus_item, null);
        button.setText(menuLabel);
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        
        params.width = itemWidth;
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Gives each root button weight 1 so that the buttons share the bar's width equally, with 5 dp
     * top and bottom margins. With hasSubMenu, the icon shows and the label is capped at 4 ems
     * with a 3 dp left margin so that both fit.
     */
    private View createMenuItemView(final String menuLabel,boolean hasSubMenu) {
    	View menuView =  LayoutInflater.from(getContext()).inflate(R.layout.service_content_menu_item,null,false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        params.bottomMargin = screenUtil.dpToPx(verticalPadding);
        params.topMargin = screenUtil.dpToPx(verticalPadding);
        params.leftMargin = 0;
        params.rightMargin = 0;
        
        menuView.setLayoutParams(params);
       
        TextView msg = (TextView) menuView.findViewById(R.id.msg);
        msg.setText(menuLabel);
        
        ImageView icon = (ImageView) menuView.findViewById(R.id.icon);
    	if(hasSubMenu){
    		icon.setVisibility(View.VISIBLE);
    		msg.setMaxEms(4);
    		LinearLayout.LayoutParams paramsMsg = (LinearLayout.LayoutParams)msg.getLayoutParams();
    		paramsMsg.leftMargin = screenUtil.dpToPx(3);
    	}else{
    		icon.setVisibility(View.GONE);
    	}
        return menuView;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // isGroup separates a root ChatSection from a sub ChatItem stored under the same kind of
        // id.
        ListNode menuData = menuEntries.get(v.getId());
        
        if (menuData.isGroup()) {
            ChatSection menu = (ChatSection) menuData;
            Log.i("alex menu.getType()", menu.getName()+"");
            Log.i("alex MenuTag.MENU_TYPE_MENU", "3");

            // The listener hears every root click, including clicks on roots with children, before
            // any popup work is done.
            if (listener != null) {
                listener.onMenuItemClick(menu);
            }
            // Any showing popup is closed first, so popupWindow.isShowing() is false below;
            // popupShowing is left unchanged.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // A root with no children shows no popup; the trace exit call is made before returning
            // so that enter and exit stay paired.
            ArrayList<ChatItem> subMenus = menu.getChildren();
            if (subMenus == null || subMenus.size() <= 0) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // If this root owns the popup, as recorded by the tag set at the end of the rebuild
            // path, a true popupShowing makes this click a close and clears it. Otherwise the
            // existing content is shown again at a freshly computed x, without rebuilding the
            // content or moving the arrow.
            boolean subMenuShown = false;
            //popupWindow不为空且菜单相同
            if (popupWindow != null && (Integer) popupWindow.getContentView().getTag() == v.getId()) {
                if (popupWindow.isShowing() || popupShowing) {
                    popupShowing = false;
                    subMenuShown = true;
                    popupWindow.dismiss();
                } else if (!popupShowing) {
                    if (popupShowing == false) {
                        int[] size = new int[2];
                        measureView(popupWindow.getContentView(), size);
                        int edgeMargin = screenUtil.dpToPx(4);
                        int offset = screenUtil.dpToPx(9);
                        int startx = 0;
                        if (v.getWidth() > size[0]) {
                            startx = (v.getWidth() - size[0]) / 2;
                        } else if (menu.getViewType() == POSITION_FIRST) {
                            startx += edgeMargin;
                        } else if (menu.getViewType() == POSITION_MIDDLE) {
                            startx = (v.getWidth() - size[0]) / 2;
                        } else if (menu.getViewType() == POSITION_LAST) {
                            startx = v.getWidth() - size[0] - edgeMargin;
                        }
                        /*
                         * 判断view的长度是否小于菜单窗口的长度，
                         * 如果是，那就让菜单窗口左移，让他不超出menu菜单的框架
                         */
                        popupWindow.showAsDropDown(v, startx,
                        offset);
                        popupShowing = true;
                    }

                    subMenuShown = true;
                }
            }

            // Covers another root or the first root click: a fresh container is filled and the
            // single PopupWindow is reused by swapping in the new content.
            if (!subMenuShown) {
                ArrayList<ChatItem> subMenuList = menu.getChildren();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View wrapper = inflater.inflate(
                        R.layout.service_content_sub_menus_containner, null);
                LinearLayout container = (LinearLayout) wrapper.findViewById(R.id.btn_container);

                fillSubMenu(container, subMenuList);
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(wrapper, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // A background drawable together with setOutsideTouchable lets a touch outside
                    // the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupShowing = false;
                    }

                    popupWindow.setContentView(wrapper);
                }
                int[] size = new int[2];
                // Measuring first gives the popup's natural width in size[0], which both the x
                // offset and the arrow need.
                measureView(popupWindow.getContentView(), size);
                int edgeMargin = screenUtil.dpToPx(4);
                int offset = screenUtil.dpToPx(9);
                int startx = 0;
                // Computes the x offset from v's left edge. A button wider than the popup centres
                // it, so a 200 px button and a 120 px popup give 40. Otherwise, a first root
                // indents by edgeMargin and a middle root centres with a negative offset. A last
                // root right-aligns with edgeMargin to spare, so a 100 px button, a 160 px popup
                // and an 8 px margin give -68.
                if (v.getWidth() > size[0]) {
                    startx = (v.getWidth() - size[0]) / 2;
                } else if (menu.getViewType() == POSITION_FIRST) {
                    startx += edgeMargin;
                } else if (menu.getViewType() == POSITION_MIDDLE) {
                    startx = (v.getWidth() - size[0]) / 2;
                } else if (menu.getViewType() == POSITION_LAST) {
                    startx = v.getWidth() - size[0] - edgeMargin;
                }
                /*
                 * 判断view的长度是否小于菜单窗口的长度，
                 * 如果是，那就让菜单窗口左移，让他不超出menu菜单的框架
                 */
                positionArrow(menu, popupWindow.getContentView(), v, size, edgeMargin);

                // The popup drops from v with a 9 dp vertical offset, and the arrow margin has
                // already been set by positionArrow.
                popupWindow.showAsDropDown(v, startx,
                offset);
                popupShowing = true;
                // Marks which root owns the popup, so the next click on that root takes the toggle
                // branch.
                popupWindow.getContentView().setTag(v.getId());
            }
        } else {
            // A sub click reports its ChatItem and closes the popup, clearing popupShowing so that
            // the next root click rebuilds or reopens it.
            ChatItem subMenu = (ChatItem) menuData;

            if (listener != null) {
                listener.onSubMenuItemClick(subMenu);
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupShowing = false;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    /**
     * 调整菜单窗口指向menu btn图片位置
     * 
     * @param menu
     * @param contentView
     * @param v
     * @param size
     * @param edgeMargin
     */
    private void positionArrow(final ChatSection menu, final View contentView, final View v, final int[] size,
            final int edgeMargin) {
        // Arrow width in pixels, used to centre the arrow.
        int icon = screenUtil.dpToPx(18);

        ImageView bottomCorner = (ImageView) contentView.findViewById(R.id.bottom_corner);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomCorner.getLayoutParams();
        int vWidth = v.getWidth();
        int sWidth = size[0];
        int leftMargin = 0;
        // leftMargin is measured from the popup's left edge and is chosen to put the arrow under
        // v's centre given the x rule in onClick. For a first root with a wider popup, v 200 px,
        // arrow 36 px and margin 8 px give 74; adding the 8 px indent and half the arrow puts the
        // arrow's centre at 100, the middle of the button. A popup narrower than v is centred on
        // v, so centring the arrow in the popup suffices.
        switch (menu.getViewType()) {
            case POSITION_FIRST:
                if (sWidth < vWidth) {
                    leftMargin = (sWidth - icon) / 2;
                } else {
                    leftMargin = (vWidth - icon) / 2 - edgeMargin;
                }
                break;
            case POSITION_MIDDLE:
                leftMargin = (sWidth - icon) / 2;
                break;
            case POSITION_LAST:
                if (sWidth < vWidth) {
                    leftMargin = (sWidth - icon) / 2;
                } else {
                    leftMargin = sWidth - (vWidth + icon) / 2 + edgeMargin;
                }
                break;
        }
        // Only the existing params object changes, so the margin applies at the content's next
        // layout, when the popup is shown right after.
        params.leftMargin = leftMargin;
    }
    
    /**
     * Replaces v's params with wrap-content ones and measures with UNSPECIFIED specs, giving the
     * natural size unconstrained by any parent; the width goes to size[0] and the height to
     * size[1].
     */
    private void measureView(View v, int[] size) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        v.measure(w, h);
        int height = v.getMeasuredHeight();
        int width = v.getMeasuredWidth();
        size[0] = width;
        size[1] = height;
    }
    
    /**
     * Gives all sub buttons the width of the widest label and puts a divider between neighbours.
     */
    private void fillSubMenu(LinearLayout container, ArrayList<ChatItem> subMenus) {
        final int itemWidth = measureWidestText(subMenus);
        
        for (int i = 0; i < subMenus.size(); i++) {
            
            int position = POSITION_FIRST;
            if (i == 0) {
                position = POSITION_FIRST;
            } else if (i == subMenus.size() - 1) {
                position = POSITION_LAST;
            } else {
                position = POSITION_MIDDLE;
            }
            
            View btnView = null;
            ChatItem subMenu = subMenus.get(i);
            
            // indexOfValue compares with ==, and the position it returns is then used as the key
            // into menuViews and as the id of a new view. An item that is not found takes a fresh
            // id from nextViewId.
            int index = menuEntries.indexOfValue(subMenu);
            if (index >= 0) {
                btnView = menuViews.get(index);
                if (btnView != null) {
                    LinearLayout wrapper = (LinearLayout) btnView.getTag();
                    if (wrapper != null) {
                        // A view can have only one parent, so a reused button is detached from the
                        // container stored in its tag before it is added here.
                        wrapper.removeView(btnView);
                    }
                } else {
                    btnView = createSubMenuItem(subMenu, itemWidth, index, position);
                }
                
            } else {
                btnView = createSubMenuItem(subMenu, itemWidth, nextViewId, position);
                nextViewId++;
            }
            
            // Tagging the button with its new container lets a later rebuild detach it.
            btnView.setTag(container);
            container.addView(btnView);
            
            if (i < subMenus.size() - 1) {
                View divider = createSubDivider();
                container.addView(divider);
            }
            
        }
    }
    
    /**
     * Picks the label with the most characters, not the most pixels, and measures it in the
     * sub-button layout; an empty list measures an empty label. getUrl supplies the label text, as
     * it does in createSubMenuItem.
     */
    private int measureWidestText(ArrayList<ChatItem> subMenus) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size[] = new int[2];
        String content = "";
        for (ChatItem s : subMenus) {
            if (s.getUrl() != null && s.getUrl().length() > content.length()) {
                content = s.getUrl();
            }
        }
        TextView textView = (TextView) inflater.inflate(R.layout.service_content_sub_menus_item, null);
        textView.setText(content);
        measureView(textView, size);
        return size[0];
    }
    
    /**
     * Draws a horizontal line across the container, one border dimension thick, inset 5 dp on each
     * side.
     */
    private View createSubDivider() {
        View divider = new View(this.getContext());
        int border = getResources().getDimensionPixelSize(R.dimen.service_content_common_border);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, border);
        dividerParams.leftMargin = screenUtil.dpToPx((horizontalPadding));
        dividerParams.rightMargin = screenUtil.dpToPx((horizontalPadding));
        dividerParams.gravity = Gravity.CENTER;
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.color.white);
        return divider;
    }
    
    /**
     * Registers the button under btnId in both registries and routes its clicks to onClick, where
     * it is handled as a sub item.
     */
    private View createSubMenuItem(ChatItem subMenu, final int itemWidth, int btnId, int position) {
        View btnView = createSubMenuItemView(subMenu.getUrl(), itemWidth, position);
        btnView.setId(btnId);
        menuEntries.put(btnId, subMenu);
        menuViews.put(btnId, btnView);
        btnView.setOnClickListener(this);
        return btnView;
    }
    
    /**
     * 菜单点击监听器接口
     */
    public interface MenuItemClickListener {
        
        /**
         * 子菜单点击事件
         * 
         * @param subMenu
         *            被点击后，对应的subMenu实体
         */
        void onSubMenuItemClick(ChatItem subMenu);
        
        /**
         * 菜单点击事件
         * 
         * @param menu
         *            被点击后，所对应的menu实体
         */
        void onMenuItemClick(ChatSection menu);
    }
    /**
     * 子菜单适配器
     */
    public class MenuAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ChatItem> items;
        private MenuItemClickListener listener;

        public MenuAdapter(Context context,ArrayList<ChatItem> items,MenuItemClickListener listener){
            this.context = context;
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items == null?0:items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of recycling convertView, and shows the
            // item's getUrl text.
            View itemView = inflate(context,R.layout.service_content_sub_menus_item, null);
            TextView tv = (TextView)itemView;
            tv.setText(items.get(position).getUrl());
            return itemView;
        }


        class MenuEmptyHolder {

        }
    }
}
