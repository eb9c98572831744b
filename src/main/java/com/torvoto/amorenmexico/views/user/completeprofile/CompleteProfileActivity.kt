/*
 * Runs a first-run profile form that collects the user's own gender, birthday, the genders they
 * want to see, an age range and a relationship type, and saves them to the logged user's UserInfo.
 * The UserInfo loads asynchronously and seeds the widgets. Until it arrives, every `userInfo?.`
 * write does nothing. Most choices are saved the moment they are made, but the age range is saved
 * only when continue passes validateForm. Toggle selection lives in each button's tag
 * ("enable"/"disable"), read through CompleteProfileViewHelper and mirrored in fields that
 * validateForm checks.
 */
package com.torvoto.amorenmexico.views.user.completeprofile

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.widget.Toast

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.libs.views.SupportDatePickerDialog
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

import kotlinx.android.synthetic.main.activity_complete_profile.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CompleteProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the validation snackbars shown by validateForm.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    private var userInfo: UserInfo? = null
    private var gender: String? = null

    /**
     * Stays null until the picker or the loaded UserInfo sets it, and validateForm refuses to
     * continue while it is null.
     */
    private var birthday: Date? = null

    /**
     * These defaults stay in place when the stored bounds are zero or negative.
     */
    private var ageMin = 18
    private var ageMax = 65
    private var showMen: Boolean = false
    private var showWomen: Boolean = false

    /**
     * Stays null until a relationship button is tapped or the loaded value matches one of the four
     * UserInfo constants.
     */
    private var lookingForRelationship: String? = null

    /**
     * These two strings are the only tag values written to the gender buttons and act as their
     * selection state.
     */
    private val disableTag = "disable"
    private val enableTag = "enable"

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate and setContentView so vector drawables from resources
        // can be used when the layout inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_complete_profile)

        coordinatorLayout = findViewById(R.id.coordinatorLayout)

        // All four gender buttons start deselected, so onUserInfoLoaded only has to enable the
        // ones that are stored.
        resetTags()

        youAreMaleButton
                .setOnClickListener(this)
        youAreFemaleButton
                .setOnClickListener(this)
        lookingForMaleButton
                .setOnClickListener(this)
        lookingForFemaleButton
                .setOnClickListener(this)
        toStableRelationshipButton
                .setOnClickListener(this)
        toFriendshipAndMeetPeopleButton
                .setOnClickListener(this)
        toFunButton
                .setOnClickListener(this)
        toIWouldRatherNotSpecifyButton
                .setOnClickListener(this)

        // Thumb 0 drives the lower bound and thumb 1 the upper one. The text refreshes with false
        // so the thumbs are not pushed back while being dragged.
        ageRangeMultiSlider
                .setOnThumbValueChangeListener { _, _, thumbIndex, value ->
                    when (thumbIndex) {
                        0 -> ageMin = value
                        1 -> ageMax = value
                    }

                    updateAgeRangeText(false)
                }

        continueButton
                .setOnClickListener {
                    // The other answers were already saved on each tap, so only the age bounds are
                    // written here, just before leaving.
                    if (validateForm()) {
                        userInfo?.updateSettingsDiscoveryAgeMin(ageMin, null)
                        userInfo?.updateSettingsDiscoveryAgeMax(ageMax, null)

                        clearAllAnGoToMain()
                        finish()
                    }
                }

        birthdayTextView
                .setText(R.string.enter_your_birthday)
        birthdayButton
                .setOnClickListener {
                    // The listener's month and Calendar's month are both zero-based, so the picked
                    // values pass straight into set.
                    val datePickerDialog = SupportDatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, startYear, startMonthOfYear, startDayOfMonth ->
                        val c = Calendar.getInstance()
                        c.set(startYear, startMonthOfYear, startDayOfMonth)
                        c.set(Calendar.HOUR_OF_DAY, 0)
                        // Passing true also writes the picked date to UserInfo.
                        setBirthday(c.time, true)
                    }, 1990, 1, 1)
                    datePickerDialog.show()
                }

        loadUserInfo()
    }

    // Leaving is not allowed until the profile is complete
    override fun onBackPressed() {
        Toast.makeText(this, R.string.please_complete_your_profile, Toast.LENGTH_LONG).show()
    }

    /**
     * doUpdate is false when filling from loaded data, so a stored birthday is not written back.
     */
    private fun setBirthday(c: Date, doUpdate: Boolean) {
        birthday = c

        // With an English locale, for example, this gives "05 March 1992".
        val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        birthdayTextView.text = sdf.format(c)

        if (doUpdate) {
            userInfo?.updateBirthday(birthday!!, null)
        }
    }

    private fun loadUserInfo() {
        // With no logged user, or when loading fails, onUserInfoLoaded never runs and userInfo
        // stays null.
        User.getLoggedUser()
                ?.getUserInfo(GetCallback { userInfo, e -> if (e == null) onUserInfoLoaded(userInfo as UserInfo, e) })
    }

    /**
     * The only caller passes a null e, so the guard always holds here.
     */
    private fun onUserInfoLoaded(userInfo: UserInfo, e: ParseException?) {
        if (e == null) {
            this.userInfo = userInfo

            userInfo.birthday
                    ?.let { it1 -> setBirthday(it1, false) }
            // Only positive stored bounds replace the defaults. Passing true then also moves both
            // slider thumbs to match.
            if (userInfo.settingsDiscoveryAgeMin > 0) {
                ageMin = userInfo.settingsDiscoveryAgeMin
            }
            if (userInfo.settingsDiscoveryAgeMax > 0) {
                ageMax = userInfo.settingsDiscoveryAgeMax
            }
            updateAgeRangeText(true)

            showMen = userInfo.settingsDiscoveryShowMen
            showWomen = userInfo.settingsDiscoveryShowWomen

            // This step only enables, because resetTags already left both buttons disabled.
            if (showMen) {
                lookingForMaleButton.tag = enableTag
            }
            if (showWomen) {
                lookingForFemaleButton.tag = enableTag
            }
            CompleteProfileViewHelper
                    .setGenderBackground(lookingForMaleButton, lookingForMaleImageView)
            CompleteProfileViewHelper
                    .setGenderBackground(lookingForFemaleButton, lookingForFemaleImageView)

            this.gender = userInfo.gender
            // A stored value other than "male" or "female" leaves both buttons unselected, yet
            // gender is still non-null, so validateForm accepts it.
            when (userInfo.gender) {
                "male" ->
                    youAreMaleButton.tag = enableTag
                "female" ->
                    youAreFemaleButton.tag = enableTag
            }
            CompleteProfileViewHelper
                    .setGenderBackground(youAreMaleButton, youAreMaleImageView)
            CompleteProfileViewHelper
                    .setGenderBackground(youAreFemaleButton, youAreFemaleImageView)

            // The false flag avoids writing the loaded value back. An unmatched value leaves
            // lookingForRelationship null.
            when (userInfo.settingsDiscoveryDiscoveryLookingForRelationship) {
                UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP ->
                    setLookingForRelationship(0, false)
                UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP ->
                    setLookingForRelationship(1, false)
                UserInfo.LOOKING_FOR_RELATIONSHIP_FUN ->
                    setLookingForRelationship(2, false)
                UserInfo.LOOKING_FOR_RELATIONSHIP_NONE ->
                    setLookingForRelationship(3, false)
            }
        }
    }

    /**
     * A click on any other view falls through the when and is ignored.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when {
            id == R.id.youAreMaleButton -> updateYouAreGender(true)
            id == R.id.youAreFemaleButton -> updateYouAreGender(false)
            id == R.id.lookingForMaleButton -> updateLookingForGender(true, true)
            id == R.id.lookingForFemaleButton -> updateLookingForGender(false, true)
            id == R.id.toStableRelationshipButton -> setLookingForRelationship(0, true)
            id == R.id.toFriendshipAndMeetPeopleButton -> setLookingForRelationship(1, true)
            id == R.id.toFunButton -> setLookingForRelationship(2, true)
            id == R.id.toIWouldRatherNotSpecifyButton -> setLookingForRelationship(3, true)
        }
    }

    /**
     * The checks run in a fixed order, and only the snackbar for the first missing answer is shown
     * before returning false.
     */
    private fun validateForm(): Boolean {
        if (gender == null) {
            SnackbarHelper
                    .createSimpleSnackbar(
                            coordinatorLayout,
                            getString(R.string.choose_your_gender),
                            true)
            return false
        }
        if (birthday == null) {
            SnackbarHelper
                    .createSimpleSnackbar(
                            coordinatorLayout,
                            getString(R.string.enter_your_birthday),
                            true)
            return false
        }
        if (!showMen && !showWomen) {
            SnackbarHelper
                    .createSimpleSnackbar(
                            coordinatorLayout,
                            getString(R.string.choose_gender_you_are_looking_for),
                            true)
            return false
        }
        if (lookingForRelationship == null) {
            SnackbarHelper
                    .createSimpleSnackbar(
                            coordinatorLayout,
                            getString(R.string.choose_kind_of_relationship_what_you_are_looking_for),
                            true)
            return false
        }

        return true
    }

    private fun updateAgeRangeText(setThumbsMinMax: Boolean) {
        // For example, ageMin 25 with ageMax 70 shows "25 - 65+", and ageMax 40 shows "25 - 40".
        val age = if (ageMax >= 65) "65+" else "" + ageMax
        ageRangeTextView.text = "" + ageMin + " - " + age
        // The thumbs are moved only when both exist on the slider.
        if (setThumbsMinMax && ageRangeMultiSlider.getThumb(0) != null && ageRangeMultiSlider.getThumb(1) != null) {
            ageRangeMultiSlider.getThumb(0)
                    .value = ageMin
            ageRangeMultiSlider.getThumb(1)
                    .value = ageMax
        }
    }

    /**
     * This also fills the age text with the default 18 and 65 before any data loads.
     */
    private fun resetTags() {
        updateAgeRangeText(false)

        youAreMaleButton.tag = disableTag
        youAreFemaleButton.tag = disableTag

        lookingForMaleButton.tag = disableTag
        lookingForFemaleButton.tag = disableTag
    }

    /**
     * Own gender works as a two-button radio group where tapping the selected button clears it.
     * Example: with male selected, tapping male leaves gender null. Only a new selection is saved,
     * so clearing is never written to UserInfo.
     */
    private fun updateYouAreGender(isMaleGender: Boolean) {
        gender = null

        if (isMaleGender) {
            youAreFemaleButton.tag = disableTag
            if (CompleteProfileViewHelper.isGenderEnable(youAreMaleButton)) {
                youAreMaleButton.tag = disableTag
            } else {
                youAreMaleButton.tag = enableTag
                gender = "male"
            }
        } else {
            youAreMaleButton.tag = disableTag
            if (CompleteProfileViewHelper.isGenderEnable(youAreFemaleButton)) {
                youAreFemaleButton.tag = disableTag
            } else {
                youAreFemaleButton.tag = enableTag
                gender = "female"
            }
        }

        // A null gender matches neither branch, so nothing is written.
        when (gender) {
            "male" -> userInfo?.updateGender("male", null)
            "female" -> userInfo?.updateGender("female", null)
        }

        // Both backgrounds are refreshed from the tags just set.
        CompleteProfileViewHelper
                .setGenderBackground(youAreMaleButton, youAreMaleImageView)
        CompleteProfileViewHelper
                .setGenderBackground(youAreFemaleButton, youAreFemaleImageView)
    }

    /**
     * Unlike own gender, the two buttons toggle independently, so both, one or none may be on.
     * validateForm rejects the none case.
     */
    private fun updateLookingForGender(isMaleGender: Boolean, doUpdate: Boolean) {
        if (isMaleGender) {
            showMen = false
            if (CompleteProfileViewHelper.isGenderEnable(lookingForMaleButton)) {
                lookingForMaleButton.tag = disableTag
            } else {
                lookingForMaleButton.tag = enableTag
                showMen = true
            }
        } else {
            showWomen = false
            if (CompleteProfileViewHelper.isGenderEnable(lookingForFemaleButton)) {
                lookingForFemaleButton.tag = disableTag
            } else {
                lookingForFemaleButton.tag = enableTag
                showWomen = true
            }
        }

        // Both flags are written together, even though only one of them changed.
        if (doUpdate) {
            userInfo?.updateSettingsDiscoveryShowMen(showMen, null)
            userInfo?.updateSettingsDiscoveryShowWomen(showWomen, null)
        }
        CompleteProfileViewHelper
                .setGenderBackground(lookingForMaleButton, lookingForMaleImageView)
        CompleteProfileViewHelper
                .setGenderBackground(lookingForFemaleButton, lookingForFemaleImageView)
    }

    /**
     * Callers pass 0 to 3, in the order stable relationship, friendship, fun and not specified.
     * userupdates decides whether the choice is also saved.
     */
    private fun setLookingForRelationship(index: Int, userupdates: Boolean) {
        when (index) {
            0 -> lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
            1 -> lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
            2 -> lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
            3 -> lookingForRelationship = UserInfo.LOOKING_FOR_RELATIONSHIP_NONE
        }

        // This write happens only on taps, since loading passes false to avoid saving the stored
        // value again.
        if (userupdates) {
            userInfo?.updateSettingsDiscoveryLookingForRelationship(lookingForRelationship!!, null)
        }

        // For an index from 0 to 3, exactly one of the four options is drawn as selected.
        CompleteProfileViewHelper
                .setToBackground(toStableRelationshipButton, toStableRelationshipTextView, toStableRelationshipImageView, index == 0)
        CompleteProfileViewHelper
                .setToBackground(toFriendshipAndMeetPeopleButton, toFriendshipAndMeetPeopleTextView, toFriendshipAndMeetPeopleImageView, index == 1)
        CompleteProfileViewHelper
                .setToBackground(toFunButton, toFunTextView, toFunImageView, index == 2)
        CompleteProfileViewHelper
                .setToBackground(toIWouldRatherNotSpecifyButton, toIWouldRatherNotSpecifyTextView, toIWouldRatherNotSpecifyImageView, index == 3)
    }
}
