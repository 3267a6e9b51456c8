package com.cyroza.ecloud.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorMessagesTest {

    @Test
    public void knownLoginCodeGivesItsTextAndUnknownCodeTheGenericFailure() {
        assertEquals("用户名或密码错误", ErrorMessages.MESSAGES.get(3));
        assertEquals("登录失败(77)", ErrorMessages.MESSAGES.get(77));
    }
}
