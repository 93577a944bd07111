/*
 * Shows one blog post. createContentView looks up the post's id from the Realm record named in the
 * arguments, starts a WSBlogPost request for it and sizes the header views. responseWSBlogPost
 * later fills in the name, description and photo on the UI thread. The post's dreams from that
 * response are kept in arrayDream, which onClick passes to PostDreamFragment when the dreams text
 * button is tapped.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.BlogPostEntity;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.BlogRealmModel;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSBlogPost;

import java.util.ArrayList;

public class BlogPostFragment extends BaseFragment implements WSBlogPost.WSBlogPostsResponse {

	
	private View content;	


	private BlogRealmModel entity;
	private int id;
	private TextView post_name,description;


	private ResourceImageView image;
	private ImageView back;
	private ArrayList<DreamEntity> arrayDream;


	@Override
	public String getTitle(Resources res) {
		return getActivity().getString(R.string.blog);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {

		
		content = inflater.inflate(R.layout.blog_post, null);
		
		Bundle	data=this.getArguments();
		


		post_name =(TextView)content.findViewById(R.id.post_name);
		description=(TextView)content.findViewById(R.id.post_descriptions);


		// Without an "entity" argument, id keeps its default of 0, and the request below is still
		// sent with that value.
		if(data != null && data.containsKey("entity")){
			entity = RealmManager.getSingleObject(data.getInt("entity"), BlogRealmModel.class);
			id=entity.getId();
		}

		new WSBlogPost(getActivity(), this, id)
		.async(FragmentHelper.getNewProgress(this));

		// Both sizes are dp converted with the screen density, so at a density of 2.0 the image is
		// 200 * 2.0 = 400 px tall and the back view is 100 px.
		int imgHeiht=(int)(200*Resources.getSystem().getDisplayMetrics().density);
		int backheight=(int)(50*Resources.getSystem().getDisplayMetrics().density);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						imgHeiht);
		image=content.findViewById(R.id.post_photos);
		image.setLayoutParams(params);
		image.setDefaultImage(com.melrorel.nationalparks.R.drawable.np_loading_glow);

		back=(ImageView) content.findViewById(R.id.back_post);

		RelativeLayout.LayoutParams c = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, backheight);

		back.setLayoutParams(c);

		// Because the animation starts and ends at 0.7 and fills after, the back view stays at 70%
		// opacity with no visible fade.
		AlphaAnimation alpha = new AlphaAnimation(0.7F , 0.7F );
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true); // Tell it to persist after the animation ends

		back.startAnimation(alpha);


		return content;

	}

	@Override
	public int[] getExtraImgButtonIds(){
		return null;
	}	@Override
	public int[] getExtraTextButtonIds(){
		// This id and the string in getExtraTextButtonText are paired by index, giving one text
		// button labelled blog_dreams.
		return new int[]{R.id.blogDreamsText};
	}


	@Override
	public int[] getExtraTextButtonText(){
		return new int[]{R.string.blog_dreams};
	}

	@Override
	public void responseWSBlogPost(final BlogPostEntity post) {
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					post_name.setText(post.getName());
					// The description HTML is rendered into styled text, and a null description
					// leaves the field empty.
					CharSequence descText="";
					if (post.getDescription() != null)
						descText=Html.fromHtml(post.getDescription());

					description.setText(descText);


					image.setImageResource(post.getPhoto().getFeature());

					// arrayDream is set only when the response carries dreams, so until then the
					// dreams button passes null to PostDreamFragment.
					if(post.getDreams() != null){
						refresh();
						arrayDream=post.getDreams();


					}



				}
			});
		}
	}

	@Override
	public void responseWSBlogPostError() {

	}

	@Override
	public void onClick(View view){

		switch(view.getId()) {
		case R.id.blogDreamsText:
			addPage(PostDreamFragment.newInstance(arrayDream));
			break;

		}
	}




}
