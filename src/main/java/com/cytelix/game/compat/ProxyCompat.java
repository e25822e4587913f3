/*
 * Creates JDK dynamic proxies that implement the given interfaces and forward every call, by
 * reflection, to an instance of a class named only by a string. The instance is made with
 * Class.forName and the no-argument constructor, either when the proxy is built or on the first
 * call. When no instance exists, a call logs an error and returns null. With nullReCreate set, a
 * failed lazy creation is tried again on the next call.
 */
package com.cytelix.game.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyCompat {

    public static <T> T proxy(String clazzName, Class[] interfaces) {
        return proxy(clazzName, interfaces, true);
    }

    public static <T> T proxy(String clazzName, Class[] interfaces, boolean createNow) {
        return proxy(clazzName, interfaces, createNow, false);
    }

    /**
     * The shorter overloads default createNow to true and nullReCreate to false; the proxy is
     * defined in this class's class loader, so the interfaces must be visible from it.
     */
    public static <T> T proxy(String clazzName, Class[] interfaces, boolean createNow, boolean nullReCreate) {
        return (T) Proxy.newProxyInstance(ProxyCompat.class.getClassLoader(), interfaces,
                new ProxyInvoker(clazzName, createNow, nullReCreate));
    }

    static class ProxyInvoker implements InvocationHandler {

        private String mClassName;
        private Object mTarget;

        private boolean mCreateTarget;

        private boolean mNullReCreate;

        private ProxyInvoker(String clazzName) {
            this(clazzName, true);
        }

        private ProxyInvoker(String clazzName, boolean createNow) {
            this(clazzName, createNow, false);
        }

        /**
         * mNullReCreate is assigned only after the eager attempt, so a failed attempt made here is
         * not retried later even when nullReCreate is true.
         */
        private ProxyInvoker(String clazzName, boolean createNow, boolean nullReCreate) {
            mClassName = clazzName;
            if (createNow) {
                createInstance();
            }
            this.mNullReCreate = nullReCreate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Returns at once while mCreateTarget is true, so after a successful creation this
            // adds no work.
            createInstance();

            if (mTarget == null) {
                LogCompat.e("创建Class(" + mClassName + ")失败");
            }

            if (mTarget != null) {
                // An exception thrown by the target reaches this proxy wrapped in
                // InvocationTargetException.
                return method.invoke(mTarget, args);
            }

            return null;
        }

        /**
         * Only the three listed exceptions are swallowed; others, such as a failing static
         * initializer, propagate to the caller. After an attempt mCreateTarget is true, and it is
         * reset to false only when nullReCreate is on and no instance was made.
         */
        private void createInstance() {
            if (!mCreateTarget) {
                try {
                    mTarget = Class.forName(mClassName).newInstance();
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                } catch (ClassNotFoundException e) {
                }
                mCreateTarget = true;
                if (mNullReCreate && mTarget == null) {
                    mCreateTarget = false;
                }
            }
        }
    }

}
