/*
 * A lazily created singleton holding the texts and star color used by the rating dialogs. The
 * English defaults are overwritten in the constructor with the application's string resources.
 * This means the first getInstance() call needs the Application instance to exist. The strings are
 * read only once, so a later locale change is not reflected until the process restarts.
 */
package com.torvoto.amorenmexico.libs.fivestars;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;

public class FiveStarsConstants {
    private static FiveStarsConstants instance;

    public String DO_YOU_LIKE_THIS_APP = "Do you like this app?";
    public String RATE_THIS_APP = "Rate this app";
    public String RATE = "Rate";
    public String LATER = "Later";
    public String NO_THANKS = "No thanks";
    public String SEND_FEEDBACK = "Send feedback";
    public String HELP_US_IMPROVE_BY_GIVING_US_SOME_FEEDBACK = "Help us improve by giving us some feedback";
    public String SEND_MESSAGE = "Send message";
    public String SEND = "SEND";

    /**
     * A color resource id rather than a color value. Callers resolve it with
     * ContextCompat.getColor.
     */
    public int COLOR_STARS = R.color.colorButton;

    public FiveStarsConstants() {
        loadStrings();
    }

    private void loadStrings() {
        DO_YOU_LIKE_THIS_APP = Application.Companion.getInstance().getString(R.string.do_you_like_this_app);
        // Joins two resources with a blank line between them. Callers later swap any ':)' in the
        // result for an emoji.
        RATE_THIS_APP = Application.Companion.getInstance().getString(R.string.if_you_like_this_app_rate_us_you_help_us_improve_smile);
        RATE_THIS_APP += "\n\n";
        RATE_THIS_APP += Application.Companion.getInstance().getString(R.string.select_your_score);
        RATE = Application.Companion.getInstance().getString(R.string.rate);
        LATER = Application.Companion.getInstance().getString(R.string.later);
        NO_THANKS = Application.Companion.getInstance().getString(R.string.no_thanks);
        SEND_FEEDBACK = Application.Companion.getInstance().getString(R.string.send_feedback);
        HELP_US_IMPROVE_BY_GIVING_US_SOME_FEEDBACK = Application.Companion.getInstance().getString(R.string.help_us_improve_by_giving_us_some_feedback);
        SEND_MESSAGE = Application.Companion.getInstance().getString(R.string.send_message);
        SEND = Application.Companion.getInstance().getString(R.string.send);
    }

    /**
     * Builds the instance on the first call and returns that same object afterward, so every
     * dialog shares one set of strings.
     */
    public static FiveStarsConstants getInstance() {
        if (instance == null) {
            instance = new FiveStarsConstants();
        }

        return instance;
    }
}
