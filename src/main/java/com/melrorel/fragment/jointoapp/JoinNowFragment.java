/*
 * Landing screen that offers sign-up, sign-in, Facebook login or skip, with the skip and sign-in
 * labels and the sign-up button tinted in one colour. The nextHome flag is read from the arguments
 * in onCreate and passed on to SignUpFragment and SignInFragment. On every exit it decides between
 * the home screen and going back one page. Facebook login starts through MainActivity with this
 * fragment as listener. fbLoginResponse either finishes the session at once or, when the user id
 * is -1, saves the session id and e-mail in fields and asks WSUserProfile for the id, finishing in
 * userProfileResponse, which depends on those fields being set first.
 */
package com.melrorel.fragment.jointoapp;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brews.sandiego.R;
import com.facebook.GraphResponse;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.TypefaceHelper;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.UserEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.CustomTypefaceSpan;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSFacebookLogin;
import com.melrorel.ws.WSUserProfile;

public class JoinNowFragment extends BaseFragment implements WSFacebookLogin.WSFacebookLoginResponse, WSUserProfile.WSUserProfileResponse {
    private AppCompatTextView signin;
    private AppCompatTextView signup;
    private AppCompatTextView skip;
    /**
     * sessionId and userName carry the Facebook session from fbLoginResponse to
     * userProfileResponse, which logs the session in again with the fetched user id.
     */
    private String sessionId;
    private String userName;
    /**
     * True only when the screen was opened by newInstanceAndGoHomeScreen. newInstance sets no
     * arguments, so the flag stays false.
     */
    private boolean nextHome = false;

    public static JoinNowFragment newInstance() {
        return new JoinNowFragment();
    }

    public static JoinNowFragment newInstanceAndGoHomeScreen(){
        Bundle b = new Bundle();
        b.putBoolean("next_home",true);
        JoinNowFragment frag = new JoinNowFragment();
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null&&getArguments().containsKey("next_home")) {
            nextHome = getArguments().getBoolean("next_home",false);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.join_now_fragment, container, false);
        FragmentHelper.analytic(this, "landing.screen");
        // Records that the join screen has been shown. The flag is written every time the view is
        // built, and apply() saves it in the background without blocking view creation.
        SharedPreferences prefs = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shownJoin", true);
        editor.apply();

        signin = v.findViewById(R.id.sign_in_btn);
        signin.setOnClickListener(this);
        signup = v.findViewById(R.id.join_join_btn);
        signup.setOnClickListener(this);
        skip = v.findViewById(R.id.join_skip_btn);
        skip.setOnClickListener(this);
        // Must come after the findViewById calls for skip, signin and signup, because it sets
        // colours on those fields.
        settestAndButtonsColor();
        View fb = v.findViewById(R.id.login_button);
        fb.setOnClickListener(this);
        TextView text = (TextView) v.findViewById(R.id.join_it_free_text);

        prepareJoinText(text);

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
        switch (v.getId()){
            case R.id.join_join_btn:
                FragmentHelper.addPage(this, SignUpFragment.newInstance(true,nextHome));
                break;
            case R.id.join_skip_btn:
                if (nextHome)
                    FragmentHelper.goToHomeScreen(getActivity());
                else
                    goBack();
                break;
            case R.id.sign_in_btn:
                FragmentHelper.addPage(this, SignInFragment.newInstance(nextHome));
                break;
            // The cast requires the host activity to be a MainActivity. The Facebook result comes
            // back through fbLoginResponse.
            case R.id.login_button:
                if (getActivity() != null)
                    ((MainActivity) getActivity()).onFblogin(getActivity(), this);
                break;
        }
    }

    /**
     * Colours the skip and sign-in text with getFirstColor and tints the blue_button drawable with
     * the same colour. SRC_ATOP paints the colour only over the drawable's opaque pixels, so the
     * button keeps its shape.
     */
    private void settestAndButtonsColor() {
            BrandingCompanion comp = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        skip.setTextColor(getFirstColor());
        signin.setTextColor(getFirstColor());
        Drawable buttonBg = getContext().getResources().getDrawable(R.drawable.blue_button);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
        buttonBg.setColorFilter(colorFilter);
        signup.setBackgroundDrawable(buttonBg);
    }

    /**
     * Splits the string into three typeface spans: regular from 0 to 11, bold from 11 to the last
     * character, and regular for the last character. For a 20-character string the spans are 0–11,
     * 11–19 and 19–20. If the string is shorter than 11 characters, the first setSpan throws, the
     * catch skips every span, and the plain text is still set.
     */
    private void prepareJoinText(TextView text) {
        String txt = getString(R.string.It_s_free);
        if (txt != null && text != null){
            SpannableString spannable = new SpannableString(txt);
            try {
                spannable.setSpan(new CustomTypefaceSpan("", TypefaceHelper.getTypeface(getActivity(), TypefaceHelper.TypefaceName.tf_regular)), 0, 11, SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new CustomTypefaceSpan("", TypefaceHelper.getTypeface(getActivity(), TypefaceHelper.TypefaceName.tf_bold)), 11, txt.length() - 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new CustomTypefaceSpan("", TypefaceHelper.getTypeface(getActivity(), TypefaceHelper.TypefaceName.tf_regular)), txt.length() -1, txt.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e){}
            text.setText(spannable);
        }
    }

    /**
     * Underlines the whole string, from index 0 to its length.
     */
    private void prepareSkipText(TextView text) {
        String txt = getString(R.string.I_will_do_it_later);
        if (txt != null && text != null){
            SpannableString spannable = new SpannableString(txt);
            spannable.setSpan(new UnderlineSpan(), 0, txt.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannable);
        }
    }


    @Override
    public void fbLoginResponse(final GraphResponse user, final boolean success, final String message, final String sessionid, final long userId) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success also needs a session id and a Graph response, because both are used
                    // below. Anything else falls through to the error dialog.
                    if (success&&sessionid!=null&&user!=null) {
                        // A userId of -1 is treated as unknown. The session is stored with -1 for
                        // now, WSUserProfile is asked for the real id, and navigation waits for
                        // userProfileResponse.
                        if (userId == -1) {
                            sessionId = sessionid;
                            userName = user.getJSONObject().optString("email");
                            // optString gives an empty string, not null, when the Graph object has
                            // no "email" field. The last argument here is 2, while SignInFragment
                            // passes 1.
                            TBSession.getInstance(getActivity()).login(sessionid, user.getJSONObject().optString("email"), userId, 2);
                            new WSUserProfile(getActivity(),sessionid,JoinNowFragment.this).async(FragmentHelper.getNewProgress(JoinNowFragment.this));
                        }
                        else
                        {
                            TBSession.getInstance(getActivity()).login(sessionid, user.getJSONObject().optString("email"), userId, 2);
                            // Rebuilds the menu once the session holds the login, before leaving
                            // this screen.
                            FragmentHelper.reinitMenu(JoinNowFragment.this);
                            if (nextHome)
                                FragmentHelper.goToHomeScreen(getActivity());
                            else
                                goBack();
                        }
                    } else {
                        if (JoinNowFragment.this == null || JoinNowFragment.this.getContext() == null)
                            return;
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                                .show();
                    }
                }
            });
    }

    @Override
    public void userProfileResponse(final UserEntity user) {

        if (getActivity() != null)
        getActivity().runOnUiThread(() -> {

                    // Uses the sessionId and userName saved by the -1 branch of fbLoginResponse.
                    // This second login call replaces the earlier one that used -1 with the
                    // profile's id.
                    TBSession.getInstance(getActivity()).login(sessionId, userName,user.getId(), 2);
                    FragmentHelper.reinitMenu(this);
                    if (nextHome)
                        FragmentHelper.goToHomeScreen(getActivity());
                    else
                        goBack();
                }
            );
    }

    @Override
    public void userProfileError(String error) {

    }

    @Override
    public int[] getExtraImgButtonIds() {
        return new int[0];
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }
}
