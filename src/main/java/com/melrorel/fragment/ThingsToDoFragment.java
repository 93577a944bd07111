/*
 * Loads and shows the details of one thing-to-do item, chosen by the integer "id" argument.
 * createContentView inflates the layout, keeps the name, description, image and link views, and
 * starts WST2DDetails. responseWST2DDetails then fills those views on the UI thread. When the
 * response has an external URL, it shows the link and stores the URL that onClick opens.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.T2DDetailsEntity;
import com.melrorel.ws.WST2DDetails;

public class ThingsToDoFragment extends BaseFragment implements WST2DDetails.WST2DDetailsRespones {

    private TextView name;
    private View content;
    private TextView description;
    private ResourceImageView image;
    private LinearLayout link;
    private String url;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        content = inflater.inflate(R.layout.things_to_do, null);

        name = (TextView) content.findViewById(R.id.baner);
        description = (TextView) content.findViewById(R.id.content);
        image = (ResourceImageView) content.findViewById(R.id.image);
        link = (LinearLayout) content.findViewById(R.id.link);

        link.setOnClickListener(this);

        // The fragment expects arguments holding an "id"; getArguments() is not null-checked here.
        int id = getArguments().getInt("id");

        new WST2DDetails(getActivity(), id, this).async(FragmentHelper.getNewProgress(this));

        FragmentHelper.analytic(this, "thing.to.do.details.screen");

        return content;
    }


    @Override
    public void responseWST2DDetails(final T2DDetailsEntity details) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Name and description may carry HTML markup, which Html.fromHtml renders; a
                    // null value becomes empty text.
                    name.setText(details.getName() == null ? "" : Html.fromHtml(details.getName()));
                    description.setText(details.getDescription() == null ? "" : Html.fromHtml(details.getDescription()));
                    image.setImageResource(details.getImage().getFeature());
                    // Only a non-empty external URL makes the link visible and sets the url that
                    // onClick passes to the browser intent.
                    if(!details.getExternal_url().equals("")){
                        link.setVisibility(View.VISIBLE);
                        url = details.getExternal_url();
                    }
                }
            });
        }
    }

    @Override
    public void responseWST2DDetailsError() {

    }

    @Override
    public String getTitle(Resources ic) {
        return null;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.link){
            // Hands url to whatever app handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(browserIntent);
        }
    }


}
