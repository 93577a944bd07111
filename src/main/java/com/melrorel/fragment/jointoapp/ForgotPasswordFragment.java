/*
 * Shows one e-mail field, prefilled from the 'mail' argument when there is one. The send button
 * checks that the field is not empty and then starts WSForgotPassword with this fragment as its
 * callback. The service replies through forgotPasswordResponse, which shows the returned message,
 * or a fallback text, in a warning dialog on the UI thread.
 */
package com.melrorel.fragment.jointoapp;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.EmptyStateTextInputLayout;
import com.melrorel.component.TypefacedEditText;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.ws.WSForgotPassword;

public class ForgotPasswordFragment extends BaseFragment implements WSForgotPassword.WSForgotPasswordResponse {
    private EmptyStateTextInputLayout mailInput;
    private AppCompatTextView send;
    private TypefacedEditText mailEdit;

    /**
     * A null mail leaves the fragment with no arguments at all, so createContentView checks for
     * that before it reads the 'mail' key.
     */
    public static ForgotPasswordFragment newInstance(String mail) {
        ForgotPasswordFragment frag = new ForgotPasswordFragment();
        if (mail != null) {
            Bundle b = new Bundle();
            b.putString("mail", mail);
            frag.setArguments(b);
        }
        return frag;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forgot_pass_fragment, container, false);
        mailEdit = (TypefacedEditText) v.findViewById(R.id.mail);
        mailInput = (EmptyStateTextInputLayout) v.findViewById(R.id.input_layout_mail);
        View send = v.findViewById(R.id.send_forgot);
        send.setOnClickListener(this);
        if (getArguments()!=null&&getArguments().containsKey("mail"))
            mailEdit.setText(getArguments().getString("mail"));
        return v;
    }

    @Override
    public String getTitle(Resources r) {
        return "";
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.send_forgot:
                // A null field, null text and zero length all count as empty. The error goes on
                // the surrounding layout, and a valid entry turns the error off before the
                // request, so an earlier error disappears.
                if (mailEdit == null || mailEdit.getText() == null || mailEdit.getText().length() <= 0) {
                    mailInput.setError("Field can't be empty");
                } else {
                    mailInput.setErrorEnabled(false);
                    // The request runs asynchronously with a progress indicator from
                    // FragmentHelper. The text is sent as typed, without trimming, so a string of
                    // spaces passes the check.
                    new WSForgotPassword(getActivity(), mailEdit.getText().toString(), this).async(FragmentHelper.getNewProgress(this));
                }
                break;
        }
    }

    @Override
    public void forgotPasswordResponse(final boolean success, final String message) {
        // Nothing is shown once the fragment is detached and getActivity returns null. The success
        // flag is not read: both outcomes use the same warning dialog, and a null message falls
        // back to the generic apology text.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText(message == null ? "Sorry... Something went wrong... Please try again later..." : message)
                            .show();
                }
            });
    }
}
