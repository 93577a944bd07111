/*
 * Builds a report about one review or photo. The factories put a subject, quoted text, image URL
 * and place name in the arguments, onCreate reads them back, and createContentView shows them in a
 * form. Send checks that a reason was typed, then posts it through WSFeedback with a progress
 * indicator. The response opens a success or error dialog, and only a confirmed success leaves the
 * screen.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ActivitiesRealmModel;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSFeedback;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

/**
 * Reports a user's review or photo as inappropriate: shows what is reported, takes the reason and
 * sends it to the team through the feedback service.
 */
public class ReportFragment extends BaseFragment implements WSFeedback.WSFeedbackResponse {
    private String subject, image, name, quoted;
    private EditText reason;

    public static ReportFragment newInstance(ActivitiesRealmModel review, String image, String dreamName) {
        ReportFragment f = new ReportFragment();
        Bundle args = new Bundle();
        // A null review still builds a report, with id 0 and empty quoted text.
        args.putString("subject", "Review #" + (review != null ? review.getId() : 0));
        args.putString("quoted", review != null ? review.getComment() : "");
        args.putString("image", image);
        args.putString("name", dreamName);
        f.setArguments(args);
        return f;
    }

    public static ReportFragment newInstance(PhotoOrVideoRealmModel photo, String dreamName) {
        ReportFragment f = new ReportFragment();
        Bundle args = new Bundle();
        args.putString("subject", "Photo #" + (photo != null ? photo.getId() : 0));
        args.putString("quoted", photo != null ? photo.getCaption() : "");
        // Without a photo the image is null, so no image is shown.
        args.putString("image", photo != null ? photo.getThumbUrl() : null);
        args.putString("name", dreamName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments read as an empty bundle, and the defaults keep subject, quoted and
        // name non-null for the texts and the subject line.
        Bundle a = getArguments() != null ? getArguments() : new Bundle();
        subject = a.getString("subject", "");
        quoted = a.getString("quoted", "");
        image = a.getString("image");
        name = a.getString("name", "");
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_report);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_form, container, false);
        ((TextView) v.findViewById(R.id.name)).setText(name);
        ((TextView) v.findViewById(R.id.description)).setText(quoted);
        // The image view appears only for a non-empty URL, which Picasso then loads.
        if (image != null && image.length() > 0) {
            ImageView iv = v.findViewById(R.id.image);
            iv.setVisibility(View.VISIBLE);
            Picasso.get().load(image).into(iv);
        }
        reason = v.findViewById(R.id.text);
        reason.setHint(R.string.screens_report_reason);
        TextView send = v.findViewById(R.id.button);
        send.setText(R.string.screens_send);
        send.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the send button is handled, and only while attached.
        if (v.getId() != R.id.button || getActivity() == null) return;
        String text = reason.getText().toString().trim();
        // A blank or whitespace-only reason puts the hint text on the field as an error and sends
        // nothing.
        if (text.length() == 0) {
            reason.setError(getString(R.string.screens_report_reason));
            return;
        }
        hideKeyboard();
        // Example: review 12 for Lakeside gives the subject Report: Review #12 (Lakeside), and the
        // body is the reason, a blank line, then the quoted text after "> ".
        new WSFeedback(getActivity(), this, "Report: " + subject + " (" + name + ")", text + "\n\n> " + quoted, "R",
                TBSession.getInstance(getActivity()).getSessionId(), null, "", null)
                .async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void responseWSFeedback(boolean success, String message) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // Checked again, because the fragment can detach between posting and running.
            if (getActivity() == null) return;
            new SweetAlertDialog(getActivity(), success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(success ? R.string.screens_report_sent : R.string.screens_report_failed))
                    .setContentText(message != null ? message : "")
                    .setConfirmClickListener(d -> {
                        d.dismissWithAnimation();
                        // On failure the dialog just closes, leaving the typed reason for another
                        // try.
                        if (success) goBack();
                    })
                    .show();
        });
    }
}
