/*
 * Handles the Play Store install-referrer broadcast. It keeps the raw referrer string in a static
 * field and on the device Installation. If the referrer carries a topic_id parameter, it then
 * starts MainActivity in a new task to open that topic. The static value is set only after such a
 * broadcast reaches this process, so getRawReferrer returns null until then.
 */
package com.torvoto.amorenmexico.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvoto.amorenmexico.models.Installation;
import com.torvoto.amorenmexico.views.MainActivity;

import java.net.URLDecoder;

public class ReferrerBroadcastReceiver extends BroadcastReceiver {
    private static String rawReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or no action are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                rawReferrer = referrer;
                Installation deviceInstallation = Installation.Companion.getDeviceInstallation();
                if (deviceInstallation != null) {
                    deviceInstallation.saveRawReferrer(referrer);
                }

                openTopicFromInstallation(context, referrer);
            }
        }
    }

    public static String getRawReferrer() {
        return rawReferrer;
    }

    public void openTopicFromInstallation(Context context, String referrer) {
        if (referrer == null) {
            return;
        }

        String topicId = null;
        try {
            String strUrl = URLDecoder.decode(referrer, "UTF-8");

            // The whole referrer is URL-decoded once, then split into name=value pairs:
            // "utm_source=x&topic_id=42" gives topicId "42". Pairs without '=' are skipped, the
            // last topic_id wins when it repeats, and in "a=b=c" only "b" is taken as the value.
            for (String strParam : strUrl.split("&")) {
                String[] arrParam = strParam.split("=");
                if (arrParam.length < 2) {
                    continue;
                }
                String name = arrParam[0];
                String value = arrParam[1];

                if (name.equals("topic_id")) {
                    topicId = value;
                }
            }
        } catch (Exception e) {
            // A decoding failure happens before any pair is read, so topicId stays null and
            // nothing is opened.
            e.printStackTrace();
        }

        if (topicId == null) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TASK and
        // CLEAR_TOP drop any activities already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("type", "newPortalTopic");
        bundle.putString("topicId", topicId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
