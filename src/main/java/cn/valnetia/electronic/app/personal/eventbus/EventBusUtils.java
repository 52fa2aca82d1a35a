/*
 * Both methods check the default bus first, so they can be called repeatedly from lifecycle
 * callbacks.
 */
package cn.valnetia.electronic.app.personal.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers a subscriber once and unregisters it only when registered.
 */
public class EventBusUtils {

    public static void registerEventBus(Object subscriber) {
        // The check is needed because EventBus throws when a subscriber that is already registered
        // is registered again.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // Unregistering a subscriber that was never registered only logs a warning in EventBus;
        // the check skips that.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
