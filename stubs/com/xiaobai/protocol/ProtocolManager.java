package com.xiaobai.protocol;

/**
 * Stand-in for an outside protocol library that is not available here. It only keeps the
 * enabled switch the application sets.
 */
public class ProtocolManager {
    private static final ProtocolManager instance = new ProtocolManager();
    private boolean enabled;

    public static ProtocolManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
