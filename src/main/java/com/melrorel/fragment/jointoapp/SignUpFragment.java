/*
 * Runs the sign-up screen: it collects first name, last name, email, a password and its
 * confirmation, checks them locally, then sends a WSSignup request. A successful sign-up triggers
 * a WSLogin with the same email and password. A successful login stores the session in TBSession,
 * rebuilds the menu and either opens the home screen or goes back two pages, depending on the
 * nextHome flag read from the arguments. Building the view first logs out any current session, and
 * every web-service callback hops to the UI thread and does nothing once the fragment is detached.
 */
package com.melrorel.fragment.jointoapp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.google.android.material.textfield.TextInputLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.entities.UserEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.Verifier;
import com.melrorel.ws.WSLogin;
import com.melrorel.ws.WSSignup;
import com.melrorel.ws.WSUserProfile;

/**
 * Acts as the click listener for its own views and for dialogs, and receives the sign-up, login
 * and profile web-service callbacks.
 */
public class SignUpFragment extends BaseFragment implements DialogInterface.OnClickListener, WSLogin.WSLoginResponse,
        WSSignup.WSSignupResponse, WSUserProfile.WSUserProfileResponse{

    private static final long ANIMATION_DURATION = 500;
    /**
     * Length in milliseconds of one sweep of the email-field shake; see shakeAnimation for the
     * total.
     */
    private static final long SHAKE_DURATION = 100;

    private EditText usernameSignUp;
    private EditText lastnameSignUp;
    private EditText mailSignUp;
    private EditText passwordSignUp;
    private EditText confirmPasswd;
    private TextInputLayout usernameSignUpInInput;
    private TextInputLayout lastnameSignUpInInput;
    private TextInputLayout mailSignUpInInput;
    private TextInputLayout passwordSignUpInInput;
    private TextInputLayout confirmPasswdInput;
    private View content;
    private TextView privacyPolicy;
    /**
     * When true, leaving this screen (skip, dialog confirm or successful login) opens the home
     * screen instead of going back.
     */
    private boolean nextHome;
    private boolean showSignIn;
    private String userName;
    private String sessionId;

    /**
     * Stores both flags under the keys that onCreate reads back.
     */
    public static SignUpFragment newInstance(boolean showSignIn, boolean goHome) {
        Bundle args = new Bundle();
        args.putBoolean("next_home", goHome);
        args.putBoolean("show_sign_in", showSignIn);
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setArguments(args);
        return signUpFragment;
    }

    /**
     * Leaves next_home unset, so onCreate's default of false applies and leaving the screen goes
     * back instead of home.
     */
    public static SignUpFragment newInstance(boolean showSignIn) {
        Bundle args = new Bundle();
        args.putBoolean("show_sign_in", showSignIn);
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setArguments(args);
        return signUpFragment;
    }

    @Override
    public void	onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // With no arguments both flags keep their default of false.
        if (getArguments() != null) {
            showSignIn = getArguments().getBoolean("show_sign_in", false);
            nextHome = getArguments().getBoolean("next_home", false);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.sign_up_info, container, false);
        // Pan mode moves the window so the focused field stays visible above the keyboard, instead
        // of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        usernameSignUp = content.findViewById(R.id.first_name);
        lastnameSignUp = content.findViewById(R.id.last_name);
        mailSignUp = content.findViewById(R.id.email);
        passwordSignUp = content.findViewById(R.id.password);

        usernameSignUpInInput = content.findViewById(R.id.input_layout_first_name);
        lastnameSignUpInInput = content.findViewById(R.id.input_layout_last_name);
        mailSignUpInInput = content.findViewById(R.id.input_layout_email);
        passwordSignUpInInput = content.findViewById(R.id.input_layout_signup_password);

        confirmPasswd = content.findViewById(R.id.confirm_password);
        confirmPasswdInput = content.findViewById(R.id.input_layout_signup_confirm_password);

        privacyPolicy = content.findViewById(R.id.privacy_policy);
        // Fills the two format arguments of the privacy text resource with the privacy and terms
        // links, then turns the HTML anchors into clickable spans.
        setTextViewHTML(privacyPolicy, String.format(getString(R.string.register_privacy), "https://www.travelapp.example/privacy/", "https://www.travelapp.example/terms-of-use/"));
        setTextViewHTML(privacyPolicy, String.format(getString(R.string.register_privacy), "https://www.travelapp.example/privacy/", "https://www.travelapp.example/terms-of-use/"));
        // A LinkMovementMethod is required for the ClickableSpans made in makeLinkClickable to
        // receive taps.
        privacyPolicy.setLinksClickable(true);
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        content.findViewById(R.id.sign_up_btn).setOnClickListener(this);

        //*******Logout********//
        TBSession.getInstance(getActivity()).logout();
        // The cast throws when the context is not a MainActivity; the empty catch keeps that from
        // stopping the view from being built.
        try {
            ((MainActivity) getContext()).logOutFB();
        }catch(Exception e){}

       refresh();

        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int[] getExtraTextButtonIds() {
        return new int[]{R.id.skipText};
    }

    @Override
    public int[] getExtraTextButtonText() {
        return new int[]{R.string.skip};
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    /**
     * Handles the skip button and the sign-up button by view id; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.skipText) {
            if (nextHome) {
                FragmentHelper.goToHomeScreen(getActivity());
            } else {
                goBack();
            }
            return;
        }
        if(view.getId() == R.id.sign_up_btn){

            // When any of the four required fields is empty, this branch only updates each field's
            // error state and sends nothing; the confirmation field is not part of the emptiness
            // check but is still compared.
            if(Verifier.checkIsAnyEditTextEmpty(usernameSignUp, lastnameSignUp, mailSignUp, passwordSignUp)){
                // A field counts as filled only when its text is not the empty string; filled
                // fields have their error cleared.
                if(usernameSignUp.getText().length() >= 0 && !usernameSignUp.getText().toString().equals("")){
                    usernameSignUpInInput.setErrorEnabled(false);
                } else {
                    usernameSignUpInInput.setError("Field can't be empty");
                }
                if(lastnameSignUp.getText().length() >= 0 && !lastnameSignUp.getText().toString().equals("")){
                    lastnameSignUpInInput.setErrorEnabled(false);
                } else {
                    lastnameSignUpInInput.setError("Field can't be empty");
                }
                if(mailSignUp.getText().length() >= 0 && !mailSignUp.getText().toString().equals("")){
                    mailSignUpInInput.setErrorEnabled(false);
                } else {
                    mailSignUpInInput.setError("Field can't be empty");
                }
                if(passwordSignUp.getText().length() >= 0 && !passwordSignUp.getText().toString().equals("")){
                    passwordSignUpInInput.setErrorEnabled(false);
                } else {
                    passwordSignUpInInput.setError("Field can't be empty");
                }
                // Flags the confirmation field on mismatch, for example "abc" against "abd", and
                // clears the flag when both texts are equal.
                if(!confirmPasswd.getText().toString().equals(passwordSignUp.getText().toString())){
                    confirmPasswdInput.setError("Passwords must match.");
                } else {
                    confirmPasswdInput.setErrorEnabled(false);
                }
            } else {
                // Once all fields are filled, a password mismatch stops the request before the
                // email check.
                if(!confirmPasswd.getText().toString().equals(passwordSignUp.getText().toString())){
                    confirmPasswdInput.setError("Passwords must match.");
                    LLog.INSTANCE.e("confirm", "Passwords don't match");
                    return;
                } else {
                    confirmPasswdInput.setErrorEnabled(false);
                }
                // An email that fails Verifier shakes the field instead of showing error text, and
                // no request is sent.
                if(Verifier.isEmailWrong(mailSignUp)){
                    shakeAnimation(mailSignUp);
                    return;
                }

                // Hides the keyboard before the request starts.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameSignUp.getWindowToken(), 0);

                // The outcome arrives asynchronously in signupResponse, with a progress indicator
                // from FragmentHelper shown meanwhile.
                new WSSignup(getActivity(), usernameSignUp.getText().toString(), lastnameSignUp.getText().toString(), mailSignUp.getText().toString(), passwordSignUp.getText().toString(), this)
                        .async(FragmentHelper.getNewProgress(this));

            }
        }
    }

    /**
     * The positive button navigates (home or back two pages) and then falls through, so both
     * buttons dismiss the dialog.
     */
    @Override
    public void onClick(final DialogInterface sweetAlertDialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                if(nextHome)
                    FragmentHelper.goToHomeScreen(getActivity());
                else
                    goBack(2);
                // falls through to dismiss the dialog

            case DialogInterface.BUTTON_NEGATIVE:
                sweetAlertDialog.dismiss();
                break;
        }
    }

    /**
     * Parses the HTML and replaces each URLSpan with a ClickableSpan over the same text before
     * setting it on the view.
     */
    private void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    /**
     * Copies the span's range and flags so the new ClickableSpan covers exactly the same text as
     * the URLSpan it replaces.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // A tap after the fragment has detached does nothing instead of starting an
                // activity.
                if(getActivity() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                    getActivity().startActivity(intent);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves only the ClickableSpan to handle the tap.
        strBuilder.removeSpan(span);
    }

    private void shakeAnimation(View view){
        // Moves the view from 0 to 5 dp right and back; 11 repeats in REVERSE mode give 12 sweeps
        // of 100 ms, about 1.2 s in all.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,0, calculateDpi(5));
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(11);
        anim.setDuration(SHAKE_DURATION);
        anim.start();
    }

    /**
     * Converts dp to pixels by rounding dp times density, e.g. 5 dp at density 2.75 is 13.75 + 0.5
     * = 14.25, giving 14 px; the scale is 1 when resources or display metrics are missing.
     */
    private int calculateDpi(int dp){
        float scale = (getResources() == null || getResources().getDisplayMetrics() == null) ? 1 : getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void signupResponse(boolean success, final String msg) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!success){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(msg == null ?
                                        "Sorry... Something went wrong... Please try again later..." : msg)
                                .show();
                    } else {
                        new WSLogin(getActivity(), mailSignUp.getText().toString(), passwordSignUp.getText().toString(), SignUpFragment.this)
                                .async(FragmentHelper.getNewProgress(SignUpFragment.this));
                    }
                }
            });
        }
    }

    @Override
    public void loginResponse(boolean success, String msg, final String sessionId, long userId) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        TBSession.getInstance(getActivity()).login(sessionId, mailSignUp.getText().toString(), userId, 1);
                        FragmentHelper.reinitMenu(SignUpFragment.this);
                        if (nextHome)
                            FragmentHelper.goToHomeScreen(getActivity());
                        else
                            goBack(2);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(msg == null ?
                                        "Sorry... Something went wrong... Please try again later..." : msg)
                                .show();
                    }
                }
            });
        }
    }

    @Override
    public void userProfileResponse(final UserEntity userEntity) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    TBSession.getInstance(getActivity()).login(sessionId, userName, userEntity.getId(), 2);
                    FragmentHelper.reinitMenu(SignUpFragment.this);
                    if (nextHome)
                        FragmentHelper.goToHomeScreen(getActivity());
                    else
                        goBack(2);
                }
            });
        }
    }

    @Override
    public void userProfileError(final String msg) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText(msg == null ? "Sorry... Something went wrong... Please try again later..." : msg)
                            .show();
                }
            });
        }
    }
}
