package com.cyroza.ecloud.ec.activity;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ConversationCallback;

import java.util.Map;

/**
 * Remote conversation callback. Only a finished sync triggers anything (a group reload); every
 * other event is ignored.
 */
class PlatformGroupCallback extends ConversationCallback.Stub {

    final PlatformGroupActivity activity;

    PlatformGroupCallback(PlatformGroupActivity platformgroupactivity) {
        super();
        activity = platformgroupactivity;
    }

    @Override
    public void onConversationSynced() throws RemoteException {
        // Invoked through the binder stub, so this may run off the main thread.
        activity.loadGroups();
    }

    @Override
    public void onConversationsFetched(final Map map) throws RemoteException {}

    @Override
    public void onConversationUpdated(final String s, final String s1, final int i, final int i1, final int i2) throws RemoteException {}

    @Override
    public void onConversationMoved(final String s, final String s1, final String s2, final int i, final int i1) throws RemoteException {}

    @Override
    public void onConversationRemoved(final String s) throws RemoteException {}
}
