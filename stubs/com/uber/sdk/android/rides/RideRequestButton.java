// Stand-in for the Uber SDK (RideRequestButton): a button that opens Uber's ride link for the given drop-off; written for this project.
package com.uber.sdk.android.rides;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public class RideRequestButton extends Button {
    private RideParameters rideParameters = new RideParameters.Builder().build();

    public RideRequestButton(Context context) {
        this(context, null);
    }

    public RideRequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ride there with Uber");
        setOnClickListener(v -> openRide());
    }

    public void setRideParameters(RideParameters rideParameters) {
        this.rideParameters = rideParameters;
    }

    private void openRide() {
        Uri.Builder link = Uri.parse("https://m.uber.com/ul/").buildUpon()
                .appendQueryParameter("action", "setPickup")
                .appendQueryParameter("pickup", "my_location");
        // The drop-off nickname is never sent, while the Uber SDK's ride link carries it as
        // dropoff[nickname].
        if (rideParameters.getDropoffLatitude() != null && rideParameters.getDropoffLongitude() != null) {
            link.appendQueryParameter("dropoff[latitude]", rideParameters.getDropoffLatitude().toString())
                    .appendQueryParameter("dropoff[longitude]", rideParameters.getDropoffLongitude().toString());
        }
        if (rideParameters.getDropoffAddress() != null) {
            link.appendQueryParameter("dropoff[formatted_address]", rideParameters.getDropoffAddress());
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, link.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // nothing on this device opens the link
        }
    }
}
