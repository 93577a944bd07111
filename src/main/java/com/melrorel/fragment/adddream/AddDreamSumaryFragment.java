/*
 * Final screen of the add-dream flow. It reads the new dream's id and name from its arguments and
 * offers two buttons. One restarts the flow at the search screen; the other opens the created
 * dream in NewDreamFragment.
 */
package com.melrorel.fragment.adddream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brews.sandiego.R;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.dream.NewDreamFragment;

public class AddDreamSumaryFragment extends BaseFragment {
    private AppCompatTextView addAnother;
    private AppCompatTextView goTo;
    private AppCompatTextView endText;
    private String dreamName;
    /**
     * Stays 0 when no arguments are set, and that is the id the go-to button would then open.
     */
    private int dreamid;
    public AddDreamSumaryFragment(){
    }

    /**
     * Stores the name under "dream_name" and the id under "dream_id", the keys createContentView
     * reads.
     */
    public static AddDreamSumaryFragment newInstance(int id,String dreamname){
        AddDreamSumaryFragment addDreamSummaryFragment=new AddDreamSumaryFragment();
        Bundle b=new Bundle();
        b.putString("dream_name",dreamname);
        b.putInt("dream_id",id);
        addDreamSummaryFragment.setArguments(b);
        return addDreamSummaryFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.add_dream_summary, container, false);
        if(getArguments()!=null){
            dreamid= getArguments().getInt("dream_id");
            // The explicit null default makes a missing key yield null.
            dreamName= getArguments().getString("dream_name",null);
        }
        addAnother=v.findViewById(R.id.add_another_dream_button);
        goTo=v.findViewById(R.id.go_to_dream_button);
        goTo.setOnClickListener(this);
        endText=v.findViewById(R.id.end_text_format);
        addAnother.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.add_another_dream_button:
                setPage(AddDreamSearchFragment.newInstance());
                break;
            case R.id.go_to_dream_button:
                setPage(NewDreamFragment.newInstance(dreamid));
                break;
        }
    }
}
