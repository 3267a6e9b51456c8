package com.cyroza.ecloud.service.aidl;

/**
 * Roaming data has been edited.
 */
interface RoamDataEditCallback {
    void onRoamDataEdited(int eventId);
}
