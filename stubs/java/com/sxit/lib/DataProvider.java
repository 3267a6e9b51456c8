// Stand-in for the native protocol cipher com.sxit.lib.DataProvider, done in plain Java (its
// library libcom_sxit_lib_DataProvider.so, which SocketSession loads, is built empty). The
// stand-in IM server uses the same class.
//
// Login frame (type 101): EncryptLoginData makes a fresh 16-byte AES session key and writes it
// encrypted with the server's RSA public key (a = modulus, b = exponent, the rsaa/rsab of frame
// 99, at most 10 decimal digits each) as 5-byte big-endian blocks, each holding k key bytes
// (k = (bit length of the modulus - 1) / 8), then the login packet AES-encrypted with that key.
// The server opens it with OpenLoginData and its private exponent. Every other encrypted frame,
// both ways (102 login reply, 103, ...), is AES/CBC/PKCS5Padding under the session key: a random
// 16-byte IV, then the ciphertext.
// Each method writes its output to dst and its length to dstLen[0], and returns 0, or -1 with
// dstLen[0] = 0 when it cannot (no session key yet, bad key or data).
package com.sxit.lib;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataProvider {
    private static final int KEY_SIZE = 16;
    private static final int IV_SIZE = 16;
    private static final int RSA_BLOCK_SIZE = 5;

    private final SecureRandom random = new SecureRandom();
    private volatile byte[] sessionKey;

    public int EncryptLoginData(byte[] src, int len, byte[] dst, int[] dstLen, long a, long b) {
        BigInteger modulus = BigInteger.valueOf(a);
        BigInteger exponent = BigInteger.valueOf(b);
        int chunk = (modulus.bitLength() - 1) / 8;
        if (chunk < 1 || b <= 0) {
            return fail(dstLen);
        }
        byte[] key = new byte[KEY_SIZE];
        random.nextBytes(key);
        int pos = 0;
        for (int i = 0; i < KEY_SIZE; i += chunk) {
            byte[] part = new byte[Math.min(chunk, KEY_SIZE - i)];
            System.arraycopy(key, i, part, 0, part.length);
            long block = new BigInteger(1, part).modPow(exponent, modulus).longValue();
            for (int j = 0; j < RSA_BLOCK_SIZE; j++) {
                dst[pos + j] = (byte) (block >>> (8 * (RSA_BLOCK_SIZE - 1 - j)));
            }
            pos += RSA_BLOCK_SIZE;
        }
        sessionKey = key;
        return aes(Cipher.ENCRYPT_MODE, src, 0, len, dst, pos, dstLen);
    }

    public int OpenLoginData(byte[] src, int len, byte[] dst, int[] dstLen, long n, long d) {
        BigInteger modulus = BigInteger.valueOf(n);
        BigInteger exponent = BigInteger.valueOf(d);
        int chunk = (modulus.bitLength() - 1) / 8;
        if (chunk < 1 || d <= 0) {
            return fail(dstLen);
        }
        byte[] key = new byte[KEY_SIZE];
        int pos = 0;
        for (int i = 0; i < KEY_SIZE; i += chunk) {
            if (pos + RSA_BLOCK_SIZE > len) {
                return fail(dstLen);
            }
            long block = 0;
            for (int j = 0; j < RSA_BLOCK_SIZE; j++) {
                block = (block << 8) | (src[pos + j] & 0xff);
            }
            pos += RSA_BLOCK_SIZE;
            byte[] part = BigInteger.valueOf(block).modPow(exponent, modulus).toByteArray();
            int partLen = Math.min(chunk, KEY_SIZE - i);
            for (int j = 0; j < partLen; j++) {
                int k = part.length - partLen + j;
                key[i + j] = k >= 0 ? part[k] : 0;
            }
        }
        sessionKey = key;
        return aes(Cipher.DECRYPT_MODE, src, pos, len - pos, dst, 0, dstLen);
    }

    public int DecryptLoginData(byte[] src, int len, byte[] dst, int[] dstLen) {
        return aes(Cipher.DECRYPT_MODE, src, 0, len, dst, 0, dstLen);
    }

    public int AesEncrypt(byte[] src, int len, byte[] dst, int[] dstLen) {
        return aes(Cipher.ENCRYPT_MODE, src, 0, len, dst, 0, dstLen);
    }

    public int AesDecrypt(byte[] src, int len, byte[] dst, int[] dstLen) {
        return aes(Cipher.DECRYPT_MODE, src, 0, len, dst, 0, dstLen);
    }

    // Encrypts src[srcOff, srcOff+len) to IV + ciphertext at dst[dstOff], or decrypts IV +
    // ciphertext to dst[dstOff]; dstLen[0] is the end of the output in dst.
    private int aes(int mode, byte[] src, int srcOff, int len, byte[] dst, int dstOff, int[] dstLen) {
        byte[] key = sessionKey;
        if (key == null || (mode == Cipher.DECRYPT_MODE && len < IV_SIZE)) {
            return fail(dstLen);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] out;
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[IV_SIZE];
                random.nextBytes(iv);
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                System.arraycopy(iv, 0, dst, dstOff, IV_SIZE);
                dstOff += IV_SIZE;
                out = cipher.doFinal(src, srcOff, len);
            } else {
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(src, srcOff, IV_SIZE));
                out = cipher.doFinal(src, srcOff + IV_SIZE, len - IV_SIZE);
            }
            System.arraycopy(out, 0, dst, dstOff, out.length);
            dstLen[0] = dstOff + out.length;
            return 0;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return fail(dstLen);
        }
    }

    private static int fail(int[] dstLen) {
        dstLen[0] = 0;
        return -1;
    }
}
