/*
 * Reorders a contact node list in place. Each node of type 1 has its state refreshed from the app
 * singleton and is put into a bucket, and the buckets are then moved ahead of all other nodes.
 * sortWithPriority ranks contacts by state and level, and sortByName sorts the online and offline
 * groups by name. moveRecentToTop lifts contacts that appear in the recent chat list to the head.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.model.ChatSetting;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 联系人排序工具类
 */
public final class ContactSorter {
	//在线且级别不为2的排最前，其次级别为2的，离线的在后
	public static void sortWithPriority(ArrayList<ContactTreeNode> nodeList) { 	
		ArrayList<ContactTreeNode> childNodesL = new ArrayList<ContactTreeNode>();  //在线且级别为2的容器
		ArrayList<ContactTreeNode> childNodesM = new ArrayList<ContactTreeNode>();  //离线的容器
		ArrayList<ContactTreeNode> childNodesT = new ArrayList<ContactTreeNode>();  //其余在线的容器
		Collator.getInstance();
		
		for (ContactTreeNode fileTreeNode : nodeList) {
			if(fileTreeNode.getType() == 1){
				//联系人离线状态，在最底部
				int state = ECloudApp.getInstance().getEnd(fileTreeNode.getId());
				fileTreeNode.setState(state);
				int level = ECloudApp.getInstance().getStart(fileTreeNode.getId());
				// A state of 0 counts as offline, and any other value counts as online.
				if (state==0) 							 
					childNodesM.add(fileTreeNode);
				else{
					if (level == 2)      //级别为2的
						childNodesL.add(fileTreeNode);
					else 	             //默认的
						childNodesT.add(fileTreeNode);
				}
			}
		}
		
		nodeList.removeAll(childNodesT);
		nodeList.removeAll(childNodesM);
		nodeList.removeAll(childNodesL);
				
		// Each addAll inserts at index 0, so the last group inserted comes first: childNodesT,
		// then childNodesL, then childNodesM, then nodes of other types.
		nodeList.addAll(0,childNodesM);  //置于底层
		nodeList.addAll(0,childNodesL);  //级别为2的在其上层
		nodeList.addAll(0,childNodesT);  //置默认的最顶层
		
		childNodesT.clear();
		childNodesM.clear();
		childNodesL.clear();
	}
	
	
	//按姓名排序，在线的在前，离线的在后
	public static void sortByName(ArrayList<ContactTreeNode> nodeList) { 	
		ArrayList<ContactTreeNode> childNodesL = new ArrayList<ContactTreeNode>(); 
		ArrayList<ContactTreeNode> childNodesM = new ArrayList<ContactTreeNode>();  
		Collator coll = Collator.getInstance();
		
		for (ContactTreeNode fileTreeNode : nodeList) {
			if(fileTreeNode.getType() == 1){
				//联系人离线状态，在最底部
				int state = ECloudApp.getInstance().getEnd(fileTreeNode.getId());
				fileTreeNode.setState(state);
				ECloudApp.getInstance().getStart(fileTreeNode.getId());
				if (state==0) 							 
					childNodesM.add(fileTreeNode);
				else{
					childNodesL.add(fileTreeNode);
				}
			}
		}
				
		// Both comparators compare getName with the same collator.
		Collections.sort(childNodesL, new NodeNameComparator(coll));		//在线的
		Collections.sort(childNodesM, new NameOrderComparator(coll));	//离线的
		
		nodeList.removeAll(childNodesL);
		nodeList.removeAll(childNodesM);
				
		nodeList.addAll(0,childNodesM);  //置于底层
		nodeList.addAll(0,childNodesL);  //在线的置于上层
		
		childNodesL.clear();
		childNodesM.clear();
	}
	
	public static void moveRecentToTop(ArrayList<ContactTreeNode> nodeList) { 
		ArrayList<ChatSetting> messageList = ECloudApp.getInstance().messageList;
			
		// Walking from the end and moving each match to index 0 leaves messageList's first entry
		// on top. For entries A then B, B moves first and A then lands above it.
		for (int i = (messageList.size()-1); i >= 0; i--) { //最近聊天的靠前显示
			ChatSetting item = messageList.get(i);
			for (ContactTreeNode fileTreeNode : nodeList) {
				if(fileTreeNode.getType() == 1){
					if (fileTreeNode.getId() == item.getStatus()) {
						// The break right after remove stops the iterator from advancing over the
						// changed list, which avoids a ConcurrentModificationException.
						nodeList.remove(fileTreeNode);
						nodeList.add(0, fileTreeNode);		
						break;
					}
				}
			}
		}
	}

}
