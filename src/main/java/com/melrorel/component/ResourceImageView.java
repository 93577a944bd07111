/*
 * Loads images into the view through Picasso in setImageUrl, where every url and resource setter
 * ends, and cancels any earlier request for the view first. Values stored by the chainable setters
 * are read at load or draw time: defaultImage and errorImage choose the placeholder and failure
 * image, and the transformation applies to the next load. After a successful load the
 * onImageLoaded hook runs for subclasses, then the notifier. onDraw clips the image and cover to
 * the rounded rect and draws the stroke outside that clip.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrorel.entities.ImageEntity;
import com.melrorel.entities.ResourceEntity;
import com.melrorel.utils.BlurTransformation;
import com.melrorel.utils.IO;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * ImageView that loads a remote image (URL or ResourceEntity) with Picasso, showing a default
 * image while loading or when there is none; it can round its corners, draw a dark cover over the
 * image and a stroke around it. The setters return the view so calls can be chained.
 */
public class ResourceImageView extends AppCompatImageView {

    public interface NotifyWhenDownloaded {
        void OnImageLoadedSuccessfully();
    }

    /**
     * Resource ids for the placeholder and for the image on failure or an empty url; 0 means none,
     * and subclasses set them directly.
     */
    protected int defaultImage;
    protected int errorImage;
    protected RESOURCE_RESIZE resize;
    private BlurTransformation transformation;
    private NotifyWhenDownloaded notifier;
    private boolean drawCover;
    /**
     * Semi-transparent black: alpha 0x66 over black.
     */
    private int coverColor = 0x66000000;
    private float roundRadius;
    private int strokeColor;
    private float strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public ResourceImageView(Context context) {
        super(context);
    }

    public ResourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResourceImageView setScaleType(RESOURCE_RESIZE resize) {
        this.resize = resize;
        if (resize == RESOURCE_RESIZE.CENTER_CROP) setScaleType(ScaleType.CENTER_CROP);
        else if (resize == RESOURCE_RESIZE.FIT_XY) setScaleType(ScaleType.FIT_XY);
        else if (resize == RESOURCE_RESIZE.CENTER_FIT) setScaleType(ScaleType.FIT_CENTER);
        else if (resize != null) {
            // Any other non-null mode centers the image without enlarging it, and GALLERY and
            // VERTICAL also let the view's bounds follow the image's shape; null is stored but
            // leaves the scale type as it was.
            setScaleType(ScaleType.CENTER_INSIDE);
            setAdjustViewBounds(resize == RESOURCE_RESIZE.GALLERY || resize == RESOURCE_RESIZE.VERTICAL);
        }
        return this;
    }

    public ResourceImageView setDefaultImage(int resId) {
        // One id serves as both placeholder and failure image.
        defaultImage = resId;
        errorImage = resId;
        return this;
    }

    public ResourceImageView setDrawCover(boolean drawCover) {
        this.drawCover = drawCover;
        invalidate();
        return this;
    }

    public ResourceImageView setDrawCover(boolean drawCover, int color) {
        coverColor = color;
        return setDrawCover(drawCover);
    }

    public ResourceImageView setRoundRectRadius(float radius) {
        roundRadius = radius;
        invalidate();
        return this;
    }

    public void drawStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
        invalidate();
    }

    public void setNotifier(NotifyWhenDownloaded notifier) {
        this.notifier = notifier;
    }

    public void setTransformation(BlurTransformation transformation) {
        this.transformation = transformation;
    }

    public void setImageUrl(String url) {
        // Cancelling first keeps an earlier, slower request from replacing this image, for example
        // when a recycled view gets a new url.
        Picasso.get().cancelRequest(this);
        if (url == null || url.trim().isEmpty()) {
            // A null, empty or blank url shows the failure image at once, or nothing when that id
            // is 0.
            showDefault(errorImage);
            return;
        }
        RequestCreator rc = load(getContext(), url);
        if (defaultImage != 0) rc.placeholder(defaultImage);
        else rc.noPlaceholder();
        if (errorImage != 0) rc.error(errorImage);
        if (transformation != null) rc.transform(transformation);
        rc.into(this, new Callback() {
            @Override
            public void onSuccess() {
                onImageLoaded();
                if (notifier != null) notifier.OnImageLoadedSuccessfully();
            }

            // Nothing extra on failure; Picasso itself shows the error image when one was set.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /** A request for the url's image: the stored file of the offline download when there is one. */
    public static RequestCreator load(Context context, String url) {
        File cached = new File(IO.getPath(context) + "/cache/" + IO.getFileName(url));
        return cached.isFile() ? Picasso.get().load(cached) : Picasso.get().load(url);
    }

    public void setImageResource(ResourceEntity resource) {
        setImageUrl(resource == null ? null : resource.getUrl());
    }

    /** Loads the image's url in the given color (a plain icon tinted like the theme). */
    public void setImageResource(String url, int color) {
        // The SRC_IN filter stays on the view and colors any later image it shows as well.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
        setImageUrl(url);
    }

    /** Shows the feature size of the image, or the thumbnail when there is no feature. */
    public void setFeatureImage(ImageEntity image) {
        // A null image, or one with neither a feature nor a thumbnail, ends in the failure-image
        // path of setImageUrl.
        ResourceEntity res = image == null ? null : image.getFeature() != null ? image.getFeature() : image.getThumbs();
        setImageResource(res);
    }

    /** Stops a pending load and shows the default image. */
    public void clear() {
        Picasso.get().cancelRequest(this);
        showDefault(defaultImage);
    }

    /** Stops a pending load and leaves the view empty. */
    public void clearBitmap() {
        Picasso.get().cancelRequest(this);
        setImageDrawable(null);
    }

    protected void onImageLoaded() {
    }

    private void showDefault(int res) {
        if (res != 0) setImageResource(res);
        else setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on every frame, because the stroke step below insets the rect.
        rect.set(0, 0, getWidth(), getHeight());
        if (roundRadius > 0) {
            clip.reset();
            clip.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
            canvas.save();
            // Clipping before super.onDraw rounds both the image and the cover.
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
        if (drawCover) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(coverColor);
            // With a radius of 0 this is a plain rectangle.
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
        // Restored before the stroke so the stroke is not cut by the rounded clip.
        if (roundRadius > 0) canvas.restore();
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            // The half-width inset keeps the whole stroke inside the view: a width of 4 insets 2,
            // so the stroke spans 0 to 4 from each edge.
            rect.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
    }
}
