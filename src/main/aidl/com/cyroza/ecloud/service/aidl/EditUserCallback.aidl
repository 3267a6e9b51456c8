package com.cyroza.ecloud.service.aidl;

/**
 * Result of a profile edit (ICommunicationService.setNickname/setRemark): result 0 = done,
 * property = the edited field code, info = its new value.
 */
interface EditUserCallback {
    void onEditUser(int result, int property, String info);
}
