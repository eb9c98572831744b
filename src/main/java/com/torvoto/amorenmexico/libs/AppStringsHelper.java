/*
 * Builds message text for notifications about replies, votes, new topics, messages, profile visits
 * and likes. Most methods load a localized template, replace {display_name}, {topic_title},
 * {forum_title} or {count} with String.replace, and pass the result to HtmlHelper.parse. That call
 * turns any remaining braces into HTML angle brackets and returns styled text. The placeholders
 * must be replaced before parsing, because parse would otherwise turn their braces into tags. The
 * choice between "you" and "someone" wording comes from comparing users with User.getCurrentUser()
 * through equals.
 */
package com.torvoto.amorenmexico.libs;

import android.content.Context;
import android.text.Spanned;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;

public class AppStringsHelper {

    public static Spanned getMessageForNewTopicReply(Context context, User performedUser, Topic topic) {
        // Picks the wording by whether the current user wrote the reply; this string is used only
        // when the topic belongs to the current user.
        String someone = performedUser.equals(User.getCurrentUser()) ?
                context.getString(R.string.you_have_posted_a_new_reply_for_your_topic_title) :
                context.getString(R.string.someone_has_posted_a_new_reply_for_your_topic_title);
        // Four cases. Own topic and own reply gives the "you … your topic" text. Own topic and
        // another's reply gives "someone … your topic". Another's topic and own reply gives "you …
        // the topic". Another's topic and another's reply gives "someone … the topic".
        String theMyTopic = topic.getUser().equals(User.getCurrentUser()) ?
                someone :
                performedUser.equals(User.getCurrentUser()) ?
                        context.getString(R.string.you_have_posted_a_new_reply_for_the_topic_title) :
                        context.getString(R.string.someone_has_posted_a_new_reply_for_the_topic_title);

        // Values are inserted before parsing, so any braces inside a display name or title are
        // converted along with the template's own.
        String str = theMyTopic
                .replace("{display_name}", performedUser.getDisplayName())
                .replace("{topic_title}", topic.getTitle());

        return HtmlHelper.parse(str);
    }

    public static Spanned getMessageForNewTopicReplyVote(Context context, User vote, Topic topic) {
        String str = context.getString(R.string.someone_has_voted_your_reply_in_topic_title)
                .replace("{display_name}", vote.getDisplayName())
                .replace("{topic_title}", topic.getTitle());

        return HtmlHelper.parse(str);
    }

    public static Spanned getMessageForNewPortalTopic(Context context, Topic topic) {
        String str = context.getString(R.string.someone_has_posted_topic_title_in_forum_title)
                .replace("{display_name}", topic.getUser().getDisplayName())
                .replace("{topic_title}", topic.getTitle())
                .replace("{forum_title}", topic.getForum().getName());

        return HtmlHelper.parse(str);
    }

    public static Spanned getBodyForNewMessage(Context context, User sender) {
        String str = context.getString(R.string.someone_has_sent_you_a_new_message)
                .replace("{display_name}", sender.getDisplayName());

        return HtmlHelper.parse(str);
    }

    public static Spanned getBodyForNewMessage(Context context, String chatGroupName) {
        String str = context.getString(R.string.someone_has_sent_you_a_new_message)
                .replace("{display_name}", chatGroupName);

        return HtmlHelper.parse(str);
    }

    /**
     * Fills the name through Android's format arguments and the application context, not through
     * placeholder replacement, so this method takes no Context.
     */
    public static Spanned getBodyForNewProfileVisited(User visitor) {
        return HtmlHelper.parse(
                Application.Companion.getInstance().getString(R.string.someone_visited_your_profile, visitor.getDisplayName()));
    }

    public static Spanned getBodyForNewTopicFavorite(Context context, User visitor, Topic topic) {
        String str;
        // Below 3 likes the message names only the liker. From 3 on it adds {count} = favorites
        // minus one: 5 likes shows the liker plus "4" others.
        if (topic.getFavoritesCount() < 3) {
            if (visitor.equals(User.getCurrentUser())) {
                str = context.getString(R.string.you_likes_your_topic_title)
                        .replace("{topic_title}", topic.getTitle());
            } else {
                str = context.getString(R.string.someone_likes_your_topic_title)
                        .replace("{display_name}", visitor.getDisplayName())
                        .replace("{topic_title}", topic.getTitle());
            }
        } else {
            if (visitor.equals(User.getCurrentUser())) {
                str = context.getString(R.string.you_and_other_people_likes_your_topic_title)
                        .replace("{topic_title}", topic.getTitle())
                        .replace("{count}", String.valueOf(topic.getFavoritesCount() - 1));
            } else {
                str = context.getString(R.string.someone_and_other_people_likes_your_topic_title)
                        .replace("{display_name}", visitor.getDisplayName())
                        .replace("{topic_title}", topic.getTitle())
                        .replace("{count}", String.valueOf(topic.getFavoritesCount() - 1));
            }
        }

        return HtmlHelper.parse(str);
    }
}
