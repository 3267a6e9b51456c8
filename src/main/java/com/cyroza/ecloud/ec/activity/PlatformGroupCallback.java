/*
 * Receives conversation events from the communication service through an AIDL stub. Only the
 * sync-complete event does anything: it makes the group screen reload its groups. Fetch, update,
 * move and remove events are accepted and ignored.
 */
package com.cyroza.ecloud.ec.activity;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ConversationCallback;

import java.util.Map;

class PlatformGroupCallback extends ConversationCallback.Stub {

    final PlatformGroupActivity activity;

    PlatformGroupCallback(PlatformGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConversationSynced() throws RemoteException {
        // The sync event carries no data, so the activity reloads its groups itself.
        activity.loadGroups();
    }

    @Override
    public void onConversationsFetched(final Map datas) throws RemoteException {}

    @Override
    public void onConversationUpdated(final String oldId, final String newId, final int oldTop, final int newTop, final int width) throws RemoteException {}

    @Override
    public void onConversationMoved(final String item, final String before, final String after, final int freshCnt, final int imgType) throws RemoteException {}

    @Override
    public void onConversationRemoved(final String conversationId) throws RemoteException {}
}
