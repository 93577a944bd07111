/*
 * Sign-in screen for e-mail and password. The sign-in button checks both fields and marks each
 * empty one with an error; otherwise it hides the keyboard and starts WSLogin with this fragment
 * as callback. loginResponse runs on the UI thread: on success it stores the session with
 * TBSession, rebuilds the menu, and goes to the home screen or back as the next_home argument
 * says; on failure it shows an error dialog. The forgot button opens ForgotPasswordFragment with
 * whatever address has been typed.
 */
package com.melrorel.fragment.jointoapp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brews.sandiego.R;
import com.google.android.material.textfield.TextInputLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.TBSession;
import com.melrorel.utils.Verifier;
import com.melrorel.ws.WSLogin;

public class SignInFragment extends BaseFragment implements View.OnClickListener, WSLogin.WSLoginResponse {

    /**
     * Length of one pass of the shake animation, in milliseconds.
     */
    private static final long SHAKE_DURATION = 100;
    private EditText mailSignIn;
    private TextInputLayout usernameSignUpInInput;
    private TextInputLayout passInInput;
    private EditText passwordSignIn;
    private boolean nextHome;

    public static SignInFragment newInstance(boolean nextHome) {
        Bundle b = new Bundle();
        b.putBoolean("next_home",nextHome);
        SignInFragment frag =  new SignInFragment();
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets next_home. If the fragment is created without arguments,
        // nextHome keeps its default of false.
        if (getArguments() != null) {
            nextHome = getArguments().getBoolean("next_home",false);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sign_in_fragment, container, false);
        usernameSignUpInInput = (TextInputLayout) v.findViewById(R.id.input_layout_mail);
        passInInput = (TextInputLayout) v.findViewById(R.id.input_layout_pass);
        mailSignIn = (EditText) v.findViewById(R.id.mail);
        passwordSignIn = (EditText) v.findViewById(R.id.pass);
        v.findViewById(R.id.sign_in_btn).setOnClickListener(this);
        v.findViewById(R.id.forgot_btn).setOnClickListener(this);
        return v;
    }

    @Override
    public String getTitle(Resources r) {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.sign_in_btn:
                // When either field is empty, each field is checked on its own, so both layouts
                // can show an error at once and a filled field clears an old error.
                if (Verifier.checkIsAnyEditTextEmpty(mailSignIn,passwordSignIn)) {
                    if (mailSignIn.getText().length() < 0 || mailSignIn.getText().toString().equals("")) {
                        usernameSignUpInInput.setError("Field can't be empty");
                    } else usernameSignUpInInput.setErrorEnabled(false);
                    if (passwordSignIn.getText().length() < 0 || passwordSignIn.getText().toString().equals("")) {
                        passInInput.setError("Field can't be empty");
                    } else passInInput.setErrorEnabled(false);
                } else {
                    // Hides the soft keyboard from the password field's window before the request
                    // and its progress indicator start.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordSignIn.getWindowToken(), 0);
                    new WSLogin(getActivity(), mailSignIn.getText().toString(), passwordSignIn.getText().toString(), this).async(FragmentHelper.getNewProgress(this));
                }
                break;
            case R.id.forgot_btn:
                // An empty field passes null, so the forgot screen starts blank instead of getting
                // an empty string.
                if (mailSignIn == null || mailSignIn.getText() == null || mailSignIn.getText().length() <= 0) {
                    addPage(ForgotPasswordFragment.newInstance(null));
                }else addPage(ForgotPasswordFragment.newInstance(mailSignIn.getText().toString()));
                break;
        }
    }

    /**
     * Moves the view 5 dp to the right and back. REVERSE with 11 repeats gives 12 passes of 100 ms
     * each, about 1.2 s, and because 12 is even the view ends at translation 0.
     */
    private void shakeAnimation(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0, calculateDpi(5));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(11);
        animator.setDuration(SHAKE_DURATION);
        animator.start();
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating. For example, 5 dp at
     * density 2.75 gives 13.75 + 0.5 = 14.25, so 14 px. If Resources or DisplayMetrics is missing,
     * density 1 is used.
     */
    private int calculateDpi(int dp){
        float scale = (getResources() != null && getResources().getDisplayMetrics() != null) ? getResources().getDisplayMetrics().density : 1;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void loginResponse(final boolean success, final String message, final String sessionId, final long userId) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                        if (success)
                        {
                            // The user name stored here is read from the field when the reply
                            // arrives, not taken from the value that was sent. The last argument
                            // is 1, while the Facebook path in JoinNowFragment passes 2.
                            TBSession.getInstance(getActivity()).login(sessionId,mailSignIn.getText().toString(), userId,1);
                            FragmentHelper.reinitMenu(SignInFragment.this);
                            if (nextHome)
                                FragmentHelper.goToHomeScreen(getActivity());
                            else
                                goBack(2);
                        }else
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                        .show();
                    }
            );
    }
}
