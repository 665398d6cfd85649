/*
 * Whether the FTP server is on or off, as carried by FtpStateEvent.
 */
package com.obdevo.tv.business.event;

public enum FtpState {
    ON, OFF
}
