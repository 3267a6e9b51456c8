/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. Both methods build the key from the caller's secret string and use the
 * same class-level IV. A value from encrypt therefore decrypts only with the same secret key
 * string.
 */
package com.cyroza.ecloud.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * AES accepts only 16-, 24- or 32-byte keys, so any secret passed to either method must encode
     * to one of those lengths, or cipher.init throws InvalidKeyException.
     */
    public static final String KEY = "YOUR_AES_KEY_16B";


    /**
     * CBC needs an IV of exactly 16 bytes, and getBytes uses the platform charset, so this
     * constant must stay 16 bytes long in that charset.
     */
    private static final String IV = "16-Bytes--String";

    /**
     * 加密
     */
    public static String encrypt(String content, String secretKey) throws InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException,
            BadPaddingException {
        byte[] byteContent = content.getBytes("UTF-8");
        // The key bytes use the platform default charset, unlike the UTF-8 used for the content;
        // decrypt converts the key the same way, so the keys still match.
        byte[] enCodeFormat = secretKey.getBytes();
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
        byte[] initParam = IV.getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
        byte[] encryptedBytes = cipher.doFinal(byteContent);
        // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline; decrypt's
        // Base64.decode accepts that form.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    /**
     * 解密
     */
    public static String decrypt(String content, String secretKey) throws InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException,
            BadPaddingException,
            UnsupportedEncodingException {
        byte[] byteContent = Base64.decode(content, Base64.DEFAULT);
        byte[] enCodeFormat = secretKey.getBytes();
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
        byte[] initParam = IV.getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        byte[] result = cipher.doFinal(byteContent);
        // A wrong key or altered ciphertext usually fails earlier, as a BadPaddingException from
        // doFinal, so this UTF-8 decode is not reached.
        return new String(result, "UTF-8");
    }
}
