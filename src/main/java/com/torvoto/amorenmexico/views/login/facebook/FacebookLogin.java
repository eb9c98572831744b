/*
 * Signs in with Facebook through Parse as a chain of background steps. First comes the Parse
 * Facebook login, then a Graph /me profile request, then a cloud function that creates the user
 * from that profile data, and last a refetch of the current user. A progress dialog is shown at
 * the start, and every end point calls notifyResult, which passes the ParseException (null on
 * success) to the success callback and dismisses the dialog. The host must forward
 * onActivityResult so that the login step can finish, and should set the callback before calling
 * login. The Logger lines record a timestamp at each stage, A to D.
 */
package com.torvoto.amorenmexico.views.login.facebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.interfaces.SuccessCallback;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.ParseCloudFunction;
import com.torvoto.amorenmexico.models.User;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {

    /**
     * The dialog is built once in the constructor and reused by every login call on this instance.
     */
    private BaseActivity activity;
    private ProgressDialog progressDialog;
    /**
     * This may stay null; results are then dropped, but the dialog is still dismissed.
     */
    private SuccessCallback successCallback;

    public FacebookLogin(BaseActivity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // The user cannot cancel the dialog, so only notifyResult closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.setIndeterminate(true);
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void login() {
        Logger.error("FacebookLogin-A: " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        progressDialog.show();
        // These read permissions give access to the email, birthday and public profile fields
        // requested later.
        List<String> permissions = Arrays.asList("public_profile", "email", "user_birthday");
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {

            @Override
            public void done(ParseUser user, ParseException e) {
                // The profile step runs only when there is no error and a user came back.
                // Otherwise the login error goes straight to notifyResult.
                if (e == null && user != null) {
                    Logger.error("FacebookLogin-B: " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
                    requestFacebookProfile(new FacebookLogin.ProfileCallback() {
                        
                        @Override
                        public void onProfileReceived(String email, String name, String firstName, String lastName, String gender, int age, String pictureUrl) {
                            Logger.error("FacebookLogin-C: " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
                            ParseCloudFunction.createUserByData(email, name, firstName, lastName, gender, age, pictureUrl, new FunctionCallback() {

                                @Override
                                public void done(Object o, ParseException e) {
                                    // Both done overloads go into handleUserCreated with a cast.
                                    handleUserCreated((User)o, e);
                                }

                                @Override
                                public void done(Object o, Throwable throwable) {
                                    handleUserCreated((User)o, (ParseException)throwable);
                                }

                                public void handleUserCreated(User user, ParseException e) {
                                    if (e == null) {
                                        Logger.error("FacebookLogin-D: " + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
                                        // After the cloud function succeeds, the current user is
                                        // fetched again so that the local object picks up
                                        // server-side data. The error or null from this fetch is
                                        // what ends the chain.
                                        User.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {

                                            @Override
                                            public void done(ParseObject o, ParseException e) {
                                                notifyResult(e);
                                            }

                                        });
                                    } else {
                                        notifyResult(e);
                                    }
                                }

                            });
                        }

                    });
                } else {
                    notifyResult(e);
                } 
            }

        });
    }

    private interface ProfileCallback {
        void onProfileReceived(String email, String name, String firstName, String lastName, String gender, int age, String pictureUrl);
    }

    private void requestFacebookProfile(final ProfileCallback callback) {
        Bundle parameters = new Bundle();
        // Asks for an 800 by 800 picture and for age_range, which supplies the age.
        parameters.putString("fields", "email,name,first_name,last_name,gender,picture.width(800).height(800),birthday,age_range");
        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET, new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse graphResponse) {
                try {
                    JSONObject jsonObject = graphResponse.getJSONObject();
                    // Any field missing from the response is passed on as null.
                    String email = jsonObject.has("email") ? jsonObject.getString("email") : null;
                    String firstName = jsonObject.has("first_name") ? jsonObject.getString("first_name") : null;
                    String lastName = jsonObject.has("last_name") ? jsonObject.getString("last_name") : null;
                    String name = jsonObject.has("name") ? jsonObject.getString("name") : null;
                    String gender = jsonObject.has("gender") ? jsonObject.getString("gender") : null;
                    // An age of -1 means unknown. Otherwise the age is age_range.min, so
                    // {"min":21} gives 21. The birthday field is requested but not read here.
                    int age = -1;
                    if (jsonObject.has("age_range")) {
                        JSONObject ageRange = jsonObject.getJSONObject("age_range");
                        if (ageRange.has("min")) {
                            age = ageRange.getInt("min");
                        }
                    }
                    String pictureUrl = null;
                    // The picture URL is read from picture.data.url, and any missing level leaves
                    // it null.
                    if (jsonObject.has("picture")) {
                        JSONObject picture = jsonObject.getJSONObject("picture");
                        if (picture.has("data")) {
                            JSONObject data = picture.getJSONObject("data");
                            if (data.has("url")) {
                                pictureUrl = data.getString("url");
                            }
                        }
                    }
                    callback.onProfileReceived(email, name, firstName, lastName, gender, age, pictureUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The request runs in the background, and onCompleted fires once it finishes.
        graphRequest.executeAsync();
    }

    private void dismissProgressDialog() {
        // The dialog is dismissed only while the activity is alive and the dialog is showing, and
        // any exception from dismiss is ignored.
        if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The callback runs before the dialog is dismissed.
     */
    private void notifyResult(ParseException e) {
        if (successCallback != null) {
            successCallback.success(e);
        }
        dismissProgressDialog();
    }

    /**
     * The host activity must call this from its own onActivityResult, or the Parse Facebook login
     * never completes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

}
