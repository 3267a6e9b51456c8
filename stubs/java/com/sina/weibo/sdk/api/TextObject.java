// Stand-in for the Sina Weibo SDK text share object: field n is the text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String n;
}
