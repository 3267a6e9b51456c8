/*
 * Runs one upload over a raw socket as two HTTP/1.1 requests on the same connection. First a GET
 * to the token endpoint returns a token and how many bytes the server already holds; then a POST
 * sends the remaining bytes from that offset. Responses are parsed line by line with
 * UploadSession.readResponse, and their JSON bodies are read for result and token. The file is
 * first decrypted from its "tmp" copy if one exists, and the finally block re-encrypts it to that
 * copy and deletes the plain file. Every socket and stream handle is stored on the UploadSession,
 * so its cancel can close them mid-transfer.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.crypto.Cipher;
import javax.net.SocketFactory;

import org.json.JSONObject;

@NBSInstrumented
class UploadThread extends Thread {

  final UploadSession owner;
  private final String filePath;
  private final Map params;

  UploadThread(UploadSession owner, String filePath, Map params) {
    this.owner = owner;
    this.filePath = filePath;
    this.params = params;
  }

  @Override
  public void run() {
    try {
        //检查文件是否已在服务器上
        if (params != null && ((String)params.get("filetype")).equals("4")) {
            String url =  (String)params.get("url");
            if (ContentDownloadManager.isFileValidOnServer(url)) {
               owner.listener.onSuccess(url);
               return;
            }
        }

        //先解密
        String inputFile = filePath + "tmp";
        File tmpFile = new File(inputFile);
        if (tmpFile.exists())
            CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, filePath + "tmp", filePath, "zjc");

        File file = new File(filePath);
        long fileLength = file.length();
        // The URL-encoded name goes into the query string.
        String name = URLEncoder.encode(file.getName());
        String query = "";

      StringBuilder headBuilder = new StringBuilder();
      headBuilder.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
      headBuilder.append("Content-Type: application/octet-stream\r\n\r\n");
      byte[] headData = headBuilder.toString().getBytes();

          String url = owner.context.getResources().getString(R.string.fileupload_url);
          URL u = new URL(url);
        owner.socket = SocketFactory.getDefault().createSocket();
        String host = u.getHost();
        // The upload URL must give its port explicitly, because getPort returns -1 otherwise and
        // InetSocketAddress rejects a negative port.
        int port = u.getPort();
        InetSocketAddress targetServer = new InetSocketAddress(host, port);
        owner.socket.connect(targetServer, 5000);
        owner.socket.setTcpNoDelay(true);
        // A read that gets no data for 40 seconds throws SocketTimeoutException, which is reported
        // as a failure.
        owner.socket.setSoTimeout(40000);
        owner.socketOut = owner.socket.getOutputStream();
        // With autoflush on, each println is sent at once; println ends lines with the platform
        // line separator.
        PrintStream printWriter = new PrintStream(owner.socketOut, true, "UTF-8");

        // get token
        if(owner.mode == 2){
            query = ContentDownloadManager.buildFileQuery(filePath, name, fileLength, 2, null);
            printWriter.println("GET " + owner.context.getResources().getString(R.string.fileupload_post) + "/token/?" + query + " HTTP/1.1");
        } else {
            query = ContentDownloadManager.buildFileQuery(filePath, name, fileLength, 1, null);
            printWriter.println("GET " + owner.context.getResources().getString(R.string.imageupload_post) + "/token/?" + query + " HTTP/1.1");
        }

        printWriter.println("Content-Length: " + String.valueOf(0));
        printWriter.println("Host: " + owner.context.getResources().getString(R.string.upload_host));
        printWriter.println("");
        owner.socketIn = owner.socket.getInputStream();
        String line = "";

        line = UploadSession.readResponse(owner.socketIn, 0);
        // Skips any lines that come before the status line.
        while (!line.startsWith("HTTP/1.1")) {
          line = UploadSession.readResponse(owner.socketIn, 0);
        }
        String token = "";
        int sizeLoaded = 0;
        // A status line counts as success when it contains "200" anywhere in it.
        if (line.startsWith("HTTP/1.1") && line.contains("200")) {
          int len = 0;
          // Reads headers until the blank line and keeps the Content-Length value; if that header
          // is missing, len stays 0 and the body read falls back to reading one line.
          do {
            line = UploadSession.readResponse(owner.socketIn, 0);
            if (line.startsWith("Content-Length")) {
              String[] parts = line.split(":");
              len = Integer.parseInt(parts[1].trim());
            }
          } while (!line.equals("\r\n"));

          String response = UploadSession.readResponse(owner.socketIn, len);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String result = jsonObject.getString("result");
            token = jsonObject.getString("token");
            // uploadsize is how many bytes the server already has, e.g. 4096 of a 10000-byte file
            // means 5904 bytes are posted, starting at offset 4096.
            sizeLoaded = Integer.valueOf(jsonObject.getString("uploadsize"));
            if (!result.equals("success")) {
                owner.listener.onFailure();
                return;
            } else {
                // The server already holds the whole file, so the token is reported as success and
                // no POST is sent.
                if (sizeLoaded >= fileLength) {
                    owner.listener.onSuccess(token);
                    return;
                }
            }
        } else {
          owner.listener.onFailure();
          return;
        }

          // post file
          if(owner.mode == 2){
              query = ContentDownloadManager.buildFileQuery(filePath, name, fileLength, 2, token);
              printWriter.println("POST " + owner.context.getResources().getString(R.string.fileupload_post) + "/upload/?" + query + " HTTP/1.1");
          } else {
              query = ContentDownloadManager.buildFileQuery(filePath, name, fileLength, 1, token);
              printWriter.println("POST " + owner.context.getResources().getString(R.string.imageupload_post) + "/upload/?" + query + " HTTP/1.1");
          }

          // Content-Length is the number of bytes still to send, and Content-Offset is where those
          // bytes start in the file.
          printWriter.println("Content-Length: " + String.valueOf(fileLength - sizeLoaded));
          printWriter.println("Content-Offset: " + String.valueOf(sizeLoaded));
          printWriter.println("Host: " + owner.context.getResources().getString(R.string.upload_host));
          printWriter.println("");
          owner.fileStream = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        // Skips the bytes the server already has, so the data sent lines up with Content-Offset.
        owner.fileStream.skip(sizeLoaded);
        int size;
        long loadsize = sizeLoaded;
        while ((size = owner.fileStream.read(buffer)) != -1) {
          owner.socketOut.write(buffer, 0, size);
          loadsize += size;
          // Progress is measured against the whole file, so a resumed upload starts at the share
          // already held, e.g. 4096 + 1024 bytes of 10000 gives 51.
          int progress = (int) ((float) loadsize / fileLength * 100);
          owner.listener.onProgress(progress);
        }
        owner.socketOut.flush();
          token = "";
        // The upload response is parsed the same way as the token response, this time to get the
        // final token.
        line = UploadSession.readResponse(owner.socketIn, 0);
        while (!line.startsWith("HTTP/1.1")) {
          line = UploadSession.readResponse(owner.socketIn, 0);
        }
        if (line.startsWith("HTTP/1.1") && line.contains("200")) {
          // Skip all headers.
          int len = 0;
          do {
            line = UploadSession.readResponse(owner.socketIn, 0);
            if (line.startsWith("Content-Length")) {
              String[] parts = line.split(":");
              len = Integer.parseInt(parts[1].trim());
            }
          } while (!line.equals("\r\n"));

          String response = UploadSession.readResponse(owner.socketIn, len);
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String result = jsonObject.getString("result");
            token = jsonObject.getString("token");
            if (!result.equals("success")) {
                // A non-success result is written to the log, and the listener gets onFailure.
                FileLogger.writeLog("FileUploader upload() result:" + result);
                owner.listener.onFailure();
            } else {
                owner.listener.onSuccess(token);
            }
        } else {
          owner.listener.onFailure();
        }
      }catch (Exception e){
          FileLogger.writeLog("FileUploader Exception:" +e.getMessage());
          e.printStackTrace();
          owner.listener.onFailure();
      } finally {
          // The finally block also runs after each early return, so the handles are closed on
          // every path.
          if (owner.socketOut != null) {
              try {
                  owner.socketOut.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          if (owner.fileStream != null) {
              try {
                  owner.fileStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          if (owner.socketIn != null) {
              try {
                  owner.socketIn.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          //关闭socket
          if (owner.socket != null) {
              try {
                  owner.socket.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }

      //加密文件
      String inputFile2 = filePath;
      String encryptedFile2 = filePath + "tmp";
      // Runs after every outcome, including early returns and failures, encrypting the plain file
      // into filePath plus "tmp" with the same key string used for decryption above.
      CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE, inputFile2, encryptedFile2, "zjc");

      File deletedFile = new File(filePath);
      // Removes the plain copy, so only the encrypted file is left on disk.
      deletedFile.delete();
    }
  }


}
