/*
 * Shows the detail screen for one ThingsToDo item and supports translating its description.
 * newInstance stores only the item's id; onCreate loads the item from Realm, and createContentView
 * inflates the layout and requests the details by that id. The response fills the image, name,
 * description and translate button on the UI thread. As a TranslateDescriptionObject, the fragment
 * exposes the original text, the cached translation, a shown-translated flag and the chosen
 * language to the translate button. onCreate must run before createContentView; if no item is
 * found, no request is made and the layout stays blank.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.component.translate.TranslateButton;
import com.melrorel.component.translate.TranslateDescriptionObject;
import com.melrorel.entities.T2DDetailsEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WST2DDetails;

public class T2Ddetaildream extends BaseFragment implements WST2DDetails.WST2DDetailsRespones,
    TranslateDescriptionObject {

    private ResourceImageView img;
    private TypefacedTextView name;
    private ThingsToDo dream_entity;
    private TypefacedTextView description;
    private String descriptionText;
    private View mainView;
    /**
     * Starts true, so the first setView shows translatedDesc, which at that point is just a copy
     * of the original text.
     */
    private boolean isTranslatedDesc = true;
    /**
     * Null until the first setView copies the original into it or the translate button stores a
     * translation.
     */
    private String translatedDesc;
    private LANGUAGE_TO_TRANSLATE selectedLanguage = LANGUAGE_TO_TRANSLATE.English;


    /**
     * Only the id goes into the arguments, so a recreated fragment loads the item from Realm
     * again.
     */
    public static T2Ddetaildream newInstance(ThingsToDo ttd){
        Bundle bundle = new Bundle();
        bundle.putInt("dream_entity_id",ttd.getId());
        T2Ddetaildream dream = new T2Ddetaildream();
        dream.setArguments(bundle);
        return dream;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            dream_entity = RealmManager.getSingleObject(getArguments().getInt("dream_entity_id"), ThingsToDo.class);
    }

    @Override
    public String getTitle(Resources res) {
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
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.t2d_dream, null);
        img = (ResourceImageView) mainView.findViewById(com.facebook.R.id.image);
        name = (TypefacedTextView) mainView.findViewById(R.id.name);
        description = (TypefacedTextView) mainView.findViewById(R.id.description);


        if(dream_entity !=null)
            new WST2DDetails(getActivity(),dream_entity.getId(),this).async(FragmentHelper.getNewProgress(this));


        return mainView;
    }

    private void setView(T2DDetailsEntity entity) {
        if (entity.getImage() != null)
            img.setImageResource(entity.getImage().getFeature());
        name.setText(entity.getName());
        // Newlines become "<br/>"; for example "a\nb" becomes "a<br/>b", and that form is also
        // what getDescription hands to the translator.
        descriptionText = entity.getDescription() != null ? entity.getDescription().replaceAll("\n", "<br/>") : null;
        // Only seeds the cache; a translation already stored is kept if setView runs again.
        if (translatedDesc == null) {
            translatedDesc = descriptionText;
        }
        // The flag is set through setTranslatedDesc(boolean) and chooses between the cached text
        // and the original.
        if (isTranslatedDesc) {
            description.setText(translatedDesc);
        } else {
            description.setText(descriptionText);
        }
        TranslateButton b_translate = (TranslateButton) mainView.findViewById(R.id.b_translate);
        b_translate.setTextColor(getFirstColor());
        b_translate.setPaintFlags(b_translate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The button is hidden for a null or empty description; when shown, its callback writes
        // the text it gets straight into the description view.
        if(descriptionText!=null && descriptionText.length()>0) {
            b_translate.setVisibility(View.VISIBLE);
            b_translate.initValue(T2Ddetaildream.this, (translate, text) -> {
                description.setText(text);
            });
        }
        else
            b_translate.setVisibility(View.GONE);
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public void responseWST2DDetails(T2DDetailsEntity entity) {
        // A response that arrives after the fragment is detached is dropped.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(() -> {
                setView(entity);
            });
        }

    }

    /**
     * Errors are ignored, so the layout stays without content.
     */
    @Override
    public void responseWST2DDetailsError() {
    }

    @Override
    public String getDescription() {
        return descriptionText;
    }

    @Override
    public boolean isTranslatedDesc() {
        // Reports whether a cached text exists, not the display flag; because setView seeds the
        // cache, this is true once any non-null description has arrived.
        return translatedDesc != null;
    }

    @Override
    public void setTranslatedDesc(boolean translatedDesc) {
        isTranslatedDesc = translatedDesc;
    }

    @Override
    public void setTranslatedDesc(String translatedDesc) {
        this.translatedDesc = translatedDesc;
    }

    @Override
    public String getTranslatedDesc() {
        return translatedDesc;
    }

    @Override
    public void setSelectedLanguage(LANGUAGE_TO_TRANSLATE selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public LANGUAGE_TO_TRANSLATE getSelectedLanguage() {
        // A null language falls back to English.
        return selectedLanguage != null ? selectedLanguage : LANGUAGE_TO_TRANSLATE.English;
    }


    /**
     * Both trail methods return null; this screen keeps no trail text.
     */
    public String getTrailDesc(){
        return null;
    }
    public String getTranslatedTrailDesc(){
        return null;
    }
}
