/*
 * Draws one calendar week as seven equal columns of day numbers, with a filled circle behind each
 * in-month day that has events. setFirstDay fills in the day numbers and an in-month flag for each
 * column. setCounts then maps a per-day-of-month count array onto those columns and schedules a
 * redraw. onLayout computes the column centres and circle size that onDraw uses. setCounts reads
 * the days chosen by setFirstDay, so when the week changes, call setFirstDay first; setFirstDay
 * itself does not redraw.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.RealmManager;

import java.util.Calendar;

public class CalendarWeekView extends View {
    private RectF temp = new RectF();

    private int year, month, first_day;
    /**
     * Per-column arrays where index 0 is the leftmost day: days holds the day of month, type is 0
     * for a day inside the chosen month and -1 otherwise, and counts holds the event count shown
     * for that day.
     */
    private int[] days = {0, 0, 0, 0, 0, 0, 0}, type = {0, 0, 0, 0, 0, 0, 0}, counts = {0, 0, 0, 0, 0, 0, 0};
    private float[] px = {0, 0, 0, 0, 0, 0, 0};
    /**
     * psize is the circle radius, py the vertical centre and ty the text baseline, all set in
     * onLayout.
     */
    private float psize, py, ty;
    private Paint numEvent;
    private Paint dayNumAther;
    private Paint dayEmptyNumber;
    private Paint dayNumber;

    public CalendarWeekView(Context context) {
        this(context, null);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CalendarWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Multiplied by scaledDensity this is 22sp, so the digits follow the user's font scale
        // setting.
        final float TEXT_SIZE = 22;
        float scale = getResources().getDisplayMetrics().scaledDensity;

        // load fonts
        Typeface typeface = TypefaceHelper.getTypeface(getContext(), getResources().getString(R.string.font_name_light));
        numEvent = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayNumAther = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayEmptyNumber = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayNumber = new Paint(Paint.ANTI_ALIAS_FLAG);

        CompanionDetailRealm companion = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);

        // The code prefixes '#' to the stored branding colour, and Color.parseColor throws
        // IllegalArgumentException if the result is not a valid hex colour.
        if (companion != null && companion.getBranding() != null && companion.getBranding().getMain_color() != null && companion.getBranding().getMain_color().length() > 0) {
            numEvent.setColor(Color.parseColor("#" + companion.getBranding().getMain_color()));
        } else {
            numEvent.setColor(getResources().getColor(R.color.upcoming_calendar_bg_with));
        }

        dayNumAther.setColor(getResources().getColor(R.color.upcoming_calendar_ather));
        dayNumber.setColor(getResources().getColor(R.color.upcoming_calendar_with_ev));

        if (companion != null && companion.getBranding() != null && companion.getBranding().getMain_color() != null && companion.getBranding().getMain_color().length() > 0) {
            dayEmptyNumber.setColor(Color.parseColor("#" + companion.getBranding().getMain_color()));
        }
        dayEmptyNumber.setColor(getResources().getColor(R.color.upcoming_calendar_without));

        dayNumber.setTextAlign(Paint.Align.CENTER);
        dayNumber.setTextSize(TEXT_SIZE * scale);
        dayNumber.setTypeface(typeface);

        dayNumAther.setTextAlign(Paint.Align.CENTER);
        dayNumAther.setTextSize(TEXT_SIZE * scale);
        dayNumAther.setTypeface(typeface);

        dayEmptyNumber.setTextAlign(Paint.Align.CENTER);
        dayEmptyNumber.setTextSize(TEXT_SIZE * scale);
        dayEmptyNumber.setTypeface(typeface);

        // Calendar resolves day -1 of zero-based month 1 leniently, so the default week starts on
        // 30 January 2016 and its first two columns are marked as outside February.
        setFirstDay(2016, 1, -1);
    }

    public void setFirstDay(int year, int month, int first_day) {
        this.year = year;
        this.month = month;
        this.first_day = first_day;
        Calendar cal = Calendar.getInstance();
        // month is zero-based as in Calendar, and first_day may be zero, negative or past the
        // month end; the lenient Calendar rolls it into the neighbouring month. Hours, minutes and
        // seconds are zeroed, but milliseconds keep their current value.
        cal.set(year, month, first_day, 0, 0, 0);
        for (int i = 0; i < 7; i++) {
            // Days rolled over from the previous or next month get type -1, so they never show
            // event circles and are drawn with dayNumAther.
            type[i] = (month == cal.get(Calendar.MONTH)) ? 0 : -1;
            days[i] = cal.get(Calendar.DAY_OF_MONTH);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setCounts(int[] counts) {
        for (int i = 0; i < 7; i++) {
            // The incoming array is indexed by day of month, so an array of length 32 covers day
            // 31. Out-of-month days, and days past the array's end, get 0, and every column is
            // overwritten on each call.
            this.counts[i] = (this.type[i] == 0) && (this.days[i] < counts.length) ? counts[this.days[i]] : 0;
        }
        // postInvalidate can be called from any thread and schedules onDraw.
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The radius is half the height or half a column width (width/14), whichever is smaller,
        // so the circle fits its cell; both are integer divisions.
        psize = Math.min(getHeight() / 2, getWidth() / 14);
        for (int i = 0; i < 7; i++)
            px[i] = getWidth() * (2 * i + 1) / 14.0f;
        py = getHeight() / 2.0f;
        // Moving the baseline down by a third of the text size roughly centres the digits
        // vertically on py.
        ty = py + (dayNumber.getTextSize() / 3.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 7; i++) {
            if ((this.type[i] == 0) && (this.counts[i] > 0)) {
                this.temp.set(this.px[i] - this.psize, this.py - this.psize, this.px[i] + this.psize, this.py + this.psize);
                // Opacity grows with the event count and caps at three events: 1 gives 4*255/6 =
                // 170, 2 gives 212, and 3 or more gives 255.
                this.numEvent.setAlpha((3 + (this.counts[i] > 3 ? 3 : this.counts[i])) * 255 / 6);
                canvas.drawOval(this.temp, this.numEvent);
            }
            // Out-of-month days use dayNumAther whatever their count, in-month days with events
            // use dayNumber, and the rest use dayEmptyNumber.
            canvas.drawText(Integer.toString(this.days[i]), this.px[i], this.ty, this.type[i] != 0 ? this.dayNumAther : (this.counts[i] > 0 ? this.dayNumber : this.dayEmptyNumber));
        }
    }
}
