// Stand-in for the UC game SDK shell (cn.gundam.sdk.shell): base of the objects that receive SDK events.
package cn.gundam.sdk.shell.even;

import java.lang.reflect.Method;

public abstract class SDKEventReceiver {

    /** Calls each method marked @Subscribe(event = event), private ones included, with the argument if it takes one. */
    public void dispatch(int event, Object arg) {
        for (Method m : getClass().getDeclaredMethods()) {
            Subscribe s = m.getAnnotation(Subscribe.class);
            if (s == null || s.event() != event) {
                continue;
            }
            try {
                m.setAccessible(true);
                if (m.getParameterTypes().length == 0) {
                    m.invoke(this);
                } else {
                    m.invoke(this, arg);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
