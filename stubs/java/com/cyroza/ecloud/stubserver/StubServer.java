// Stand-in for the app's servers (dispatch "master" server, IM server, HTTP file/app/mail server),
// which can't be had. Started by hand (main) or in-process by tests (start/stop). State lives in
// memory, seeded from stubs/seed.txt; what clients send is kept and relayed to the others.
package com.cyroza.ecloud.stubserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class StubServer {

    static final class Dept {
        int id, parentId, sort, hidden, mtime;
        String name, nameEn, tel;
    }

    static final class User {
        int id, deptId, gender, mtime, avatarTime;
        String account, password, name, nameEn, title, mobile, tel, email, signature;
        /** Set only by the user's own profile edits (code 29). */
        String address = "", homeTel = "", emergencyTel = "";
        /** Message sync across the user's devices, 1 on (code 29 field 12; the login reports it). */
        int syncMsg;
        /** The login modules on for the user, one bit each (the login reply's login mode). */
        int modules;
        /** The user's common contacts (177 type 1 adds and removes, 175 type 1 lists them). */
        final LinkedHashSet<Integer> favourites = new LinkedHashSet<Integer>();
        /** Rank, kind of work and region ids, one digit each (the seed's userrank lines). */
        int rank, work, region;
    }

    static final class Group {
        String id, name, notice = "";
        int creator, time, fixed;
        final LinkedHashSet<Integer> members = new LinkedHashSet<Integer>();
    }

    static final class Platform {
        int pid;
        String name, desc, menu;
        final Map<String, String> replies = new LinkedHashMap<String, String>();
        /** Texts users typed to the platform, oldest first. */
        final List<String> texts = new ArrayList<String>();
    }

    static final class Schedule {
        String id, title, content, extra;
        int creator, start, end, priority, order;
        int[] members;
    }

    // seed data and state, guarded by this
    int companyId = 1;
    String companyName = "";
    final Map<Integer, Dept> depts = new LinkedHashMap<Integer, Dept>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<Integer, Platform> platforms = new LinkedHashMap<Integer, Platform>();
    final Map<String, Schedule> schedules = new LinkedHashMap<String, Schedule>();
    final Map<Integer, String> robotMenus = new LinkedHashMap<Integer, String>();
    /** Seeded robot answers: {"robotanswer", robot id, menu item, question, answer}. */
    final List<String[]> robotAnswers = new ArrayList<String[]>();
    final List<String[]> apps = new ArrayList<String[]>();
    final List<String[]> mails = new ArrayList<String[]>();
    final Map<Integer, String[]> mailboxes = new LinkedHashMap<Integer, String[]>();
    /** The seed's rank, work and region lines, as split. */
    final List<String[]> ranks = new ArrayList<String[]>();
    final List<String[]> works = new ArrayList<String[]>();
    final List<String[]> regions = new ArrayList<String[]>();
    /** Each user's level, which the dispatch reply names (0 when not seeded). */
    final Map<Integer, Integer> levels = new LinkedHashMap<Integer, Integer>();
    /** The seed's rsa line: modulus, public and private exponent of the IM server's login key. */
    String[] rsa;
    String bannerUrls = "";
    int bannerInterval = 4;
    /** Set by offerUpgrade; until then the dispatch server names the client's own version. */
    String latestVersion;
    String upgradeUrl = "";

    private ServerSocket dispatchSocket;
    private ImServer im;
    private HttpStub http;

    private StubServer() {
    }

    /** Starts the three servers on the given ports (0 = any free port) with the default seed. */
    public static StubServer start(int dispatchPort, int imPort, int httpPort) throws IOException {
        return start(dispatchPort, imPort, httpPort, null);
    }

    public static StubServer start(int dispatchPort, int imPort, int httpPort, String seedPath)
            throws IOException {
        StubServer s = new StubServer();
        s.load(seedPath);
        ServerSocket imSocket = new ServerSocket(imPort);
        ServerSocket httpSocket = null;
        try {
            httpSocket = new ServerSocket(httpPort);
            s.dispatchSocket = new ServerSocket(dispatchPort);
        } catch (IOException e) {
            // a port taken: none stays bound, so the caller can try again
            close(imSocket);
            close(httpSocket);
            throw e;
        }
        s.im = new ImServer(s, imSocket);
        s.http = new HttpStub(s, httpSocket);
        daemon(new Runnable() {
            public void run() {
                s.dispatchLoop();
            }
        });
        daemon(s.im);
        daemon(s.http);
        return s;
    }

    public int getDispatchPort() {
        return dispatchSocket.getLocalPort();
    }

    public int getImPort() {
        return im.getPort();
    }

    public int getHttpPort() {
        return http.getPort();
    }

    /**
     * From now on the dispatch server names this client version as the latest, with this upgrade
     * URL ({http} becomes the HTTP stand-in's address, whose /download/ serves installers).
     */
    public synchronized void offerUpgrade(String version, String url) {
        latestVersion = version;
        upgradeUrl = url;
    }

    /**
     * Pushes a message of platform pid to a logged-in user: "news" takes title, description,
     * picture URL and URL; "text" the content; "music" title, description, music URL and HQ music
     * URL; "image" the image URL. False when the user is not logged in.
     */
    public synchronized boolean pushPlatformMessage(int userId, int pid, String msgType, String... v) {
        String fields;
        if (msgType.equals("news")) {
            fields = "\"Articles\":[{\"title\":" + Wire.quote(v[0]) + ",\"description\":" + Wire.quote(v[1])
                    + ",\"picurl\":" + Wire.quote(v[2]) + ",\"url\":" + Wire.quote(v[3]) + "}]";
        } else if (msgType.equals("music")) {
            fields = "\"Title\":" + Wire.quote(v[0]) + ",\"Description\":" + Wire.quote(v[1]) + ",\"MusicUrl\":"
                    + Wire.quote(v[2]) + ",\"HQMusicUrl\":" + Wire.quote(v[3]);
        } else if (msgType.equals("image")) {
            fields = "\"image\":{\"media_id\":" + Wire.quote(v[0]) + "}";
        } else {
            fields = "\"content\":" + Wire.quote(v[0]);
        }
        return im.pushPlatform(userId, pid, msgType, fields);
    }

    /** The texts users typed to platform pid, oldest first. */
    public synchronized List<String> platformTexts(int pid) {
        return new ArrayList<String>(platforms.get(pid).texts);
    }

    /**
     * Sends app appId's notice (title, content) to a user, or queues it until the user logs in.
     */
    public synchronized void pushNotice(int userId, int appId, String title, String content) {
        im.notice(userId, appId, title, content);
    }

    /** A mail arriving now in a user's mailbox, which the mail service reports from its next poll on. */
    public synchronized void addMail(int userId, String address, String name, String subject, String content) {
        mails.add(new String[] { "mail", String.valueOf(userId), String.valueOf(now()), address, name, subject, content });
    }

    /** The common contacts a user keeps on the server. */
    public synchronized List<Integer> favourites(int userId) {
        return new ArrayList<Integer>(users.get(userId).favourites);
    }

    /** A text message from one user to another, as the sender's client would send it; kept while the receiver is offline. */
    public void sendText(int from, int to, String text) {
        im.text(from, to, text);
    }

    /** Closes every client's session, as when the IM server restarts; clients log in again. */
    public void dropSessions() {
        im.dropSessions();
    }

    public void stop() {
        close(dispatchSocket);
        im.stop();
        http.stop();
    }

    /** Usage: StubServer [dispatchPort [imPort [httpPort [seedFile]]]], defaults 8100 8101 8180. */
    public static void main(String[] args) throws IOException {
        int dispatch = args.length > 0 ? Integer.parseInt(args[0]) : 8100;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 8101;
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8180;
        StubServer s = start(dispatch, imPort, httpPort, args.length > 3 ? args[3] : null);
        System.out.println("stub servers: dispatch " + s.getDispatchPort() + ", IM " + s.getImPort()
                + ", HTTP " + s.getHttpPort() + " (" + s.users.size() + " users)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    // ------------------------------------------------------------------ dispatch server
    // Request: 63 bytes, the client version at 12..31 and the last token after it. Reply:
    // [u16 total length][code 2][serial 4][mode 1][1][port 2][N][IM host][IM port 2][level 1]
    // [status 2][role 1][latest version 20][E][upgrade url][P][phone]; the latest version is the
    // client's own unless offerUpgrade named another, the level the one seeded for the token's user.
    private void dispatchLoop() {
        while (!dispatchSocket.isClosed()) {
            Socket c;
            try {
                c = dispatchSocket.accept();
            } catch (IOException e) {
                return;
            }
            try {
                c.setSoTimeout(10000);
                byte[] req = new byte[63];
                new DataInputStream(c.getInputStream()).readFully(req);
                String version = new String(req, 12, 20, "UTF-8").trim();
                String account = new String(req, 34, req[33], "UTF-8");
                int level;
                byte[] host = c.getLocalAddress().getHostAddress().getBytes("UTF-8");
                byte[] link;
                synchronized (this) {
                    if (latestVersion != null) {
                        version = latestVersion;
                    }
                    link = upgradeUrl.replace("{http}", "http://" + c.getLocalAddress().getHostAddress() + ":"
                            + getHttpPort()).getBytes("UTF-8");
                    User u = userByAccount(account);
                    level = u != null && levels.containsKey(u.id) ? levels.get(u.id) : 0;
                }
                Wire.Out d = new Wire.Out().i16(9).i32(0).i8(0).i8(0).i16(getImPort())
                        .i8(host.length).raw(host).i16(getImPort()).i8(level).i16(0).i8(0)
                        .str(version, 20).i8(link.length).raw(link).i8(0);
                byte[] body = d.toByteArray();
                OutputStream out = c.getOutputStream();
                out.write(new Wire.Out().i16(body.length + 2).raw(body).toByteArray());
                out.flush();
            } catch (IOException e) {
                // client went away
            } finally {
                close(c);
            }
        }
    }

    // ------------------------------------------------------------------ seed
    private void load(String path) throws IOException {
        InputStream in = null;
        File f = new File(path != null ? path : System.getProperty("stubserver.seed", "stubs/seed.txt"));
        if (f.isFile()) {
            in = new FileInputStream(f);
        } else if (path == null) {
            in = StubServer.class.getResourceAsStream("/stubserver/seed.txt");
        }
        if (in == null) {
            throw new IOException("seed file not found: " + f.getAbsolutePath());
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        int t = now();
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] p = line.split("\\|", -1);
                if (p[0].equals("company")) {
                    companyId = Integer.parseInt(p[1]);
                    companyName = p[2];
                } else if (p[0].equals("dept")) {
                    Dept d = new Dept();
                    d.id = Integer.parseInt(p[1]);
                    d.parentId = Integer.parseInt(p[2]);
                    d.name = p[3];
                    d.nameEn = p[4];
                    d.tel = p[5];
                    d.sort = Integer.parseInt(p[6]);
                    d.hidden = Integer.parseInt(p[7]);
                    d.mtime = t;
                    depts.put(d.id, d);
                } else if (p[0].equals("user")) {
                    User u = new User();
                    u.id = Integer.parseInt(p[1]);
                    u.account = p[2];
                    u.password = p[3];
                    u.name = p[4];
                    u.nameEn = p[5];
                    u.deptId = Integer.parseInt(p[6]);
                    u.gender = Integer.parseInt(p[7]);
                    u.title = p[8];
                    u.mobile = p[9];
                    u.tel = p[10];
                    u.email = p[11];
                    u.signature = p[12];
                    u.mtime = t;
                    users.put(u.id, u);
                } else if (p[0].equals("group")) {
                    Group g = new Group();
                    g.id = p[1];
                    g.name = p[2];
                    g.notice = p[3];
                    g.creator = Integer.parseInt(p[4]);
                    for (String m : p[5].split(",")) {
                        g.members.add(Integer.valueOf(m.trim()));
                    }
                    g.fixed = 1;
                    g.time = t;
                    groups.put(g.id, g);
                } else if (p[0].equals("platform")) {
                    Platform pf = new Platform();
                    pf.pid = Integer.parseInt(p[1]);
                    pf.name = p[2];
                    pf.desc = p[3];
                    pf.menu = p[4];
                    platforms.put(pf.pid, pf);
                } else if (p[0].equals("reply")) {
                    platforms.get(Integer.valueOf(p[1])).replies.put(p[2], p[3]);
                } else if (p[0].equals("app")) {
                    apps.add(p);
                } else if (p[0].equals("banner")) {
                    bannerInterval = Integer.parseInt(p[1]);
                    bannerUrls = p[2];
                } else if (p[0].equals("robotmenu")) {
                    robotMenus.put(Integer.valueOf(p[1]), p[2].replace("\\n", "\n"));
                } else if (p[0].equals("robotanswer")) {
                    robotAnswers.add(p);
                } else if (p[0].equals("mail")) {
                    mails.add(p);
                } else if (p[0].equals("mailbox")) {
                    mailboxes.put(Integer.valueOf(p[1]), p);
                } else if (p[0].equals("modules")) {
                    for (String m : p[2].split(",")) {
                        users.get(Integer.valueOf(p[1])).modules |= 1 << Integer.parseInt(m.trim());
                    }
                } else if (p[0].equals("rank")) {
                    ranks.add(p);
                } else if (p[0].equals("work")) {
                    works.add(p);
                } else if (p[0].equals("region")) {
                    regions.add(p);
                } else if (p[0].equals("userrank")) {
                    User u = users.get(Integer.valueOf(p[1]));
                    u.rank = Integer.parseInt(p[2]);
                    u.work = Integer.parseInt(p[3]);
                    u.region = Integer.parseInt(p[4]);
                } else if (p[0].equals("rsa")) {
                    rsa = p;
                } else if (p[0].equals("level")) {
                    levels.put(Integer.valueOf(p[1]), Integer.valueOf(p[2]));
                }
            }
        } finally {
            r.close();
        }
    }

    // ------------------------------------------------------------------ look-ups (hold the lock)
    synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equalsIgnoreCase(account)) {
                return u;
            }
        }
        return null;
    }

    /** Ids of the users of a department and of all departments below it. */
    synchronized List<Integer> usersUnder(int deptId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (User u : users.values()) {
            for (int d = u.deptId; d != 0; d = depts.containsKey(d) ? depts.get(d).parentId : 0) {
                if (d == deptId) {
                    ids.add(u.id);
                    break;
                }
            }
        }
        return ids;
    }
}
