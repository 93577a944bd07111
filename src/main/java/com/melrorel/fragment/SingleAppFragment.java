/*
 * Shows one app as a card built from a TBAppEntity passed in the arguments under "entity": a logo,
 * a splash image, the name, the store description and a store link. Tapping the link launches the
 * app if it is installed, and otherwise opens its store URL. A listener set before the view is
 * created is attached to the whole card, with the entity as the view's tag. Without that argument,
 * or with a null entity, the layout is returned empty and has no click handlers.
 */
package com.melrorel.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.utils.RESOURCE_RESIZE;

public class SingleAppFragment extends Fragment {

    /**
     * Read only in onCreateView, so it must be set before the view is created to have any effect.
     */
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied until the view is added to a container.
        View view = inflater.inflate(R.layout.single_app_fragment, null);

        TextView app_description = (TextView)view.findViewById(R.id.app_description);
        TextView app_name = (TextView)view.findViewById(R.id.app_name);
        TextView store = (TextView)view.findViewById(R.id.store);

        ResourceImageView app_logo = (ResourceImageView)view.findViewById(R.id.app_logo);
        ResourceImageView app_splash = (ResourceImageView)view.findViewById(R.id.app_splash);

        if(getArguments() != null && getArguments().containsKey("entity")){
            final TBAppEntity entity = getArguments().getParcelable("entity");
            if(entity!=null){

                // The logo is center-cropped with a 5-pixel corner radius and uses the no_content
                // drawable as its default image; the splash uses the vertical resize mode.
                app_logo.setScaleType(RESOURCE_RESIZE.CENTER_CROP).setDefaultImage(com.melrorel.nationalparks.R.drawable.no_content)
                        .setRoundRectRadius(5.f)
                        .setImageUrl(entity.getIcon());
                app_splash
                        .setScaleType(RESOURCE_RESIZE.VERTICAL)
                        .setDefaultImage(com.melrorel.nationalparks.R.drawable.no_content)
                        .setFeatureImage(entity.getSplash());

                // Null text fields show as empty strings.
                app_description.setText(entity!=null && entity.getStoreDesc()!=null ? entity.getStoreDesc() : "" );
                app_name.setText(entity.getName() != null ? entity.getName() : "");

                // The label reflects the installed flag at the time the view is created; the click
                // handler checks the flag again when the link is tapped.
                if(entity.isInstalled()) {
                    store.setText("Go to " + entity.getName() + " app>>>");
                }
                else {
                    store.setText("Get from Google Play >>>");
                }

                store.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getActivity().getPackageManager();

                        if(entity.isInstalled()){
                            try {
                                // Any exception from looking up or starting the app's launch
                                // intent is swallowed, so a failed launch leaves the screen as it
                                // is.
                                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(entity.getBundle());
                                startActivity(intent);
                            } catch (Exception e) {
                                // the app could not be launched; nothing else to do
                            }
                        }
                        else {
                            try {

                                // Only ActivityNotFoundException is caught here, for the case
                                // where no installed app can view the store URL.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(entity.getGoogleStoreUrl())));
                            } catch (ActivityNotFoundException anfe) {
                                // no activity can open the store link
                            }


                        }

                    }
                });

                // The tag lets the outside listener find the entity through the clicked view's
                // getTag.
                view.setTag(entity);

                if(listener != null){
                    view.setOnClickListener(listener);
                }
            }
        }
        return view;
    }
}
