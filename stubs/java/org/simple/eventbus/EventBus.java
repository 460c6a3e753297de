// Stand-in for AndroidEventBus (org.simple:androideventbus), which Maven Central does not serve.
// Delivers an event to every registered @Subscriber method whose tag equals the post's tag and
// whose parameter type accepts the event, on the thread the subscriber's ThreadMode names.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.target == subscriber) {
                    return;
                }
            }
            for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber a = m.getAnnotation(Subscriber.class);
                    if (a != null && m.getParameterTypes().length == 1 && !overridden(subscriber, c, m)) {
                        m.setAccessible(true);
                        subscriptions.add(new Subscription(subscriber, m, a.tag(), a.mode()));
                    }
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).target == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        List<Subscription> matching = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && accepts(s.method.getParameterTypes()[0], event)) {
                    matching.add(s);
                }
            }
        }
        for (final Subscription s : matching) {
            deliver(s, event);
        }
    }

    private void deliver(final Subscription s, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                s.invoke(event);
            }
        };
        if (s.mode == ThreadMode.POST) {
            call.run();
        } else if (s.mode == ThreadMode.ASYNC) {
            new Thread(call).start();
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(call);
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (event == null) {
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            return (type == boolean.class && event instanceof Boolean)
                    || (type == int.class && event instanceof Integer)
                    || (type == long.class && event instanceof Long)
                    || (type == double.class && event instanceof Double)
                    || (type == float.class && event instanceof Float);
        }
        return type.isInstance(event);
    }

    /** A method that a subclass overrides is called once, through the subclass's version. */
    private static boolean overridden(Object subscriber, Class<?> declaring, Method m) {
        for (Class<?> c = subscriber.getClass(); c != declaring; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(m.getName(), m.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final String tag;
        final ThreadMode mode;

        Subscription(Object target, Method method, String tag, ThreadMode mode) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.mode = mode;
        }

        void invoke(Object event) {
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                Log.e("EventBus", "cannot call " + method, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
