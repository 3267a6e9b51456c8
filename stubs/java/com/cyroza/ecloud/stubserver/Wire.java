// Stand-in for the app's servers: byte and text helpers shared by the stand-in IM, dispatch and
// HTTP servers (big-endian numbers, zero-padded fixed string slots, ASCII length fields, and the
// few JSON fields the clients send).
package com.cyroza.ecloud.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Wire {
    static final Charset UTF8 = Charset.forName("UTF-8");

    private Wire() {
    }

    static final class Out extends ByteArrayOutputStream {
        Out i8(int v) {
            write(v);
            return this;
        }

        Out i16(int v) {
            write(v >> 8);
            write(v);
            return this;
        }

        Out i32(int v) {
            return i16(v >> 16).i16(v);
        }

        Out i64(long v) {
            return i32((int) (v >> 32)).i32((int) v);
        }

        Out raw(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Out raw(byte[] b, int off, int len) {
            write(b, off, len);
            return this;
        }

        /** Zero-padded fixed slot of n bytes, cut to n. */
        Out str(String s, int n) {
            byte[] b = bytes(s);
            write(b, 0, Math.min(n, b.length));
            for (int i = b.length; i < n; i++) {
                write(0);
            }
            return this;
        }

        /** Decimal number as ASCII, left-padded with zeros to width digits. */
        Out ascii(int v, int width) {
            String s = String.valueOf(v);
            while (s.length() < width) {
                s = "0" + s;
            }
            return raw(s.getBytes(UTF8));
        }

        /** Text preceded by its byte length as width ASCII digits. */
        Out lenText(String s, int width) {
            byte[] b = bytes(s);
            return ascii(b.length, width).raw(b);
        }
    }

    static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(UTF8);
    }

    /** An inner packet: [u16 length][u16 code][u32 serial][body]. */
    static byte[] packet(int code, int serial, byte[] body) {
        return new Out().i16(body.length + 8).i16(code).i32(serial).raw(body).toByteArray();
    }

    static int i8(byte[] b, int off) {
        return b[off];
    }

    static int i16(byte[] b, int off) {
        return (b[off] & 0xff) << 8 | b[off + 1] & 0xff;
    }

    static int i32(byte[] b, int off) {
        return i16(b, off) << 16 | i16(b, off + 2);
    }

    static long i64(byte[] b, int off) {
        return (long) i32(b, off) << 32 | i32(b, off + 4) & 0xffffffffL;
    }

    /** Text of a zero-padded slot, up to its first zero byte. */
    static String str(byte[] b, int off, int n) {
        int end = off;
        while (end < off + n && end < b.length && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, UTF8).trim();
    }

    /** A string or number field of a flat JSON object, or null. */
    static String json(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key)
                + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? unescape(m.group(1)) : m.group(2);
    }

    /** The strings of a JSON string array field. */
    static List<String> jsonArray(String json, String key) {
        List<String> list = new ArrayList<String>();
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[(.*?)\\]",
                Pattern.DOTALL).matcher(json);
        if (m.find()) {
            Matcher s = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(m.group(1));
            while (s.find()) {
                list.add(unescape(s.group(1)));
            }
        }
        return list;
    }

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                b.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'u' && i + 4 < s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
            }
        }
        return b.toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
