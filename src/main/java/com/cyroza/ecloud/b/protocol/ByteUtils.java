/*
 * Static helpers for the protocol's binary and fixed-width text fields. They cover big-endian
 * conversion between byte arrays and short, int and long values, hex dumps, zero-filled
 * fixed-length byte fields, NUL-terminated lengths and zero-padded numbers. The width methods
 * build on each other: displayWidth scores each character, and fitToWidth uses that score to
 * choose between a plain pad or cut and padToWidth. padToWidth in turn calls truncateToWidth when
 * the text is too wide. No method keeps state.
 */
package com.cyroza.ecloud.b.protocol;

/**
 * 字节与字符串转换的工具方法
 */
public final class ByteUtils {
    /**
     * The index is a nibble value from 0 to 15, so digits above 9 come out as upper-case letters.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Masking before the shift stops sign extension: byte -1 (0xFF) gives indices 15 and 15, so
     * "FF", and byte 10 gives "0A".
     */
    public static String toHex(byte b) {
        char[] array = { HEX_DIGITS[(b & 0xf0) >> 4],
                HEX_DIGITS[b & 0x0f] };
        return new String(array);
    }

    /**
     * Every byte is followed by one space, including the last, so {1, 171} gives "01 AB ". An
     * empty array gives an empty string.
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(toHex(bytes[i]));
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * Returns exactly len bytes: the string's bytes in the platform default charset, cut at len,
     * then zeros. A null or empty str yields len zeros, and "ab" with len 4 yields 'a', 'b', 0, 0.
     * The cut can fall inside a multi-byte character.
     */
    public static byte[] toFixedBytes(int len, String str) {
        byte[] result = new byte[len];
        int i = 0;
        if (str != null && !str.equals("")) {
            byte[] bytes = str.getBytes();
            for (i = 0; i < bytes.length && i < len; i++) {
                result[i] = bytes[i];
            }
        }
        for (; i < result.length; i++) {
            result[i] = (byte) 0;
        }
        return result;
    }

    /**
     * Big-endian, so b[0] is the most significant byte. The array needs at least eight bytes, and
     * any extra bytes are ignored. Masking with 0xFFL widens each byte unsigned, so a byte of -1
     * contributes 0xFF rather than a run of ones.
     */
    public static long bytesToLong(byte[] b) {
        return (b[0] & 0xFFL) << 56 | (b[1] & 0xFFL) << 48 | (b[2] & 0xFFL)
                << 40 | (b[3] & 0xFFL) << 32 | (b[4] & 0xFFL) << 24
                | (b[5] & 0xFFL) << 16 | (b[6] & 0xFFL) << 8 | (b[7] & 0xFFL)
                << 0;
    }

    /**
     * Inverse of bytesToLong: dest[0] gets bits 56 to 63 and dest[7] gets bits 0 to 7, so 258
     * becomes 0,0,0,0,0,0,1,2.
     */
    public static byte[] longToBytes(long value) {
        byte[] dest = new byte[8];
        dest[7] = (byte) (value & 0xFF);
        dest[6] = (byte) ((value & 0xFF00) >> 8);
        dest[5] = (byte) ((value & 0xFF0000) >> 16);
        // 0xFF000000 is an int literal and widens to a long with the upper bits set. The cast to
        // byte after the shift keeps only bits 24 to 31, so the stored byte is still the right
        // one.
        dest[4] = (byte) ((value & 0xFF000000) >> 24);

        dest[3] = (byte) ((value & 0xFF00000000L) >> 32);
        dest[2] = (byte) ((value & 0xFF0000000000L) >> 40);
        dest[1] = (byte) ((value & 0xFF000000000000L) >> 48);
        dest[0] = (byte) ((value & 0xFF00000000000000L) >> 56);
        return dest;

    }

    /**
     * Big-endian four bytes, matching bytesToInt and OutgoingMessage.writeInt: 0x01020304 gives
     * 1,2,3,4.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) ((n & 0xff00) >> 8);
        b[1] = (byte) ((n & 0xff0000) >> 16);
        b[0] = (byte) ((n & 0xff000000) >> 24);
        return b;
    }

    /**
     * Reads the first four bytes big-endian, so b needs at least four elements.
     */
    public static int bytesToInt(byte[] b) {
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8
                | b[3] & 0xff;
    }

    /**
     * Takes an int but keeps only its low 16 bits, high byte first: 0x12345 gives 0x23, 0x45.
     */
    public static byte[] shortToBytes(int n) {
        byte[] b = new byte[2];
        b[0] = (byte) ((n & 0xff00) >> 8);
        b[1] = (byte) (n & 0xff);
        return b;
    }

    /**
     * The result is unsigned, from 0 to 65535: bytes 0xFF, 0xFE give 65534, never a negative
     * short.
     */
    public static int bytesToShort(byte[] b) {
        return b[1] & 0xff | (b[0] & 0xff) << 8;
    }

    /**
     * When every character has width 1 (length equals displayWidth), this pads with spaces or cuts
     * to exactly width chars. Any wide character hands the work to padToWidth. Null counts as
     * empty, so ("", 3) gives three spaces.
     */
    public static String fitToWidth(String src, int width) {
        String result = null;
        if (src == null) {
            src = "";
        }
        if (src.length() == displayWidth(src)) {
            if (src.length() <= width) {
                char[] tmp = new char[width];
                System.arraycopy(src.toCharArray(), 0, tmp, 0, src.length());
                for (int i = src.length(); i < tmp.length; i++) {
                    tmp[i] = ' ';
                }
                result = new String(tmp);

            } else {
                result = src.substring(0, width);
            }
        } else {
            result = padToWidth(src, width);
        }
        return result;
    }

    /**
     * Pads with spaces up to width display columns, or truncates when the text is wider. After
     * truncation the result can be narrower than width, because a wide character that would
     * overflow is dropped rather than split: ("中中", 4) keeps one character of width 3.
     */
    public static String padToWidth(String src, int width) {
        if (src == null) {
            src = "";
        }
        String result = src;
        int str_width = displayWidth(src);
        if (str_width > width) {
            result = truncateToWidth(result, width);
        } else if (str_width <= width) {
            for (int i = 0; i < (width - str_width); i++) {
                result = result.concat(" ");
            }

        }
        return result;
    }

    /**
     * 计算显示宽度，全角字符按3计
     */
    public static int displayWidth(String s) {
        int width = 0;
        // Each char in the range U+0391 to U+FFE5 adds 3 and any other adds 1, so "a中" measures 4
        // and an empty string measures 0.
        for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            if (c.matches("[\u0391-\uFFE5]")) {
                width += 3;
            } else {
                width++;
            }
        }
        return width;
    }

    /**
     * Appends characters while the running width stays within width. A character that lands
     * exactly on width is kept and ends the loop; one that would pass it is dropped. ("ab中", 5)
     * gives "ab中", while ("ab中", 4) gives "ab".
     */
    public static String truncateToWidth(String s, int width) {
        String result = "";
        int temp = 0;
        for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            if (c.matches("[\u0391-\uFFE5]")) {
                temp += 3;
            } else {
                temp++;
            }
            if (temp == width) {
                result = result + c;
                break;
            } else if (temp > width) {
                break;
            }
            result = result + c;
        }
        return result;
    }

    /**
     * Left-pads with '0' up to intendedLength. When the string is already at least that long, it
     * keeps only its first intendedLength characters: ("42", 5) gives "00042" and ("12345", 3)
     * gives "123".
     */
    public static String leftPadZeros(String numeric, int intendedLength) {
        String result;
        if (intendedLength > numeric.length()) {
            char[] prefix = new char[intendedLength];
            char[] number = numeric.toCharArray();
            if (number.length > intendedLength) {
                throw new IllegalArgumentException(
                        "Numeric value is larger than intended length: "
                                + numeric + " LEN " + intendedLength);
            }
            int start = prefix.length - number.length;
            for (int i = 0; i < start; i++) {
                prefix[i] = '0';
            }
            System.arraycopy(number, 0, prefix, start, number.length);
            result = new String(prefix);
        } else {
            result = numeric.substring(0, intendedLength);
        }
        return result;
    }

    /**
     * Rejects numbers whose decimal form, minus sign included, is longer than intendedLength, then
     * builds a pattern such as "%05d": (42, 5) gives "00042" and (-7, 3) gives "-07".
     */
    public static String formatZeroPadded(int number, int intendedLength) {
        if (String.valueOf(number).length() > intendedLength) {
            throw new IllegalArgumentException(
                    "Numeric value is larger than intended length: " + number
                            + " LEN " + intendedLength);
        }
        String fmt = "%0" + String.format("%dd", intendedLength);
        return String.format(fmt, number);
    }

    /**
     * Counts the bytes before the first 0x00. With no zero byte it returns the whole array length,
     * and an empty array gives 0.
     */
    public static int cStringLength(byte[] cString) {
        int length = 0;
        for (int i = 0; i < cString.length; i++) {
            if (cString[i] == 0x00) {
                break;
            } else {
                length++;
            }
        }
        return length;
    }
}
