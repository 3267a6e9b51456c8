/*
 * Performs one login round trip over a short-lived TCP connection and keeps the parsed reply.
 * login chooses a server address from resources and the mobile network state, then opens a socket.
 * It sends an encoded LoginRequest and reads a reply framed by a 2-byte length. The reply goes
 * into a ConnectResponse, and the socket is closed before login returns. The getters read fields
 * of that ConnectResponse, so they need a prior login call. One shared instance holds the stream
 * fields and buffers that login, readFully and closeSocket all use.
 */
package com.cyroza.ecloud.b.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.protocol.message.ConnectResponse;
import com.cyroza.ecloud.protocol.packet.LoginRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketClient {
    private static String logTag = "ECloudMessengerFactory";
    private static String requestTag = "req";
    /**
     * Kept across logins: login fetches it from the data manager only when it is null or empty, so
     * a value set through setToken takes precedence.
     */
    public String token;
    private  final String contentLengthHeader = "Content-Length: ";
    /**
     * Receives the login reply body; a body longer than 2000 bytes makes the copy in readFully
     * throw, which login's catch turns into false.
     */
    private  final byte[] headerBuf = new byte[2000];
    private  InputStream input = null;
    private  OutputStream output = null;
    private  Socket socket = null;
    private byte[] headerBuffer;
    private ConnectResponse responseHandler;
    private final int chunkSize = 512;
    /**
     * Each read asks the stream for at most 512 bytes, which are then copied into the caller's
     * buffer at the running offset.
     */
    private final byte[] chunkBuf = new byte[chunkSize];
    private int bodyOffset = 0;
    private int contentLength = 0;

    private SocketClient() {}

    public static SocketClient getInstance() {
        return InstanceHolder.instance;
    }

	public boolean login(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without a mobile radio report no such network
        NetworkInfo.State state = networkInfo != null ? networkInfo.getState() : null;
        // The domain is the default; the fixed IP is used only when the mobile network reports
        // CONNECTED, and a device with no mobile network keeps the domain.
        String masterIp = context.getResources().getString(R.string.master_domain);
        if (state == NetworkInfo.State.CONNECTED) {
            masterIp = context.getResources().getString(R.string.master_ip);
        }
		String masterPort = context.getResources().getString(R.string.master_port);
        responseHandler = new ConnectResponse();
        boolean flag = true;
        try {
            flag = openSocket(masterIp, Integer.valueOf(masterPort));
            if (flag) {
                String installed_version = ECloudApp.getInstance().getResources().getString(R.string.version);

                if (token==null || token.length()==0){
                    token = ECloudApp.getInstance().getDataManager().getToken();
                }
                LoginRequest request = null;
                // An empty version resource falls back to the app's version name.
                if (installed_version == null || installed_version.length() == 0) {
                    request = new LoginRequest(ECloudApp.getInstance().getVersionName(), token);
                } else {
                    request = new LoginRequest(installed_version, token);
                }

                byte[] buffer = request.encode();
                output.write(buffer);
                output.flush();
                // ////////////////////////////////////////////////////////////////////////////
                // 带着登陆结果
                flag = false;
                byte[] headBuffer = new byte[2];
                int headBufferSize = headBuffer.length;
                int readBufferSize = readFully(headBufferSize, headBuffer);
                if (readBufferSize == headBufferSize) {
                    // The two bytes form a big-endian total length that includes themselves: bytes
                    // 0x01, 0x2C give 300, so 298 body bytes are read next.
                    int length = headBuffer[1] & 0xff
                            | (headBuffer[0] & 0xff) << 8;
                    int bodyBufferSize = length - 2;
                    readBufferSize = readFully(bodyBufferSize, headerBuf);
                    if (readBufferSize == bodyBufferSize) {
                        responseHandler.parseMessage(headerBuf);
                        flag = true;
                        ECloudApp.getInstance().setVersion(
                                responseHandler.deviceName);
                        ECloudApp.getInstance().setUpgradeUrl(
                                responseHandler.email);
                    }
                }
                // ////////////////////////////////////////////////////////////////////////////
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // Runs after success, failure and exceptions alike, so the connection lives only for
            // this one exchange.
            closeSocket();
        }
        return flag;
	}

    /**
     * 建立连接
     *
     * @param host
     *            服务器域名或IP
     * @param port
     *            端口
     */
    private boolean openSocket(String host, int port) {
        boolean flag = true;
        try {
            InetSocketAddress address = new InetSocketAddress(host, port);
            socket = new Socket();
            // Connecting may wait 30 seconds; after that each read times out after 10 seconds
            // without data, and close lingers up to 5 seconds for unsent data.
            int connectTimeout = 30 * 1000;
            socket.connect(address, connectTimeout);
            socket.setKeepAlive(true);
            socket.setReceiveBufferSize(65536);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, 5);
            socket.setSoTimeout(10 * 1000);
            input = socket.getInputStream();
            output = socket.getOutputStream();

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 关闭连接
     */
    private void closeSocket() {
        try {
            input.close();
            output.close();
            socket.close();
            socket = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ============================= read =============================
    private int readFully(int length,byte[] buffer) throws IOException {
        // Loops until length bytes arrive or the stream ends; a length of zero or less returns 0
        // at once. On end of stream the total is one less than the bytes actually copied: asking
        // for 2 and getting 1 then EOF returns 0. A short result therefore never equals the
        // requested length.
        int numRead = 0;
        int numTotal = 0;
        while(length > 0) {
            numRead = input.read(chunkBuf, 0, Math.min(chunkSize, length));
            if (numRead == -1) {
                // end of stream: the -1 is counted into the total
                numTotal += numRead;
                break;
            }

            System.arraycopy(chunkBuf, 0, buffer, numTotal, numRead);
            numTotal += numRead;
            length -= numRead;
            if(length == 0){
                break;
            }
        }

        return numTotal;
    }

    /**
     * Splits an HTTP-style header at the first blank line and parses the text after
     * "Content-Length: " up to that line. For "Content-Length: 42\r\n\r\n" the blank line starts
     * at 18, so bodyOffset is 22 and contentLength is 42. A blank line at position 0 counts as not
     * found.
     */
    private void parseHeader(byte[] buffer) {
        String sHeader = new String(buffer);
        bodyOffset = 0;
        contentLength = 0;
        int pos = sHeader.indexOf("\r\n\r\n");
        if (pos > 0) {
            bodyOffset = (pos + 4);
            String headers = sHeader.substring(0, pos);
            int index = headers.indexOf(contentLengthHeader)
                    + contentLengthHeader.length();
            String lenStr = headers.substring(index);
            contentLength = Integer.valueOf(lenStr);
        } else {
            Log.i(logTag, "Http Header解析失败");
        }
    }

    /**
     * responseHandler is created by login, so this and the getters below need login to have run at
     * least once.
     */
    public int getSessionId(){
        return this.responseHandler.level;
    }

    /**
     * /////////////////////////返回状态信息
     */
    public String getServerHost() {
        return this.responseHandler.deviceName;
    }

    public String getServerName() {
        return this.responseHandler.email;
    }

    public String getServerAddr() {
        return this.responseHandler.nickname;
    }

    public int getServerPortNum() {
        return this.responseHandler.groupId;
    }

    public int getStatus() {
        return this.responseHandler.mode;
    }

    public void setToken(String token){
        this.token = token;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, which creates the
     * single instance lazily.
     */
    private static class InstanceHolder {
        private static final SocketClient instance = new SocketClient();
    }
}
