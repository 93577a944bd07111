/*
 * Fetches the what's-new popup, saves it in the default Realm and passes it to the listener. An
 * empty reply and an error both report null.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.WhatsNewPopupEntity;
import com.melrorel.utils.LLog;

import io.realm.Realm;

public class WSWhatsNewPopup extends WSBaseNew {

	public interface WSWHatsNewPopupInterface {
		void wsWhatsNew(WhatsNewPopupEntity whatsnewdata);
	}

	private WSWHatsNewPopupInterface listener;

	public WSWhatsNewPopup(Context activity,
			WSWHatsNewPopupInterface listener) {
		super(activity, "whats_new_popup", getCompanionForBeacon(""));
		this.listener = listener;
	}

	@Override
	protected void deserializeResponse() {
		WhatsNewPopupEntity whatsnew;
		// length() counts keys, so an empty object {} means there is no popup to show.
		if (jsonResponse.length()>0) {
			whatsnew = new WhatsNewPopupEntity(jsonResponse);
		} else {
			if (listener != null)
				listener.wsWhatsNew(null);
			return;
		}
		LLog.INSTANCE.e("deserializeResponse","whatnew");
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			WhatsNewPopupEntity finalBeacon = whatsnew;
			realm.executeTransaction(realm1 -> {
				realm1.insertOrUpdate(finalBeacon);
			});
		} catch (Exception ex) {
			// A failed save is only logged; the popup is still delivered below.
			LLog.INSTANCE.e("crashonsave", ex.toString());
		} finally {
			// Closing in finally releases the Realm instance whether or not the transaction threw.
			if (realm != null)
				realm.close();
		}
		if (listener != null)
		listener.wsWhatsNew(whatsnew);

	}

	@Override
	protected void deserializeError() {
		LLog.INSTANCE.e("deserializeError","whatnew");

		if (listener != null)
			listener.wsWhatsNew(null);
	}
}
