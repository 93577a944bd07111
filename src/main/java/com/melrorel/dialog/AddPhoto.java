/*
 * Shows a chooser between picking a gallery image and taking a camera photo, then starts the
 * matching activity from the fragment, or from the activity when there is no fragment. The result
 * comes back through the ImageListener callbacks, which the constructor registers on
 * NewDreamBaseFragment and ServiceFragment. received decodes the image through read. It either
 * delivers the image at once or turns this same dialog into a preview with a caption field whose
 * send button delivers it. deliver hands the bitmap to whichever of the two listener kinds was
 * given.
 */
package com.melrorel.dialog;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.fragment.ImageListener;
import com.melrorel.fragment.ServiceFragment;
import com.melrorel.fragment.dream.NewDreamBaseFragment;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Gets a photo from the gallery (request 3385) or the camera (request 3386) for the calling page,
 * which hands the result back through ImageListener. The photo is read (scaled down, turned
 * upright) and given to the listener; unless told to skip it, a caption step comes first.
 */
public class AddPhoto extends AppDialog implements ImageListener {
    public static final int REQUEST_PICK = 3385, REQUEST_CAMERA = 3386;
    private static final int MAX_SIZE = 1280;

    /** The photo, the caption (or the photo's address when there is no caption step), and 0 (already upright). */
    public interface AddPhotoDismissListener {
        void onAddPhotoDismiss(Bitmap photo, String text, int orientation);
    }

    public interface AddPhotoUriListener {
        void onAddPhoto(Bitmap photo, String path, int orientation, Uri uri);
    }

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final String name;
    private final boolean skipCaption;
    private AddPhotoDismissListener listener;
    private AddPhotoUriListener uriListener;
    /**
     * The MediaStore entry the camera writes into, set by takePhoto and read back by onPhotoTaken;
     * null when the entry could not be created.
     */
    private Uri cameraUri;

    public AddPhoto(FragmentActivity activity, Fragment fragment, String name, AddPhotoDismissListener listener) {
        this(activity, fragment, name, listener, false);
    }

    public AddPhoto(FragmentActivity activity, Fragment fragment, String name, AddPhotoDismissListener listener, boolean skipCaption) {
        this(activity, fragment, name, skipCaption);
        this.listener = listener;
    }

    public AddPhoto(FragmentActivity activity, Fragment fragment, String name, AddPhotoUriListener listener, boolean skipCaption) {
        this(activity, fragment, name, skipCaption);
        this.uriListener = listener;
    }

    private AddPhoto(FragmentActivity activity, Fragment fragment, String name, boolean skipCaption) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.name = name;
        this.skipCaption = skipCaption;
        // Only these two fragment types get this dialog as their image callback; with any other
        // fragment, or none, nothing in this class links the result back.
        if (fragment instanceof NewDreamBaseFragment) ((NewDreamBaseFragment) fragment).setImageInterface(this);
        else if (fragment instanceof ServiceFragment) ((ServiceFragment) fragment).setImageInterface(this);
        // The chooser content is built here but not shown; the caller still has to call show().
        chooser();
    }

    private void chooser() {
        title(name != null ? name : activity.getString(R.string.dialog_choose_photo_title));
        message(null);
        items(Arrays.asList(activity.getString(R.string.dialog_pick_photo), activity.getString(R.string.dialog_take_photo)), -1,
                position -> {
                    if (position == 0) pick();
                    else takePhoto();
                });
        negative(activity.getString(R.string.dialog_cancel), null);
        findViewById(R.id.app_dialog_positive).setVisibility(android.view.View.GONE);
    }

    /**
     * Starting from the fragment sends the result to that fragment; with no app to handle the
     * intent the exception is swallowed and nothing happens.
     */
    private void start(Intent intent, int request) {
        try {
            if (fragment != null) fragment.startActivityForResult(intent, request);
            else activity.startActivityForResult(intent, request);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_PICK);
    }

    private void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // If the insert fails the camera gets no EXTRA_OUTPUT, cameraUri stays null and a
            // later onPhotoTaken delivers nothing.
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            cameraUri = null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraUri != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        start(intent, REQUEST_CAMERA);
    }

    @Override
    public void onPhotoPicked(Uri uri) {
        received(uri);
    }

    @Override
    public void onPhotoTaken() {
        received(cameraUri);
    }

    private void received(Uri uri) {
        // A null address or an image that cannot be read ends the flow quietly, with no listener
        // called.
        Bitmap bitmap = uri == null ? null : read(uri);
        if (bitmap == null) return;
        // The caption step needs the dismiss listener: a uri listener alone always skips it, and
        // without a caption the photo's address stands in as the text.
        if (skipCaption || listener == null) {
            deliver(bitmap, uri.toString(), uri);
            return;
        }
        // Caption step: the photo and a caption field in the same dialog.
        title(name);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(activity);
        preview.setAdjustViewBounds(true);
        preview.setMaxHeight((int) (240 * activity.getResources().getDisplayMetrics().density));
        preview.setImageBitmap(bitmap);
        box.addView(preview);
        EditText caption = new EditText(activity);
        caption.setHint(R.string.dialog_photo_caption);
        box.addView(caption);
        content(box);
        negative(activity.getString(R.string.dialog_cancel), null);
        positive(activity.getString(R.string.dialog_send), () -> deliver(bitmap, caption.getText().toString(), uri));
        // show is needed again because tapping a chooser item dismissed the dialog before received
        // ran.
        show();
    }

    private void deliver(Bitmap bitmap, String text, Uri uri) {
        if (listener != null) listener.onAddPhotoDismiss(bitmap, text, 0);
        // Each listener that is set is told; orientation is 0 because read has already rotated the
        // bitmap.
        if (uriListener != null) uriListener.onAddPhoto(bitmap, uri.toString(), 0, uri);
    }

    /** Reads the image at most MAX_SIZE on its longer side, turned upright. */
    private Bitmap read(Uri uri) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // A first pass reads only the size; each decode consumes its stream, so every pass
            // opens the address again.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIZE) sample *= 2;
            BitmapFactory.Options d = new BitmapFactory.Options();
            d.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, d);
            }
            int degrees = 0;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                // The EXIF turn is read from a third stream; a missing or broken EXIF block leaves
                // degrees at 0.
                if (in != null) degrees = new ExifInterface(in).getRotationDegrees();
            } catch (Exception ignored) {
            }
            if (bitmap != null && degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                // Makes a rotated copy, so a photo shot sideways reaches the listener upright.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
