/*
 * Reduces a string to a one-byte checksum shown as lowercase hex. The string is encoded with the
 * platform default charset.
 */
package com.cyroza.ecloud.utils;

public class HexChecksum {

    public static String hexChecksum(String filePath) {
        byte[] bytes = filePath.getBytes();
        int checksum = checksum(bytes, bytes.length);
        // Masking with 0xFF turns the signed byte into 0 to 255. Leading zeros are not padded, so
        // 5 prints as "5", and an empty string yields "0".
        return Integer.toHexString(checksum & 0xFF);
    }

    // CRC-8 style checksum (polynomial 0x07) over the first length bytes
    static byte checksum(byte[] bytes, int length) {
        byte checksum = 0;

        int offset = 0;
        byte algorithmMask = (byte) 0x80;

        // Runs once per byte for the first length bytes; length must not exceed the array size.
        while (length-- != 0) {
            // Walks the bits of the current byte from the most significant (128) down to 1, which
            // is eight steps.
            for (int byteOffset = 128; byteOffset != 0; byteOffset /= 2) {
                if ((checksum & algorithmMask) != 0) {
                    // Multiplying a byte by 2 shifts it left, and the top bit falls off when the
                    // value is narrowed back to a byte.
                    checksum *= 2;
                    checksum ^= 0x07;
                } else {
                    checksum *= 2;
                }
                if ((bytes[offset] & byteOffset) != 0) {
                    checksum ^= 0x07;
                }
            }
            offset++;
        }

        return checksum;
    }

}
