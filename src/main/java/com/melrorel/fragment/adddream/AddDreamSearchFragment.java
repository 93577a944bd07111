/*
 * First step of adding a dream: the user types a name and taps next. The first tap with a
 * non-empty name runs a WSSearch for existing dreams. If results come back, they fill the
 * RecyclerView, listIsShown becomes true and the layout animates to the alternate constraint set;
 * the next tap then moves on to AddDreamBasicInfoFragment. An empty search result skips the list
 * and moves on at once.
 */
package com.melrorel.fragment.adddream;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter;
import com.melrorel.component.DreamCoolView;
import com.melrorel.component.SquareAppCompatImageView;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.ws.WSSearch;

import java.util.ArrayList;

public class AddDreamSearchFragment extends BaseFragment implements View.OnClickListener, WSSearch.WSSearchRespones {
    private AppCompatImageView logo;
    private AppCompatTextView labelText;
    private AppCompatEditText dreamName;
    private AppCompatTextView nextButton;
    private View mainView;
    private SquareAppCompatImageView backgroundImage;
    /**
     * False while the constraints from the inflated layout are in place; changeUI flips it each
     * time it runs.
     */
    private boolean isset=false;
    private RecyclerView recyclerView;
    private NewListRecyclerViewAdapter adapter;
    /**
     * Rebuilt from scratch by each successful search, so results from an earlier search are not
     * kept.
     */
    private ArrayList<ListConteinerEntity> listWantToDo=new ArrayList<>();
    /**
     * Switches the next button from searching to moving on; it is set only in responseWSSearch and
     * never cleared.
     */
    private boolean listIsShown=false;
    public AddDreamSearchFragment(){
    }

    public static AddDreamSearchFragment newInstance(){
        return new AddDreamSearchFragment();
    }



    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView=inflater.inflate(R.layout.add_dream_search_fragment,null);
        dreamName =mainView.findViewById(R.id.dream_name);
        nextButton=mainView.findViewById(R.id.next_button);
        labelText=mainView.findViewById(R.id.name);
        backgroundImage=mainView.findViewById(R.id.image_bg);
        nextButton.setOnClickListener(this);
        // SRC_IN replaces the field's background drawable colour with white, keeping only its
        // shape.
        dreamName.getBackground().setColorFilter(getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        recyclerView=mainView.findViewById(R.id.bottom_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // The adapter starts empty; responseWSSearch fills it through refresh.
        adapter=new NewListRecyclerViewAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        },new DreamCoolView.DreamCoolViewListener() {
            @Override
            public void onCenterClicked(ListConteinerEntity dream) {

            }

            @Override
            public void onSideItemClicked(DreamCoolView.SIDE_ITEM id, ListConteinerEntity dream) {

            }
        },5);
        recyclerView.setAdapter(adapter);
        return mainView;
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.next_button:
                // The keyboard is hidden before either branch so it does not cover the results
                // list or the next page.
                hideKeyboard();
                // With results shown and a non-empty name, next moves on. Without results, a
                // non-empty name starts a search tagged "create.dream.screen". An empty name does
                // nothing in either case.
                if (listIsShown && dreamName!=null && dreamName.getText()!=null && dreamName.getText().toString()!=null
                        && dreamName.getText().toString().length()>0){
                    addPage(AddDreamBasicInfoFragment.newInstance(dreamName.getText().toString()));
                } else if (dreamName!=null &&
                        dreamName.getText()!=null &&
                        dreamName.getText().toString()!=null &&
                        dreamName.getText().toString().length()>0){
                    new WSSearch(getActivity(),dreamName.getText().toString(),this,"create.dream.screen").async(FragmentHelper.getNewProgress(this));
                }
                break;
        }
    }

    /**
     * Clones the layout's current constraints and those of add_dream_search_fragment_alt. When
     * isset is false it applies the alternate set; otherwise it reapplies the clone taken from the
     * layout as it stands. It then flips isset.
     */
    private void changeUI(){
        ConstraintLayout layout =mainView.findViewById(R.id.motion_ayout_profil);
        ConstraintSet constraintSet=new ConstraintSet();
        constraintSet.clone(layout);
        ConstraintSet constraintSet1=new ConstraintSet();
        constraintSet1.clone(getContext(),R.layout.add_dream_search_fragment_alt);
        TransitionManager transitionManager=new TransitionManager();
        // The delayed transition must begin before applyTo so the constraint change is animated
        // rather than applied instantly.
        transitionManager.beginDelayedTransition(layout);
        if(!isset) {
            constraintSet1.applyTo(layout);
        } else {
            constraintSet.applyTo(layout);
        }
        isset = !isset;
    }


    @Override
    public void responseWSSearch(final ArrayList<DreamEntity> dreams) {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(() -> {
                if (dreams != null && dreams.size() > 0) {
                    listWantToDo = new ArrayList<>();
                    ListConteinerEntity header = new ListConteinerEntity();
                    header.setHeader(true);
                    header.setShowSeeAll(false);
                    header.setName("Things To Do");
                    header.setType(1);
                    listWantToDo.add(header);
                    for (DreamEntity dream : dreams) {
                        ListConteinerEntity wrapper = new ListConteinerEntity();
                        wrapper.setHeader(false);
                        wrapper.setType(1);
                        wrapper.setObject(dream);
                        wrapper.setShowDesc(true);
                        listWantToDo.add(wrapper);
                    }
                    listIsShown = true;
                    adapter.refresh(listWantToDo);
                    changeUI();
                } else {
                    addPage(AddDreamBasicInfoFragment.newInstance(dreamName.getText().toString()));
                }
            });
        }
    }

    @Override
    public void responseWSSearchError() {

    }
}
