/*
 * Starts ServiceRefresh whenever this receiver gets any broadcast, without checking the intent's
 * action.
 */
package com.quaviren.freeforgame.steamkeysads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadReceiv extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
	context.startService(new Intent(context, ServiceRefresh.class));
    }
}
