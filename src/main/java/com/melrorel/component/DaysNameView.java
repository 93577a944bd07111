/*
 * Draws the seven weekday abbreviations, Sunday first, centred in seven equal columns across the
 * view. The constructor fixes the paint's size, font and color, taking the color from the branding
 * main color stored for Config.wsCompanion and otherwise from a color resource; onLayout computes
 * the drawing positions that onDraw then uses unchanged.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.utils.RealmManager;

public class DaysNameView extends View {
	private String day_names[] = new String[] {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
	private Paint daysNames = new Paint(Paint.ANTI_ALIAS_FLAG);
	private	float py;
	private float px [] = new float[]{0, 0, 0, 0, 0, 0, 0};

	public DaysNameView(Context context) {
		this(context, null);
	}

	public DaysNameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaysNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 14 scaled pixels converted to pixels, so the labels follow the user's font-size setting.
		float text_size = 14 * getResources().getDisplayMetrics().scaledDensity;
		
        Typeface typeface_name = TypefaceHelper.getTypeface(getContext(),getResources().getString(R.string.font_name_regular));

		CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code" , Config.wsCompanion , CompanionDetailRealm.class);
		// The stored color has no leading '#', which is added before parsing; a missing or empty
		// value falls back to the resource color.
		if(companionDetailRealm != null && companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getMain_color() != null && companionDetailRealm.getBranding().getMain_color().length() > 0)
			daysNames.setColor(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
		else
			daysNames.setColor(getResources().getColor(R.color.upcoming_events_month));

		daysNames.setTextAlign(Paint.Align.CENTER);
		daysNames.setTextSize(text_size);
		daysNames.setTypeface(typeface_name);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		for (int i = 0; i < 7; i++)
			px[i] =  getWidth() * (2.0F * i + 1.0F) / 14.0F;
		// The baseline sits a third of the text size below the middle so the capital letters look
		// vertically centred.
		py =  getHeight() / 2.0F +  daysNames.getTextSize() / 3.0F;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < 7; i++) {
			canvas.drawText(day_names[i], px[i], py, daysNames);
		}
	}
}
