// Stand-in for the Sina Weibo SDK request that hands a multi-part message to the Weibo client.
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
