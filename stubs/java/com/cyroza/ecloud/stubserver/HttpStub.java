// Stand-in for the app's HTTP servers: chat file/image upload and download, avatars, the app list
// and banners, installers, robot menus, mail polling and webmail, the OA portal page and the flight-photo (mmtf) upload.
// A small HTTP/1.1 server of its own (keep-alive, Content-Length or chunked bodies) because the
// app's raw-socket uploaders end header lines with a bare "\n", which com.sun.net.httpserver
// does not accept. Uploads are kept in memory and served back.
package com.cyroza.ecloud.stubserver;

import com.cyroza.ecloud.stubserver.StubServer.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class HttpStub implements Runnable {

    static final class Stored {
        String name, md5, flight;
        long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private static final class Request {
        String method, path;
        final Map<String, String> query = new HashMap<String, String>();
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body;
    }

    private static final class Response {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        String extra = "";
        byte[] body = new byte[0];

        Response text(String s) {
            body = Wire.bytes(s);
            return this;
        }
    }

    private final StubServer hub;
    private final ServerSocket server;
    private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
    /** Chat files and images by token; flight photos by token; avatars by user id. Guarded by this. */
    private final Map<String, Stored> files = new HashMap<String, Stored>();
    private final Map<String, Stored> mmtf = new HashMap<String, Stored>();
    private final Map<Integer, byte[]> albums = new HashMap<Integer, byte[]>();
    private int tokens;

    HttpStub(StubServer hub, ServerSocket server) {
        this.hub = hub;
        this.server = server;
    }

    int getPort() {
        return server.getLocalPort();
    }

    void stop() {
        StubServer.close(server);
        for (Socket s : sockets) {
            StubServer.close(s);
        }
    }

    public void run() {
        while (!server.isClosed()) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            sockets.add(s);
            StubServer.daemon(new Runnable() {
                public void run() {
                    serve(s);
                }
            });
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request req;
            while ((req = read(in)) != null) {
                Response r;
                try {
                    r = route(req);
                } catch (RuntimeException e) {
                    r = new Response().text("{\"result\":\"error\"}");
                    r.status = 500;
                }
                String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 302 ? " Found"
                        : r.status == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + r.type
                        + "\r\nContent-Length: " + r.body.length + "\r\n" + r.extra + "\r\n";
                out.write(Wire.bytes(head));
                out.write(r.body);
                out.flush();
                if ("close".equalsIgnoreCase(req.headers.get("connection"))) {
                    break;
                }
            }
        } catch (IOException e) {
            // client went away
        } finally {
            sockets.remove(s);
            StubServer.close(s);
        }
    }

    /** One request; header lines may end in "\r\n" or "\n". Null at end of stream. */
    private static Request read(InputStream in) throws IOException {
        String line = line(in);
        while (line != null && line.length() == 0) {
            line = line(in);
        }
        if (line == null) {
            return null;
        }
        Request r = new Request();
        String[] parts = line.split(" ");
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            for (String kv : target.substring(q + 1).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    r.query.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
                }
            }
        }
        while ((line = line(in)) != null && line.length() > 0) {
            int c = line.indexOf(':');
            if (c > 0) {
                r.headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
            int n;
            while ((n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0) {
                copy(in, body, n);
                line(in);
            }
            line(in);
        } else if (r.headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(r.headers.get("content-length")));
        }
        r.body = body.toByteArray();
        return r;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        String s = new String(b.toByteArray(), "UTF-8");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("short body");
            }
            to.write(buf, 0, r);
            n -= r;
        }
    }

    // ------------------------------------------------------------------ routes
    private synchronized Response route(Request r) throws IOException {
        String p = r.path;
        String last = p.replaceAll("/+$", "");
        last = last.substring(last.lastIndexOf('/') + 1);
        if (p.startsWith("/file/token") || p.startsWith("/image/token")) {
            return uploadToken(r);
        } else if (p.startsWith("/file/upload") || p.startsWith("/image/upload")) {
            return upload(r);
        } else if (p.startsWith("/file/download") || p.startsWith("/image/download")) {
            return download(r);
        } else if (p.startsWith("/album/upload")) {
            albums.put(Integer.valueOf(r.query.get("userid")), r.body);
            synchronized (hub) {
                User u = hub.users.get(Integer.valueOf(r.query.get("userid")));
                if (u != null) {
                    u.avatarTime = StubServer.now();
                }
            }
            return new Response().text("{\"result\":\"success\"}");
        } else if (p.startsWith("/album/download")) {
            byte[] b = albums.get(Integer.valueOf(r.query.get("dstid")));
            return b == null ? notFound() : octets(b, r.query.get("dstid") + ".jpg");
        } else if (p.startsWith("/download/")) {
            return installer(last);
        } else if (p.startsWith("/banner/")) {
            return banner(last);
        } else if (p.startsWith("/robotmenu")) {
            String menu;
            synchronized (hub) {
                menu = hub.robotMenus.get(Integer.valueOf(r.query.get("userid")));
            }
            Response res = menu == null ? notFound() : new Response().text(menu);
            res.type = "text/plain;charset=UTF-8";
            return res;
        } else if (p.startsWith("/mmtf/")) {
            return mmtf(last, r);
        } else if (last.equals("appuser")) {
            return appList(r);
        } else if (last.equals("getAppInfo")) {
            return new Response().text("{\"status\":\"success\",\"data\":{\"playimage\":"
                    + Wire.quote(hub.bannerUrls.replace("{http}", base(r))) + ",\"playinterval\":"
                    + hub.bannerInterval + "}}");
        } else if (last.equals("ExchangeService")) {
            return mail(r);
        } else if (last.equals("owa")) {
            // the webmail page the app's mail screen opens (mail_owa_url)
            Response res = new Response().text("<html><body>Webmail</body></html>");
            res.type = "text/html;charset=UTF-8";
            return res;
        } else if (p.contains("/portal3v")) {
            return portal(r, last);
        }
        return notFound();
    }

    private static Response notFound() {
        Response r = new Response().text("{\"result\":\"not found\"}");
        r.status = 404;
        return r;
    }

    private static Response octets(byte[] b, String name) throws IOException {
        Response r = new Response();
        r.type = "application/octet-stream";
        r.extra = "Content-Disposition: attachment; filename=" + URLEncoder.encode(name, "UTF-8") + "\r\n";
        r.body = b;
        return r;
    }

    private static String base(Request r) {
        String host = r.headers.get("host");
        return "http://" + (host != null ? host : "127.0.0.1");
    }

    // ------------------------------------------------------------------ chat files and images
    /** A token for the file; an already complete file with the same md5 and size reuses its token. */
    private Response uploadToken(Request r) {
        String md5 = r.query.get("filemd5");
        long size = Long.parseLong(r.query.get("filesize"));
        String token = null;
        for (Map.Entry<String, Stored> e : files.entrySet()) {
            Stored f = e.getValue();
            if (f.md5 != null && f.md5.equalsIgnoreCase(md5) && f.size == size) {
                token = e.getKey();
            }
        }
        if (token == null) {
            token = md5 + "_" + ++tokens;
            Stored f = new Stored();
            f.name = r.query.get("filename");
            f.md5 = md5;
            f.size = size;
            files.put(token, f);
        }
        return new Response().text("{\"result\":\"success\",\"token\":\"" + token + "\",\"uploadsize\":\""
                + files.get(token).data.size() + "\"}");
    }

    /** Appends the body at Content-Offset (the bytes the server already has). */
    private Response upload(Request r) {
        Stored f = files.get(r.query.get("token"));
        String offset = r.headers.get("content-offset");
        if (f == null || offset != null && Long.parseLong(offset) != f.data.size()) {
            return new Response().text("{\"result\":\"fail\",\"token\":\"\"}");
        }
        f.data.write(r.body, 0, r.body.length);
        return new Response().text("{\"result\":\"success\",\"token\":\"" + r.query.get("token") + "\"}");
    }

    /** By token (or key, or the rest of the path); act=q only answers whether the file is complete. */
    private Response download(Request r) throws IOException {
        String token = r.query.containsKey("token") ? r.query.get("token") : r.query.get("key");
        if (token == null) {
            token = r.path.replaceFirst("^/(file|image)/download/*", "");
        }
        Stored f = token == null ? null : files.get(token);
        if (f == null || f.data.size() < f.size) {
            return notFound();
        }
        if ("q".equals(r.query.get("act"))) {
            return new Response().text("{\"result\":\"success\"}");
        }
        return octets(f.data.toByteArray(), f.name);
    }

    // ------------------------------------------------------------------ flight photos
    private Response mmtf(String op, Request r) {
        String json = new String(r.body, Wire.UTF8);
        if (op.equals("token")) {
            String flight = Wire.json(json, "flightdate") + "/" + Wire.json(json, "flightno") + "/"
                    + Wire.json(json, "boardingno");
            String token = null;
            for (Map.Entry<String, Stored> e : mmtf.entrySet()) {
                Stored f = e.getValue();
                if (f.flight.equals(flight) && f.name.equals(Wire.json(json, "filename"))
                        && f.md5.equalsIgnoreCase(Wire.json(json, "filemd5"))) {
                    token = e.getKey();
                }
            }
            if (token == null) {
                Stored f = new Stored();
                f.flight = flight;
                f.name = Wire.json(json, "filename");
                f.md5 = Wire.json(json, "filemd5");
                f.size = Long.parseLong(Wire.json(json, "filelength"));
                token = "m" + ++tokens;
                mmtf.put(token, f);
            }
            return new Response().text("{\"result\":\"" + token + "\"}\n");
        } else if (op.equals("offset")) {
            Stored f = mmtf.get(r.query.get("token"));
            return new Response().text("{\"result\":" + (f == null ? -1 : f.data.size()) + "}\n");
        } else if (op.equals("upload")) {
            Stored f = mmtf.get(r.headers.get("upload-token"));
            String offset = r.headers.get("content-offset");
            if (f == null || offset == null || Long.parseLong(offset) != f.data.size()) {
                return new Response().text("{\"result\":\"10001\"}");
            }
            f.data.write(r.body, 0, r.body.length);
            return new Response().text("{\"result\":\"10000\"}");
        } else if (op.equals("verifyimages")) {
            String flight = Wire.json(json, "flightdate") + "/" + Wire.json(json, "flightno") + "/"
                    + Wire.json(json, "boardingno");
            List<String> missing = new ArrayList<String>(Wire.jsonArray(json, "images"));
            for (Stored f : mmtf.values()) {
                if (f.flight.equals(flight) && f.data.size() == f.size) {
                    missing.remove(f.name);
                }
            }
            return new Response().text("{\"result\":" + Wire.quote(missing.isEmpty() ? "000"
                    : "未收到图片: " + missing) + "}\n");
        }
        return notFound();
    }

    // ------------------------------------------------------------------ apps, banners, mail, portal
    /** The app list as the client's AppUserRequest reads it, with the asking user's id. */
    private Response appList(Request r) {
        StringBuilder b = new StringBuilder("[");
        synchronized (hub) {
            for (String[] a : hub.apps) {
                // app|appid|name|package;action|download url|home page|logo|sort|auth type
                b.append(b.length() > 1 ? "," : "").append("{\"appid\":").append(a[1]).append(",\"appname\":")
                        .append(Wire.quote(a[2])).append(",\"androidpackagename\":").append(Wire.quote(a[3]))
                        .append(",\"androiddownload\":").append(Wire.quote(a[4].replace("{http}", base(r))))
                        .append(",\"apphomepage\":").append(Wire.quote(a[5].replace("{http}", base(r))))
                        .append(",\"logopath\":").append(Wire.quote(a[6].replace("{http}", base(r))))
                        .append(",\"sort\":").append(a[7]).append(",\"total\":").append(hub.apps.size())
                        .append(",\"updatetime\":\"").append(StubServer.now()).append("\",\"appauthtype\":")
                        .append(a[8]).append(",\"userid\":").append(r.query.get("userid")).append('}');
            }
        }
        return new Response().text(b.append(']').toString());
    }

    /**
     * An installer (the client upgrade, a light app) under /download/NAME: a zip archive holding
     * an entry that names the package, with enough padding to download in several reads.
     */
    private static Response installer(String name) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(b);
        zip.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
        zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/NAME"));
        zip.write(Wire.bytes(name));
        zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
        zip.write(new byte[64 * 1024]);
        zip.close();
        return octets(b.toByteArray(), name);
    }

    /** Banner N as a PNG of its own colour. */
    private static Response banner(String name) throws IOException {
        int n = Integer.parseInt(name.replaceAll("[^0-9]", "0"));
        BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((n * 0.3f) % 1f, 0.5f, 0.9f));
        g.fillRect(0, 0, 640, 240);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        Response r = new Response();
        r.type = "image/png";
        r.body = b.toByteArray();
        return r;
    }

    /** The key and IV the app's MailAccount.buildServiceUrl encrypts the mail credentials with (AesUtil). */
    private static final String MAIL_KEY = "PLACEHOLDER_KEY_", MAIL_IV = "16-Bytes--String";

    /**
     * The user's mailbox: status "false" when the AES-encrypted username/password don't match the
     * seed's mailbox of that user id (the client then stops polling), else its newest mail (send
     * time in ms) with the count of its mails.
     */
    private Response mail(Request r) {
        String[] box;
        String[] newest = null;
        int count = 0;
        synchronized (hub) {
            // mailbox|userid|username|password
            box = hub.mailboxes.get(Integer.valueOf(r.query.get("userid")));
            for (String[] m : hub.mails) {
                // mail|userid|sendtime|address|name|subject|content
                if (m[1].equals(r.query.get("userid"))) {
                    count++;
                    if (newest == null || Long.parseLong(m[2]) > Long.parseLong(newest[2])) {
                        newest = m;
                    }
                }
            }
        }
        if (box == null || !box[2].equals(decrypt(r.query.get("username")))
                || !box[3].equals(decrypt(r.query.get("password")))) {
            return new Response().text("{\"status\":\"false\"}");
        }
        if (newest == null) {
            return new Response().text("{\"status\":\"success\",\"unreadcount\":0,\"IntervalMinutes\":5}");
        }
        return new Response().text("{\"status\":\"success\",\"unreadcount\":" + count + ",\"IntervalMinutes\":5,"
                + "\"sendtime\":\"" + Long.parseLong(newest[2]) * 1000L + "\",\"address\":" + Wire.quote(newest[3])
                + ",\"name\":" + Wire.quote(newest[4]) + ",\"subject\":" + Wire.quote(newest[5]) + ",\"content\":"
                + Wire.quote(newest[6]) + "}");
    }

    /** AES/CBC/PKCS5 of Base64 text, as the app's AesUtil; null when it doesn't decrypt. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MAIL_KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(MAIL_IV.getBytes("UTF-8")));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The OA portal: the signed-in user's page (cookie userId), else the auth error page. */
    private Response portal(Request r, String last) {
        Response res = new Response();
        res.type = "text/html;charset=UTF-8";
        User u = null;
        String cookie = r.headers.get("cookie");
        if (cookie != null) {
            for (String kv : cookie.split(";")) {
                String[] p = kv.trim().split("=", 2);
                if (p.length == 2 && p[0].equals("userId") && p[1].matches("[0-9]+")) {
                    synchronized (hub) {
                        u = hub.users.get(Integer.valueOf(p[1]));
                    }
                }
            }
        }
        if (u == null && !last.equals("userautherror.jsp")) {
            res.status = 302;
            res.extra = "Location: " + base(r) + "/portal3v/userautherror.jsp\r\n";
            return res;
        }
        if (u == null) {
            return res.text("<html><head><title>OA</title></head><body><p>用户认证失败</p></body></html>");
        }
        StringBuilder b = new StringBuilder("<html><head><title>OA</title></head><body><h3>")
                .append(hub.companyName).append("</h3><p>").append(u.name).append("</p><ul>");
        synchronized (hub) {
            for (String[] a : hub.apps) {
                b.append("<li><a href=\"").append(a[5].replace("{http}", base(r))).append("\">").append(a[2])
                        .append("</a></li>");
            }
        }
        return res.text(b.append("</ul></body></html>").toString());
    }
}
