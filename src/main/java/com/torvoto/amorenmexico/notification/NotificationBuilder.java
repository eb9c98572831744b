/*
 * Builds and posts Android system notifications for one notification id and channel. A caller
 * constructs the object with a context, channel name and id, optional user settings, an intent
 * whose extras are carried into the tap action, and an id. The caller then calls one build method,
 * which creates a fresh NotificationCompat.Builder through buildExternalNotification and adjusts
 * priority, category, lock-screen visibility and the channel importance to request. Finally,
 * show() applies sound, LED and vibration from the user's settings, creates the channel on API
 * 26+, and posts the notification. The builder, type, important and channelImportance fields carry
 * state between these calls. show() needs a build method to have run first, because builder stays
 * null until then.
 */
package com.torvoto.amorenmexico.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.MainActivity;

public class NotificationBuilder {

    private enum Type {
        NEW_MESSAGE,
        NEW_CONVERSATION_GROUP_MESSAGE
    }

    private Context context;
    private String channelName;
    private String channelId;
    private UserInfo userInfo;
    private Intent intent;
    private int notificationId;

    private NotificationCompat.Builder builder;
    /**
     * Bit flags passed to setDefaults. The field starts at 0, and applyDefaults only ever adds
     * DEFAULT_SOUND or assigns it.
     */
    private int defaults;

    /**
     * Read only in applyDefaults, where it picks the two-pulse vibration pattern over the single
     * pulse.
     */
    private boolean important = false;
    /**
     * A value of -1 means no build method chose an importance, and show() then falls back to
     * IMPORTANCE_DEFAULT on API 26+.
     */
    private int channelImportance = -1;

    /**
     * Stays null unless a message build method sets it. resolveSmallIcon reads it during
     * buildExternalNotification, so it must be set before that call.
     */
    private Type type;

    /**
     * Only stores the arguments. No NotificationCompat.Builder exists until a build method runs,
     * and userInfo may be null for a user who is not logged in.
     */
    public NotificationBuilder(Context context, String channelName, String channelId, @Nullable UserInfo userInfo, Intent intent, int notificationId) {
        this.context = context;
        this.channelName = channelName;
        this.channelId = channelId;
        this.userInfo = userInfo;
        this.intent = intent;
        this.notificationId = notificationId;
    }

    /**
     * Returns null before any build method has run. It lets one instance's builder serve as the
     * public version passed to another instance's private build methods.
     */
    public NotificationCompat.Builder getNotificationCompatBuilder() {
        return builder;
    }

    /**
     * Every specialised build method starts here. Each call replaces builder, so anything set on a
     * previous builder is dropped. A tap starts MainActivity in a cleared new task, carrying all
     * extras of the constructor's intent.
     */
    public NotificationBuilder buildExternalNotification(String title, String message, Bitmap largeIcon, @Nullable Bitmap bigPictureUrl) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtras(intent);

        // notificationId is used as the request code, so notifications with different ids keep
        // separate PendingIntents. FLAG_CANCEL_CURRENT discards an older one with the same id, so
        // the tap carries the extras given now.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        builder = new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // The small icon is chosen from type as it stands at this moment, which is why the message
        // methods assign type before building.
        if (largeIcon == null) {
            builder.setSmallIcon(resolveSmallIcon());
        } else {
            builder.setSmallIcon(resolveSmallIcon());
            builder.setLargeIcon(largeIcon);
        }

        builder.setLargeIcon(largeIcon);

        // When a picture is given, the expanded notification shows it. With null, the default text
        // style stays in place.
        if (bigPictureUrl != null) {
            builder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPictureUrl)
            );
        }

        builder.setAutoCancel(true)
               .setContentIntent(resultPendingIntent);

        builder.setChannelId(channelId);

        return this;
    }

    /**
     * Same as the four-argument form without a big picture.
     */
    public NotificationBuilder buildExternalNotification(String title, String message, Bitmap largeIcon) {
        return buildExternalNotification(title, message, largeIcon, null);
    }

    /**
     * The public version is what secure lock screens show in place of this content. It is built
     * once, here, so later changes to publicBuilder are not reflected. Visibility can only be set
     * on API 21+.
     */
    public NotificationBuilder buildPrivateExternalNotification(String title, String message, Bitmap largeIcon, NotificationCompat.Builder publicBuilder) {
        buildExternalNotification(title, message, largeIcon);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_PRIVATE doc: Show this notification on all lockscreens, but conceal
            // sensitive or private information on secure lockscreens.
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }

        builder.setPublicVersion(publicBuilder.build());

        return this;
    }

    /**
     * important is read later by show(), which makes the device vibrate with {0, 300, 200, 300}:
     * no delay, 300 ms on, 200 ms off, 300 ms on. Priority is set on API 16+, category on 21+, and
     * the requested channel importance applies only from API 26.
     */
    public NotificationBuilder buildImportantExternalNotification(String title, String message, Bitmap largeIcon) {
        important = true;
        buildExternalNotification(title, message, largeIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_HIGH;
        }

        return this;
    }

    /**
     * Combines the important settings with private lock-screen visibility and a public
     * replacement. The build happens inside buildImportantExternalNotification, so visibility and
     * the public version are applied to that fresh builder.
     */
    public NotificationBuilder buildPrivateImportantExternalNotification(String title, String message, Bitmap largeIcon, NotificationCompat.Builder publicBuilder) {
        important = true;
        buildImportantExternalNotification(title, message, largeIcon);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_PRIVATE doc: Show this notification on all lockscreens, but conceal
            // sensitive or private information on secure lockscreens.
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }

        builder.setPublicVersion(publicBuilder.build());

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_HIGH;
        }

        return this;
    }

    /**
     * type is set before building so the chat-bubble small icon is used.
     */
    public NotificationBuilder buildPublicNewMessageExternalNotification(String title, String message, Bitmap largeIcon) {
        type = Type.NEW_MESSAGE;
        return buildImportantExternalNotification(title, message, largeIcon);
    }

    /**
     * type is set first so the private important build picks the chat-bubble icon.
     */
    public NotificationBuilder buildPrivateNewMessageExternalNotification(String title, String message, Bitmap largeIcon, NotificationCompat.Builder publicBuilder) {
        type = Type.NEW_MESSAGE;
        return buildPrivateImportantExternalNotification(title, message, largeIcon, publicBuilder);
    }

    /**
     * Uses the forum small icon, with low priority and low channel importance, so these messages
     * interrupt less than direct messages.
     */
    public NotificationBuilder buildNewConversationGroupMessageExternalNotification(String title, String message, Bitmap largeIcon) {
        type = Type.NEW_CONVERSATION_GROUP_MESSAGE;
        buildExternalNotification(title, message, largeIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_LOW;
        }

        return this;
    }

    /**
     * Portal topics get low priority, the social category and an optional big picture.
     */
    public NotificationBuilder buildNewPortalTopicExternalNotification(String title, String message, Bitmap largeIcon, @Nullable Bitmap bigPictureUrl) {
        buildExternalNotification(title, message, largeIcon, bigPictureUrl);

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_SOCIAL);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_LOW;
        }

        return this;
    }

    public NotificationBuilder buildNewPortalTopicExternalNotification(String title, String message, Bitmap largeIcon) {
        return buildNewPortalTopicExternalNotification(title, message, largeIcon, null);
    }

    /**
     * Topic replies get default priority, the social category and default channel importance.
     */
    public NotificationBuilder buildNewTopicReplyExternalNotification(String title, String message, Bitmap largeIcon, boolean isSimilar) {
        buildExternalNotification(title, message, largeIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_SOCIAL);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
        }

        return this;
    }

    /**
     * Reply votes use the same default-priority social settings as topic replies.
     */
    public NotificationBuilder buildNewTopicReplyVoteExternalNotification(String title, String message, Bitmap largeIcon) {
        buildExternalNotification(title, message, largeIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_SOCIAL);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
        }

        return this;
    }

    /**
     * Favorites use the same default-priority social settings as topic replies.
     */
    public NotificationBuilder buildNewTopicFavoriteExternalNotification(String title, String message, Bitmap largeIcon) {
        buildExternalNotification(title, message, largeIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_SOCIAL);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            channelImportance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
        }

        return this;
    }

    /**
     * With user info, each of sound, vibration and LED follows its own setting. Without user info,
     * all three are on. When sound is disabled, defaults stays 0, so setDefaults turns off every
     * system default. Lights are blue, 300 ms on and 3000 ms off, though show() later overrides
     * the timing on the built notification.
     */
    private void applyDefaults() {
        long[] vibrationPatternImportant = {0, 300, 200, 300};
        // One 500 ms vibration that starts immediately, used when important is false.
        long[] vibrationPatternNotImportant = {0, 500};
        boolean setSound = true;
        boolean setLight = true;
        boolean setVibration = true;

        if (userInfo != null) {
            if (userInfo.getSettingsNotificationSoundsEnable()) {
                defaults = defaults | Notification.DEFAULT_SOUND;

                setSound = true;
            } else {
                setSound = false;
            }

            setVibration = userInfo.getSettingsNotificationVibrationEnable();
            setLight = userInfo.getSettingsNotificationLedEnable();
        } else {
            // Usuario no logueado.

            defaults = Notification.DEFAULT_SOUND;

            setSound = true;
            setVibration = true;
            setLight = true;
        }

        builder.setDefaults(defaults);

        if (setSound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        if (setLight) {
            builder.setLights(Color.BLUE, 300, 3000);
        }

        if (setVibration) {
            if (important) {
                builder.setVibrate(vibrationPatternImportant);
            } else {
                builder.setVibrate(vibrationPatternNotImportant);
            }
        }
    }

    /**
     * Order matters here. Defaults must be applied before build(), and on API 26+ the channel must
     * exist before notify, or the notification is not shown. The system keeps the importance of a
     * channel id that already exists, so the importance requested here only takes effect the first
     * time.
     */
    public void show() {
        applyDefaults();

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelImportance == -1) {
                channelImportance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
            }

            createChannel(notificationManager, channelImportance);
        }

        Notification notification = builder.build();

        // These fields are written on the built Notification, so they replace the 300/3000 ms
        // light timing from applyDefaults with opaque blue (ARGB), 1000 ms on and 3000 ms off.
        if (userInfo == null || userInfo.getSettingsNotificationLedEnable()) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = 0xff0000ff;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 3000;
        }

        // Posting with an id already in use replaces that notification rather than adding another.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * type takes precedence over the API level. Without a message type, API 21+ uses the dedicated
     * notification mipmap and older versions use the launcher icon.
     */
    private int resolveSmallIcon() {
        if (type != null && type == Type.NEW_MESSAGE) {
            return R.drawable.ic_chat_bubble_white_24dp;
        } else if (type != null && type == Type.NEW_CONVERSATION_GROUP_MESSAGE) {
            return R.drawable.ic_forum_white_24dp;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_notifications;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    @TargetApi(26)
    private void createChannel(android.app.NotificationManager notificationManager, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
