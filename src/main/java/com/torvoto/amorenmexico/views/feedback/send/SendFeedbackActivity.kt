/*
 * Collects a feedback reason from five mutually exclusive check boxes plus an optional comment,
 * and saves them as a Report in the background. onCreate registers the boxes, which route every
 * change through onCheckedChanged so that at most one stays checked, and it also requests the
 * portal. The send button calls submit, which validates the input and runs a portal → language →
 * save chain on IO threads. The screen then closes without waiting for that chain to finish.
 */
package com.torvoto.amorenmexico.views.feedback.send

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.inlines.saveAsync
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.uber.autodispose.AutoDispose
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_send_feedback.*

class SendFeedbackActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    // Holds the boxes in a fixed order: selectedReason scans them in this order, and uncheckOthers
    // walks them to clear all but one.
    private val checkBoxes = arrayListOf<CheckBox>()
    // Set only when getPortal reports no error and stays null otherwise; submit gets its portal
    // from portalAsync, not from this field.
    private var portal: Portal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_feedback)

        // Init views
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        addCheckBoxes()

        // The result is cast to Portal?. When an exception is reported the field is left
        // unchanged, and a null object with no error stores null.
        Application.instance.getPortal(object : GetCallback<ParseObject> {
            override fun done(parseObject: ParseObject?, parseException: ParseException?) {
                storePortal(parseObject as Portal?, parseException)
            }

            private fun storePortal(gPortal: Portal?, gException: ParseException?) {
                if (gException == null) {
                    portal = gPortal
                }
            }
        })

        sendButtonRelativeLayout.setOnClickListener { submit() }
    }

    // Only checks do anything. Ignoring unchecks also stops uncheckOthers from looping, because
    // each box it clears calls back here with isChecked false.
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            uncheckOthers(buttonView.id)
        }
    }

    private fun addCheckBoxes() {
        checkBoxes.add(hardToUseCheckBox)
        checkBoxes.add(iCanNotMakeFriendsCheckBox)
        checkBoxes.add(slowAndCrashCheckBox)
        checkBoxes.add(likeAppCheckBox)
        checkBoxes.add(notificationsAreAnnoying)

        // The activity is the single listener for every box, so all state changes pass through
        // onCheckedChanged.
        for (checkBox in checkBoxes) {
            checkBox.setOnCheckedChangeListener(this)
        }
    }

    // Maps the first checked box to a fixed reason key; for example, a checked likeAppCheckBox
    // gives "likeApp". Returns null when no box is checked.
    private val selectedReason: String?
        get() {
            for (c in checkBoxes) {
                if (c.isChecked) {
                    when (c.id) {
                        R.id.hardToUseCheckBox -> return "hardToUse"
                        R.id.iCanNotMakeFriendsCheckBox -> return "iCanNotMakeFriends"
                        R.id.slowAndCrashCheckBox -> return "slowAndCrash"
                        R.id.likeAppCheckBox -> return "likeApp"
                        R.id.notificationsAreAnnoying -> return "notificationsAreAnnoying"
                    }
                }
            }

            return null
        }

    // Clears every box whose id differs from selectedId; the box that was just checked keeps its
    // state.
    private fun uncheckOthers(selectedId: Int) {
        for (c in checkBoxes) {
            if (c.id != selectedId) {
                c.isChecked = false
            }
        }
    }

    private fun submit() {
        // A reason, a comment or both is required. With neither, the snackbar asks for one and
        // nothing is saved.
        if (selectedReason == null && bodyEditText.text.toString().isEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_one_of_the_options_and_or_write_a_comment), true)
            return
        }

        // Filled in by the first step of the chain, read by the second
        val portalRef = Ref.ObjectRef<Portal?>()
        portalRef.element = null

        // portalAsync emits the portal, and PortalToLanguageFunction stores it in portalRef and
        // switches to languageAsync. The report is then built and saved with saveAsync. The second
        // flatMap runs only after the first has emitted, so portalRef is already set when it is
        // read. Work runs and is observed on IO threads, is disposed through scopeProvider, and
        // both the result and any error go to no-op consumers.
        Application.instance.portalAsync
                .flatMap(PortalToLanguageFunction(portalRef))
                .flatMap { language ->
                    val report = Report()
                    // selectedReason and the comment are read again here, at save time, and the
                    // comment is trimmed first.
                    report.initFeedback(portalRef.element, language, selectedReason, bodyEditText.text.toString().trim())
                    report.saveAsync()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .`as`(AutoDispose.autoDisposable<Void>(scopeProvider))
                .subscribe(NoOpVoidConsumer.instance, NoOpErrorConsumer.instance)

        // Closes the screen right after subscribing, without waiting for the save; the thank-you
        // toast appears whatever the save's outcome.
        finish()
        Toast.makeText(this, R.string.thanks_for_your_feedback, Toast.LENGTH_LONG).show()
    }

    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, SendFeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }
}
