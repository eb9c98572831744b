/*
 * Email sign-in tab. When the button is tapped, it reads and validates the email and password
 * fields, shows a non-cancelable progress dialog and logs in with Parse in the background. The
 * callback stops early if the fragment is detached. Otherwise it dismisses the dialog and either
 * clears the stack to the main screen or shows a wrong-credentials snackbar. The validated values
 * stay in the email and password fields between the check and the login call.
 */
package com.torvoto.amorenmexico.views.login.email.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.libs.StringHelper
import com.parse.ParseUser

import kotlinx.android.synthetic.main.fragment_email_login_sign_in.*

class EmailLoginFragment : BaseFragment() {
    private var coordinatorLayout: CoordinatorLayout? = null
    private var progressDialog: ProgressDialog? = null

    private var email : String? = null
    private var password : String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_email_login_sign_in, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Snackbars anchor to the host activity's coordinator layout rather than to the fragment's
        // own view.
        coordinatorLayout = baseActivity.findViewById(R.id.coordinatorLayout)
        setupProgressDialog()
        view.findViewById<View>(R.id.signInButton).setOnClickListener {
            // The validator also stores the trimmed values the login call uses; on failure it has
            // already shown a snackbar, so the tap does nothing more.
            if (!loadProgressBar()) return@setOnClickListener
            progressDialog?.show()
            ParseUser.logInInBackground(email, password) { _,  e ->
                if (!isAdded) return@logInInBackground
                dismissProgressDialog(progressDialog)
                if (e == null) {
                    if(isAdded) baseActivity.clearAllAnGoToMain()
                    return@logInInBackground
                }
                SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.wrong_credentials), true)
            }
        }
    }

    // Reads the trimmed email and password and validates them, showing a snackbar on failure.
    private fun loadProgressBar() : Boolean {
        // Trimming makes input of only spaces count as empty, so "   " fails the first check.
        email = emailEditText.text.toString().trim()
        password = passwordEditText.text.toString().trim()

        // Checks run in the order email empty, email format, password empty, and the first failure
        // returns false, so only one snackbar shows.
        if (email.isNullOrEmpty()){
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_email), true)
            return false
        }

        if (!StringHelper.checkEmail(email)){
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.invalid_email), true)
            return false
        }

        if (password.isNullOrEmpty()){
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_password), true)
            return false
        }

        return true
    }

    private fun setupProgressDialog(){
        // Non-cancelable, so the user cannot close it mid-request; only the login callback
        // dismisses it.
        progressDialog = ProgressDialog(activity)
        progressDialog?.run {
            setCancelable(false)
            setMessage(activity?.getString(R.string.loading))
            isIndeterminate = true
        }
    }

    override fun onDestroyView() {
        dismissProgressDialog(progressDialog)
        super.onDestroyView()
    }

    companion object {
        const val TAG = "EmailLoginFragment"
        fun newInstance() : BaseFragment = EmailLoginFragment()
    }
}
