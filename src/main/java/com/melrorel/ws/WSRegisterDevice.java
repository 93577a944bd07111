/*
 * Posts a device registration to "register_device" as a form holding the device UUID, the caller's
 * token, a fixed type "2", a user agent string and the configured companion. On success the
 * listener is notified with no data, and on error the failure is only logged.
 */
package com.melrorel.ws;

import android.content.Context;
import android.os.Build;

import com.melrorel.config.Config;
import com.melrorel.utils.DeviceUuidFactory;
import com.melrorel.utils.LLog;

import okhttp3.FormBody;

public class WSRegisterDevice extends WSBaseNew {

    private WSRegisterDeviceInterface listener;
    private String token;

    public WSRegisterDevice(Context context, WSRegisterDeviceInterface listener, String token) {

        super(context, "register_device");
        this.listener = listener;
        this.token = token;
        try {
            // If the package info lookup throws, the exception is logged and formBody is not
            // assigned by this constructor.
            setData();
        } catch (Exception e) {
            LLog.INSTANCE.e("registerDev", e.toString());
        }
    }

    private void setData() throws Exception {
        String app_version;
        // The user agent is a fixed prefix, a slash, the app's versionName, a space and the device
        // model.
        app_version = "99 Brews/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + " " + Build.MODEL;
        formBody = new FormBody.Builder()
                .add("uuid", DeviceUuidFactory.getDeviceUuid(mContext))
                .add("token", token)
                .add("type", "2")
                .add("user_agent", app_version)
                .add("companion",Config.wsCompanion)
                .build();

    }

    @Override
    protected void deserializeResponse() {
        LLog.INSTANCE.e("register_device", "" + jsonResponse.toString());
        // The response body is only logged and is not passed on.
        if (listener != null) listener.wsRegisterDeviceInterface();
    }

    @Override
    protected void deserializeError() {
        LLog.INSTANCE.e("errLogOpening", "err");
    }

    public interface WSRegisterDeviceInterface {
        public void wsRegisterDeviceInterface();
    }

//end of class
}
