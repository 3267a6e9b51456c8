/*
 * Declares a contract of void methods through which values are handed to an implementer as plain
 * arguments, so a caller gets nothing back and an implementer can act only through its own state
 * or side effects. The methods fall into families by prefix: update, save, remove, count and
 * query. Within a family they differ mainly in arity and in which positional ints, strings, longs,
 * arrays or model collections they carry. As interface members, all of them are implicitly public
 * and abstract, so an implementing class must define every one, even those it ignores.
 */
package com.cyroza.ecloud.b.callback;

import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.ec.message.BaseMessage;
import com.cyroza.ecloud.im.message.ChatMessage;
import com.cyroza.ecloud.model.AccountDetail;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.CounterInfo;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.OptionItem;
import com.cyroza.ecloud.model.RangeModel;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.model.SizeModel;
import com.cyroza.ecloud.model.SpecialMemberModel;
import com.cyroza.ecloud.model.Stats;
import com.cyroza.ecloud.model.TagItem;
import com.cyroza.ecloud.model.UserDetail;
import com.cyroza.ecloud.model.VersionInfo;
import com.cyroza.ecloud.model.VirtualGroupInfo;
import com.cyroza.ecloud.model.WhiteMemberModel;
import com.cyroza.ecloud.model.ViewStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface DataAccess {
    public void clearAll();
    public void deleteByUserId(int total);
    public void updateByIdAndStatus(int servTimeStart, int servTimeEnd);
    public void updateByIdTypeAndStatus(int timeStamp, int type, int flag);
    public void updateByFiveInts(int result, int userId, int type, int value, int time);
    /**
     * Five positional ints come before the model object, so swapping two of terminalType,
     * companyId, userId, totalNum and curNum still compiles and only shows up at run time.
     */
    public void updateWithEntry(int terminalType, int companyId, int userId, int totalNum, int curNum, VirtualGroupInfo groupInfo);
    /**
     * members is declared as a concrete ArrayList of HashMap<String, Integer>, so a caller holding
     * only a List or Map must copy into these classes first; the two updateWithManyStrings
     * variants use the same shape.
     */
    public void updateWithStringAndMaps(int groupType, int operation, int time, String groupId, int total, ArrayList<HashMap<String, Integer>> members);
    /**
     * This method takes twelve positional parameters. An int widens silently into the long
     * identifier and chatId slots, so a misplaced int still compiles, while a long in an int slot
     * does not.
     */
    public void insertMessageRecord(int senderId, int messageType, int sequenceNo, String messageBody, String metainfo, long identifier, int messageFlag,
                                    int targetType, long chatId, int taskId, String contactName, String groupName);
    /**
     * groupId is the only long among five positional values, so an int passed there widens
     * silently, while a long passed into any int slot fails to compile.
     */
    public void updateByTimestamp(int key, int status, long groupId, int flag, int id);
    public void updateWithDeviceProfile(int commandError, int sqid, DeviceProfile userProfile);

    public void updateByIdAndText(int status, int triggerMethod, String triggerData);
    public void updateByIdAndTwoTexts(int groupType, int operation, String groupId, String groupName);
    public void updateByIdAndArray(int result, int groupType, String targetId, String groupName, int time, int[] groupMembers);

    public void updateLists(int specialVersion, int whiteVersion, List<SpecialMemberModel> specialList, List<WhiteMemberModel> whiteList);
    /**
     * Takes the same four arguments as updateLists plus a trailing long ackId; the two are told
     * apart by name, not by overloading.
     */
    public void updateListsWithTime(int specialVersion, int whiteVersion, List<SpecialMemberModel> specialList, List<WhiteMemberModel> whiteList, long ackId);

    public void updateByIdAndTime(int key, long cId);
    public void updateWithCallbackObject(int code, MessengerException failure);
    public void updateWithAccountDetail(int result, AccountDetail info);

    public void updateWithDeviceProfileAndViewStyle(int result, DeviceProfile pd, ViewStyle task);
    public void updateByIdAndName(int bcType, String targetId);
    public void updateByIdAndTwoNames(int operatorId, String scheduleId, String extra);
    public void updateWithManyStrings(int groupType, String groupId, String groupName, String remark, int time, int total, ArrayList<HashMap<String, Integer>> members);
    /**
     * Extends updateWithManyStrings with trailing page and pageCount ints, and only their position
     * keeps them apart from time and total.
     */
    public void updateWithManyStringsAndInts(int groupType, String groupId, String groupName, String remark, int time,
                                             int total, ArrayList<HashMap<String, Integer>> members, int page, int pageCount);

    public void updateByIdTwoNamesAndInt(int result, String targetId, String groupName, int time);
    public void updateByIdTwoNamesAndArray(int result, String groupId, String groupName, int time, int[] members);


    public void updateByIdNameAndInt(int result, String groupId, int status);
    public void updateByIdNameAndArray(int result, String groupId, int operation, int time, int[] users);
    public void updateWithAppAccounts(int version, ArrayList<AppAccount> platforms);

    public void updateWithSizeModels(int userId, ArrayList<SizeModel> items, boolean isAllDataReceived);
    public void updateWithIntMap(int result, HashMap<Integer, Integer> changes, boolean isLast);
    /**
     * affectedAccounts is a HashSet, so duplicate ids collapse before the implementer sees them,
     * and the declared type promises no order.
     */
    public void updateWithIntSet(int method, HashSet<Integer> affectedAccounts);
    public void saveSessionInfo(SessionInfo schedule);
    public void saveStats(Stats statusUpdate);

    public void saveBaseMessage(BaseMessage message);
    /**
     * The count int is a separate argument, and nothing in the signature ties it to ids.length.
     */
    public void updateWithIdsArray(ChatMessage notice, int count, long[] ids);
    public void updateByText(String message);
    public void updateByTwoTextsAndInts(String targetId, String groupName, int memberId, int time);
    public void updateByTwoTextsAndArray(String version, String timeStamp, int totalSize, int[] pictures);

    public void saveCounterInfos(ArrayList<CounterInfo> messageCounts);


    public void saveCategoryNodes(ArrayList<CategoryNode> categories, boolean isAllDataReceived);
    public void saveCategoryNodesWithRange(ArrayList<CategoryNode> depts, boolean isAllDataReceived, int userId, int updateTime);
    /**
     * Each Integer key appears at most once in the map; saveRangeModelsWithInt takes the same map
     * plus a type int.
     */
    public void saveRangeModels(HashMap<Integer, RangeModel> statusMap);
    public void saveRangeModelsWithInt(HashMap<Integer, RangeModel> statusMap, int type);

    public void removeById(int pingId);
    public void removeByIdAndType(int userId, int loginType);
    /**
     * removeByThreeInts and countByThreeInts declare identical parameter lists, so only the method
     * name routes a call between them, never the argument types.
     */
    public void removeByThreeInts(int groupId, int userId, int time);

    public void removeByFiveInts(int result, int terminalType, int companyId, int userId, int groupNum);
    public void removeByIdAndText(int memberId, int time, String targetId);
    public void removeByIdAndTwoTexts(int groupType, int operation, String groupId, String remark);
    public void removeByIdAndTime(int result, long messageId);
    public void removeByName(int result, String targetId);
    public void removeByNameAndArray(int operatorId, String targetId, int operation, int time, int[] users);
    /**
     * Has the same parameter types as updateByIdTwoNamesAndArray and countByTwoNamesAndArray (int,
     * String, String, int, int[]), so the compiler cannot catch a call made to the wrong one of
     * the three.
     */
    public void removeByTwoNamesAndArray(int inviterId, String groupId, String groupName, int joinLogId, int[] members);

    public void removeWithVersionInfos(int result, ArrayList<VersionInfo> ranks);

    public void removeStats(Stats bc);

    public void removeUserDetails(ArrayList<UserDetail> users, boolean isAllDataReceived);

    public void countById(int result);
    public void countByThreeInts(int groupId, int userId, int time);
    public void countByIdAndText(int targetId, int operation, String info);
    public void countByIdAndTime(int key, long messageId);
    public void countByName(int result, String scheduleId);
    public void countByTwoNamesAndArray(int result, String groupId, String groupName, int time, int[] members);

    public void countWithTagItems(int result, ArrayList<TagItem> works);

    public void queryById(int state);
    public void queryByIdTypeAndText(int groupType, int operation, String groupId);
    public void queryByName(int platformId, String menu);
    public void queryWithOptionItems(int result, ArrayList<OptionItem> regions);

    public void queryCountById(int userId);

}
