// Stand-in for the app's IM server. Framing and encryption as SocketSession expects: outer frame
// [type u8][total length u32][payload]; 99 (RSA numbers, plain) at connect, 101 login in (opened
// with the RSA private exponent), 102 login reply out, 103 both ways (AES under the login's session
// key, both through com.sxit.lib.DataProvider), 105 in / 107 out plain presence. Inner packets are
// [u16 length][u16 code][u32 serial][body]; replies echo the request serial.
package com.cyroza.ecloud.stubserver;

import com.cyroza.ecloud.stubserver.StubServer.Dept;
import com.cyroza.ecloud.stubserver.StubServer.Group;
import com.cyroza.ecloud.stubserver.StubServer.Platform;
import com.cyroza.ecloud.stubserver.StubServer.Schedule;
import com.cyroza.ecloud.stubserver.StubServer.User;
import com.sxit.lib.DataProvider;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class ImServer implements Runnable {
    /** Bytes of records per organisation page, so that a page stays inside the client's 2500. */
    private static final int PAGE_BYTES = 1800;

    private final StubServer hub;
    private final ServerSocket server;
    private final long rsaN, rsaE, rsaD;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<Integer, Conn>();
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    /** Chat/broadcast pushes (body of 63) waiting for users who are not logged in; guarded by hub. */
    private final Map<Integer, List<byte[]>> offline = new HashMap<Integer, List<byte[]>>();
    /** 一呼万应 tasks (body of 71) waiting for users who are not logged in; guarded by hub. */
    private final Map<Integer, List<byte[]>> offlineTasks = new HashMap<Integer, List<byte[]>>();
    /** Sender of each broadcast relayed, by the broadcast id (pkt 528 of 69); guarded by hub. */
    private final Map<Long, Integer> broadcastSenders = new HashMap<Long, Integer>();
    /** Delivery receipts (64) as "messageId:userId"; guarded by hub. */
    final Set<String> receipts = new LinkedHashSet<String>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    ImServer(StubServer hub, ServerSocket server) {
        this.hub = hub;
        this.server = server;
        // Toy RSA key as the client expects it: a modulus of at most 10 decimal digits, and at
        // least 33 bits so that each 4-byte key block is below it. The seed's rsa line gives it;
        // the app ships the public half (assets/rsa_public.key) for the login before frame 99.
        rsaN = Long.parseLong(hub.rsa[1]);
        rsaE = Long.parseLong(hub.rsa[2]);
        rsaD = Long.parseLong(hub.rsa[3]);
    }

    int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                StubServer.daemon(c);
            } catch (IOException e) {
                return;
            }
        }
    }

    void stop() {
        StubServer.close(server);
        for (Conn c : conns) {
            StubServer.close(c.socket);
        }
    }

    /** Ends every session as a restart does; what is sent to a user meanwhile waits for the next login. */
    void dropSessions() {
        synchronized (hub) {
            online.clear();
        }
        for (Conn c : conns) {
            StubServer.close(c.socket);
        }
    }

    // ------------------------------------------------------------------ connection
    final class Conn implements Runnable {
        final Socket socket;
        private final DataProvider crypto = new DataProvider();
        private OutputStream out;
        volatile User me;

        Conn(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = socket.getOutputStream();
                frame(99, new Wire.Out().str(Long.toString(rsaN), 10).str(Long.toString(rsaE), 10)
                        .toByteArray());
                while (true) {
                    int type = in.readUnsignedByte();
                    byte[] payload = new byte[in.readInt() - 5];
                    in.readFully(payload);
                    byte[] packet;
                    int[] len = new int[1];
                    if (type == 105) {
                        packet = payload;
                        len[0] = payload.length;
                    } else {
                        packet = new byte[payload.length];
                        if (type == 101) {
                            crypto.OpenLoginData(payload, payload.length, packet, len, rsaN, rsaD);
                        } else {
                            crypto.AesDecrypt(payload, payload.length, packet, len);
                        }
                    }
                    if (len[0] >= 8) {
                        handle(this, Arrays.copyOf(packet, len[0]));
                    }
                }
            } catch (IOException e) {
                // closed
            } finally {
                conns.remove(this);
                StubServer.close(socket);
                loggedOut(this);
            }
        }

        synchronized void frame(int type, byte[] payload) {
            try {
                out.write(new Wire.Out().i8(type).i32(payload.length + 5).raw(payload).toByteArray());
                out.flush();
            } catch (IOException e) {
                StubServer.close(socket);
            }
        }

        void send(int code, int serial, byte[] body) {
            sendFrame(103, Wire.packet(code, serial, body));
        }

        void sendFrame(int type, byte[] packet) {
            byte[] dst = new byte[packet.length + 48];
            int[] len = new int[1];
            crypto.AesEncrypt(packet, packet.length, dst, len);
            frame(type, Arrays.copyOf(dst, len[0]));
        }
    }

    // ------------------------------------------------------------------ dispatch by code
    private void handle(Conn c, byte[] p) {
        int code = Wire.i16(p, 2);
        int serial = Wire.i32(p, 4);
        if (code == 21) {
            login(c, p, serial);
            return;
        }
        if (c.me == null) {
            return;
        }
        synchronized (hub) {
            switch (code) {
                case 27: // keep-alive: 0 = fine
                    c.send(28, serial, new Wire.Out().i32(0).toByteArray());
                    break;
                case 83: // time check: the client's time and the server's, in seconds
                    c.send(84, serial, new Wire.Out().i32(Wire.i32(p, 8)).i32(StubServer.now()).toByteArray());
                    break;
                case 45:
                    userDetail(c, serial, Wire.i32(p, 8));
                    break;
                case 29:
                    editProfile(c, serial, p[12], Wire.str(p, 14, p[13] & 0xff));
                    break;
                case 37:
                    deptPages(c, serial, Wire.i32(p, 17));
                    break;
                case 43:
                    userPages(c, serial, Wire.i32(p, 17));
                    break;
                case 41:
                    userChangePages(c, serial, Wire.i32(p, 17));
                    break;
                case 175:
                    orgChanges(c, serial, p[17]);
                    break;
                case 211:
                    hiddenDepts(c, serial);
                    break;
                case 159:
                    avatarChanges(c, serial, Wire.i32(p, 17));
                    break;
                case 85:
                    offlineMessages(c, serial);
                    break;
                case 182:
                    presence(c, p);
                    break;
                case 177:
                    presenceList(c, serial, p);
                    break;
                case 190:
                    onlineMap(c, serial);
                    contactsAck(c);
                    lists(c);
                    break;
                case 61:
                    chat(c, serial, p);
                    break;
                case 64:
                    receipts.add(Wire.i64(p, 12) + ":" + c.me.id);
                    break;
                case 73:
                    readReceipt(c, p);
                    break;
                case 69:
                    broadcast(c, serial, p);
                    break;
                case 47:
                    createGroup(c, serial, p);
                    break;
                case 51:
                    renameGroup(c, serial, p);
                    break;
                case 55:
                    groupInfo(c, serial, Wire.str(p, 12, 20));
                    break;
                case 57:
                    changeMembers(c, serial, p);
                    break;
                case 87:
                    quitGroup(c, serial, Wire.str(p, 12, 20));
                    break;
                case 81:
                    fixedGroups(c, serial, Wire.i32(p, 12));
                    break;
                case 201: // virtual groups: none are kept
                    c.send(202, serial, new Wire.Out().i32(0).i8(1).i32(hub.companyId).i32(c.me.id).i16(0)
                            .toByteArray());
                    break;
                case 102:
                    schedule(c, serial, p);
                    break;
                case 89:
                    deleteSchedule(c, serial, Wire.str(p, 12, 20));
                    break;
                case 97:
                    platform(c, serial, new String(p, 8, p.length - 8, Wire.UTF8));
                    break;
                default:
                    break;
            }
        }
    }

    // ------------------------------------------------------------------ login / presence
    private void login(Conn c, byte[] p, int serial) {
        int accLen = p[28] & 0xff;
        String account = Wire.str(p, 29, accLen);
        String password = Wire.str(p, 29 + accLen + 1, 16);
        User u = hub.userByAccount(account);
        Wire.Out b = new Wire.Out();
        if (u == null || !u.password.equals(password)) {
            // 3 = no such user, 4 = wrong password; then the length-prefixed reason
            byte[] text = Wire.bytes(u == null ? "用户不存在" : "密码错误");
            c.sendFrame(102, Wire.packet(22, serial, b.i8(u == null ? 3 : 4).i8(text.length).raw(text)
                    .toByteArray()));
            return;
        }
        int session = random.nextInt(Integer.MAX_VALUE);
        String token = Long.toHexString(random.nextLong());
        synchronized (hub) {
            b.i8(0).i8(0);
            byte[][] texts = {Wire.bytes(token), Wire.bytes(u.name), Wire.bytes(u.nameEn)};
            for (byte[] t : texts) {
                b.i8(t.length).raw(t);
            }
            loginTail(b, u, session);
            c.me = u;
            Conn old = online.put(u.id, c);
            c.sendFrame(102, Wire.packet(22, serial, b.toByteArray()));
            if (old != null && old != c) {
                old.me = null;
            }
        }
        pushPresence(u.id, true);
    }

    /**
     * The fixed 203 bytes after the login reply's three texts (token, name, English name):
     * session, company, user id, gender; then server time, sync value, login mode, login time,
     * organisation version, department / user type / rank / concern stamps, client version,
     * avatar stamp, rank / work / region list stamps, fixed-group stamp, profile version, version
     * size, login config; login policy and 10 attribute pairs; then version and flag bytes.
     */
    private void loginTail(Wire.Out b, User u, int session) {
        int now = StubServer.now();
        int org = 0, fixed = 0;
        for (Dept d : hub.depts.values()) {
            org = Math.max(org, d.mtime);
        }
        for (User x : hub.users.values()) {
            org = Math.max(org, x.mtime);
        }
        for (Group g : hub.groups.values()) {
            if (g.fixed != 0 && g.members.contains(u.id)) {
                fixed = Math.max(fixed, g.time);
            }
        }
        b.i32(session).i32(hub.companyId).i32(u.id).i8(u.gender);
        int[] ints = {now, u.syncMsg, u.modules, now, org, org, org, 0, 0, 0, u.avatarTime, org, org, org, fixed, 0, 0, 0};
        for (int v : ints) {
            b.i32(v);
        }
        b.i16(0).raw(new byte[80]);
        b.i32(0).i32(0).i8(0).i16(0).i16(0).i8(0).i8(0).i8(0).i8(0);
        b.i16(0).i16(0).i16(0).i16(0).i16(0).i16(0).i8(0).i16(0).i16(0).i8(0).i8(0);
    }

    private void loggedOut(Conn c) {
        User u = c.me;
        if (u != null && online.remove(u.id, c)) {
            pushPresence(u.id, false);
        }
    }

    /** Frame 107 to every other logged-in user: the user in the offline or the mobile-online list. */
    private void pushPresence(int userId, boolean on) {
        byte[] raw = new Wire.Out().i16(on ? 0 : 1).i16(0).i16(0).i16(on ? 1 : 0).i32(userId).toByteArray();
        for (Conn o : online.values()) {
            if (o.me != null && o.me.id != userId) {
                o.frame(107, raw);
            }
        }
    }

    /** 182 (plain frame 105): the asked ids' state as plain frame 107. */
    private void presence(Conn c, byte[] p) {
        List<Integer> off = new ArrayList<Integer>(), on = new ArrayList<Integer>();
        for (int i = 0, n = Wire.i16(p, 18); i < n; i++) {
            int id = Wire.i32(p, 20 + 4 * i);
            (online.containsKey(id) ? on : off).add(id);
        }
        Wire.Out b = new Wire.Out().i16(off.size()).i16(0).i16(0).i16(on.size());
        for (int id : off) {
            b.i32(id);
        }
        for (int id : on) {
            b.i32(id);
        }
        c.frame(107, b.toByteArray());
    }

    /** 177 -> 178: [0][list type][n]{id, status 1 online/0, terminal 1 mobile/0}. */
    private void presenceList(Conn c, int serial, byte[] p) {
        int n = Wire.i16(p, 19);
        Wire.Out b = new Wire.Out().i32(0).i16(p[17]).i16(n);
        for (int i = 0; i < n; i++) {
            int id = Wire.i32(p, 21 + 4 * i);
            if (p[17] == 1) { // type 1 changes the common contacts: flag 1 adds, 2 removes
                if (p[18] == 1) {
                    c.me.favourites.add(id);
                } else {
                    c.me.favourites.remove(id);
                }
            }
            int on = online.containsKey(id) ? 1 : 0;
            b.i32(id).i8(on).i8(on);
        }
        c.send(178, serial, b.toByteArray());
    }

    /**
     * 39 after the 191: the organisation's stamps (departments, users, user changes) after six
     * codes and three empty URL/version pairs; the client downloads with 37, 43 and 41 what is
     * newer than its own stamps.
     */
    private void contactsAck(Conn c) {
        int depts = 0, users = 0;
        for (Dept d : hub.depts.values()) {
            depts = Math.max(depts, d.mtime);
        }
        for (User u : hub.users.values()) {
            users = Math.max(users, u.mtime);
        }
        c.send(39, 0, new Wire.Out().i16(0).i32(0).raw(new byte[6 + 3 * (100 + 21)]).i32(depts).i32(users)
                .i32(users).toByteArray());
    }

    /**
     * After the 191, the lists of the picker's advanced search, one page each (page 0, the last):
     * 187 ranks and 192 kinds of work as {ASCII id, name with a 2-digit ASCII length, ASCII 1 =
     * kept}, 207 regions as {id, name with a 2-digit ASCII length, parent id, ASCII 1}; each record
     * led by its length.
     */
    private void lists(Conn c) {
        List<List<String[]>> all = Arrays.asList(hub.ranks, hub.works, hub.regions);
        int[] codes = {187, 192, 207};
        for (int k = 0; k < codes.length; k++) {
            Wire.Out data = new Wire.Out();
            for (String[] p : all.get(k)) {
                Wire.Out r = k < 2 ? new Wire.Out().ascii(Integer.parseInt(p[1]), 1).lenText(p[2], 2)
                        : new Wire.Out().i16(Integer.parseInt(p[1])).lenText(p[3], 2).i16(Integer.parseInt(p[2]));
                byte[] rec = r.ascii(1, 1).toByteArray();
                data.i16(rec.length + 2).raw(rec);
            }
            c.send(codes[k], 0, new Wire.Out().i16(0).i32(0).i16(0).i16(all.get(k).size()).ascii(data.size(), 4)
                    .raw(data.toByteArray()).toByteArray());
        }
    }

    /** 190 -> 191: every other logged-in user as {id, ASCII terminal, ASCII status}. */
    private void onlineMap(Conn c, int serial) {
        Wire.Out items = new Wire.Out();
        int n = 0;
        for (int id : online.keySet()) {
            if (id != c.me.id) {
                items.i32(id).raw(Wire.bytes("11"));
                n++;
            }
        }
        c.send(191, serial, new Wire.Out().i16(n).ascii(items.size(), 4).raw(items.toByteArray()).toByteArray());
    }

    // ------------------------------------------------------------------ users and organisation
    /** 45 -> 46: [result][0][user id][unread 2][field mask] then the fields of the set bits. */
    private void userDetail(Conn c, int serial, int id) {
        User u = hub.users.get(id);
        Wire.Out b = new Wire.Out();
        if (u == null) {
            c.send(46, serial, b.i32(1).toByteArray());
            return;
        }
        int mask = 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4 | 1 << 5 | 1 << 6 | 1 << 7 | 1 << 8 | 1 << 9 | 1 << 11
                | 1 << 18 | 1 << 19 | 1 << 20;
        b.i32(0).i32(0).i32(u.id).i16(0).i32(mask);
        b.lenText(u.name, 3).lenText(u.nameEn, 3).lenText(u.account, 2).ascii(u.gender, 1).lenText(u.address, 4);
        b.lenText(u.title, 3).lenText(u.tel, 2).lenText(u.mobile, 2).lenText(u.email, 2);
        b.lenText(u.signature, 2).i32(u.avatarTime).lenText(u.homeTel, 2).lenText(u.emergencyTel, 2);
        c.send(46, serial, b.toByteArray());
    }

    /**
     * 29 (field at pkt 12, text length at 13, text at 14) -> 30 with 0 when the user's own field
     * is stored, 1 for a field the profile has not: 0 sex, 2 address, 3 post, 4 office phone,
     * 5 mobile, 6 email, 8 signature, 15 avatar time, 16 home phone, 17 emergency phone.
     */
    private void editProfile(Conn c, int serial, int field, String value) {
        User u = c.me;
        int result = 0;
        try {
            switch (field) {
                case 0:
                    u.gender = Integer.parseInt(value);
                    break;
                case 2:
                    u.address = value;
                    break;
                case 3:
                    u.title = value;
                    break;
                case 4:
                    u.tel = value;
                    break;
                case 5:
                    u.mobile = value;
                    break;
                case 6:
                    u.email = value;
                    break;
                case 8:
                    u.signature = value;
                    break;
                case 15:
                    u.avatarTime = Integer.parseInt(value);
                    break;
                case 16:
                    u.homeTel = value;
                    break;
                case 17:
                    u.emergencyTel = value;
                    break;
                case 12:
                    u.syncMsg = Integer.parseInt(value);
                    break;
                default:
                    result = 1;
                    break;
            }
        } catch (NumberFormatException e) {
            result = 1;
        }
        if (result == 0) {
            u.mtime = StubServer.now();
        }
        c.send(30, serial, new Wire.Out().i32(result).toByteArray());
    }

    /**
     * Sends records as pages of [0 2][0 1][result 4][more 2][count 2][ASCII data length 4][data];
     * "more" is 0 on the last page.
     */
    private void pages(Conn c, int code, int serial, List<byte[]> records) {
        int i = 0;
        do {
            Wire.Out data = new Wire.Out();
            int n = 0;
            while (i < records.size() && (n == 0 || data.size() + records.get(i).length <= PAGE_BYTES)) {
                data.raw(records.get(i++));
                n++;
            }
            c.send(code, serial, new Wire.Out().i16(0).i8(0).i32(0).i16(i < records.size() ? 1 : 0).i16(n)
                    .ascii(data.size(), 4).raw(data.toByteArray()).toByteArray());
        } while (i < records.size());
    }

    /** 37 -> 38: departments changed after since. */
    private void deptPages(Conn c, int serial, int since) {
        List<byte[]> records = new ArrayList<byte[]>();
        for (Dept d : hub.depts.values()) {
            if (d.mtime > since) {
                Wire.Out r = new Wire.Out().i16(0).i32(d.id).i32(d.parentId).lenText(d.name, 3)
                        .lenText(d.nameEn, 3).i32(d.parentId).i32(d.sort).ascii(1, 1).i16(0);
                byte[] tel = Wire.bytes(d.tel);
                records.add(r.ascii(Math.min(tel.length, 20), 2).raw(tel, 0, Math.min(tel.length, 20))
                        .toByteArray());
            }
        }
        pages(c, 38, serial, records);
    }

    /** 43 -> 44: user-in-department records of users changed after since. */
    private void userPages(Conn c, int serial, int since) {
        List<byte[]> records = new ArrayList<byte[]>();
        for (User u : hub.users.values()) {
            if (u.mtime > since) {
                String album = String.valueOf(u.avatarTime);
                Wire.Out r = new Wire.Out().i32(u.deptId).i32(u.id).lenText(u.account, 2).lenText(u.name, 3)
                        .lenText(u.nameEn, 3).str(album.length() > 7 ? "" : album, 7).ascii(u.gender, 1)
                        .i16(0).ascii(u.region, 1).ascii(u.rank, 1).i16(u.work).i32(0).ascii(1, 1);
                byte[] rec = r.toByteArray();
                records.add(new Wire.Out().i16(rec.length + 2).raw(rec).toByteArray());
            }
        }
        pages(c, 44, serial, records);
    }

    /** 41 -> 42: users changed after since, {id, ASCII change type: 1 added, 2 changed}. */
    private void userChangePages(Conn c, int serial, int since) {
        List<byte[]> records = new ArrayList<byte[]>();
        for (User u : hub.users.values()) {
            if (u.mtime > since) {
                records.add(new Wire.Out().i32(u.id).ascii(since == 0 ? 1 : 2, 1).toByteArray());
            }
        }
        pages(c, 42, serial, records);
    }

    /** 175 -> 176: for type 1, the user's common contacts; else none. */
    private void orgChanges(Conn c, int serial, int type) {
        Set<Integer> ids = type == 1 ? c.me.favourites : new LinkedHashSet<Integer>();
        Wire.Out b = new Wire.Out().raw(new byte[5]).i8(type).i16(ids.size());
        for (int id : ids) {
            b.i32(id);
        }
        c.send(176, serial, b.toByteArray());
    }

    /** 211 -> 212: the hidden departments. */
    private void hiddenDepts(Conn c, int serial) {
        Wire.Out items = new Wire.Out();
        int n = 0;
        for (Dept d : hub.depts.values()) {
            if (d.hidden != 0) {
                items.i32(d.id).ascii(d.hidden, 1);
                n++;
            }
        }
        c.send(212, serial, new Wire.Out().i16(1).i32(0).i8(0).i8(1).i32(StubServer.now()).i8(0).i16(0)
                .i16(n).ascii(items.size(), 4).raw(items.toByteArray()).toByteArray());
    }

    /** 159 -> 160: users whose avatar changed after since; the last page is numbered 0. */
    private void avatarChanges(Conn c, int serial, int since) {
        List<Integer> ids = new ArrayList<Integer>();
        for (User u : hub.users.values()) {
            if (u.avatarTime > since) {
                ids.add(u.id);
            }
        }
        int per = 300;
        int pagesLeft = Math.max(1, (ids.size() + per - 1) / per);
        for (int i = 0; pagesLeft-- > 0; i += per) {
            List<Integer> page = ids.subList(i, Math.min(ids.size(), i + per));
            Wire.Out b = new Wire.Out().i16(0).i32(0).i16(pagesLeft).i16(page.size()).i32(0);
            for (int id : page) {
                b.i32(id).ascii(1, 1);
            }
            c.send(160, serial, b.toByteArray());
        }
    }

    // ------------------------------------------------------------------ chat and broadcasts
    /**
     * 61 -> 62 to the sender, the message as 63 to each recipient (queued while offline).
     * Chat type at pkt 44: 0 single (receiver at pkt 12), 1 and 2 group (group id at pkt 16).
     * 63 body: sender, receiver, 20 group id, message id, chat type, server time, kind, offline
     * flag, remind flag, broadcast mark, reference id (8), no-disturb flag, 0, offline total (2),
     * 0 (2), payload length (2), send time, sequence, then the payload of pkt 64.
     */
    private void chat(Conn c, int serial, byte[] p) {
        long msgId = Wire.i64(p, 36);
        int chatType = p[44];
        String groupId = Wire.str(p, 16, 20);
        List<Integer> to = new ArrayList<Integer>();
        int result = 0;
        Integer origin = chatType == 0 ? broadcastSenders.get(Wire.i64(p, 48)) : null;
        if (origin != null) {
            to.add(origin);
        } else if (chatType == 1 || chatType == 2) {
            Group g = hub.groups.get(groupId);
            if (g == null || !g.members.contains(c.me.id)) {
                result = 6;
            } else {
                to.addAll(g.members);
                to.remove(Integer.valueOf(c.me.id));
            }
        } else if (hub.users.containsKey(Wire.i32(p, 12))) {
            to.add(Wire.i32(p, 12));
        } else {
            result = 9;
        }
        c.send(62, serial, new Wire.Out().i32(result).i64(msgId).toByteArray());
        int padd = Wire.i16(p, 62);
        for (int id : to) {
            if (hub.robotMenus.containsKey(id)) {
                text(id, c.me.id, robotAnswer(id, Wire.str(p, 74, padd - 10)));
                continue;
            }
            Wire.Out b = new Wire.Out().i32(c.me.id).i32(id).str(groupId, 20).i64(msgId).i8(chatType)
                    .i32(StubServer.now()).i8(p[45]).i8(0).i8(p[46]).i8(origin != null ? 2 : 0).i64(Wire.i64(p, 48)).i8(p[47])
                    .i8(0).i16(0).i16(0).i16(padd).i32(Wire.i32(p, 56)).i32(sequence.incrementAndGet());
            deliver(id, b.raw(p, 64, p.length - 64).toByteArray());
        }
    }

    /**
     * 73 [reader][sender of the message][message id 8][flag 1][read time]: the reader read a
     * message that asked for receipts; its sender, when online, gets the same fields as a 74.
     */
    private void readReceipt(Conn c, byte[] p) {
        Conn o = online.get(Wire.i32(p, 12));
        if (o != null && o.me != null) {
            o.send(74, 0, new Wire.Out().i32(c.me.id).raw(p, 12, 17).toByteArray());
        }
    }

    /**
     * A robot's answer to a robotRequest (XML with the asked text in question), as robotResponse
     * XML: the seeded answer of the first seeded question that the asked text holds; else, as
     * related questions, the seeded questions of the menu item the asked text names or that hold
     * the asked text.
     */
    private String robotAnswer(int robot, String request) {
        int start = request.indexOf("<question>") + 10;
        String question = start < 10 ? request : request.substring(start, request.indexOf("</question>", start));
        StringBuilder related = new StringBuilder();
        for (String[] a : hub.robotAnswers) {
            if (Integer.parseInt(a[1]) != robot) {
                continue;
            }
            if (question.contains(a[3])) {
                return "<robotResponse><content>" + a[4] + "</content></robotResponse>";
            }
            if (question.contains(a[2]) || a[3].contains(question)) {
                related.append("<relatedQuestions>").append(a[3]).append("</relatedQuestions>");
            }
        }
        return "<robotResponse><content>" + (related.length() > 0 ? "您是不是想问：" : "不大明白，要不您换个问法再试试")
                + "</content>" + related + "</robotResponse>";
    }

    /** A text message (kind 0: ten zero bytes, then the text) from one user to another, as 63. */
    void text(int from, int to, String text) {
        byte[] payload = new Wire.Out().raw(new byte[10]).raw(Wire.bytes(text)).toByteArray();
        int now = StubServer.now();
        synchronized (hub) {
            deliver(to, new Wire.Out().i32(from).i32(to).str("", 20).i64(random.nextLong() & Long.MAX_VALUE).i8(0)
                    .i32(now).i8(0).i8(0).i8(0).i8(0).i64(0).i8(0).i8(0).i16(0).i16(0).i16(payload.length)
                    .i32(now).i32(sequence.incrementAndGet()).raw(payload).toByteArray());
        }
    }

    /** A push (body of 63) to a user, or into the user's offline queue with the offline flag set. */
    private void deliver(int userId, byte[] body) {
        Conn o = online.get(userId);
        if (o != null && o.me != null) {
            o.send(63, 0, body);
            return;
        }
        body[42] = 1;
        List<byte[]> queue = offline.get(userId);
        if (queue == null) {
            offline.put(userId, queue = new ArrayList<byte[]>());
        }
        queue.add(body);
    }

    /** A 一呼万应 task (body of 71) to a user, or into the user's offline task queue. */
    private void deliverTask(int userId, byte[] body) {
        Conn o = online.get(userId);
        if (o != null && o.me != null) {
            o.send(71, 0, body);
            return;
        }
        List<byte[]> queue = offlineTasks.get(userId);
        if (queue == null) {
            offlineTasks.put(userId, queue = new ArrayList<byte[]>());
        }
        queue.add(body);
    }

    /**
     * 85 -> 86 with the number of waiting messages, then the messages, each carrying the total;
     * then the waiting tasks.
     */
    private void offlineMessages(Conn c, int serial) {
        List<byte[]> queue = offline.remove(c.me.id);
        int n = queue == null ? 0 : queue.size();
        c.send(86, serial, new Wire.Out().i32(n).toByteArray());
        for (int i = 0; i < n; i++) {
            byte[] body = queue.get(i);
            body[55] = (byte) (n >> 8);
            body[56] = (byte) n;
            c.send(63, 0, body);
        }
        List<byte[]> tasks = offlineTasks.remove(c.me.id);
        if (tasks != null) {
            for (byte[] body : tasks) {
                c.send(71, 0, body);
            }
        }
    }

    /**
     * 69 -> 70 (result, message id at pkt 514); to each recipient ({id, type 0 user / else
     * department} at pkt 12) a 71: sender, recipient, then pkt 514 on (message id, kind, content
     * type, level = target type 1 task, broadcast id, texts, payload). A chat (61) whose reference
     * (pkt 48) is a relayed broadcast id is a reply and goes to that broadcast's sender as a 63
     * with the broadcast mark 2 at body 44.
     */
    private void broadcast(Conn c, int serial, byte[] p) {
        long msgId = Wire.i64(p, 514);
        Set<Integer> to = new LinkedHashSet<Integer>();
        for (int i = 0, n = Math.min(Wire.i16(p, 512), 100); i < n; i++) {
            int id = Wire.i32(p, 12 + 5 * i);
            if (p[16 + 5 * i] == 0) {
                to.add(id);
            } else {
                to.addAll(hub.usersUnder(id));
            }
        }
        to.remove(c.me.id);
        to.retainAll(hub.users.keySet());
        c.send(70, serial, new Wire.Out().i32(to.isEmpty() ? 9 : 0).i64(msgId).toByteArray());
        broadcastSenders.put(Wire.i64(p, 528), c.me.id);
        for (int id : to) {
            deliverTask(id, new Wire.Out().i32(c.me.id).i32(id).raw(p, 514, p.length - 514).toByteArray());
        }
    }

    // ------------------------------------------------------------------ groups
    private void toMembers(Group g, int except, int code, byte[] body) {
        for (int id : g.members) {
            Conn o = online.get(id);
            if (id != except && o != null && o.me != null) {
                o.send(code, 0, body);
            }
        }
    }

    /** [lead int][20 id][51 name][4 time][2 n][ids]: the 48 and 49 layout. */
    private static byte[] groupRecord(int lead, Group g, int[] ids) {
        Wire.Out b = new Wire.Out().i32(lead).str(g.id, 20).str(g.name, 51).i32(g.time).i16(ids.length);
        for (int id : ids) {
            b.i32(id);
        }
        return b.toByteArray();
    }

    private static int[] ids(Set<Integer> set) {
        int[] a = new int[set.size()];
        int i = 0;
        for (int v : set) {
            a[i++] = v;
        }
        return a;
    }

    /** 47 -> 48 to the creator (0, or 10 if the id exists), 49 to the invited members. */
    private void createGroup(Conn c, int serial, byte[] p) {
        String id = Wire.str(p, 12, 20);
        Group g = hub.groups.get(id);
        if (g != null) {
            c.send(48, serial, groupRecord(10, g, ids(g.members)));
            return;
        }
        g = new Group();
        g.id = id.length() > 0 ? id : String.valueOf(StubServer.now()) + sequence.incrementAndGet();
        g.name = Wire.str(p, 32, 51);
        g.time = Wire.i32(p, 83);
        g.creator = c.me.id;
        g.members.add(c.me.id);
        for (int i = 0, n = Wire.i16(p, 87); i < n; i++) {
            if (hub.users.containsKey(Wire.i32(p, 89 + 4 * i))) {
                g.members.add(Wire.i32(p, 89 + 4 * i));
            }
        }
        hub.groups.put(g.id, g);
        int[] members = ids(g.members);
        c.send(48, serial, groupRecord(0, g, members));
        toMembers(g, c.me.id, 49, groupRecord(c.me.id, g, members));
    }

    /** 51 -> 52 to the sender, 53 to the other members. */
    private void renameGroup(Conn c, int serial, byte[] p) {
        Group g = hub.groups.get(Wire.str(p, 12, 20));
        if (g == null || !g.members.contains(c.me.id)) {
            c.send(52, serial, new Wire.Out().i32(1).str(Wire.str(p, 12, 20), 20).i8(0).toByteArray());
            return;
        }
        g.name = Wire.str(p, 33, 51);
        int time = Wire.i32(p, 84);
        c.send(52, serial, new Wire.Out().i32(0).str(g.id, 20).i8(0).str(g.name, 51).i32(time).toByteArray());
        toMembers(g, c.me.id, 53, new Wire.Out().str(g.id, 20).i8(0).str(g.name, 51).i32(c.me.id).i32(time)
                .toByteArray());
    }

    /** 55 -> 56: [result][type 1 fixed/0][20 id][51 name][51 notice][time][n][ids]. */
    private void groupInfo(Conn c, int serial, String id) {
        Group g = hub.groups.get(id);
        if (g == null || !g.members.contains(c.me.id)) {
            c.send(56, serial, new Wire.Out().i32(1).toByteArray());
            return;
        }
        Wire.Out b = new Wire.Out().i32(0).i32(g.fixed).str(g.id, 20).str(g.name, 51).str(g.notice, 51)
                .i32(g.time).i16(g.members.size());
        for (int m : g.members) {
            b.i32(m);
        }
        c.send(56, serial, b.toByteArray());
    }

    /**
     * 57 (operation 0 add, else remove) -> 58 to the operator, 59 to the members before and after,
     * 49 with the whole group to the added ones.
     */
    private void changeMembers(Conn c, int serial, byte[] p) {
        Group g = hub.groups.get(Wire.str(p, 12, 20));
        int op = p[32];
        int time = Wire.i32(p, 33);
        if (g == null || !g.members.contains(c.me.id)) {
            c.send(58, serial, new Wire.Out().i32(1).str(Wire.str(p, 12, 20), 20).toByteArray());
            return;
        }
        Set<Integer> changed = new LinkedHashSet<Integer>();
        for (int i = 0, n = Wire.i16(p, 37); i < n; i++) {
            int id = Wire.i32(p, 39 + 4 * i);
            if (op == 0 ? hub.users.containsKey(id) && !g.members.contains(id) : g.members.contains(id)) {
                changed.add(id);
            }
        }
        Set<Integer> before = new LinkedHashSet<Integer>(g.members);
        if (op == 0) {
            g.members.addAll(changed);
        } else {
            g.members.removeAll(changed);
        }
        g.time = time;
        int[] ids = ids(changed);
        Wire.Out tail = new Wire.Out().str(g.id, 20).i8(op).i32(time).i16(ids.length);
        for (int id : ids) {
            tail.i32(id);
        }
        c.send(58, serial, new Wire.Out().i32(0).raw(tail.toByteArray()).toByteArray());
        Group notified = new Group();
        notified.members.addAll(before);
        notified.members.addAll(g.members);
        for (int id : notified.members) {
            Conn o = online.get(id);
            if (id == c.me.id || o == null || o.me == null) {
                continue;
            }
            if (op == 0 && changed.contains(id)) {
                o.send(49, 0, groupRecord(c.me.id, g, ids(g.members)));
            } else {
                o.send(59, 0, new Wire.Out().i32(c.me.id).raw(tail.toByteArray()).toByteArray());
            }
        }
    }

    /** 87 -> 88 (short result) to the leaver; the other members get 91 {leaver, time, group id}. */
    private void quitGroup(Conn c, int serial, String id) {
        Group g = hub.groups.get(id);
        if (g == null || g.fixed != 0 || !g.members.remove(c.me.id)) {
            c.send(88, serial, new Wire.Out().i16(1).toByteArray());
            return;
        }
        c.send(88, serial, new Wire.Out().i16(0).toByteArray());
        toMembers(g, c.me.id, 91, new Wire.Out().i32(c.me.id).i32(StubServer.now()).str(g.id, 20).toByteArray());
    }

    /** 81 -> 82 (result, count) and each fixed group of the user changed after since as 188 pages. */
    private void fixedGroups(Conn c, int serial, int since) {
        List<Group> list = new ArrayList<Group>();
        for (Group g : hub.groups.values()) {
            if (g.fixed != 0 && g.members.contains(c.me.id) && g.time > since) {
                list.add(g);
            }
        }
        c.send(82, serial, new Wire.Out().i32(0).i16(list.size()).toByteArray());
        int per = 300;
        for (Group g : list) {
            int[] members = ids(g.members);
            int total = Math.max(1, (members.length + per - 1) / per);
            for (int page = 1; page <= total; page++) {
                int from = (page - 1) * per, to = Math.min(members.length, page * per);
                Wire.Out b = new Wire.Out().i32(g.creator).str(g.id, 20).str(g.name, 50).str(g.notice, 50)
                        .i32(g.time).i16(total).i16(page).i16(members.length).i16(to - from);
                for (int i = from; i < to; i++) {
                    b.i32(members[i]).i8(members[i] == g.creator ? 1 : 0);
                }
                c.send(188, serial, b.toByteArray());
            }
        }
    }

    // ------------------------------------------------------------------ schedules and platforms
    /**
     * 102 [creator][20 id][61 title][301 content][20 chat id][start][end][reminder 1][action 1:
     * 1 create, 2 modify][n][ids] -> to each other participant online a 104 (a modified one to
     * the editor too, who keeps only what is pushed): [creator][20 id][61 title][301 content]
     * [20 chat id][start][end][reminder 1][action 1][n][ids]; then 103 to the creator (echoing the
     * serial): [result 0][action][20 id].
     */
    private void schedule(Conn c, int serial, byte[] p) {
        int creator = Wire.i32(p, 8);
        String id = Wire.str(p, 12, 20);
        Schedule s = hub.schedules.get(id);
        if (s == null) {
            s = new Schedule();
            s.id = id.length() > 0 ? id : String.valueOf(StubServer.now()) + sequence.incrementAndGet();
            s.creator = creator;
            hub.schedules.put(s.id, s);
        }
        s.title = Wire.str(p, 32, 61);
        s.content = Wire.str(p, 93, 301);
        s.extra = Wire.str(p, 394, 20);
        s.start = Wire.i32(p, 414);
        s.end = Wire.i32(p, 418);
        s.priority = p[422];
        s.order = p[423];
        s.members = new int[Wire.i16(p, 424)];
        for (int i = 0; i < s.members.length; i++) {
            s.members[i] = Wire.i32(p, 426 + 4 * i);
        }
        Wire.Out b = new Wire.Out().i32(s.creator).str(s.id, 20).str(s.title, 61).str(s.content, 301)
                .str(s.extra, 20).i32(s.start).i32(s.end).i8(s.priority).i8(s.order).i16(s.members.length);
        for (int m : s.members) {
            b.i32(m);
        }
        byte[] body = b.toByteArray();
        for (int m : s.members) {
            Conn o = online.get(m);
            if ((m != c.me.id || s.order == 2) && o != null && o.me != null) {
                o.send(104, 0, body);
            }
        }
        c.send(103, serial, new Wire.Out().i32(0).i8(s.order).str(s.id, 20).toByteArray());
    }

    /**
     * 89 [user][20 id] -> 90 [result][20 id] to the deleter: 0 when the creator deletes (the
     * schedule is dropped and each other participant online gets a 111 [deleter][20 id][20 chat
     * id]), 1 for an unknown schedule, 2 when someone else asks.
     */
    private void deleteSchedule(Conn c, int serial, String id) {
        Schedule s = hub.schedules.get(id);
        int result = s == null ? 1 : s.creator != c.me.id ? 2 : 0;
        c.send(90, serial, new Wire.Out().i32(result).str(id, 20).toByteArray());
        if (result != 0) {
            return;
        }
        hub.schedules.remove(id);
        byte[] body = new Wire.Out().i32(c.me.id).str(s.id, 20).str(s.extra, 20).toByteArray();
        for (int m : s.members) {
            Conn o = online.get(m);
            if (m != c.me.id && o != null && o.me != null) {
                o.send(111, 0, body);
            }
        }
    }

    /**
     * 97 (JSON {toUser, fromUser, msgType, content{sequence, text}}) -> 98: "sync" gets the
     * platform list (XML), "updateMenu" the menus ({"Menus":[{appid, button}]}), "menuMessage"
     * (platform id in toUser, menu key in text) the platform's text message for that key; a
     * "text" typed to the platform is kept, and answered the same way when the seed has a reply.
     */
    private void platform(Conn c, int serial, String json) {
        String type = Wire.json(json, "msgType");
        StringBuilder b = new StringBuilder();
        if ("sync".equals(type)) {
            b.append("<xml><sequence>").append(StubServer.now()).append("</sequence>");
            for (Platform pf : hub.platforms.values()) {
                b.append("<account><gid>").append(pf.pid).append("</gid><name>").append(pf.name)
                        .append("</name><attention>1</attention><present>1</present><title>").append(pf.name)
                        .append("</title><img></img><desc>").append(pf.desc)
                        .append("</desc><appstatus>1</appstatus><total>1</total></account>");
            }
            b.append("</xml>");
        } else if ("updateMenu".equals(type)) {
            b.append("{\"Menus\":[");
            for (Platform pf : hub.platforms.values()) {
                b.append(b.length() > 10 ? "," : "").append("{\"appid\":").append(pf.pid).append(",\"button\":")
                        .append(Wire.quote(pf.menu.replace("{http}", "http://"
                        + c.socket.getLocalAddress().getHostAddress() + ":" + hub.getHttpPort()))).append('}');
            }
            b.append("]}");
        } else if ("menuMessage".equals(type) || "text".equals(type)) {
            String pid = Wire.json(json, "toUser");
            Platform pf = pid == null || !pid.matches("[0-9]+") ? null : hub.platforms.get(Integer.valueOf(pid));
            String key = Wire.json(json, "text");
            if (pf != null && "text".equals(type)) {
                pf.texts.add(key);
            }
            if (pf == null || !pf.replies.containsKey(key)) {
                return;
            }
            b.append(platformHead(c.me.account, pf.pid, "text")).append("\"content\":")
                    .append(Wire.quote(pf.replies.get(key))).append('}');
        } else {
            return;
        }
        c.send(98, serial, Wire.bytes(b.toString()));
    }

    /** The start of a platform message of that type from platform pid to account, up to its fields. */
    private static String platformHead(String account, int pid, String type) {
        return "{\"MsgType\":" + Wire.quote(type) + ",\"ToUserName\":" + Wire.quote(account) + ",\"FromUserName\":\""
                + pid + "\",\"CreateTime\":\"" + StubServer.now() + "\",";
    }

    /** A platform message (98) with these JSON fields to a logged-in user; false if not logged in. */
    boolean pushPlatform(int userId, int pid, String type, String fields) {
        Conn o = online.get(userId);
        if (o == null || o.me == null) {
            return false;
        }
        o.send(98, 0, Wire.bytes(platformHead(o.me.account, pid, type) + fields + "}"));
        return true;
    }

    /**
     * An app's notice as a 71 from the app id, level 3: message id, kind 0, text content, the
     * title in the 300-byte slot, then {MsgTitle, MsgContent, SendTime} after 10 zero bytes.
     */
    void notice(int userId, int appId, String title, String content) {
        byte[] json = Wire.bytes("{\"MsgTitle\":" + Wire.quote(title) + ",\"MsgContent\":" + Wire.quote(content)
                + ",\"SendTime\":" + StubServer.now() + "}");
        deliverTask(userId, new Wire.Out().i32(appId).i32(userId).i64(System.currentTimeMillis()).i32(0).i8(0).i8(3)
                .i64(0).str(title, 300).i16(json.length + 10).raw(new byte[10]).raw(json).toByteArray());
    }
}
