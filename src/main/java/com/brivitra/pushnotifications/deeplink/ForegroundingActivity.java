/*
 * Brings the app forward for a pending deep link. It finishes as soon as it resumes, and when it
 * stops it restarts DeepLinkService with the same notification id and environment token, plus
 * FromForegroundActivity set to true, so the service skips the foregrounding step the second time.
 */
package com.brivitra.pushnotifications.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.brivitra.pushnotifications.intents.NotificationIntent;

public class ForegroundingActivity extends Activity
{
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getIntent().hasExtra("NOTIFICATION_ID")) {
            String notificationId = getIntent().getStringExtra("NOTIFICATION_ID");
            String environmentToken = getIntent().getStringExtra("ENVIRONMENT_TOKEN");
            Intent intent = new NotificationIntent(getApplicationContext(), notificationId, null, environmentToken);
            intent.putExtra("FromForegroundActivity", true);
            intent.setClass(getApplicationContext(), DeepLinkService.class);
            startService(intent);
        }
    }
}
