/*
 * Collects feedback (title, message, contact email, a category from a radio group and an optional
 * photo) and sends it through WSFeedback, either as general feedback or, when a positive
 * "dream_id" argument is given, as a suggestion about that dream listing. A bandwidth measurement
 * started in onCreate arrives later through setBandwidth and goes with whichever request is sent.
 * The photo comes from AddPhoto via setPhoto, or from the gallery or camera intents started in
 * onButtonClick and routed back through onActivityResult to the AddPhoto instance. Camera use
 * waits for permission, and permissionGranted retries takePhoto. responseWSFeedback receives the
 * service reply and resets the form on success.
 */
package com.melrorel.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.RadioGroupWithBouncingCircle;
import com.melrorel.config.Config;
import com.melrorel.config.Service;
import com.melrorel.config.Target;
import com.melrorel.dialog.AddPhoto;
import com.melrorel.dialog.ChoosePhotoDialog;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.IO;
import com.melrorel.utils.LLog;
import com.melrorel.utils.PermissionGranted;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.SetBandwidthInterface;
import com.melrorel.utils.SpeedTestAsync;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSFeedback;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FeedbackFragment extends BaseFragment implements
		WSFeedback.WSFeedbackResponse, ChoosePhotoDialog.ChooseDialogListener,
		PermissionGranted, SetBandwidthInterface {


	/**
	 * Category codes indexed by the integer tag of the checked radio button: general feedback uses
	 * pref and dream feedback uses pref_dream, so a button tagged "2" sends "Q" from either array.
	 * A tag outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] pref = { "I", "P", "Q", "PR" };
    private String[] pref_dream = { "S", "M", "Q", "P" };
	private EditText title;
    private EditText message;
    private RadioGroupWithBouncingCircle radioGroup;
	private Button BSend;
    private TextView version;
	private EditText mailEdit;
	/**
	 * Zero when the argument is missing; only values above zero switch the screen to the dream
	 * form.
	 */
	private int dreamId;
	
	/**
	 * Created on each add-image tap when no photo is set; onActivityResult forwards pick and
	 * camera results to it and ignores them while it is still null.
	 */
	private AddPhoto imageListener;
	/**
	 * The photo to send, or null for none; whether it is set decides if an add-image tap removes
	 * the photo or opens the chooser.
	 */
	private Bitmap photoBitmap;
	private Uri takenPicture;
	private TextView photoText;
	/**
	 * Set by setBandwidth when the speed test started in onCreate reports back; until then it is
	 * null, and that null is what a send passes to WSFeedback.
	 */
	private String mBandwidth;

	/**
	 * The id travels in the arguments bundle, which survives fragment re-creation, and onCreate
	 * reads "dream_id" back from it.
	 */
	public static FeedbackFragment newInstance(int dreamId) {
		Bundle args = new Bundle();
		args.putInt("dream_id", dreamId);
		FeedbackFragment fragment = new FeedbackFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public String getTitle(Resources res) {
		
		return getActivity().getString(R.string.menu_feedback);
	}

	@Override 
	public void onCreate(Bundle savedInstaceState){

		// The speed test is started before super.onCreate and is given the speed_test service URL
		// and a tmp_file path in the app's files directory; getContext() must already be non-null
		// here.
		String filepath = getContext( ).getFilesDir( ).getPath( ) + "/tmp_file";
		String host = Service.buildURL("speed_test", "compapi", "1.0");
		SpeedTestAsync speedTestAsync = new SpeedTestAsync(this, getContext( ));
		speedTestAsync.execute(host, filepath );
		super.onCreate(savedInstaceState);
		if (getArguments() != null)
			dreamId = getArguments().getInt("dream_id");
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.feedback, null);
		// Branding for the configured companion; a null branding or an empty main_color makes each
		// tint below fall back to R.color.feedback_image.
		CompanionDetailRealm companionDetail = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
		BSend = (Button) v.findViewById(R.id.fed_button);
		BSend.setOnClickListener(this);
		if( Target.isNewZealand() ){
			ColorGraphicHelper.tintViewBgInNZWhite(BSend);
			BSend.setTextColor(Color.BLACK);
		}
		else {
			Drawable d = BSend.getBackground();
			if (d != null) {
				if (companionDetail != null && companionDetail.getBranding() != null
						&& companionDetail.getBranding().getMain_color() != null && companionDetail.getBranding().getMain_color().length() > 0) {
					// main_color is stored without the leading '#', so "1A2B3C" becomes "#1A2B3C";
					// a malformed value makes Color.parseColor throw IllegalArgumentException.
					d.setColorFilter(Color.parseColor("#" + companionDetail.getBranding().getMain_color()), PorterDuff.Mode.SRC_ATOP);
				}else{
					d.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_image), PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
		title = (EditText) v.findViewById(R.id.fed_edit_title);
		message = (EditText) v.findViewById(R.id.fed_edit_message);
        version = (TextView) v.findViewById(R.id.version);
		mailEdit = (EditText) v.findViewById(R.id.fed_edit_mail);
		// Pre-fills the contact field with the session username when one is set; the user can
		// still edit it.
		if(TBSession.getInstance(getContext()).getUsername() != null
				&& TBSession.getInstance(getContext()).getUsername().length() > 0)
			mailEdit.setText(TBSession.getInstance(getContext()).getUsername());
		FragmentHelper.analytic(this, "feedback.screen");
		// The layout holds both the dream form and the general form; visibility swaps them and
		// radioGroup points at whichever is shown, so onClick reads the matching set of buttons.
		if (dreamId > 0){
			DreamEntity dream = RealmManager.getSingleObject(dreamId, DreamEntity.class);
			TextView labelView = (TextView) v.findViewById(R.id.label_first_line);
			TextView labelSecondLine = (TextView) v.findViewById(R.id.label_second_line);
			labelView.setText(getText(R.string.improve_listing));
			if (dream!=null) {
				// The second label is set only when the dream row exists locally; otherwise it
				// keeps its layout text.
				labelSecondLine.setText(getText(R.string.send_us_suggestion) + " " + dream.getName());
			}
			v.findViewById(R.id.feedback).setVisibility(View.GONE);
			v.findViewById(R.id.label_for_swipe).setVisibility(View.GONE);
			v.findViewById(R.id.label_for_swipe_dream).setVisibility(View.VISIBLE);
			v.findViewById(R.id.feedback_for_dream).setVisibility(View.VISIBLE);
			radioGroup = (RadioGroupWithBouncingCircle) v.findViewById(R.id.feedback_for_dream);
		}else{
			v.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
			v.findViewById(R.id.label_for_swipe).setVisibility(View.VISIBLE);
			v.findViewById(R.id.label_for_swipe_dream).setVisibility(View.GONE);
			v.findViewById(R.id.feedback_for_dream).setVisibility(View.GONE);
			radioGroup = (RadioGroupWithBouncingCircle) v.findViewById(R.id.feedback);

		}
		if( Target.isNewZealand() )
			ColorGraphicHelper.tintViewBgInNZWhite(radioGroup);
		else {
			Drawable radioGroupDrawable = radioGroup.getBackground();
			if (radioGroupDrawable != null) {
				if (companionDetail != null && companionDetail.getBranding() != null
						&& companionDetail.getBranding().getMain_color() != null && companionDetail.getBranding().getMain_color().length() > 0) {
					radioGroupDrawable.setColorFilter(Color.parseColor("#" + companionDetail.getBranding().getMain_color()), PorterDuff.Mode.SRC_ATOP);
				}else{
					radioGroupDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_image), PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
		// The first radio button is checked by default, so onClick has a checked button whose tag
		// it can parse.
		RadioButton defaultRadioButton = (RadioButton) radioGroup.getChildAt(0);

		AppCompatImageView addImage = (AppCompatImageView) v.findViewById(R.id.add_image);
		if (addImage != null) {
			addImage.setOnClickListener(this);
			if (Target.isNewZealand()) {
				addImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			} else if (companionDetail != null && companionDetail.getBranding() != null
					&& companionDetail.getBranding().getMain_color() != null && companionDetail.getBranding().getMain_color().length() > 0) {
				addImage.setColorFilter(Color.parseColor("#" + companionDetail.getBranding().getMain_color()), PorterDuff.Mode.SRC_ATOP);
			} else {
				addImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.feedback_image), PorterDuff.Mode.SRC_ATOP);
			}
		}

		radioGroup.check( defaultRadioButton.getId() );
		radioGroup.moveCircle();
        version.setVisibility(View.GONE);
		photoText = (TextView) v.findViewById(R.id.add_image_text);
		if(null != photoText)
			photoText.setOnClickListener(this);

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results carry the picked image URI in data. Camera results carry none because
		// the image was written to the EXTRA_OUTPUT URI set in takePhoto, so onPhotoTaken gets no
		// arguments. Other request codes and cancelled results go to super.
		if (requestCode == AddPhoto.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			Uri selectedImageUri = data.getData();
			if(imageListener != null )
				imageListener.onPhotoPicked(selectedImageUri);
		}else if(requestCode == AddPhoto.REQUEST_CAMERA && resultCode == Activity.RESULT_OK ){
			if(imageListener != null )
				imageListener.onPhotoTaken();
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fed_button:
			// Only an empty title or message blocks sending; whitespace-only text passes, and the
			// email is not checked.
			if (!title.getText().toString().equals("") && !message.getText().toString().equals("")) {
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) radioGroup.findViewById(id);
                String s = (String) rb.getTag();
                // The tag must be a numeric string; a non-numeric tag throws
                // NumberFormatException.
                int i = Integer.parseInt(s);
                LLog.INSTANCE.e("i", "" + i);
                // The dream request uses the constructor that also takes dreamId. Both requests
                // pass the current photo, which may be null, and mBandwidth.
                if (dreamId > 0){
					WSFeedback wsFeedbackDream = new WSFeedback(
							getActivity(),
							this,
							title.getText().toString(),
							message.getText().toString(),
							pref_dream[i],
							TBSession.getInstance(getActivity()).getSessionId(),
							photoBitmap,
							mailEdit.getText().toString(),
							dreamId,
							mBandwidth);
					wsFeedbackDream.async(FragmentHelper.getNewProgress(this));
				}else {
					WSFeedback wsFeedback = new WSFeedback(
							getActivity(),
							this,
							title.getText().toString(),
							message.getText().toString(),
							pref[i],
							TBSession.getInstance(getActivity()).getSessionId(),
							photoBitmap,
							mailEdit.getText().toString(),
							mBandwidth);
					wsFeedback.async(FragmentHelper.getNewProgress(this));

				}
			} else {
				new SweetAlertDialog(getActivity(),
						SweetAlertDialog.ERROR_TYPE).setTitleText("")
						.setContentText(
								getActivity().getString(R.string.all_fields))
						.show();
			}
			break;
		case R.id.add_image_text:
		case R.id.add_image:
			// The icon and its caption act as a toggle: with a photo present a tap removes it;
			// otherwise an AddPhoto chooser opens, and its callback keeps only the bitmap.
			if(null != photoBitmap){
				deletePhoto();
			}else{
				imageListener = new AddPhoto(getActivity(), this, null, (bitmap, path, position) -> setPhoto(bitmap), true);
				imageListener.show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Restores the empty state: no bitmap, the camera icon tinted white for New Zealand builds or
	 * first_color otherwise, and the caption asking to add an image.
	 */
	private void deletePhoto(){
		photoBitmap = null;

		if(getView()!= null){
			AppCompatImageView imageView = (AppCompatImageView)getView().findViewById(R.id.add_image);
			if(null != imageView){
				imageView.setImageResource(com.melrorel.nationalparks.R.drawable.np_camera);
				if(Target.isNewZealand())
					imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				else
					imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.first_color), PorterDuff.Mode.SRC_ATOP);
				if(null != photoText)
					photoText.setText(R.string.tap_icon_to_add_image);
			}			
		}
	}
	
	private void setPhoto(Bitmap bitmap){

		this.photoBitmap = bitmap;
		if(getView()!= null){
			AppCompatImageView imageView = (AppCompatImageView)getView().findViewById(R.id.add_image);
			if(null != imageView){
				imageView.setImageBitmap(photoBitmap);
				// The tint applied to the camera icon is removed so the photo shows in its own
				// colors.
				imageView.setColorFilter(null);
				imageView.clearColorFilter();
				if(null != photoText)
					photoText.setText(R.string.photo_added_remove);
			}			
		}
	}

	@Override
	public void responseWSFeedback(boolean s, String message) {
		// View changes are posted to the main thread and skipped if the fragment is detached; a
		// false result changes nothing on screen.
		if (getActivity()!=null) {
			getActivity().runOnUiThread(() -> {
                if (s) {
					new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("")
							.setContentText(getActivity().getString(R.string.thanks_feedback)).show();
					title.setText("");
					this.message.setText("");
					// Clearing photoBitmap means the next add-image tap opens the chooser again
					// instead of deleting.
					photoBitmap = null;
					if(getView()!= null){
						AppCompatImageView imageView = (AppCompatImageView)getView().findViewById(R.id.add_image);
						if (null != imageView) {
							imageView.setImageResource(com.melrorel.nationalparks.R.drawable.np_camera);
							imageView.setColorFilter(ColorGraphicHelper.getMainColor(getActivity()), PorterDuff.Mode.SRC_ATOP);
						}
					}
				}
			});
		}
	}


	@Override
	public void onButtonClick(ChoosePhotoDialog.BUTTON buttonClicked) {
		switch (buttonClicked) {
		case PICK_A_PHOTO:
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, AddPhoto.REQUEST_PICK);
			break;
		case TAKE_A_PHOTO:
			takePhoto();
			break;
		case DELETE:
			deletePhoto();
			break;
	}
	}
	
	private void takePhoto() {
		Intent takePictureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Without CAMERA permission the host, cast to MainActivity, asks for it and reports back
		// through permissionGranted on this fragment, which calls takePhoto again.
		if(null != getActivity() && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			((MainActivity)getActivity()).callPermission(Manifest.permission.CAMERA, MainActivity.MY_PERMISSIONS_REQUEST_CAMERA, FeedbackFragment.this);
		}else{
			if (getContext() != null && getContext().getPackageManager() != null){

				// Proceeds only when some app can handle the capture intent.
				if(takePictureIntent.resolveActivity(getContext().getPackageManager()) != null){
					try {
					File path = IO.createDir(getContext(), "featured", null);
					// createTempFile adds its own unique part between the "photo<millis>" prefix
					// and ".jpg", so names don't collide; the file goes in the "featured"
					// directory from IO.createDir.
					File tempFile = File.createTempFile(String.format(Locale.US, "photo%d", System.currentTimeMillis()), ".jpg", path);
					// The camera app receives a content URI for the provider authority rather than
					// a file path and writes the image to it; the URI is kept in takenPicture.
					takenPicture = FileProvider.getUriForFile(getContext(), "com.brews.sandiego.provider", tempFile);
					takePictureIntent.putExtra( MediaStore.EXTRA_OUTPUT,takenPicture);
					startActivityForResult(takePictureIntent, AddPhoto.REQUEST_CAMERA);
					}catch (IOException e) {
						// If the directory or file can't be created, the error is logged and no
						// camera is launched.
						LLog.INSTANCE.e("photo exc", e.toString());
					}
				}
			}
		}
	}

	@Override
	public void permissionGranted(String permission) {
		// Only the CAMERA grant is acted on, compared case-insensitively.
		if(permission.equalsIgnoreCase( Manifest.permission.CAMERA))
			takePhoto();
	}

	@Override
	public void setBandwidth(String bandwidth) {
		mBandwidth = bandwidth;
	}
}
