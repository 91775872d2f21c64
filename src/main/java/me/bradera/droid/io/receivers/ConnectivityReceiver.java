/*
 * Handles system broadcasts by checking whether the device has a network connection at that
 * moment. It logs the result and posts it on the default EventBus as a NetworkStateEvent for
 * subscribers.
 */
package me.bradera.droid.io.receivers;

import org.greenrobot.eventbus.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.bradera.droid.io.events.NetworkStateEvent;
import me.bradera.droid.utils.Logger;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String logTag = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is queried directly from the context rather than read from the intent's
        // extras.
        final boolean networkConnected = me.bradera.droid.utils.NetworkUtils.isConnected(context);
        Logger.log(logTag, "Network Connection changed, connected:" + networkConnected);

        EventBus.getDefault().post(new NetworkStateEvent(networkConnected));
    }
}
