/*
 * Starts MQTTService on every broadcast it receives while PhoneConnectionUtil reports a usable
 * network; the service's handler then decides whether to connect.
 */
package com.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.push.service.MQTTService;
import com.app.push.util.PhoneConnectionUtil;

public class NetWorkReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if(PhoneConnectionUtil.isNetworkAvailable(context)){
            context.startService(new Intent(context,MQTTService.class));
        }
    }
}
