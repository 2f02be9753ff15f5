// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): there is no render (GL) thread
// here, so a task for it runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable r) {
        r.run();
    }
}
