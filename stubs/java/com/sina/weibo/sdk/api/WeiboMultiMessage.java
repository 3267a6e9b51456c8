// Stand-in for the Sina Weibo SDK multi-part share message: the text, picture and web page parts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
