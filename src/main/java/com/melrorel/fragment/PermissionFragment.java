/*
 * Onboarding screen whose switches for Bluetooth, location and notifications mirror the device
 * state and ask the user to turn each on. Switch changes go through changeChecked to MainActivity
 * or the system. Results come back through the Bluetooth broadcast receiver, the enableLocation
 * callback and a fresh check in onResume; each of these marks its switch selected and calls
 * dispatchAll. Once every shown option is selected, or the skip button is pressed, goNext runs
 * once: it sets the showPref preference to false and opens the join screen or the home screen.
 */
package com.melrorel.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.component.switchbutton.SwitchButton;
import com.melrorel.config.Companions;
import com.melrorel.config.Target;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.TBSession;

public class PermissionFragment extends BaseFragment implements MainActivity.AskLocationPermissionInterface {

    /**
     * Checked follows the user's toggle, while selected is set only from the real device state
     * when a switch is synced.
     */
    private SwitchButton bluetoothStatus;
    private SwitchButton locationStatus;
    private SwitchButton notificationStatus;
    private AppCompatImageView logo;
    /**
     * A hidden option counts as satisfied in dispatchAll.
     */
    private boolean hideNotification = false;
    private boolean hideBluetooth = false;
    private boolean hideLocation = false;

    @Override
    public void onResume() {
        // Re-reads GPS and Bluetooth state on each resume, so changes made in system settings
        // while away, such as after turnOffLocation, show up here. Both calls can end in goNext if
        // everything is already on. The receiver registered here is unregistered in onPause,
        // keeping the pair balanced.
        super.onResume();
        if(getActivity() != null) {
            getActivity().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            enableLocation(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).checkgps());
            changeBluetoothView(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isBluetoothOn());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permission_fragment, container, false);

        // A hidden Bluetooth row is flagged so dispatchAll does not wait for it.
        if(!Target.showBluetoothOption()) {
            view.findViewById(R.id.bluetooth_info).setVisibility(View.GONE);
            hideBluetooth = true;
        }

        // The notification option is hidden whenever the layout has one
        View notificationLayout = view.findViewById(R.id.notification_info);
        if (notificationLayout != null) {
            notificationLayout.setVisibility(View.GONE);
            hideNotification = true;
        }

        logo = (AppCompatImageView) view.findViewById(R.id.logo);
        // Tints the logo with the color from getFirstColor.
        logo.setColorFilter(this.getFirstColor());

        locationStatus = (SwitchButton) view.findViewById(R.id.location_state);

        notificationStatus = (SwitchButton) view.findViewById(R.id.notification_state);
        bluetoothStatus = (SwitchButton) view.findViewById(R.id.bluetooth_state);

        bluetoothStatus.setChecked(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isBluetoothOn());
        locationStatus.setChecked(isOnLocation(), false);

        // All three switches share one handler, which tells them apart by view id.
        bluetoothStatus.setOnCheckedChangeListener((button, isChecked) -> changeChecked(button, isChecked));
        locationStatus.setOnCheckedChangeListener((button, isChecked) -> changeChecked(button, isChecked));
        notificationStatus.setOnCheckedChangeListener((button, isChecked) -> changeChecked(button, isChecked));

        if (view.findViewById(R.id.permission_skip_btn) != null) {
            view.findViewById(R.id.permission_skip_btn).setOnClickListener(this);
        }
        return view;
    }

    public void changeChecked(CompoundButton button, boolean isChecked) {
        // Reads button.isChecked() rather than the isChecked argument. For location, turning on
        // asks MainActivity for the permission with this fragment as the callback, and turning off
        // opens the system settings. For Bluetooth, MainActivity does the switching when it is the
        // host; otherwise the default adapter is used directly. The new Bluetooth state comes back
        // through mReceiver.
        switch (button.getId()) {
            case R.id.notification_state:
                if (!button.isChecked()) {
                    turnOnNotification();
                } else {
                    turnOffNotification();
                }
                break;
            case R.id.location_state:
                if (button.isChecked()) {
                    turnOnLocation();
                } else {
                    turnOffLocation();
                }
                break;
            case R.id.bluetooth_state:
                if (button.isChecked()) {
                    turnBluetoothOn();
                } else {
                    turnBluetoothOff();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_skip_btn) {
            goNext();
        }
    }

    @Override
    public void enableLocation(boolean locationPermission) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                boolean isLocation = isOnLocation();
                if (locationStatus.isChecked() != isLocation) {
                    locationStatus.setChecked(isLocation, false);
                }
                locationStatus.setSelected(isLocation);
                dispatchAll();
            });
        }
    }

    private void setIcon(ImageView icon, boolean selected) {
        if (icon != null) {
            icon.setSelected(selected);
        }
        dispatchAll();
    }

    private void turnBluetoothOn() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).turnOnBT();
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }
    }

    private void turnBluetoothOff() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).turnOffBT();
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
        }

    }

    // Keeps the bluetooth switch in sync with the adapter state
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // With ERROR as the default, a missing extra matches neither case; intermediate
                // states such as turning on or turning off are also ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        changeBluetoothView(false);

                        break;
                    case BluetoothAdapter.STATE_ON:
                        changeBluetoothView(true);
                        break;
                }
            }

        }
    };

    /**
     * Same pattern as enableLocation: checked is touched only on a mismatch, selected always
     * records the state, and dispatchAll may then advance.
     */
    private void changeBluetoothView(boolean isOn) {
        if (bluetoothStatus.isChecked() != isOn) {
            bluetoothStatus.setChecked(isOn, false);
        }
        bluetoothStatus.setSelected(isOn);
        dispatchAll();
    }

    /**
     * True only when the host is MainActivity, GPS is on and the location permission check passes.
     */
    boolean isOnLocation() {
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).checkgps()
                && ((MainActivity) getActivity()).checkPermission("PermissionFragment");
    }

    private void turnOnLocation() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).checkLocationPermission(this);
        }
    }

    private void turnOffLocation() {
        // Apps cannot switch location off themselves, so the user is sent to the system location
        // settings, and onResume picks up the result on return.
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Set by the first goNext call so that later calls return at once. dispatchAll can fire from
     * onResume, the receiver and enableLocation, and the skip button calls goNext as well.
     */
    private boolean done = false;

    private void dispatchAll() {
        // dispatchAll tests isSelected, the state set when the switches are synced, not isChecked. hideLocation is
        // never set to true in this class, so the location switch must be selected for this to
        // pass.
        if ((hideNotification || notificationStatus.isSelected()) &&
                (hideBluetooth || bluetoothStatus.isSelected()) &&
                (hideLocation || locationStatus.isSelected())) {
            goNext();
        }
    }

    private void goNext() {
        if (done) {
            return;
        }
        done = true;

        // Sets showPref to false when this screen is left. The join screen follows only if
        // shownJoin is not yet set, no session is logged in and Companions does not hide the
        // login. For example, a logged-in user goes straight to the home screen.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showPref", false);
        editor.apply();

        if (!sharedPreferences.getBoolean("shownJoin", false) && !TBSession.getInstance(getActivity()).isLoggedIn() && !Companions.isHideTBLogin()) {
            setPage(JoinNowFragment.newInstanceAndGoHomeScreen());
        } else {
            FragmentHelper.goToHomeScreen(getActivity());
        }

    }

    private void turnOffNotification() {
    }

    private void turnOnNotification() {
    }

    @Override
    public String getTitle(Resources res) {
        return "";
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

}
