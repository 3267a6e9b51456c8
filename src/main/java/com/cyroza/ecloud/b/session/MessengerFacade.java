/*
 * Sits between a Session and a DataAccess listener. Calls to start, stop, release, send and
 * resetSession go down to the Session. The send and on methods go up to whatever listener was last
 * set. Each upward method does nothing while no listener is set, so results arriving before
 * setListener are dropped, not queued. Most upward methods pass their arguments unchanged, in the
 * same order, to one listener method whose name often differs from their own. notifyError also
 * passes the exception's code.
 */
package com.cyroza.ecloud.b.session;

import android.util.Log;

import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.b.protocol.Session;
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
import com.cyroza.ecloud.model.ViewStyle;
import com.cyroza.ecloud.model.VirtualGroupInfo;
import com.cyroza.ecloud.model.WhiteMemberModel;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MessengerFacade {
    /**
     * Session调度器
     */
    private Session dispatcher = null;
    /**
     * Null until setListener is called; every upward method checks it before each call, and
     * passing null to setListener turns all of them back into no-ops.
     */
    private DataAccess listener;

    public MessengerFacade() {
        // The Session is built here and given this facade, so dispatcher is set before any start,
        // send or resetSession call.
        dispatcher = new Session(this);
    }

    /**
     * Returns whatever the Session reports for connecting to ip and port; unlike stop and send
     * there is no null check, relying on the constructor having set dispatcher.
     */
    public boolean start(String ip, int port) {
        boolean flag = dispatcher.start(ip, port);
        return flag;
    }

    public void stop() {
        if (dispatcher != null) {
            dispatcher.stop();
        } else {
            Log.i("ECloudMessenger", "通讯被停止");
        }
    }

    /**
     * Neither release nor stop clears dispatcher, so later calls still reach the same Session
     * object after destroy.
     */
    public void release() {
        if (dispatcher != null) {
            dispatcher.destroy();
        }
    }

    public void resetSession(int sessionId) {
        dispatcher.cancel(sessionId);
    }

    public void setListener(DataAccess listener_) {
        this.listener = listener_;
    }

    /**
     * With no Session the message is only written to the file log; callers get no error and no
     * return value.
     */
    public void send(OutgoingMessage msg) {
        if (dispatcher != null) {
            dispatcher.send(msg);
        } else {
            FileLogger.writeLog("ECloudMessenger send(): session=null");
        }
    }

    /**
     * The first argument is the code copied from the exception's packet when the exception was
     * built, and the exception itself is passed as the callback object.
     */
    public void notifyError(MessengerException e){
        if (listener != null) {
            listener.updateWithCallbackObject(e.getCode(), e);
        }
    }

    public void sendCommand(int result,DeviceProfile pd, ViewStyle task){
        if (listener != null) {
            listener.updateWithDeviceProfileAndViewStyle(result,pd, task);
        }
    }

    /**
     * Pick an upward method by the listener method it reaches, not by its own name: this one hands
     * userId to queryCountById.
     */
    public void sendAck(int userId){
        if (listener != null) {
            listener.queryCountById(userId);
        }
    }

    public void sendIdSet(int method,HashSet<Integer> affectedAccounts){
        if (listener != null) {
            listener.updateWithIntSet(method,affectedAccounts);
        }
    }

    public void sendStatus(int pingId){
        if (listener != null) {
            listener.removeById(pingId);
        }
    }

    /**
     * The single int named total here is handed to deleteByUserId.
     */
    public void sendFlag(int  total){
        if (listener != null) {
            listener.deleteByUserId(total);
        }
    }

    public void onServerTime(int servTimeStart,int servTimeEnd){
        if (listener != null) {
            listener.updateByIdAndStatus(servTimeStart,servTimeEnd);
        }
    }

    /**
     * Carries no data at all; its only effect is listener.clearAll.
     */
    public void sendHeartbeat(){
        if (listener != null) {
            listener.clearAll();
        }
    }

    public void sendNamed(int  status,int triggerMethod,String triggerData){
        if (listener != null) {
            listener.updateByIdAndText(status,triggerMethod,triggerData);
        }
    }

    /**
     * The list and its completion flag are passed together per call; the facade keeps no batches,
     * so merging across calls is left to the listener.
     */
    public void sendList(ArrayList<CategoryNode> categories, boolean isAllDataReceived){
        if (listener != null) {

            listener.saveCategoryNodes(categories, isAllDataReceived);
        }

    }

    /**
     * Same batch pattern as sendList, but the list reaches removeUserDetails.
     */
    public void sendEntries(ArrayList<UserDetail> users, boolean isAllDataReceived){
        if (listener != null) {
            listener.removeUserDetails(users,isAllDataReceived);
        }

    }

    public void  sendFive( int result,int userId, int type,int value, int time){
        if (listener != null) {
            listener.updateByFiveInts(result,userId,type,value,time);
        }
    }

    public void  sendWith(int commandError, int sqid, DeviceProfile userProfile){
        if (listener != null) {
            listener.updateWithDeviceProfile(commandError, sqid, userProfile);
        }
    }

    /**
     * Batch pattern with the user id first; the flag stays last.
     */
    public void sendBatch(int userId, ArrayList<SizeModel> items,boolean isAllDataReceived){
        if (listener != null) {
            listener.updateWithSizeModels(userId, items, isAllDataReceived);
        }
    }

    public void sendNamedAlt(int targetId,int operation,String info){
        if (listener != null)
        {
            listener.countByIdAndText(targetId,operation,info);
        }
    }

    public void sendMap(HashMap<Integer, RangeModel> statusMap,int type){
        if (listener != null)
        {
            listener.saveRangeModelsWithInt(statusMap,type);
        }
    }

    public void  sendIntMap( int result,HashMap<Integer, Integer>changes,boolean isLast ){
        if (listener != null)
        {
            listener.updateWithIntMap(result,changes,isLast);
        }
    }

    public void sendMapOnly(HashMap<Integer, RangeModel> statusMap){
        if (listener != null)
        {
            listener.saveRangeModels(statusMap);
        }
    }

    public void  sendArray( String version,String timeStamp,int totalSize,int[] pictures){
        if (listener != null)
        {
            listener.updateByTwoTextsAndArray( version, timeStamp, totalSize, pictures);
        }
    }

    /**
     * sendLong and sendLongC take the same (int, long) shape but reach updateByIdAndTime and
     * countByIdAndTime respectively.
     */
    public void sendLong(int key,long cId){
        if (listener != null)
        {
            listener.updateByIdAndTime(key,cId);
        }
    }

    /**
     * sendModel and sendModelB both take a Stats; the first reaches saveStats, the second
     * removeStats.
     */
    public void sendModel(Stats statusUpdate){
        if (listener != null)
        {
            listener.saveStats(statusUpdate);
        }
    }

    public void sendCounterList(ArrayList<CounterInfo> messageCounts){
        if (listener != null)
        {
            listener.saveCounterInfos(messageCounts);
        }
    }

    /**
     * sendFull, sendFullAlt and sendFullC share the shape (int, String, String, int, int[]) and
     * reach update, remove and count listener methods respectively; a call to the wrong one still
     * compiles.
     */
    public void sendFull( int result,String groupId,String groupName,int time,int[] members){
        if (listener != null)
        {
            listener.updateByIdTwoNamesAndArray(result, groupId, groupName, time, members);
        }
    }

    public void sendFullAlt( int inviterId,String groupId,String groupName,int joinLogId,int[] members){
        if (listener != null)
        {
            listener.removeByTwoNamesAndArray(inviterId, groupId, groupName, joinLogId, members);
        }
    }

    /**
     * sendQuad takes the int first, while sendQuadStr takes two Strings first and two ints last;
     * the two are not interchangeable despite similar names.
     */
    public void sendQuad( int result,String targetId,String groupName,int time){
        if (listener != null)
        {
            listener.updateByIdTwoNamesAndInt( result, targetId, groupName, time);
        }
    }

    public void sendQuadStr(String targetId,String groupName,int memberId,int time){
        if (listener != null)
        {
             listener.updateByTwoTextsAndInts(targetId, groupName, memberId, time);
        }
    }

    public void sendSix( int result,int groupType,String targetId,String groupName,int time,int[] groupMembers){
        if (listener != null)
        {
            listener.updateByIdAndArray(result,groupType, targetId, groupName, time, groupMembers);
        }
    }

    /**
     * sendFiveArr and sendFiveArrAlt have the same parameter types but reach
     * updateByIdNameAndArray and removeByNameAndArray.
     */
    public void sendFiveArr( int result,String groupId,int operation,int time,int[] users){
        if (listener != null)
        {
            listener.updateByIdNameAndArray(result, groupId, operation, time, users);
        }
    }

    public void sendFiveArrAlt( int operatorId,String targetId,int operation,int time,int[] users){
        if (listener != null)
        {
            listener.removeByNameAndArray(operatorId, targetId, operation, time, users);
        }
    }

    public void sendText(int bcType,String targetId){
        if (listener != null)
        {
           listener.updateByIdAndName(bcType,targetId);
        }
    }

    public void sendTextAlt(int memberId,int time,String targetId){
        if (listener != null)
        {
           listener.removeByIdAndText(memberId,time,targetId);
        }
    }

    public void sendIdName(int result,String targetId){
        if (listener != null)
        {
           listener.removeByName(result,targetId);
        }
    }

    /**
     * The long groupId lands in the third position of updateByTimestamp, between status and flag.
     */
    public void onGroupStatus(int key,int status,long groupId,int flag, int id){
        if (listener != null)
        {
            listener.updateByTimestamp(key, status, groupId, flag, id);
        }
    }

    public void onUserStatus(int result,long messageId){
        if (listener != null)
        {
            listener.removeByIdAndTime(result,messageId);
        }
    }

    /**
     * All twelve values go through in the same order; several neighbours share a type, such as int
     * sequenceNo and int messageFlag or the String pairs, so a swap here or in insertMessageRecord
     * compiles without error.
     */
    public void sendRecord(int senderId,int messageType,int sequenceNo,String messageBody,String metainfo,long identifier,int messageFlag, int targetType, long chatId,int taskId,String contactName,String groupName ){
        if (listener != null)
        {
            listener.insertMessageRecord( senderId,messageType, sequenceNo, messageBody,metainfo,identifier,messageFlag, targetType, chatId, taskId,contactName,groupName);
        }
    }

    public void sendLongC(int key,long messageId){
        if (listener != null)
        {
            listener.countByIdAndTime(key,messageId);
        }
    }

    public void sendModelB(Stats bc){
        if (listener != null)
        {
            listener.removeStats(bc);
        }
    }

    public void sendNamedInt( int result,String groupId,int status){
        if (listener != null)
        {
            listener.updateByIdNameAndInt(result,groupId,status);
        }
    }

    public void sendRequest(SessionInfo schedule){
        if (listener != null)
        {
            listener.saveSessionInfo(schedule);
        }
    }

    public void sendStr(int result,String scheduleId){
        if (listener != null)
        {
            listener.countByName(result,scheduleId);
        }
    }

    public void sendStrPair(int operatorId,String scheduleId,String extra){
        if (listener != null)
        {
            listener.updateByIdAndTwoNames(operatorId, scheduleId, extra);
        }
    }


    public void sendBaseMessage(BaseMessage message){
        if (listener != null)
        {
            listener.saveBaseMessage(message);
        }
    }

    /**
     * A lone result code reaches countById.
     */
    public void sendCode(int result){
        if (listener != null)
        {
            listener.countById(result);
        }
    }

    public void sendAccounts(int version,ArrayList<AppAccount> platforms){
        if (listener != null)
        {
            listener.updateWithAppAccounts(version,platforms);
        }
    }

    public void sendMenus(int platformId,String menu){
        if (listener != null)
        {
            listener.queryByName(platformId,menu);
        }
    }

    public void sendMessage(String message) {
        if (listener != null) {
            listener.updateByText(message);
        }
    }

    public void sendFullC(int result,String groupId,
                          String groupName, int time,int[] members){
        if (listener != null)
        {
            listener.countByTwoNamesAndArray(result,groupId,groupName,time,members);
        }
    }

    public void sendVersionList(int result,ArrayList<VersionInfo> ranks){
        if (listener !=null)
        {
            listener.removeWithVersionInfos(result,ranks);
        }
    }

    public void sendTagList(int result,ArrayList<TagItem> works){
        if (listener !=null)
        {
            listener.countWithTagItems(result,works);
        }
    }

    public void sendOptionList(int result,ArrayList<OptionItem> regions){
        if (listener !=null)
        {
            listener.queryWithOptionItems(result,regions);
        }
    }

    /**
     * sendLists and sendListsTime differ only by the trailing ackId, which selects
     * updateListsWithTime.
     */
    public void sendLists(int specialVersion,int whiteVersion,List<SpecialMemberModel> specialList,List<WhiteMemberModel> whiteList){
        if (listener !=null)
        {
            listener.updateLists(specialVersion,whiteVersion,specialList,whiteList);
        }
    }

    public void sendListsTime(int specialVersion,int whiteVersion,List<SpecialMemberModel> specialList,List<WhiteMemberModel> whiteList,long ackId){
        if (listener !=null)
        {
            listener.updateListsWithTime(specialVersion,whiteVersion,specialList,whiteList,ackId);
        }
    }

    public void sendGroup(int groupType, String groupId, String groupName, String remark,
                          int time, int total, ArrayList<HashMap<String, Integer>> members){
        if (listener !=null)
        {
            listener.updateWithManyStrings(groupType,groupId,groupName,remark,time,total,members);
        }
    }

    /**
     * Same values as sendGroup with page and pageCount appended after members, reaching a
     * different listener method.
     */
    public void sendGroupPaged(int groupType, String groupId, String groupName, String remark,
                               int time, int total, ArrayList<HashMap<String, Integer>> members, int page, int pageCount){
        if (listener !=null)
        {
            listener.updateWithManyStringsAndInts(groupType,groupId,groupName,remark,time,total,members,page,pageCount);
        }
    }

    public void sendMixed(int groupType,int operation,int time,String groupId,int total,ArrayList<HashMap<String,Integer>> members){
        if (listener !=null)
        {
            listener.updateWithStringAndMaps(groupType,operation,time,groupId,total,members);
        }
    }

    public void sendIntStr(int groupType,int operation,String groupId){
        if (listener !=null)
        {
            listener.queryByIdTypeAndText(groupType,operation,groupId);
        }
    }

    /**
     * sendPairStr and sendPairStrAlt share the shape (int, int, String, String) and reach update
     * and remove methods respectively.
     */
    public void sendPairStr(int groupType,int operation,String groupId,String groupName){
        if (listener !=null)
        {
            listener.updateByIdAndTwoTexts(groupType,operation,groupId,groupName);
        }
    }

    public void sendPairStrAlt(int groupType,int operation,String groupId,String remark){
        if (listener !=null)
        {
            listener.removeByIdAndTwoTexts(groupType,operation,groupId,remark);
        }
    }

    public void sendIntPair(int userId,int loginType){
        if (listener !=null)
        {
            listener.removeByIdAndType(userId,loginType);
        }
    }

    /**
     * The state value reaches queryById.
     */
    public void sendCancel(int state){
        if (listener !=null)
        {
            listener.queryById(state);
        }
    }

    public void sendR(int result,AccountDetail info){
        if (listener !=null)
        {
            listener.updateWithAccountDetail(result,info);
        }
    }

    public void sendTriple(int timeStamp,int type,int flag){
        if (listener !=null)
        {
            listener.updateByIdTypeAndStatus(timeStamp,type,flag);
        }
    }

    /**
     * Same five-int shape as sendFive, but reaches removeByFiveInts instead of updateByFiveInts.
     */
    public void sendFiveAlt(int result,int terminalType, int companyId, int userId, int groupNum){
        if (listener !=null)
        {
            listener.removeByFiveInts(result,terminalType,companyId,userId,groupNum);
        }
    }

    public void sendVirtualGroupInfo(int terminalType,int companyId, int userId, int totalNum, int curNum,VirtualGroupInfo groupInfo){
        if (listener !=null)
        {
            listener.updateWithEntry(terminalType,companyId,userId,totalNum,curNum,groupInfo);
        }
    }

    /**
     * sendTripleAlt and sendMessageStatus both take three ints in the same order and reach
     * removeByThreeInts and countByThreeInts.
     */
    public void sendTripleAlt(int groupId,int userId, int time){
        if (listener !=null)
        {
            listener.removeByThreeInts(groupId,userId,time);
        }
    }

    public void sendMessageStatus(int groupId, int userId,int time){
        if (listener !=null)
        {
            listener.countByThreeInts(groupId,userId,time);
        }
    }

    /**
     * count and ids travel separately; the facade does not compare count with ids.length.
     */
    public void sendLongArray(ChatMessage notice,int count,long[] ids){
        if (listener !=null)
        {
            listener.updateWithIdsArray(notice,count,ids);
        }
    }

    /**
     * Extends the sendList pattern with userId and updateTime after the completion flag.
     */
    public void sendListPaged( ArrayList<CategoryNode> depts, boolean isAllDataReceived,int userId,int updateTime){
        if (listener != null) {
            listener.saveCategoryNodesWithRange( depts, isAllDataReceived,userId,updateTime);
        }
    }
}
