package com.obdevo.tv.business.event;

/**
 * The network connection changed.
 */
public class NetworkChangedEvent {
}
