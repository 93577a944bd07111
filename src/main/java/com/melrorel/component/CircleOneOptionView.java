/*
 * Draws a row of circles joined by lines as a single-choice selector, animates them into place,
 * then labels each circle and marks the chosen one with a tick icon. The constructor reads styled
 * attributes and branding colours, and init builds the paints, tick drawable, label strings and
 * animation speed. onMeasure lays out the figures list, which every draw step and hit test shares.
 * drawAnimation must run before labels, tick or touches appear, because onDraw walks state from
 * ANIMATION_0 through ANIMATION_1 to FINISH and only FINISH draws them or accepts taps.
 */
package com.melrorel.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.nationalparks.R;
import com.melrorel.utils.RealmManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class CircleOneOptionView extends View
{
    /**
     * Number of options, taken from the label array length; the figure row holds count * 2 - 1
     * shapes.
     */
    private int count;
    /**
     * Index into figures, not an option index, so option n is stored as n * 2 and drawThick reads
     * that rectangle.
     */
    private int selectedItem = 0;
    /**
     * density converts dp to px; speed scales every animation step and stays -1 until init loads
     * it.
     */
    private float density, speed = -1;
    private int state = START;
    private String[] itemsName;
    /**
     * delta grows each animation frame and resets to 0 when a figure completes; currentDraw is the
     * figures index being animated.
     */
    private int delta, currentDraw = 0;
    /**
     * One entry per figure: sweep angle in degrees for circles at even indexes, drawn length in
     * pixels for lines at odd indexes.
     */
    private int[] valueChange;
    /**
     * After onMeasure, width and height hold the content size with padding removed.
     */
    private int width, height, spaceBetweenCircleAndLine = -1;
    /**
     * Circle bounds at even indexes and zero-height line bounds at odd indexes, filled in
     * left-to-right order.
     */
    private ArrayList<RectF> figures;
    private float itemTextSize = -1;
    private Paint itemPaint, circlePaint;
    private VectorDrawableCompat thick;
    private OnItemChangeListener listener;
    private long startClickTime;
    /**
     * Longest press, in milliseconds, between down and up that still counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;

    @IntDef({START, ANIMATION_0, ANIMATION_1, FINISH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface canvasState {
    }

    // Canvas state
    public static final int START = -1;
    public static final int ANIMATION_0 = 1;
    public static final int ANIMATION_1 = 2;
    public static final int FINISH = 3;
    private static final int FINISHED = 4;

    public int getState() {
        return state;
    }

    public CircleOneOptionView(@NonNull Context context) {
        this(context, null);
    }

    public CircleOneOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each attribute is read in its own try block so a failed lookup leaves that value at -1 and
     * init substitutes the default resource. When getFirstColor returns non-zero, the colour
     * fields hold that colour value itself rather than a resource id, which init's branding branch
     * expects.
     */
    public CircleOneOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // load parameters from view
        int itemColor = -1, textId = -1, circleColor = -1, thickColor = -1, textSize = -1,
                lineWidth = -1, animationSpeed = -1, spaceBetweenLineAndCircle = -1, icon = -1;
        // In the layout editor no attributes or branding are loaded, so init runs on defaults
        // alone.
        if (!isInEditMode()) {
            int firstColor = getFirstColor(context);
            if (attrs != null) {
                TypedArray a = getResources().obtainAttributes(attrs, R.styleable.CircleOneOptionView);
                try {
                    textId = a.getResourceId(5, com.brews.sandiego.R.array.circle_item_text);
                } catch (Exception ignore) {
                }
                try {
                    thickColor = firstColor != 0 ? firstColor : a.getResourceId(8,
                            com.brews.sandiego.R.color.circle_thick_color);
                } catch (Exception ignore) {
                }
                try {
                    circleColor = firstColor != 0 ? firstColor : a.getResourceId(1,
                            com.brews.sandiego.R.color.circle_thick_color);
                } catch (Exception ignore) {
                }
                try {
                    itemColor = firstColor != 0 ? firstColor : a.getResourceId(3,
                            com.brews.sandiego.R.color.circle_thick_color);
                } catch (Exception ignore) {
                }
                try {
                    icon = a.getResourceId(7,
                            com.brews.sandiego.R.drawable.circle_thick_icon);
                } catch (Exception ignore) {
                }
                try {
                    textSize = a.getResourceId(4,
                            com.brews.sandiego.R.dimen.circle_item_size);
                } catch (Exception ignore) {
                }
                try {
                    lineWidth = a.getResourceId(2,
                            com.brews.sandiego.R.dimen.circle_draw_stroke_width);
                } catch (Exception ignore) {
                }
                try {
                    animationSpeed = a.getResourceId(0,
                            com.brews.sandiego.R.dimen.circle_animation_speed);
                } catch (Exception ignore) {
                }
                try {
                    spaceBetweenLineAndCircle = a.getResourceId(6,
                            com.brews.sandiego.R.dimen.circle_space_between_line_and_circle);
                } catch (Exception ignore) {
                }
            }

        }
        init(itemColor, circleColor, thickColor, textId, textSize, lineWidth, animationSpeed, spaceBetweenLineAndCircle,
                icon);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The null and negative checks keep any value already loaded, so only unset fields fall back
     * to defaults. The paints are built here with the stored text size; prepareCirclesAndLines
     * later resizes the item paint to fit the measured width.
     */
    private void init(int itemColor, int circleColor, int thickColor, int textId, int textSize, int lineWidth, int animationSpeed,
                      int spaceBetweenLineAndCircle, int icon) {
        int firstColor = getFirstColor(getContext());

        if (itemsName == null) {
            this.density = getResources().getDisplayMetrics().density;
            this.itemsName = getResources().getStringArray(textId < 0 ? com.brews.sandiego.R.array.circle_item_text : textId);
            count = itemsName.length;
        }
        if (thick == null) {
            // The tick icon is tinted with SRC_ATOP, so its shape is kept and its pixels take the
            // branding colour, or the resource colour when no branding colour exists.
            thick = VectorDrawableCompat.create(getResources(), icon < 0 ? com.brews.sandiego.R.drawable.circle_thick_icon : icon, null);
            if (thick != null) {
                if (firstColor != 0)
                    thick.setColorFilter(firstColor, PorterDuff.Mode.SRC_ATOP);
                else
                    thick.setColorFilter(ContextCompat.getColor(getContext(), thickColor == 0 ? com.brews.sandiego.R.color.circle_thick_color : thickColor), PorterDuff.Mode.SRC_ATOP);
            }
        }
        lineWidth = (int) getResources().getDimension(lineWidth < 0 ? com.brews.sandiego.R.dimen.circle_draw_stroke_width : lineWidth);
        if (spaceBetweenCircleAndLine < 0) {
            try {
                spaceBetweenCircleAndLine = (int) getResources().getDimension(spaceBetweenLineAndCircle < 0 ? com.brews.sandiego.R.dimen.circle_space_between_line_and_circle : spaceBetweenLineAndCircle);
            } catch (Exception e) {
                // fall back to the default resource
                spaceBetweenCircleAndLine = (int) getResources().getDimension(com.brews.sandiego.R.dimen.circle_space_between_line_and_circle);
            }
        }
        // Sized for every circle and line, e.g. 3 options give 5 slots.
        this.valueChange = new int[getAllItemSize()];
        // A non-zero branding colour takes priority and is applied directly; otherwise colours
        // come from resource ids through ContextCompat.
        if (firstColor != 0) {
            this.circlePaint = prepareDrawPaintBrandingColor(lineWidth, circleColor == -1 ? firstColor : circleColor);
            this.itemPaint = prepareTextPaintBrandingColor(itemTextSize, itemColor == -1 ? firstColor : itemColor);
        } else {
            this.circlePaint = prepareDrawPaint(lineWidth, circleColor == 0 ? com.brews.sandiego.R.color.circle_draw_color : circleColor);
            this.itemPaint = prepareTextPaint(itemTextSize, itemColor == 0 ? com.brews.sandiego.R.color.circle_item_color : itemColor);
        }
        if (itemTextSize < 0) {
            itemTextSize = getResources().getDimension(textSize < 0 ? com.brews.sandiego.R.dimen.circle_item_size : textSize);
        }
        // The dimension is read as a raw float, so a resource value of 1 gives speed 1 and, per
        // frame, 10 px of line or 18 degrees of arc.
        if (speed < 0) {
            TypedValue outValue = new TypedValue();
            try {
                getResources().getValue(animationSpeed < 0 ? com.brews.sandiego.R.dimen.circle_animation_speed : animationSpeed, outValue, true);
            } catch (Exception e) {
                // fall back to the default resource
                getResources().getValue(com.brews.sandiego.R.dimen.circle_animation_speed, outValue, true);

            } finally {
                speed = outValue.getFloat();
            }
        }
        SharedPreferences preferences = getContext().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        // Restores the stored selection from private shared preferences, defaulting to 0, the
        // first circle.
        selectedItem = preferences.getInt("seteDefPrivacy", 0);
        figures = new ArrayList<>();
    }

    /**
     * The prepare step advances one frame before drawing, and invalidate inside the animation
     * cases schedules the next frame until state reaches FINISH. In START nothing is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == ANIMATION_0) {
            prepareValuesStep0();
        } else if (state == ANIMATION_1) {
            prepareValuesStep1();
        }
        switch (state) {
            case ANIMATION_0:
            case ANIMATION_1:
                if (figures != null) {
                    drawCirclesAndLines(canvas);
                    invalidate();
                }
                break;
            case FINISH:
                drawCirclesAndLines(canvas);
                drawTexts(canvas);
                drawThick(canvas);
                break;
        }
    }

    /**
     * Each label is centred horizontally under its circle, with its baseline one text height plus
     * 5 dp below the circle's bottom edge.
     */
    private void drawTexts(Canvas canvas) {
        // draw item text
        int top = 0;
        if (itemPaint != null) {
            Rect r = new Rect();
            itemPaint.getTextBounds(itemsName[0], 0, itemsName[0].length(), r);
            int textHeight = r.height();
            top = textHeight + calculateDpToPx(5);
        }
        if (itemsName != null) {
            // draw item name below the figures
            for (int i = 0; i < count; i++) {
                // Labels belong to circles only, hence the even index i * 2.
                RectF item = figures.get(i * 2);
                String name = itemsName.length > i ? itemsName[i] : "";
                if (item != null) {
                    int offsetX = (int) (item.width() - itemPaint.measureText(name)) / 2;
                    canvas.drawText(name, item.left + offsetX, item.bottom + top, itemPaint);
                }
            }
        }
    }

    /**
     * Lines are drawn from their rect's left edge for valueChange pixels; arcs start at 180
     * degrees, the left point, and sweep clockwise over the top by valueChange degrees.
     */
    private void drawCirclesAndLines(Canvas canvas) {
        if (figures != null) {
            for (int i = 0; i < getAllItemSize(); i++) {
                RectF item = figures.get(i);
                if (i % 2 == 1) {// draw line
                    canvas.drawLine(item.left, item.top, item.left + valueChange[i], item.top, circlePaint);
                } else {// draw circle
                    canvas.drawArc(item, 180, valueChange[i], false, circlePaint);
                }
            }
        }
    }

    private void drawThick(Canvas canvas) {
        if (thick != null) {
            // The tick drawable is stretched to the selected circle's bounds, so it scales with
            // the layout.
            thick.setBounds(new Rect((int) figures.get(selectedItem).left, (int) figures.get(selectedItem).top,
                    (int) figures.get(selectedItem).right, (int) figures.get(selectedItem).bottom));
            thick.draw(canvas);

        }
    }

    /**
     * resetAngle first returns to START and rebuilds the figures, so lines shortened by a previous
     * run start at full width again.
     */
    public void drawAnimation() {
        resetAngle();
        delta = 0;
        currentDraw = 0;
        state = ANIMATION_0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Wants 200 x 100 dp, honours EXACTLY, and caps AT_MOST to the smaller value, e.g. AT_MOST 150
     * dp with a 200 dp wish gives 150 dp. The measured size keeps padding; the fields then drop it
     * before laying out figures.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = calculateDpToPx(200);
        int desiredHeight = calculateDpToPx(100);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }
        setMeasuredDimension(width, height);
        width = width - getPaddingStart() - getPaddingEnd();
        height = height - getPaddingTop() - getPaddingBottom();
        prepareCirclesAndLines();
    }

    private int calculateDpToPx(int dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 5 dp at
        // density 2.75 gives 14 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Splits the content width into equal parts, one per figure, e.g. width 600 with 5 figures
     * gives part 120. If a part plus the label height would not fit vertically, the part shrinks
     * by the label height. Figures sit centred on the row and vertically at half of the height
     * left above the labels.
     */
    private void prepareCirclesAndLines() {
        int textLength = 0;
        if (itemPaint != null) {
            itemPaint.setTextSize(prepareItemTextSize());
            Rect r = new Rect();
            itemPaint.getTextBounds(itemsName[0], 0, itemsName[0].length(), r);
            int textHeight = r.height();
            textLength = textHeight + calculateDpToPx(5);
        }
        int mSize = width;
        int mTop = height + getPaddingTop() + getPaddingBottom() - textLength;
        int part = mSize / getAllItemSize();
        if (part + textLength > height) {
            part = part - textLength;
        }

        // keep the figures once the animation has finished
        if(state != FINISH) {
            if (figures == null) {
                figures = new ArrayList<>();
            } else {
                figures.clear();
            }
            // Centres the row: half of the unused width plus padding becomes the left offset of
            // the first figure.
            int offsetWidth = (getPaddingStart() + getPaddingEnd() + (width - getAllItemSize() * part)) / 2;
            for (int i = 0; i < getAllItemSize(); i++) {
                if (i % 2 == 0) {
                    figures.add(new RectF(i * part + offsetWidth, mTop / 2 - part / 2,
                            (i + 1) * part + offsetWidth, mTop / 2 + part / 2));
                } else {
                    figures.add(new RectF(i * part + offsetWidth, mTop / 2,
                            (i + 1) * part + offsetWidth, mTop / 2));
                }
            }
        }
    }


    private Paint prepareTextPaint(float textSize, int colorId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(ContextCompat.getColor(getContext(), colorId));
        return paint;
    }

    private Paint prepareTextPaintBrandingColor(float textSize, int colorId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(colorId);
        return paint;
    }

    private Paint prepareDrawPaint(float lineWidth, int colorId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(ContextCompat.getColor(getContext(), colorId));
        return paint;
    }

    private Paint prepareDrawPaintBrandingColor(float lineWidth, int colorId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(colorId);
        return paint;
    }

    private Paint prepareThickPaint(int colorId) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), colorId));
        return paint;
    }

    /**
     * Steps the size down by 0.1 until the longest label fits one part's width, e.g. a label of
     * 130 px in a 120 px part shrinks until it measures 120 or less. If it never fits above 0, the
     * stored size is returned.
     */
    private float prepareItemTextSize() {
        float textSize = itemTextSize;
        Paint paint = new Paint();
        String text = findLongestText();
        float textWidth = width / getAllItemSize();
        while (textSize > 0) {
            paint.setTextSize(textSize);
            if (paint.measureText(text) <= textWidth) {
                return textSize;
            }
            textSize = textSize - 0.1f;
        }
        return itemTextSize;
    }

    /**
     * Compares by character count and keeps the first of equal-length labels; returns null only
     * when there are no labels.
     */
    private String findLongestText() {
        String text = null;
        if (itemsName != null) {
            text = "";
            for (String t : itemsName) {
                if (t.length() > text.length()) {
                    text = t;
                }
            }
        }
        return text;
    }

    private void prepareValuesStep0() {
        delta += speed * 10;
        int top = 0;
        if (itemPaint != null) {
            Rect r = new Rect();
            itemPaint.getTextBounds(itemsName[0], 0, itemsName[0].length(), r);
            int textHeight = r.height();
            top = textHeight + calculateDpToPx(5);
        }
        // Must match the part computed in prepareCirclesAndLines so lines stop exactly at their
        // laid-out width.
        int part = width / getAllItemSize();
        if (part + top > height) {
            part = part - top;
        }
        if (currentDraw % 2 == 1) {
            valueChange[currentDraw] = delta;
            if (valueChange[currentDraw] >= part) {
                valueChange[currentDraw] = part;
                currentDraw++;
                delta = 0;
            }
        } else {
            valueChange[currentDraw] = (int) (delta * 1.8);
            if (valueChange[currentDraw] > 180) {
                valueChange[currentDraw] = 180;
                currentDraw++;
                delta = 0;
            }
        }
        if (currentDraw >= getAllItemSize()) {
            currentDraw = getAllItemSize() - 1;
            state = ANIMATION_1;
        }
    }

    /**
     * Walks back from right to left: each circle's sweep gains speed * 18 per frame until it
     * closes at 360, and each line loses speed pixels from both ends until it is
     * spaceBetweenCircleAndLine shorter than part, leaving gaps next to the circles. Passing index
     * 0 ends the animation in FINISH.
     */
    private void prepareValuesStep1() {
        delta += speed * 10;
        int top = 0;
        if (itemPaint != null) {
            Rect r = new Rect();
            itemPaint.getTextBounds(itemsName[0], 0, itemsName[0].length(), r);
            int textHeight = r.height();
            top = textHeight + calculateDpToPx(5);
        }
        int part = width / getAllItemSize();
        if (part + top > height) {
            part = part - top;
        }
        if (currentDraw % 2 == 0) {
            valueChange[currentDraw] += speed * 18;
            if (valueChange[currentDraw] >= 360) {
                valueChange[currentDraw] = 360;
                currentDraw--;
                delta = 0;
            }
        } else {
            RectF rect = figures.get(currentDraw);
            // Both edges move inward, so the line shrinks by twice speed per frame and stays
            // centred between its circles.
            rect.left = rect.left + speed * 1;
            rect.right = rect.right - speed * 1;
            valueChange[currentDraw] = (int) rect.width();
            if (valueChange[currentDraw] <= part - spaceBetweenCircleAndLine) {
                valueChange[currentDraw] = part - spaceBetweenCircleAndLine;
                currentDraw--;
                delta = 0;
            }
        }
        if (currentDraw < 0) {
            currentDraw = 0;
            state = FINISH;
        }
    }

    /**
     * Clears every sweep and length, so the next frame in START draws nothing until drawAnimation
     * restarts the sequence.
     */
    public void resetAngle() {
        if (valueChange != null) {
            for (int i = 0; i < valueChange.length; i++) {
                valueChange[i] = 0;
            }
        }
        state = START;
        prepareCirclesAndLines();
    }

    public void resetView() {
        selectedItem = 0;
        resetAngle();
    }

    /**
     * Circles and the lines between them, e.g. 4 options give 7 figures.
     */
    private int getAllItemSize() {
        return count * 2 - 1;
    }

    /**
     * Only circles at even indexes are hit-tested. The listener receives old and new option
     * indexes by halving figure indexes, e.g. figure 4 becomes option 2, and the listener runs
     * before selectedItem changes. Returns false when the point misses every circle.
     */
    public boolean performClick(float x, float y) {
        if (figures != null) {
            for (int i = 0; i < figures.size(); i = i + 2) {
                if (figures.get(i).contains(x, y)) {
                    if (listener != null) {
                        listener.onItemChange(selectedItem / 2, i / 2);
                    }
                    selectedItem = i;
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Taps are taken only once the animation has finished; down and up within MAX_CLICK_DURATION
     * select the circle under the up position, and longer presses are consumed without selecting.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == FINISH) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startClickTime = System.currentTimeMillis();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                long clickDuration = System.currentTimeMillis() - startClickTime;
                if (clickDuration < MAX_CLICK_DURATION) {
                    performClick(event.getX(), event.getY());
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The listener is dropped on detach, so a view attached again needs setOnItemChangeListener
     * called anew.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Takes an option index and stores the matching figure index, e.g. option 1 becomes figure 2;
     * the value must be below count for drawThick to find a rectangle.
     */
    public void changeSelectedOption(int selectedItem) {
        this.selectedItem = selectedItem * 2;
        invalidate();
    }

    public interface OnItemChangeListener {
        void onItemChange(int oldItemPosition, int position);
    }

    /**
     * Prefers the branding text colour for white backgrounds, then the main colour, both hex
     * strings given a leading # before parsing; otherwise returns the resource colour, or 0
     * without a context. Callers treat 0 as no branding colour.
     */
    protected int getFirstColor(Context context) {
        BrandingCompanion br = RealmManager.getSingleObject("companion", Config.wsCompanion,
                BrandingCompanion.class);
        if (br != null && br.getWhite_background_text_color_hex() != null && br.getWhite_background_text_color_hex().length() > 0) {
            return Color.parseColor("#" + br.getWhite_background_text_color_hex());
        } else if (br != null && br.getMain_color() != null && br.getMain_color().length() > 0) {
            return Color.parseColor("#" + br.getMain_color());
        } else {
            if (context != null)
                return ContextCompat.getColor(context, com.brews.sandiego.R.color.first_color);
            return 0;
        }
    }
}
