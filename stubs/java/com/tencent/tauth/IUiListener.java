// Stand-in for the Tencent QQ SDK result listener.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object value);

    void onError(UiError error);

    void onCancel();
}
