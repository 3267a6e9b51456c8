// Stand-in for the Xiaomi push SDK command result message (obfuscated name f).
package com.xiaomi.mipush.sdk;

public class f_2 {
}
