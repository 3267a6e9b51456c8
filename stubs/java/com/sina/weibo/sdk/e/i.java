// Stand-in for the Sina Weibo SDK utility (obfuscated name i): a() makes a new unique id, a
// random UUID without its dashes.
package com.sina.weibo.sdk.e;

import java.util.UUID;

public class i {

    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
