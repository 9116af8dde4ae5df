/*
 * Starts startServiceActivity whenever its broadcast arrives. FLAG_ACTIVITY_NEW_TASK is needed
 * because a receiver's context is not an activity and cannot start one without it.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartActivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newintent = new Intent(context, startServiceActivity.class);
        newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newintent);
    }
}
