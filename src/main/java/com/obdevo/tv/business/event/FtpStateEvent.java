/*
 * A bus event that reports the FTP server turning on or off; one subscriber may mark it handled.
 */
package com.obdevo.tv.business.event;

public class FtpStateEvent extends HandledEvent {
    public final FtpState state;

    public FtpStateEvent(FtpState state) {
        this.state = state;
    }
}
