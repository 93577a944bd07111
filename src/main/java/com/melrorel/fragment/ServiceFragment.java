/*
 * Shows one service's details from the ServiceEntity in the arguments: an image, the name, a
 * description with a translate button, a phone row and a mail button. onCreate reads the entity
 * and createContentView fills the views. The call row and its divider are hidden when there is no
 * phone, and the mail button when there is no email. Taps dial the phone or open SendMailFragment
 * for the same entity. Image-pick results go to an ImageListener set from outside.
 */
package com.melrorel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brews.sandiego.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedDescriptionTextView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.component.translate.TranslateButton;
import com.melrorel.dialog.AddPhoto;
import com.melrorel.entities.ServiceEntity;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.TranslateListener;

public class ServiceFragment extends BaseFragment {

    private TypefacedTextView name, tel;
    private TypefacedDescriptionTextView desc;
    private ResourceImageView image;
    private ServiceEntity entity;
    private View view, telView;
    /**
     * Set only through setImageInterface. While it is null, the pick and camera results in
     * onActivityResult are dropped.
     */
    private ImageListener imageListener;

    public void setImageInterface(ImageListener imageListener) {
        this.imageListener = imageListener;
    }
    public static final ServiceFragment newInstance(ServiceEntity e){
        Bundle args = new Bundle();
        args.putSerializable("service_entity", e);
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // entity stays null without arguments, and createContentView then leaves every field
        // empty.
        if(getArguments() != null){
            entity = (ServiceEntity) getArguments().getSerializable("service_entity");
        }

    }

    @Override
    public View createContentView(final LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.service_fragment, container, false);

        CollapsingToolbarLayout collapsingToolbarLayout = ((CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout));
        if(collapsingToolbarLayout != null){
            collapsingToolbarLayout.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));
        }

        name = (TypefacedTextView) view.findViewById(R.id.name);
        tel = (TypefacedTextView) view.findViewById(R.id.call_nr);
        desc = (TypefacedDescriptionTextView) view.findViewById(R.id.description);
        image = (ResourceImageView) view.findViewById(com.facebook.R.id.image);
        telView = (View) view.findViewById(R.id.call);
        view.findViewById(R.id.send_mail).setOnClickListener(this);
        FragmentHelper.analytic(this, "service.details.screen");
        telView.setOnClickListener(this);

        if (entity != null) {
            // The masked default image is set first. The icon's feature image replaces it when
            // present, and otherwise clear is called.
            image.setDefaultImage(R.drawable.bigservices_with_mask);
            if(entity.getIcon() != null && entity.getIcon().getFeature() != null){
                image.setImageResource(entity.getIcon().getFeature());
            }else {
                image.clear();
            }

            name.setText(entity.getName());
            desc.setText(convertToHTML(entity.getDescription()));
            TranslateButton b_translate = (TranslateButton) view.findViewById(R.id.b_translate);
            // A translation replaces the description text in the same view, converted to HTML like
            // the original.
            b_translate.initValue(entity, new TranslateListener() {
                @Override
                public void onTranslate(LANGUAGE_TO_TRANSLATE language, String translate) {
                    safeSetTextInTextHolder(desc, convertToHTML(translate).toString());
                }
            });

            // A null or empty email hides the mail button, so SendMailFragment is only reachable
            // for services that have an email.
            if (entity.getEmail() != null && !entity.getEmail().equals("")) {
                view.findViewById(R.id.send_mail).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.send_mail).setVisibility(View.GONE);
            }

            // Without a phone, both the call row and the v1 view are hidden, and tel keeps no
            // text.
            if (entity.getPhone() != null && !entity.getPhone().equals("")) {
                tel.setText(entity.getPhone());
            } else {
                telView.setVisibility(View.GONE);
                view.findViewById(R.id.v1).setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is built as "tel:+" followed by the stored phone. For example, a
                // stored 12345 dials +12345, so the stored value is expected to lack its own plus
                // sign.
                intent.setData(Uri.parse("tel:"+"+"+entity.getPhone()));
                startActivity(intent);
                break;
            case R.id.send_mail:
                addPage(SendMailFragment.newInstance(entity));
                break;
        }
    }

    @Override
    public boolean showMenuButton() {
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3385: photo picked from gallery, 3386: photo taken with camera
        if (requestCode == AddPhoto.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri selectedImageUri = data.getData();
            if (imageListener != null) {
                imageListener.onPhotoPicked(selectedImageUri);
            }
        } else if (requestCode == AddPhoto.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (imageListener != null) {
                imageListener.onPhotoTaken();
            }
        }else{

        super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public String getTitle(Resources res) {
        return "";
    }


    @Override
    public boolean setExtraSpace() {
        return true;
    }
    
}
