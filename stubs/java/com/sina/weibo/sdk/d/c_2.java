// Stand-in for the Sina Weibo SDK exception (obfuscated name c) handed to the auth listener.
package com.sina.weibo.sdk.d;

public class c_2 extends RuntimeException {

    public c_2(String message) {
        super(message);
    }
}
