package com.cyroza.ecloud.im.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IInterface;

import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * What a screen binding CommunicationService gets in these local tests: a binder whose interface
 * records each call (name and arguments) and keeps the listeners the screen registers, so a test
 * can answer as the service would.
 */
public class ServiceCalls implements InvocationHandler {
    public final List<Object[]> calls = new ArrayList<Object[]>();
    private final List<Object> listeners = new ArrayList<Object>();

    public static ServiceCalls bind() {
        ServiceCalls calls = new ServiceCalls();
        final IInterface service = (IInterface) Proxy.newProxyInstance(ServiceCalls.class.getClassLoader(),
                new Class<?>[] { ICommunicationService.class }, calls);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return service;
                    }
                });
        return calls;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (args != null && args.length == 1 && args[0] instanceof IInterface) {
            listeners.add(args[0]);
        } else {
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
        }
        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    }

    /** The last call of that name, as {name, args...}, or null. */
    public Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** The listener of that type registered last. */
    public <T> T listener(Class<T> type) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (type.isInstance(listeners.get(i))) {
                return type.cast(listeners.get(i));
            }
        }
        return null;
    }
}
