/*
 * Receives quit-group results from the service on behalf of a ChatInfoController and passes the
 * accountId to its quitGroupListener. Results for other group ids, or those arriving with no
 * listener set, are ignored.
 */
package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.QuitGroupCallback;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

class FileTransferCallback extends QuitGroupCallback.Stub {
    final ChatInfoController owner;

    FileTransferCallback(ChatInfoController owner) {
        this.owner = owner;
    }

    @Override
    public void onQuitGroup(int accountId, String groupId) throws RemoteException {
        if (groupId.equals(this.owner.groupId) && this.owner.quitGroupListener != null) {
            if (accountId == 0) {
                // On success with accountId 0, the group's local folder is deleted first; its path
                // is ctxRootPath + "/" + userId + "/" + groupId + "/".
                CtxStorageUtils.deleteRecursively(new File(new StringBuilder(String.valueOf(CtxStorageUtils.ctxRootPath)).append("/").append(this.owner.userId).append("/").append(this.owner.groupId).append("/").toString()));
            }
            this.owner.quitGroupListener.onQuitResult(accountId);
        }
    }

    @Override
    public void onQuitGroupFailed(int accountId, String groupId) throws RemoteException {
        if (groupId.equals(this.owner.groupId) && this.owner.quitGroupListener != null) {
            // Failures reach the same onQuitResult, so the listener tells the outcomes apart only
            // by accountId.
            this.owner.quitGroupListener.onQuitResult(accountId);
        }
    }
}
