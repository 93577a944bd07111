/*
 * Shows the icon for a weather condition code and can animate it in. setWeater picks the drawable
 * through selectWeatherCode from the model's code at index 0. startAnimation resets scale and
 * alpha before running the pop-in.
 */
package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.WeatherRealmModel;

/** Weather icon of a forecast that pops in with a short animation. */
public class WeaterView extends AppCompatImageView {

    public WeaterView(Context context) {
        super(context);
    }

    public WeaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Icon for a weather condition code (World Weather Online codes). */
    public static int selectWeatherCode(int code) {
        // Several codes share each icon. Any code not listed, including 0 or a negative one, falls
        // back to the drizzle icon, the same as code 176.
        switch (code) {
            case 143: case 248: case 260:
                return R.drawable.ic_fog;
            case 176: case 263: case 266: case 293: case 296: case 353:
                return R.drawable.ic_drizzle;
            case 299: case 302: case 356:
                return R.drawable.ic_moderaterain;
            case 305: case 308: case 359:
                return R.drawable.ic_heavyrain;
            case 182: case 185: case 281: case 284: case 311: case 314: case 317: case 320: case 362: case 365:
                return R.drawable.ic_sleet;
            case 179: case 323: case 326: case 329: case 332: case 335: case 338: case 368: case 371:
                return R.drawable.ic_snow;
            case 227:
                return R.drawable.ic_snowblowing;
            case 230:
                return R.drawable.ic_blizzard;
            case 350: case 374: case 377:
                return R.drawable.ic_icepellets;
            case 200: case 386: case 389:
                return R.drawable.ic_rainthunder;
            case 392: case 395:
                return R.drawable.ic_snowthunder;
            case 113:
                return R.drawable.ic_temperaturehigh;
            default:
                return R.drawable.ic_drizzle;
        }
    }

    public void setWeater(WeatherRealmModel weather) {
        // A null model clears the image rather than leaving the previous icon.
        if (weather != null) setImageResource(selectWeatherCode(weather.getCode(0)));
        else setImageDrawable(null);
    }

    /** Starts the pop-in after the given delay (ms). */
    public void startAnimation(int delay) {
        // Cancels any running pop-in first, so a restart mid-animation begins again from the
        // small, transparent state.
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        setAlpha(0f);
        // Grows from 60% to full size and fades in over 400 ms after the delay. The overshoot
        // interpolator lets the scale pass 1 briefly before it settles.
        animate().scaleX(1f).scaleY(1f).alpha(1f).setStartDelay(delay).setDuration(400)
                .setInterpolator(new OvershootInterpolator()).start();
    }
}
