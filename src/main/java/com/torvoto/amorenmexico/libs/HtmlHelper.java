/*
 * Turns brace markup into styled text: every { becomes < and every } becomes >, so "{b}Ana{/b}"
 * renders in bold, then Android's Html parser builds the Spanned.
 */
package com.torvoto.amorenmexico.libs;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlHelper {
    public static Spanned parse(String text) {
        text = text.replace("{", "<");
        text = text.replace("}", ">");

        return HtmlHelper.toSpanned(text);
    }

    @SuppressWarnings("deprecation")
    private static Spanned toSpanned(String html){
        Spanned result;
        // API 24 and up needs the overload that takes a mode flag; legacy mode matches what the
        // older single-argument call does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
