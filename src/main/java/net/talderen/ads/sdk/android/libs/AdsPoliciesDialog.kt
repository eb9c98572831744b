/*
 * Shows a dialog whose body is HTML policies text with a tappable link, plus a close control that
 * dismisses it. Constructing it builds the whole view, so callers only need to call show
 * afterwards.
 */
package net.talderen.ads.sdk.android.libs

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.RelativeLayout
import android.widget.TextView
import net.talderen.ads.sdk.android.Ads
import net.talderen.ads.sdk.android.library.R

class AdsPoliciesDialog(context: Context) {

    private var dialog: Dialog = Dialog(context)

    private var mCloseRelativeLayout    : RelativeLayout?   = null
    private var mPoliciesBodyTextView   : TextView?         = null

    init {

        dialog.setContentView(R.layout.dialog_ads_policies)

        mCloseRelativeLayout    = dialog.findViewById(R.id.adsPrivacyPoliciesCloseRelativeLayout)
        mPoliciesBodyTextView   = dialog.findViewById(R.id.adsPoliciesBodyTextView)

        mPoliciesBodyTextView?.movementMethod = LinkMovementMethod.getInstance()

        // The link placeholders are swapped first because parseToHTML would otherwise turn them
        // into literal <link> tags.
        val text = context.getString(R.string.ads_policies_body).replace("{link}", "<a href=\"${Ads.instance?.constants?.policiesUrl ?: ""}\">").replace("{/link}", "</a>")

        mPoliciesBodyTextView!!.text = Html.fromHtml(parseToHTML(text))

        mCloseRelativeLayout?.setOnClickListener {

            if (dialog.isShowing) {
                dialog.dismiss()
            }

        }

    }

    fun show() {
        dialog.show()
    }

    private fun parseToHTML(text: String): String {
        // Any remaining brace pairs in the resource, such as {b}, become HTML tags.
        return text.replace("{", "<").replace("}", ">")
    }

}
