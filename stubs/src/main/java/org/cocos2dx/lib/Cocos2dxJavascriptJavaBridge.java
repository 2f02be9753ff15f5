// Stand-in for the Cocos2d-x engine's JS bridge (org.cocos2dx.lib): there is no JS engine here, so
// it records and prints each script it is asked to evaluate.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> EVALUATED = new ArrayList<>();

    public static int evalString(String value) {
        synchronized (EVALUATED) {
            EVALUATED.add(value);
        }
        System.out.println("[JS] " + value);
        return 1;
    }

    /** Every script evaluated so far, oldest first. */
    public static List<String> evaluated() {
        synchronized (EVALUATED) {
            return new ArrayList<>(EVALUATED);
        }
    }

    public static void clear() {
        synchronized (EVALUATED) {
            EVALUATED.clear();
        }
    }
}
