package com.cyroza.ecloud.service.aidl;

/**
 * Result of publishing or changing a schedule.
 */
interface PublicScheduleCallback {
    void onPublicScheduleChanged(int result, String scheduleId, int opCode);
}
