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

/**
 * Every method returns void, so no result reaches the caller through these calls. Adding a method
 * here forces every implementation to add it too.
 */
public interface DataAccess {
    public void clearAll();
    public void deleteByUserId(int userid);
    public void updateByIdAndStatus(int userid, int deviceStatus);
    public void updateByIdTypeAndStatus(int userid, int deviceType, int deviceStatus);
    /**
     * Five int parameters in a row, so arguments passed in the wrong order still compile.
     */
    public void updateByFiveInts(int userid, int type, int logintype, int machinetype, int devicetype);
    public void updateWithEntry(int userid, int logintype, int machinetype, int certificateType, int sex, VirtualGroupInfo data);
    /**
     * This method requires ArrayList and HashMap exactly, so a value typed as List or Map must be
     * copied before it can be passed. updateLists below accepts any List.
     */
    public void updateWithStringAndMaps(int userid, int sex, int age, String icon, int account, ArrayList<HashMap<String, Integer>> maps);
    /**
     * This method takes twelve positional parameters. An int widens silently into the long start
     * and end slots, so a misplaced int still compiles, while a long in an int slot does not.
     */
    public void insertMessageRecord(int userid, int totaldays, int offical_count, String createtime, String workdays, long start, int logintype,
                                    int machinetype, long end, int current, String id, String flag);
    public void updateByTimestamp(int userid, int deviceType, long time, int status, int type);
    public void updateWithDeviceProfile(int userid, int logintype, DeviceProfile data);

    public void updateByIdAndText(int userid, int machinetype, String text);
    public void updateByIdAndTwoTexts(int userid, int machinetype, String pushdeviceType, String pushdeviceToken);
    /**
     * machinetype is a String here; the int value is passed as machinetype1.
     */
    public void updateByIdAndArray(int userid, int logintype, String machinetype, String certificateNo, int machinetype1, int[] appTag);

    public void updateLists(int userid, int totaldays, List<SpecialMemberModel> callingList, List<WhiteMemberModel> offical_count);
    public void updateListsWithTime(int userid, int logintype, List<SpecialMemberModel> callingList, List<WhiteMemberModel> offical_count, long machinetype);

    public void updateByIdAndTime(int userid, long number);
    /**
     * Takes a MessengerException as an ordinary argument; nothing here declares it thrown.
     */
    public void updateWithCallbackObject(int userid, MessengerException number);
    public void updateWithAccountDetail(int userid, AccountDetail viewStyle);

    public void updateWithDeviceProfileAndViewStyle(int userid, DeviceProfile number, ViewStyle viewStyle);
    public void updateByIdAndName(int userid, String number);
    public void updateByIdAndTwoNames(int userid, String number, String viewStyle);
    /**
     * Unlike most methods here, neither this one nor the next takes a userid first.
     */
    public void updateWithManyStrings(int totaldays, String offical_count, String createtime, String workdays, int logintype, int machinetype, ArrayList<HashMap<String, Integer>> maps);
    public void updateWithManyStringsAndInts(int count, String flag, String agentposition, String leadername, int itemtotal,
                                             int lineseq, ArrayList<HashMap<String, Integer>> linesets, int isleader, int groupid);

    public void updateByIdTwoNamesAndInt(int userid, String accountname, String createtime, int isgroup);
    public void updateByIdTwoNamesAndArray(int userid, String accountname, String createtime, int isgroup, int[] conversationId);


    public void updateByIdNameAndInt(int userid, String flag, int isgroup);
    public void updateByIdNameAndArray(int userid, String createtime, int isgroup, int istop, int[] conversationId);
    public void updateWithAppAccounts(int userid, ArrayList<AppAccount> offical_count);

    public void updateWithSizeModels(int userid, ArrayList<SizeModel> offical_count, boolean logintype);
    public void updateWithIntMap(int userid, HashMap<Integer, Integer> offical_count, boolean logintype);
    public void updateWithIntSet(int userid, HashSet<Integer> offical_count);
    public void saveSessionInfo(SessionInfo sessionInfo);
    public void saveStats(Stats stats);

    public void saveBaseMessage(BaseMessage baseMessage);
    /**
     * The ids here are long[], while the other array parameters are int[].
     */
    public void updateWithIdsArray(ChatMessage message, int userid, long[] conversationId);
    public void updateByText(String string);
    public void updateByTwoTextsAndInts(String txt1, String app, int userId, int serial);
    public void updateByTwoTextsAndArray(String txt1, String comp, int userId, int[] timestamp);

    public void saveCounterInfos(ArrayList<CounterInfo> views);


    public void saveCategoryNodes(ArrayList<CategoryNode> userList, boolean updateTime);
    /**
     * Adds two int parameters to saveCategoryNodes, with the boolean in the same position in both.
     */
    public void saveCategoryNodesWithRange(ArrayList<CategoryNode> userList, boolean updateTime, int lineCount, int isLastOne);
    public void saveRangeModels(HashMap<Integer, RangeModel> number);
    public void saveRangeModelsWithInt(HashMap<Integer, RangeModel> number, int offical_count);

    public void removeById(int userid);
    public void removeByIdAndType(int userid, int type);
    public void removeByThreeInts(int userid, int machinetype, int certificateType);

    /**
     * The first parameter is named pushdeviceType, not userid, even though the sibling methods put
     * the user id in that position.
     */
    public void removeByFiveInts(int pushdeviceType, int logintype, int machinetype, int certificateType, int certificateNo);
    public void removeByIdAndText(int userid, int logintype, String data);
    public void removeByIdAndTwoTexts(int userid, int machinetype, String conversationEntryCollection, String attachFlag);
    public void removeByIdAndTime(int userid, long accountDetail);
    public void removeByName(int userid, String size);
    public void removeByNameAndArray(int userid, String size, int type, int logintype, int[] accountUpdateResponse);
    public void removeByTwoNamesAndArray(int userid, String pushdeviceType, String pushdeviceToken, int type, int[] baseMessages);

    public void removeWithVersionInfos(int userid, ArrayList<VersionInfo> accountDetail);

    public void removeStats(Stats stats);

    public void removeUserDetails(ArrayList<UserDetail> userList, boolean updateTime);

    public void countById(int userid);
    public void countByThreeInts(int userid, int logintype, int machinetype);
    public void countByIdAndText(int userid, int machinetype, String conversationId);
    public void countByIdAndTime(int userid, long timestamp);
    public void countByName(int userid, String viewStyle);
    public void countByTwoNamesAndArray(int userid, String pushdeviceType, String pushdeviceToken, int logintype, int[] jid);

    public void countWithTagItems(int userid, ArrayList<TagItem> viewStyle);

    public void queryById(int userid);
    public void queryByIdTypeAndText(int userid, int conversationEntryCollection, String viewStyle);
    public void queryByName(int userid, String pushdeviceType);
    public void queryWithOptionItems(int userid, ArrayList<OptionItem> viewStyle);

    public void queryCountById(int userid);

}
