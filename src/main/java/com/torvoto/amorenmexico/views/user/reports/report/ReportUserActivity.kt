/*
 * Lets the user report another user's profile, using five radio buttons for the report type and an
 * edit text for an optional comment. onCreate wires the buttons, loads the reported UserInfo from
 * the "userInfoId" extra, loads the portal, then hooks up the send button. sendReport checks the
 * input and fetches portal and language off the main thread. It then builds a Report and saves it
 * eventually, while the screen closes at once.
 */
package com.torvoto.amorenmexico.views.user.reports.report

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.Toast
import android.content.Intent

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.Report
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.uber.autodispose.kotlin.autoDisposable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_report_user.*

class ReportUserActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
	
	private var portal: Portal? = null
	// Set only by a successful UserInfo.find callback and null until then; sendReport passes it on
	// as it is, null or not.
	private var userInfo: UserInfo? = null
	// Filled in setupRadioButtons; this order decides which checked button getSelectedReportType
	// reports first.
	private val radioButtons = ArrayList<RadioButton>()
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_report_user)
		
		setSupportActionBar(toolbar)
		setBackArrow(toolbar)
		
		// Runs before the user can interact, so every button shares the exclusive-selection
		// listener from the start.
		setupRadioButtons()
		
		val userInfoId = intent.extras.getString("userInfoId")
		
		// The result arrives in a callback, so a report sent before it lands carries a null
		// userInfo and user.
		UserInfo.find(userInfoId, GetCallback<UserInfo> { userInfoResult, e ->
			if (e == null) {
				this.userInfo = userInfoResult
			}
		})
		
		Application.instance.getPortal(GetCallback<Portal> { result, e ->
			if (e == null) {
				this@ReportUserActivity.portal = result
			}
		})
		
		sendButtonRelativeLayout.setOnClickListener {
			sendReport()
		}
	}
	
	// Gives exclusive choice across the five buttons: checking spam sets the other four to
	// unchecked. Each unchecking fires onCheckedChanged with false, which does nothing, so there
	// is no recursion.
	private fun uncheckOtherRadioButtons(radioButtonId: Int) {
		for (radioButton in this.radioButtons) {
			if (radioButton.id != radioButtonId) {
				radioButton.isChecked = false
			}
		}
	}
	
	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		if (isChecked) {
			uncheckOtherRadioButtons(buttonView.id)
		}
	}
	
	private fun setupRadioButtons() {
		radioButtons.add(fakeProfileRadioButton)
		radioButtons.add(spamRadioButton)
		radioButtons.add(pornographicContentOrInappropriateRadioButton)
		radioButtons.add(insultOrHarassmentRadioButton)
		radioButtons.add(wrongSexRadioButton)
		for (radioButton in radioButtons) {
			radioButton.setOnCheckedChangeListener(this)
		}
	}
	
	// Maps the first checked button, in list order, to its report-type key, and returns null when
	// none is checked.
	private fun getSelectedReportType(): String? {
		for (radioButton in radioButtons) {
			if (radioButton.isChecked) {
				when (radioButton.id) {
					R.id.fakeProfileRadioButton -> return "fakeProfile"
					R.id.spamRadioButton -> return "spam"
					R.id.pornographicContentOrInappropriateRadioButton -> return "pornographicContentInappropriate"
					R.id.insultOrHarassmentRadioButton -> return "insultOrHarassment"
					R.id.wrongSexRadioButton -> return "wrongSex"
				}
			}
		}
		return null
	}
	
	private fun sendReport() {
		// Rejects only when both are missing, so a type alone or a comment alone is enough.
		if ((getSelectedReportType() == null) && (bodyEditText.text.toString().isEmpty())) {
			SnackbarHelper.createSimpleSnackbar(
				coordinatorLayout,
				getString(R.string.choose_one_of_the_options_and_or_write_a_comment),
				true
			)
			return
		}
		
		// Local holder that carries the portal from the first stream step into the subscribe
		// callback.
		var portal: Portal? = null
		
		// Fetches portal and language one after the other on the io scheduler. The report is built
		// back on the main thread, and autoDisposable ties the subscription to scopeProvider.
		Application.instance.getPortalAsync()
			.flatMap { fetchedPortal ->
				portal = fetchedPortal
				Application.instance.getLanguageAsync()
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.autoDisposable(scopeProvider)
			.subscribe({language ->
				val report = Report()
				report.initUserComplaint(
					portal,
					language,
					userInfo,
					userInfo?.user,
					getSelectedReportType(),
					bodyEditText.text.toString().trim()
				)
				// Parse's saveEventually stores the object when the network allows, so no save
				// result is awaited here.
				report.saveEventually()
				// Closing and the toast happen once the report is handed to saveEventually,
				// before the save completes.
				finish()
				Toast.makeText(this, R.string.your_report_has_been_sent, Toast.LENGTH_LONG).show()
			}, { error ->
				SnackbarHelper.createSimpleSnackbar(
					coordinatorLayout,
					error.localizedMessage ?: error.toString(),
					true
				)
			})
	}
	
	companion object {
		/**
		 * Passes the id under the same "userInfoId" key that onCreate reads.
		 */
		fun open(activity: BaseActivity, userInfoId: String) {
			val intent = Intent(activity, ReportUserActivity::class.java)
			intent.putExtra("userInfoId", userInfoId)
			activity.startActivity(intent)
		}
	}
}
