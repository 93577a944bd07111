/*
 * Shows an event's name, date range, time range and age range in a header row. The constructor
 * colours the date and time with FragmentHelper.getFirstColor once, so bind only sets text. Date
 * and time text are built from the model's millisecond fields in UTC. prepareDateFormat shortens
 * the range when the start and end share a year or a month. prepareTime returns an empty string
 * for an all-day range or a non-positive start.
 */
package com.melrorel.adapters.eventadapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.utils.LLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventBasicInfoSectionViewHolder extends RecyclerView.ViewHolder {
    private AppCompatTextView name;
    private AppCompatTextView date;
    private AppCompatTextView time;
    private AppCompatTextView ageRange;
    /**
     * Kept for the not-confirmed string lookup in bind.
     */
    private Context mContext;

    public EventBasicInfoSectionViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        name = (AppCompatTextView) itemView.findViewById(R.id.name);
        date = (AppCompatTextView) itemView.findViewById(R.id.date);
        time = (AppCompatTextView) itemView.findViewById(com.facebook.R.id.time);
        ageRange = (AppCompatTextView) itemView.findViewById(R.id.age_range);

        date.setTextColor(FragmentHelper.getFirstColor(context));
        time.setTextColor(FragmentHelper.getFirstColor(context));
    }


    public void bind(EventRealmModel eventRealmModel) {
        name.setText(eventRealmModel.getName());
        String startDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(eventRealmModel.getStart_date()));
        String endDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(eventRealmModel.getEnd_date()));

        long startDateMilis = eventRealmModel.getStart_date();
        long endDateMilis = eventRealmModel.getEnd_date();

        long startTimeMilis = eventRealmModel.getStart_time();
        long endTimeMilis = eventRealmModel.getEnd_time();

        // The range is followed by a space and, for an unconfirmed date, the not-confirmed string.
        // A confirmed date gives the range plus a trailing space.
        date.setText(String.format(Locale.US, "%s %s", prepareDateFormat(startDate, endDate, startDateMilis, endDateMilis),eventRealmModel.isDate_confirmed() ? "" : mContext.getString(R.string.not_confirmed)));
        // prepareTime's result is empty or begins with a newline and a space, so times appear on
        // their own line under the date.
        time.setText(String.format(Locale.US, "%s", prepareTime(startTimeMilis, endTimeMilis)));

        // A null age range clears the text, so a recycled holder shows no earlier value.
        if (eventRealmModel.getEvent_age_range() != null) {
            ageRange.setText(eventRealmModel.getEvent_age_range());
        } else {
            ageRange.setText("");
        }

    }

    /**
     * Formats the start/end time; an all-day range yields an empty string.
     */
    private String prepareTime(long startTimeMilis, long endTimeMilis) {
        String strTime = "";
        // 1000*60*60*24 is one day in milliseconds (86,400,000). A start on an exact multiple of
        // it and an end whose remainder is 86399000 count as all-day, so no time is shown. For
        // example, start 0 with end 86399000 returns "".
        if (startTimeMilis % (1000 * 60 * 60 * 24) == 0 && endTimeMilis % (1000 * 60 * 60 * 24) == 86399000) {
            return strTime;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh : mm a", Locale.US);
        // UTC matches the calendar zone used for dates, so a start of 3,600,000 ms formats as "01
        // : 00 AM" regardless of the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // With both times positive, the text is "start - end". With only the start positive, the
        // text is the start alone. With a start of 0 or less, the empty string is returned.
        if (startTimeMilis > 0 && endTimeMilis > 0) {
            strTime = "\n " + dateFormat.format(new Date(startTimeMilis)) + " - " + dateFormat.format(new Date(endTimeMilis));
        } else if (startTimeMilis > 0) {
            strTime = "\n " + dateFormat.format(new Date(startTimeMilis));
        }
        return strTime;
    }

    /**
     * Formats the date range, shortening the parts shared by start and end.
     */
    private String prepareDateFormat(String startDate, String endDate, long startDateMilis, long endDateMilis) {
        String strStartDate, strEndDate;
        Calendar ca1 = Calendar.getInstance();
        Calendar ca2 = Calendar.getInstance();
        // Both calendars use UTC, so the year, month and day comparisons and the formatted text
        // agree on the same day boundaries.
        ca1.setTimeZone(TimeZone.getTimeZone("UTC"));
        ca2.setTimeZone(TimeZone.getTimeZone("UTC"));
        ca1.setTimeInMillis(startDateMilis);
        ca2.setTimeInMillis(endDateMilis);
        boolean sameYear = ca1.get(Calendar.YEAR) == ca2.get(Calendar.YEAR);
        boolean sameMonth = ca1.get(Calendar.MONTH) == ca2.get(Calendar.MONTH);
        boolean sameDay = ca1.get(Calendar.DAY_OF_MONTH) == ca2.get(Calendar.DAY_OF_MONTH);
        // The day-of-month test counts only together with a matching year and month. A matching
        // day alone, across different months, falls through to the later branches.
        if (sameYear && sameMonth && sameDay) {
            SimpleDateFormat mSDF = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            mSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            strStartDate = mSDF.format(startDateMilis);
            return strStartDate;
        } else if (sameYear && sameMonth) {
            SimpleDateFormat mmdSDF = new SimpleDateFormat("MMM d", Locale.getDefault());
            mmdSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat dyyyySDF = new SimpleDateFormat("d, yyyy", Locale.getDefault());
            dyyyySDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            strStartDate = mmdSDF.format(startDateMilis);
            strEndDate = dyyyySDF.format(endDateMilis);
        } else if (sameYear) {
            SimpleDateFormat mmddSDF = new SimpleDateFormat("MMM d", Locale.getDefault());
            mmddSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat mmdyyyySDF = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            mmdyyyySDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            strStartDate = mmddSDF.format(startDateMilis);
            strEndDate = mmdyyyySDF.format(endDateMilis);
            LLog.INSTANCE.e("Date same", " new : " + strStartDate + " - " + strEndDate);
        } else {
            SimpleDateFormat mmddyyyySDF = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            mmddyyyySDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat mmddyyyySDF1 = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
            mmddyyyySDF1.setTimeZone(TimeZone.getTimeZone("UTC"));
            strStartDate = mmddyyyySDF.format(startDateMilis);
            strEndDate = mmddyyyySDF1.format(endDateMilis);
        }
        return strStartDate + " - " + strEndDate;
    }
}
