/*
 * Client for a chunked file upload service whose endpoint URLs come from string resources.
 * requestToken and verifyImages each POST a JSON body and return the result field of the reply.
 * queryOffset and uploadChunk each take a token, sent as a query parameter and as an Upload-Token
 * header respectively. uploadChunk streams len bytes of a local file, from the given offset, over
 * a raw socket with a hand-built HTTP/1.1 request, then parses the reply with readResponseChunk.
 * Each request opens and closes its own connection; the only state shared between calls is the
 * callback passed to the constructor.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.util.Log;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * mmtf
 */
@NBSInstrumented
public class MmtfClient {

    /**
     * uploadChunk calls onProgress on this after every buffer it writes, with no null check, so it
     * must be non-null by then.
     */
    private TransferCallback callback;

    public MmtfClient(TransferCallback t) {
        callback = t;

    }

    /**
     * 请求token
     *
     * @throws Exception
     */
    public String requestToken(String json, Context aty) throws Exception {
        // A 200 reply has the first line of its body parsed as JSON and returns its result string.
        // Any other status falls through to return an empty string. IOExceptions are printed and
        // rethrown; JSON errors propagate without being printed.
        HttpURLConnection conn = null;
        OutputStream os = null;

        try {
            String tokenRul = aty.getResources().getString(R.string.mmtf_token_url);
            URL url = new URL(tokenRul);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setDoInput(true); // 允许输入流，即允许下载
            conn.setDoOutput(true); // 允许输出流，即允许上传
            conn.setUseCaches(false); // 不使用缓冲
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "*");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("netsense","netsense");
            // System.setProperty changes a process-wide setting, not one tied to this connection.
            System.setProperty("http.keepAlive", "false");
            os = conn.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android, matching
            // the Charset header.
            os.write(json.getBytes());
            // getResponseCode sends the body and waits for the reply. Only one line of the reply
            // is read, so the JSON must arrive on a single line.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                String result = new BufferedReader(isr).readLine();
                JSONObject jsonResult = NBSJSONObjectInstrumentation.init(result);
                return jsonResult.getString("result");
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";


    }

    /**
     * 获取偏移量
     *
     * @throws Exception
     */
    public int queryOffset(Context aty, String token) throws Exception {
        String offsetUrl = aty.getResources().getString(R.string.mmtf_offset_url);
        // The token is appended as given, without URL encoding, so it must already be URL-safe.
        offsetUrl += "?token=" + token;
        URL url = new URL(offsetUrl);
        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
        InputStream is = null;
        try {
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("netsense","netsense");
            conn.setRequestProperty("Connection", "close");
            String res = "";
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                res = new BufferedReader(isr).readLine();
            }
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(res);
            // The reply must carry a numeric result field; on a non-200 status res stays empty and
            // is still handed to the parser.
            return jsonObj.getInt("result");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // conn is assigned before the try, so the finally disconnects it without a null check.
            conn.disconnect();
        }
    }

    // 上传数据块

    public String uploadChunk(Context aty, long len, String token, String fileName, long offset) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        RandomAccessFile rf = null;
        Socket s = null;
        try {
            String uploadUrl = aty.getResources().getString(R.string.mmtf_upload_url);
            URL url = new URL(uploadUrl);
            String host = url.getHost();
            // getPort returns -1 when the URL has no explicit port, and InetSocketAddress rejects
            // -1, so the upload URL resource must name its port.
            int port = url.getPort();
            s = new Socket();
            s.connect(new InetSocketAddress(host, port), 30 * 1000);
            s.setTcpNoDelay(true);
            s.setSoTimeout(30 * 1000);
            os = s.getOutputStream();
            PrintStream p = new PrintStream(os, false, "UTF-8");
            StringBuilder header = new StringBuilder();
            // Header lines end in a bare \n, and the blank line before the body is \r\n.
            // Content-Length is len, the number of file bytes sent after offset.
            header.append("POST ").append(aty.getResources().getString(R.string.mmtf_upload_post)).append(" HTTP/1.1").append("\n");
            header.append("Content-Length: ").append(String.valueOf(len)).append("\n");
            header.append("Content-Type: application/octet-stream").append("\n");
            header.append("Upload-Token: ").append(token).append("\n");
            header.append("Content-Offset: ").append(offset).append("\n");
            header.append("Host: ").append(url.getHost() + ":" + url.getPort()).append("\n");
            header.append("\r\n");
            p.print(header.toString());
            p.flush();
            //文件流
            rf = new RandomAccessFile(fileName, "r");
            // The loop sends len bytes from offset in buffers of at most 1024. For len 2500 it
            // writes 1024, 1024 and 452 bytes, and calls onProgress with 2500 and 1024, then 2048,
            // then 2500.
            rf.seek(offset);
            long rl = len;
            int size = 0;
            int UPLOAD_BUFFER_LENGTH = 1024;
            byte[] read = new byte[UPLOAD_BUFFER_LENGTH];
            while (rl > 0) {
                int r = (int) Math.min(read.length, rl);
                rf.read(read, 0, r);
                rl = rl - r;
                os.write(read, 0, r);
                size += r;
                callback.onProgress(len, size);
            }
            os.flush();
            //响应结果
            is = s.getInputStream();
            // With len 0, readResponseChunk returns one line with its terminator. The status line
            // is therefore checked by prefix and by containing 200 anywhere.
            String statusLine = readResponseChunk(is, 0);
            int contentLength = 0;
            if (statusLine.startsWith("HTTP/1.1") && statusLine.contains("200")) {
                while (true) {
                    String line = readResponseChunk(is, 0);
                    // An empty string only comes back when the stream ends before the first byte
                    // of a header line.
                    if (line.isEmpty()) {
                        throw new IOException("Connection closed before end of response headers");
                    }
                    if (line.startsWith("Content-Length")) {
                        // "Content-Length: 57\r\n" splits at the colon into " 57\r\n", which trims
                        // to 57.
                        final String ls[] = line.split(":");
                        contentLength = Integer.parseInt(ls[1].trim());
                    }
                    // The terminator is kept on each line, so the blank line that closes the
                    // headers arrives as exactly "\r\n".
                    if (line.equals("\r\n")) break;
                }
                // Reads exactly contentLength bytes as the body. Without a Content-Length header,
                // contentLength stays 0 and the body is read as a single line of up to 51 bytes.
                String responseBody = readResponseChunk(is, contentLength);
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(responseBody);
                Log.i("上传图片", responseBody);
                return jsonObj.getString("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Returned when the status line is not an HTTP/1.1 200, without reading the rest of the
        // reply.
        return "500";
    }

    /**
     * 验证图片
     *
     * @throws Exception
     */
    public String verifyImages(String json, Context aty) throws Exception {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            String verifyImagesUrl = aty.getResources().getString(R.string.mmtf_verifyimages_url);
            URL url = new URL(verifyImagesUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setDoInput(true); // 允许输入流，即允许下载
            conn.setDoOutput(true); // 允许输出流，即允许上传
            conn.setUseCaches(false); // 不使用缓冲
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            System.setProperty("http.keepAlive", "false");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "*");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("netsense","netsense");
            os = conn.getOutputStream();
            os.write(json.getBytes());
            // A 500 status returns the string "500". A 200 returns the result field from the first
            // body line. Any other status falls through to return null.
            int responseCode = conn.getResponseCode();
            if (responseCode == 500)
                return "500";
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                String result = new BufferedReader(isr).readLine();
                is.close();
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
                Log.i("图片验证", result);
                return jsonObj.getString("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception is printed and rethrown here, JSON errors included; requestToken
            // catches only IOException.
            throw e;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取响应
     *
     * @throws IOException
     */
    private static String readResponseChunk(InputStream is, int len) throws IOException {
        // With len 0, reads through the first '\n' and keeps it, but stops at 51 bytes. Otherwise
        // reads exactly len bytes, even when len is negative it reads one. With len 0, reading stops
        // at end of stream; otherwise the -1 from read() is stored as a byte too.
        List<Byte> respList = new ArrayList<Byte>();
        if (len == 0) {

            do {
                int c = is.read();
                if (c == -1) {
                    break;
                }
                byte b = (byte) c;
                respList.add(b);
                // A line longer than 51 bytes comes back in pieces, with the rest left in the
                // stream for the next call.
                if (respList.size() > 50) {
                    break;
                }
                if (b == '\n') {
                    break;
                }
            } while (true);
        } else {
            int i = 0;
            do {
                byte b = (byte) is.read();
                respList.add(b);
            } while (++i < len);
        }
        byte[] read = new byte[respList.size()];
        for (int i = 0; i < respList.size(); i++) {
            read[i] = respList.get(i);
        }
        respList.clear();
        // new String(read) decodes with the platform default charset, UTF-8 on Android.
        return new String(read);

    }

    /**
     * In this class only uploadChunk calls into this interface, and only onProgress, with the
     * total length and the bytes sent so far.
     */
    public interface TransferCallback {
        void onFailure();

        void onSuccess();

        void onProgress(long len, long seek);
    }

}
