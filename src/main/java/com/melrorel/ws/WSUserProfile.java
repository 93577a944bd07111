/*
 * Requests the user profile and turns the reply into either a UserEntity or an error message for
 * the listener.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.UserEntity;

public class WSUserProfile extends WSBaseNew {
	String sessionid = null;
	WSUserProfileResponse listener = null;

	public interface WSUserProfileResponse {
		void userProfileResponse(UserEntity profile);

		void userProfileError(String msg);
	}

	public WSUserProfile(Context activity, String sessionid,
			WSUserProfileResponse listner) {
		super(activity, "user_profile", getCompanion());
		this.listener = listner;
		this.sessionid = sessionid;
	}

	@Override
	protected void deserializeResponse() {
		if (jsonResponse != null) {
			String msg = null;
			boolean isSuccess = true;

			if (jsonResponse.has("message"))
				msg = jsonResponse.optString("message");

			// A reply without a success field counts as success; only an explicit 0 fails.
			if (jsonResponse.has("success")) {
				if (jsonResponse.optInt("success") == 0)
					isSuccess = false;
			}

			if (!isSuccess) {
				if (listener != null)
					listener.userProfileError(msg);
				return;
			} else {
				UserEntity profData = new UserEntity(jsonResponse, getContext());
				if (listener != null)
					listener.userProfileResponse(profData);
			}

		} else {
			// A missing JSON body is reported the same way as a transport error, with a null
			// message.
			deserializeError();
		}

	}

	@Override
	protected void deserializeError() {
		if (listener != null)
			listener.userProfileError(null);
	}
}
