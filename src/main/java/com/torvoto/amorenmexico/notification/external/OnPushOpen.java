/*
 * Turns an opened push notification into a launch of MainActivity. The constructor does all the
 * work at once. With no payload it opens the main screen with no extras. Otherwise dispatch reads
 * the payload's "type" and calls one open method, which copies that type and the ids it needs into
 * a fresh intent. The ids come from the extras of the incoming intent, not from the JSON payload,
 * which supplies only the type. Every launch uses the same flag set, so MainActivity replaces
 * whatever task it lands in.
 */
package com.torvoto.amorenmexico.notification.external;

import android.content.Context;
import android.content.Intent;

import com.torvoto.amorenmexico.views.MainActivity;

import org.json.JSONObject;

/**
 * Has nothing to call after construction: creating an instance launches the activity at once, and
 * any exception thrown while doing so is caught and only printed.
 */
public class OnPushOpen {
    private JSONObject data;
    private Context context;
    private Intent intent;

    public OnPushOpen(Context context, Intent intent, JSONObject data){
        this.context = context;
        this.intent = intent;

        this.data = data;

        // The catch covers both branches, so a failure while reading the payload or starting the
        // activity leaves the push opening nothing, and the constructor still returns normally.
        try{
            if(this.data != null){
                dispatch();
            }else{
                openMain();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dispatch() throws Exception{
        // optString with a null fallback yields null when the payload has no "type" key, and the
        // next check then sends the user to the plain main screen.
        String type = data.optString("type", null);

        if(type == null){
            openMain();
            return;
        }

        // Matching is exact and case-sensitive. A type string that matches none of the branches
        // falls through and starts no activity at all, unlike a missing type, which still opens
        // the main screen.
        if(type.equals("news")){
            openNews();
        }else if(type.equals("newTopicFavorite")){
            // The three topic notification types read the same two extras, topicId and
            // notificationId. A missing extra comes back as null and is forwarded as a null extra.
            openTopicFavorite(intent.getStringExtra("topicId"), intent.getStringExtra("notificationId"));
        }else if(type.equals("newTopicReply")){
            openTopicReply(intent.getStringExtra("topicId"), intent.getStringExtra("notificationId"));
        }else if(type.equals("newTopicReplyVote")){
            openTopicReplyVote(intent.getStringExtra("topicId"), intent.getStringExtra("notificationId"));
        }else if(type.equals("newPortalTopic")){
            openPortalTopic(intent.getStringExtra("topicId"));
        }else if(type.equals("newMessage")){
            openMessage(intent.getStringExtra("conversationId"));
        }else if(type.equals("newConversationGroupMessage")){
            openGroupMessage(intent.getStringExtra("conversationId"));
        }else if(type.equals("newProfileVisited")){
            openProfileVisited(intent.getStringExtra("notificationId"));
        }else if(type.equals("newMatch")){
            openMatch(intent.getStringExtra("userId"));
        }else if(type.equals("newMatchReminder")){
            // usersCount falls back to 1 when the incoming intent has no int extra under that key.
            openMatchReminder(intent.getStringExtra("userId"), intent.getIntExtra("usersCount", 1));
        }
    }

    /**
     * Starts MainActivity with no type extra, so it cannot tell which notification, if any, was
     * opened.
     */
    private void openMain(){
        Intent mainIntent = new Intent(context, MainActivity.class);

        // NEW_TASK lets the launch work from a non-activity context such as a receiver. Combined
        // with CLEAR_TASK it discards any activities already in the task, so MainActivity becomes
        // its only entry. Every other open method repeats this exact flag set, so a change here
        // must be copied to each of them.
        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * Passes only the type, with no id, so MainActivity has to pick its screen from "news" alone.
     */
    private void openNews(){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "news");

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * Each open method writes the matched type back under "type", so MainActivity can switch on
     * the same strings dispatch recognised. The id extras reuse the keys read from the incoming
     * intent.
     */
    private void openMatch(String userId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newMatch");
        mainIntent.putExtra("userId", userId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * usersCount is forwarded as an int extra, so the receiving side must read it with getIntExtra
     * rather than as a string.
     */
    private void openMatchReminder(String userId, int usersCount){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newMatchReminder");
        mainIntent.putExtra("userId", userId);
        mainIntent.putExtra("usersCount", usersCount);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * The favorite, reply and reply-vote methods carry identical extras and differ only in the
     * type string they write.
     */
    private void openTopicFavorite(String topicId, String notificationId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newTopicFavorite");
        mainIntent.putExtra("topicId", topicId);
        mainIntent.putExtra("notificationId", notificationId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    private void openTopicReply(String topicId, String notificationId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newTopicReply");
        mainIntent.putExtra("topicId", topicId);
        mainIntent.putExtra("notificationId", notificationId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    private void openTopicReplyVote(String topicId, String notificationId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newTopicReplyVote");
        mainIntent.putExtra("topicId", topicId);
        mainIntent.putExtra("notificationId", notificationId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * Unlike the other topic types, only the topic id is forwarded; no notificationId is read or
     * written.
     */
    private void openPortalTopic(String topicId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newPortalTopic");
        mainIntent.putExtra("topicId", topicId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * Direct and group messages use the same conversationId key, so only the type value tells
     * MainActivity which kind of conversation to open.
     */
    private void openMessage(String conversationId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newMessage");
        mainIntent.putExtra("conversationId", conversationId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    private void openGroupMessage(String conversationId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newConversationGroupMessage");
        mainIntent.putExtra("conversationId", conversationId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }

    /**
     * Carries only the notification id; no user or topic id is passed.
     */
    private void openProfileVisited(String notificationId){
        Intent mainIntent = new Intent(context, MainActivity.class);

        mainIntent.putExtra("type", "newProfileVisited");
        mainIntent.putExtra("notificationId", notificationId);

        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(mainIntent);
    }
}
