/*
 * A static wrapper that forwards register, unregister and post to greenrobot's default EventBus
 * instance. Callers therefore need not import the library class, which has the same simple name.
 */
package com.obdevo.tv.business.event;

/**
 * The application's events go through greenrobot's default bus. Subscribers mark their handlers
 * with org.greenrobot.eventbus.Subscribe.
 */
public class EventBus {

    public static void register(Object subscriber) {
        // greenrobot throws when the subscriber has no Subscribe method or is already registered,
        // so each register must be paired with one unregister.
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
