/*
 * A static registry of Handlers. notifyChanged posts an empty message with what 0 to each, so
 * every listener reacts on its own handler's thread.
 */
package ftp;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers that want to hear when the FTP server's state changes. Each gets message 0.
 */
public class NetworkStateWatcher {
    /**
     * Static, so a registered handler stays referenced until it is unregistered. Registering the
     * same handler twice keeps one entry.
     */
    private static final List<Handler> handlers = new ArrayList<Handler>();

    public static synchronized void register(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregister(Handler handler) {
        handlers.remove(handler);
    }

    public static synchronized void notifyChanged() {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(0);
        }
    }
}
