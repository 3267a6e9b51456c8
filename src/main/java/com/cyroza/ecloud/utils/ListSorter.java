/*
 * Reorders lists in place by splitting entries into two groups, sorting each group by name with
 * the default-locale Collator, and writing the groups back into the caller's list.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.model.RankedItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ListSorter {

    /**
     * 对列表进行排序.
     * 计数大于零的项排在前面, 按名字排序;
     * 其余项按名字排序;
     *
     * @param data 列表
     */
    public static void sortContacts(ArrayList<RankedItem> data) {
        ArrayList<RankedItem> pinned = new ArrayList<>();
        ArrayList<RankedItem> normal = new ArrayList<>();
        Collator collator = Collator.getInstance();

        for (RankedItem item : data) {
            // Items with a count of zero or less all go into the trailing group.
            if (item.getCount() > 0) {
                pinned.add(item);
            } else {
                normal.add(item);
            }
        }

        Collections.sort(pinned, new PinnedNameComparator(collator));
        Collections.sort(normal, new NameComparator(collator));

        // The list is cleared and refilled rather than replaced, so anyone holding a reference to
        // it sees the new order.
        data.clear();
        data.addAll(pinned);
        data.addAll(normal);
    }

    /**
     * 对列表中类型为 1 的项进行排序.
     * 未读消息数量大于零的项在最前面, 按名字排序;
     * 接下来是其余类型为 1 的项, 按名字排序;
     * 其他项保持原有顺序排在最后
     *
     * @param data            会话列表
     * @param unreadNumMapper 未读消息数量
     */
    public static void sortChatItems(ArrayList<ContactTreeNode> data, HashMap<Integer, Integer> unreadNumMapper) {
        ArrayList<ContactTreeNode> unreadList = new ArrayList<>();
        ArrayList<ContactTreeNode> readList = new ArrayList<>();

        Collator collator = Collator.getInstance();

        for (ContactTreeNode node : data) {
            if (node.getType() == 1) {
                // containsKey runs first because unboxing a missing (null) value would throw
                // NullPointerException.
                if (unreadNumMapper.containsKey(node.getId()) && unreadNumMapper.get(node.getId()) > 0) {
                    unreadList.add(node);
                } else {
                    readList.add(node);
                }
            }
        }

        Collections.sort(unreadList, new ActiveChatComparator(collator));
        Collections.sort(readList, new InactiveChatComparator(collator));

        // Sorted chats are removed and reinserted at index 0; unread chats go in last so they end
        // up in front. Other nodes keep their order at the end. Example: [A(type 2), B(unread),
        // C(read)] becomes [A], then [C, A], then [B, C, A].
        data.removeAll(readList);
        data.removeAll(unreadList);
        data.addAll(0, readList);
        data.addAll(0, unreadList);
    }

}
