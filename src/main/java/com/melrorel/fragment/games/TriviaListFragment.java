/*
 * Lists the available trivia sets and opens the one the user taps. The list comes from one
 * WSTriviaSet request made when the view is created. A tap while logged in makes a second
 * WSTriviaSet request for that set's detail; a tap while logged out shows a login dialog that can
 * open the join page. Both responses come back through the listener methods, which move to the UI
 * thread, and the detail's type decides which game page is pushed.
 */
package com.melrorel.fragment.games;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.dialog.LoginRequiredDialog;
import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSTriviaSet;

import java.util.ArrayList;

public class TriviaListFragment extends BaseFragment implements WSTriviaSet.WSTriviaListListener, WSTriviaSet.WSTriviaSetListener {


    /**
     * Created in createContentView and filled by triviaListResponse.
     */
    ScavengerHuntsAdapter adapter;

    public String getTitle(Resources resources) {
        return resources.getString(R.string.trivia);
    }

    public View createContentView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflator.inflate(R.layout.fragment_trivia_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new ScavengerHuntsAdapter());

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Passing this as the list listener routes the result to triviaListResponse.
        new WSTriviaSet(getActivity(), this).async(FragmentHelper.getNewProgress(TriviaListFragment.this));
    }

    /**
     * The overload that takes the set id asks for that set's detail, which arrives in
     * triviaDetailResponse.
     */
    void getDetail(TriviaDetailEntity entity)
    {
        if (TBSession.getInstance(getActivity()).isLoggedIn())
            new WSTriviaSet(getActivity(), entity.getId(), this).async(FragmentHelper.getNewProgress(TriviaListFragment.this));
        else
            new LoginRequiredDialog(getActivity(), confirmed -> {
                // Only a confirmed dialog opens the join page; a declined one leaves the list as
                // it is.
                if (confirmed)
                    addPage(JoinNowFragment.newInstance());
            }).show();
    }


    @Override
    public void triviaListResponse(ArrayList<TriviaDetailEntity> ary) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                adapter.refresh(ary);
            });
        }
    }

    @Override
    public void triviaDetailResponse(TriviaDetailEntity triviaSetEntity) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // "personality-test" opens the personality test page; any other type string,
                // including ones not listed here, opens the regular question flow.
                switch (triviaSetEntity.getType()) {
                    default:
                        addPage(TriviaDetailFragment.newInstance(triviaSetEntity));
                        break;
                    case "personality-test":
                        addPage(PersonalityTestBaseFragment.newInstance(triviaSetEntity));
                        break;
                }
            });
        }
    }

    class ScavengerHuntsAdapter extends RecyclerView.Adapter<ScavengerHuntsAdapter.ViewHolder> {

        /**
         * Null until the first response, and getItemCount then reports 0 rows.
         */
        private ArrayList<TriviaDetailEntity> tab;


        public void refresh(ArrayList<TriviaDetailEntity> tab)
        {
            this.tab = tab;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return tab != null ? tab.size() : 0;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.trivia_row, parent, false);

            return new ViewHolder(row);
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            private TypefacedTextView title;
            private ResourceImageView bgImage;

            ViewHolder(View row) {
                super(row);


                title = row.findViewById(com.facebook.R.id.title);
                bgImage = row.findViewById(R.id.bg_image);

                // The listener is set once per holder and reads the entity from the row's tag at
                // click time, so a reused row opens the set it currently shows; the instanceof
                // check also rules out a null tag.
                row.setOnClickListener(v -> {
                        if (v.getTag() != null && v.getTag() instanceof TriviaDetailEntity) {
                            getDetail((TriviaDetailEntity) v.getTag());
                        }

                });
            }

            void bind(TriviaDetailEntity entity)
            {
                title.setText(entity.getName());
                // With no intro image, the transparent drawable clears any image left from a
                // reused row.
                if (entity.getIntroImage() != null) {
                    bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bgImage.setFeatureImage(entity.getIntroImage());
                }
                else {
                    bgImage.setImageResource(R.drawable.transparent);
                }

                // The tag is what the click listener reads.
                itemView.setTag(entity);
            }
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(tab.get(position));
        }
    }
}
