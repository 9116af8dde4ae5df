/*
 * Starts ForegroundNotificationService in onCreate. It sets no layout and does not finish itself.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class startServiceActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ForegroundNotificationService.class));
    }
}
