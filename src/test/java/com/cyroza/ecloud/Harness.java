package com.cyroza.ecloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.b.callback.DataAccess;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.protocol.packet.LoginPacket;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.LoginCallback;
import com.cyroza.ecloud.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that Robolectric leaves out: the stand-in servers on loopback at the ports the
 * app's string resources name, the services the app starts (bound ones come from Robolectric's
 * real bound services, see the pom), the activities the app starts, the main looper run until a
 * condition holds, and screenshots under target/screens/.
 */
public final class Harness {

    private static StubServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> started = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Client> clients = new ArrayList<>();
    private volatile ICommunicationService remote;
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            remote = ICommunicationService.Stub.asInterface(binder);
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** Starts the stand-in servers once per test run, on the ports the app is built to reach. */
    public static synchronized StubServer server() {
        // another test JVM on this machine may hold the ports for a while
        for (long end = System.currentTimeMillis() + 1200000; server == null; ) {
            try {
                server = StubServer.start(8100, 8101, 8180);
            } catch (Exception e) {
                if (!(e instanceof java.net.BindException) || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("stand-in servers did not start", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    throw new IllegalStateException(stop);
                }
            }
        }
        return server;
    }

    public Harness() {
        server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a phone's identity, which the login carries
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("robolectric");
    }

    /** The app's process started anew, as after an exit: a new data manager, then the Application's onCreate. */
    public void restart() {
        ECloudApp.getInstance().resetDataManager();
        app.onCreate();
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names, and makes it visible. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen on top: the last started activity that hasn't finished. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Runs what the app posted, starts what it asked to start, until the condition holds or ten seconds pass. */
    public boolean until(Callable<Boolean> condition) {
        long end = SystemClock.uptimeMillis() + 10000;
        long wallEnd = System.currentTimeMillis() + 10000;
        while (true) {
            step();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (System.currentTimeMillis() > wallEnd && SystemClock.uptimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** One round: main looper idled (with 100 ms of clock), finished activities brought down, started services and activities brought up. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                start(intent);
            }
        }
    }

    /** The running service of a class: the one bound for real, else one started by the harness. */
    public Service service(Class<? extends Service> type) {
        Service s = started.get(type.getName());
        return s != null ? s : boundService(type.getName());
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        String name = component.getClassName();
        Service s = service(classFor(name));
        if (s == null) {
            s = Robolectric.buildService(classFor(name), intent).create().get();
            started.put(name, s);
        }
        s.onStartCommand(intent, 0, 1);
    }

    private static Class<? extends Service> classFor(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric keeps its real bound services private; the harness reads the instance it made. */
    private static Service boundService(String className) {
        try {
            ShadowInstrumentation si = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field f = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
            f.setAccessible(true);
            Object bound = f.get(si);
            Field records = bound.getClass().getDeclaredField("records");
            records.setAccessible(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) records.get(bound)).entrySet()) {
                if (((ComponentName) e.getKey()).getClassName().equals(className)) {
                    Field service = e.getValue().getClass().getDeclaredField("service");
                    service.setAccessible(true);
                    return (Service) service.get(e.getValue());
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs a seed user in through the CommunicationService bound as the app binds it, with what the
     * login screen and the phone leave behind (IM address, the server's RSA numbers, free storage).
     * The account and password are the app's to record, as on any login through the service.
     * The binding is kept until close(): the service's last unbind ends the process.
     */
    public ICommunicationService logIn(String user, String password) throws Exception {
        int port = server().getImPort();
        java.net.Socket s = new java.net.Socket("127.0.0.1", port);
        byte[] rsa = new byte[25];
        new java.io.DataInputStream(s.getInputStream()).readFully(rsa);
        s.close();
        app.getSharedPreferences(app.getString(R.string.packagename), Context.MODE_PRIVATE).edit()
                .putString("serviceip", "127.0.0.1").putInt("serviceport", port).putInt("databasecopyed", 1)
                .putString("rsaa", new String(rsa, 5, 10).trim()).putString("rsab", new String(rsa, 15, 10).trim())
                .commit();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        app.bindService(new Intent(app, CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
        if (!until(() -> remote != null)) {
            throw new AssertionError("service not bound");
        }
        final java.util.concurrent.BlockingQueue<Integer> logins = new java.util.concurrent.LinkedBlockingQueue<Integer>();
        remote.addConnectionListener(new LoginCallback.Stub() {
            public void onLogin(int result) {
                logins.add(result);
            }
        });
        remote.isAuthorized(user, password);
        Integer result = null;
        for (long end = System.currentTimeMillis() + 20000; result == null && System.currentTimeMillis() < end; ) {
            step();
            result = logins.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        if (result == null || result != 0) {
            throw new AssertionError("login of " + user + ": " + result);
        }
        return remote;
    }

    /** A second seed user on a plain protocol client; what reaches its DataAccess is kept by method name. */
    public final class Client implements java.lang.reflect.InvocationHandler {
        public final MessengerFacade facade = new MessengerFacade();
        private final List<Object[]> calls = new ArrayList<Object[]>();

        /** Connects and logs in; returns once the server accepted the login. */
        public Client(String user, String password) throws Exception {
            clients.add(this);
            facade.setListener((DataAccess) java.lang.reflect.Proxy.newProxyInstance(DataAccess.class.getClassLoader(),
                    new Class<?>[] {DataAccess.class}, this));
            if (!facade.start("127.0.0.1", server().getImPort())) {
                throw new AssertionError("no connection");
            }
            SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.packagename), Context.MODE_PRIVATE);
            for (int i = 0; i < 500 && !prefs.contains("rsab"); i++) {
                Thread.sleep(10);
            }
            facade.send(new LoginPacket(user, password, "1.0.0"));
            for (Object[] call; ; ) {
                call = await("updateWithDeviceProfileAndViewStyle");
                if (call[1].equals(0)) {
                    break;
                }
            }
        }

        public synchronized Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = m.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            return null;
        }

        /** The first call of the method (its name at 0, then its arguments), running the app's main looper meanwhile. */
        public Object[] await(final String method) {
            final Object[][] found = new Object[1][];
            if (!until(() -> {
                synchronized (this) {
                    for (int i = 0; i < calls.size() && found[0] == null; i++) {
                        found[0] = calls.get(i)[0].equals(method) ? calls.remove(i) : null;
                    }
                }
                return found[0] != null;
            })) {
                throw new AssertionError("no " + method + " call");
            }
            return found[0];
        }
    }

    /** What another user's client does to send a file: a token for its name, size and checksum, then the bytes. */
    public static String upload(String name, byte[] data) throws Exception {
        String http = "http://127.0.0.1:" + server().getHttpPort();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(http + "/file/token/?filemd5=lisi"
                + data.length + "&filename=" + name + "&filesize=" + data.length + "&type=2").openConnection();
        String token = new org.json.JSONObject(new String(read(c.getInputStream()), "UTF-8")).getString("token");
        c = (java.net.HttpURLConnection) new java.net.URL(http + "/file/upload/?token=" + token).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Offset", "0");
        c.getOutputStream().write(data);
        if (c.getResponseCode() != 200) {
            throw new AssertionError("upload: " + c.getResponseCode());
        }
        return token;
    }

    /** The bytes of a file the stand-in HTTP server holds under a token. */
    public static byte[] download(String token) throws Exception {
        return read(new java.net.URL("http://127.0.0.1:" + server().getHttpPort() + "/file/download/?token=" + token)
                .openStream());
    }

    private static byte[] read(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Ends every activity and service the harness brought up, so no connection outlives the test. */
    public void close() {
        for (Client c : clients) {
            c.facade.stop();
        }
        CommunicationService service = (CommunicationService) service(CommunicationService.class);
        if (service != null && service.messenger != null) {
            service.messenger.stop();
        }
        if (service != null) {
            try {
                Field keepAlive = CommunicationService.class.getDeclaredField("keepAliveThread");
                keepAlive.setAccessible(true);
                if (keepAlive.get(service) != null) {
                    ((com.cyroza.ecloud.service.ReconnectScheduler) keepAlive.get(service)).shutdown();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (remote != null) {
            app.unbindService(connection);
            remote = null;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) {
                activities.get(i).pause().stop().destroy();
            }
        }
        for (Service s : started.values()) {
            s.onDestroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible TextView under root that shows the text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the text, as a finger does; false when no row shows it. */
    public static boolean tap(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** Draws the current screen into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
