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
    private DataAccess listener;

    public MessengerFacade() {
        dispatcher = new Session(this);
    }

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

    public void send(OutgoingMessage msg) {
        if (dispatcher != null) {
            dispatcher.send(msg);
        } else {
            FileLogger.writeLog("ECloudMessenger send(): session=null");
        }
    }

    public void notifyError(MessengerException e){
        if (listener != null) {
            listener.updateWithCallbackObject(e.getCode(), e);
        }
    }

    public void sendCommand(int imServer,DeviceProfile detail_p, ViewStyle detail_s){
        if (listener != null) {
            listener.updateWithDeviceProfileAndViewStyle(imServer,detail_p, detail_s);
        }
    }

    public void sendAck(int family_v){
        if (listener != null) {
            listener.queryCountById(family_v);
        }
    }

    public void sendIdSet(int family_v,HashSet<Integer> aliasNames){
        if (listener != null) {
            listener.updateWithIntSet(family_v,aliasNames);
        }
    }

    public void sendStatus(int nickname){
        if (listener != null) {
            listener.removeById(nickname);
        }
    }

    public void sendFlag(int  nickname){
        if (listener != null) {
            listener.deleteByUserId(nickname);
        }
    }

    public void onGroupMember(int irequest_seq,int status){
        if (listener != null) {
            listener.updateByIdAndStatus(irequest_seq,status);
        }
    }

    public void sendHeartbeat(){
        if (listener != null) {
            listener.clearAll();
        }
    }

    public void sendNamed(int  request_v,int album_action,String msgId){
        if (listener != null) {
            listener.updateByIdAndText(request_v,album_action,msgId);
        }
    }

    public void sendList(ArrayList<CategoryNode> albums_l, boolean include_media_tags){
        if (listener != null) {

            listener.saveCategoryNodes(albums_l, include_media_tags);
        }

    }

    public void sendEntries(ArrayList<UserDetail> categoryNodes, boolean foo){
        if (listener != null) {
            listener.removeUserDetails(categoryNodes,foo);
        }

    }

    public void  sendFive( int type,int request_v, int album_action,int media_tag, int img_x){
        if (listener != null) {
            listener.updateByFiveInts(type,request_v,album_action,media_tag,img_x);
        }
    }

    public void  sendWith(int imServer, int albumId, DeviceProfile imageNode){
        if (listener != null) {
            listener.updateWithDeviceProfile(imServer, albumId, imageNode);
        }
    }

    public void sendBatch(int timestamp, ArrayList<SizeModel> list,boolean foo){
        if (listener != null) {
            listener.updateWithSizeModels(timestamp, list, foo);
        }
    }

    public void sendNamedAlt(int album_id,int img_id,String media_tags){
        if (listener != null)
        {
            listener.countByIdAndText(album_id,img_id,media_tags);
        }
    }

    public void sendMap(HashMap<Integer, RangeModel> imgs_response_data,int request_id){
        if (listener != null)
        {
            listener.saveRangeModelsWithInt(imgs_response_data,request_id);
        }
    }

    public void  sendIntMap( int family_v,HashMap<Integer, Integer>imgs_response_data,boolean bar ){
        if (listener != null)
        {
            listener.updateWithIntMap(family_v,imgs_response_data,bar);
        }
    }

    public void sendMapOnly(HashMap<Integer, RangeModel> imgs_response_data){
        if (listener != null)
        {
            listener.saveRangeModels(imgs_response_data);
        }
    }

    public void  sendArray( String serial_num,String hashCode,int status,int[] imgAlbumIds){
        if (listener != null)
        {
            listener.updateByTwoTextsAndArray( serial_num, hashCode, status, imgAlbumIds);
        }
    }

    public void sendLong(int img_x,long bulletins_limit_users){
        if (listener != null)
        {
            listener.updateByIdAndTime(img_x,bulletins_limit_users);
        }
    }

    public void sendModel(Stats imgAlbums){
        if (listener != null)
        {
            listener.saveStats(imgAlbums);
        }
    }

    public void sendCounterList(ArrayList<CounterInfo> detailList){
        if (listener != null)
        {
            listener.saveCounterInfos(detailList);
        }
    }

    public void sendFull( int album_id,String nickname,String errorCode,int img_id,int[] ids){
        if (listener != null)
        {
            listener.updateByIdTwoNamesAndArray(album_id, nickname, errorCode, img_id, ids);
        }
    }

    public void sendFullAlt( int album_id,String serial_num,String actor_id,int request_v,int[] resCodes){
        if (listener != null)
        {
            listener.removeByTwoNamesAndArray(album_id, serial_num, actor_id, request_v, resCodes);
        }
    }

    public void sendQuad( int album_id,String serial_num,String actor_id,int request_v){
        if (listener != null)
        {
            listener.updateByIdTwoNamesAndInt( album_id, serial_num, actor_id, request_v);
        }
    }

    public void sendQuadStr(String serial_num,String img_url_400,int request_v,int img_x){
        if (listener != null)
        {
             listener.updateByTwoTextsAndInts(serial_num, img_url_400, request_v, img_x);
        }
    }

    public void sendSix( int file_type,int imageId,String hashCode,String serialNum,int status,int[] imgAlbumIds){
        if (listener != null)
        {
            listener.updateByIdAndArray(file_type,imageId, hashCode, serialNum, status, imgAlbumIds);
        }
    }

    public void sendFiveArr( int ugroup_id,String hashCode,int album_id,int img_id,int[] imageIds){
        if (listener != null)
        {
            listener.updateByIdNameAndArray(ugroup_id, hashCode, album_id, img_id, imageIds);
        }
    }

    public void sendFiveArrAlt( int ugroup_id,String hashCode,int album_id,int img_id,int[] imageIds){
        if (listener != null)
        {
            listener.removeByNameAndArray(ugroup_id, hashCode, album_id, img_id, imageIds);
        }
    }

    public void sendText(int img_id,String numCode){
        if (listener != null)
        {
           listener.updateByIdAndName(img_id,numCode);
        }
    }

    public void sendTextAlt(int ugroup_id,int img_id,String nickname){
        if (listener != null)
        {
           listener.removeByIdAndText(ugroup_id,img_id,nickname);
        }
    }

    public void sendIdName(int img_id,String nickname){
        if (listener != null)
        {
           listener.removeByName(img_id,nickname);
        }
    }

    public void onGroupStatus(int category_id,int num_code_id,long img_id,int request_v, int img_x){
        if (listener != null)
        {
            listener.updateByTimestamp(category_id, num_code_id, img_id, request_v, img_x);
        }
    }

    public void onUserStatus(int album_id,long img_id){
        if (listener != null)
        {
            listener.removeByIdAndTime(album_id,img_id);
        }
    }

    public void sendRecord(int img_albumid,int nickname_id,int album_id,String msg_id,String file_type,long file_size,int hashCode, int serial_num, long img_x,int actor_id,String img_url_large,String thumbnail ){
        if (listener != null)
        {
            listener.insertMessageRecord( img_albumid,nickname_id, album_id, msg_id,file_type,file_size,hashCode, serial_num, img_x, actor_id,img_url_large,thumbnail);
        }
    }

    public void sendLongC(int img_albumid,long album_action){
        if (listener != null)
        {
            listener.countByIdAndTime(img_albumid,album_action);
        }
    }

    public void sendModelB(Stats album){
        if (listener != null)
        {
            listener.removeStats(album);
        }
    }

    public void sendNamedInt( int actor_id,String errorCode,int request_v){
        if (listener != null)
        {
            listener.updateByIdNameAndInt(actor_id,errorCode,request_v);
        }
    }

    public void sendRequest(SessionInfo request){
        if (listener != null)
        {
            listener.saveSessionInfo(request);
        }
    }

    public void sendStr(int request_v,String numCode){
        if (listener != null)
        {
            listener.countByName(request_v,numCode);
        }
    }

    public void sendStrPair(int img_id,String album_name,String resCode){
        if (listener != null)
        {
            listener.updateByIdAndTwoNames(img_id, album_name, resCode);
        }
    }


    public void sendBaseMessage(BaseMessage msg){
        if (listener != null)
        {
            listener.saveBaseMessage(msg);
        }
    }

    public void sendCode(int integer){
        if (listener != null)
        {
            listener.countById(integer);
        }
    }

    public void sendAccounts(int response_code,ArrayList<AppAccount> videoAlbums){
        if (listener != null)
        {
            listener.updateWithAppAccounts(response_code,videoAlbums);
        }
    }

    public void sendMenus(int img_id,String uploadUrl){
        if (listener != null)
        {
            listener.queryByName(img_id,uploadUrl);
        }
    }

    public void sendMessage(String pushMessage) {
        if (listener != null) {
            listener.updateByText(pushMessage);
        }
    }

    public void sendFullC(int album_album_id,String image_upload_id,
                          String video_upload_id, int audio_id,int[] videoResCodes){
        if (listener != null)
        {
            listener.countByTwoNamesAndArray(album_album_id,image_upload_id,video_upload_id,audio_id,videoResCodes);
        }
    }

    public void sendVersionList(int action,ArrayList<VersionInfo> nodes){
        if (listener !=null)
        {
            listener.removeWithVersionInfos(action,nodes);
        }
    }

    public void sendTagList(int action,ArrayList<TagItem> nodes){
        if (listener !=null)
        {
            listener.countWithTagItems(action,nodes);
        }
    }

    public void sendOptionList(int action,ArrayList<OptionItem> nodes){
        if (listener !=null)
        {
            listener.queryWithOptionItems(action,nodes);
        }
    }

    public void sendLists(int action,int type,List<SpecialMemberModel> nodes1,List<WhiteMemberModel> nodes2){
        if (listener !=null)
        {
            listener.updateLists(action,type,nodes1,nodes2);
        }
    }

    public void sendListsTime(int action,int type,List<SpecialMemberModel> nodes1,List<WhiteMemberModel> nodes2,long updateTime){
        if (listener !=null)
        {
            listener.updateListsWithTime(action,type,nodes1,nodes2,updateTime);
        }
    }

    public void sendGroup(int action, String remark, String description, String announce,
                          int attributeValue, int totalUser, ArrayList<HashMap<String, Integer>> userList){
        if (listener !=null)
        {
            listener.updateWithManyStrings(action,remark,description,announce,attributeValue,totalUser,userList);
        }
    }

    public void sendGroupPaged(int action, String remark, String description, String announce,
                               int attributeValue, int totalUser, ArrayList<HashMap<String, Integer>> userList, int curPageIndex, int pageSize){
        if (listener !=null)
        {
            listener.updateWithManyStringsAndInts(action,remark,description,announce,attributeValue,totalUser,userList,curPageIndex,pageSize);
        }
    }

    public void sendMixed(int action,int type,int fileSeq,String fileUrl,int fileSize,ArrayList<HashMap<String,Integer>> userList){
        if (listener !=null)
        {
            listener.updateWithStringAndMaps(action,type,fileSeq,fileUrl,fileSize,userList);
        }
    }

    public void sendIntStr(int camera_id_list,int status,String camera_ip){
        if (listener !=null)
        {
            listener.queryByIdTypeAndText(camera_id_list,status,camera_ip);
        }
    }

    public void sendPairStr(int camera_mode,int vender_id,String camera_ip,String camera_name){
        if (listener !=null)
        {
            listener.updateByIdAndTwoTexts(camera_mode,vender_id,camera_ip,camera_name);
        }
    }

    public void sendPairStrAlt(int camera_mode,int vender_id,String ek_key,String te_sess){
        if (listener !=null)
        {
            listener.removeByIdAndTwoTexts(camera_mode,vender_id,ek_key,te_sess);
        }
    }

    public void sendIntPair(int camera_mode,int camera_id){
        if (listener !=null)
        {
            listener.removeByIdAndType(camera_mode,camera_id);
        }
    }

    public void sendCancel(int streamer_error){
        if (listener !=null)
        {
            listener.queryById(streamer_error);
        }
    }

    public void sendR(int camera_id_list,AccountDetail detail){
        if (listener !=null)
        {
            listener.updateWithAccountDetail(camera_id_list,detail);
        }
    }

    public void sendTriple(int raw_voice_url_list,int preview_code,int video_detail_code){
        if (listener !=null)
        {
            listener.updateByIdTypeAndStatus(raw_voice_url_list,preview_code,video_detail_code);
        }
    }

    public void sendFiveAlt(int curPageIndex,int action, int recordsPerPage, int lstTime, int lstId){
        if (listener !=null)
        {
            listener.removeByFiveInts(curPageIndex,action,recordsPerPage,lstTime,lstId);
        }
    }

    public void sendVirtualGroupInfo(int camera_id_list,int status, int local_file_name, int curPageIndex, int prevCount,VirtualGroupInfo device){
        if (listener !=null)
        {
            listener.updateWithEntry(camera_id_list,status,local_file_name,curPageIndex,prevCount,device);
        }
    }

    public void sendTripleAlt(int camera_id_list,int status, int local_file_name){
        if (listener !=null)
        {
            listener.removeByThreeInts(camera_id_list,status,local_file_name);
        }
    }

    public void sendMessageStatus(int camera_id_list, int vender_id,int resCode){
        if (listener !=null)
        {
            listener.countByThreeInts(camera_id_list,vender_id,resCode);
        }
    }

    public void sendLongArray(ChatMessage msg,int byFlag,long[] ids){
        if (listener !=null)
        {
            listener.updateWithIdsArray(msg,byFlag,ids);
        }
    }

    public void sendListPaged( ArrayList<CategoryNode> albums_l, boolean include_media_tags,int page,int len){
        if (listener != null) {
            listener.saveCategoryNodesWithRange( albums_l, include_media_tags,page,len);
        }
    }
}
