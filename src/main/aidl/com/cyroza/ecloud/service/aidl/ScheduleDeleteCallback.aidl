package com.cyroza.ecloud.service.aidl;

/**
 * Result of deleting a schedule (0 = deleted).
 */
interface ScheduleDeleteCallback {
    void onScheduleDeleted(int result, String scheduleId);
}
