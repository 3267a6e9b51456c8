// Stand-in for the Xiaomi push SDK message (obfuscated name h).
package com.xiaomi.mipush.sdk;

public class h_2 {
}
