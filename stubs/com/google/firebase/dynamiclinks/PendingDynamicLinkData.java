// Stand-in for Firebase Dynamic Links (PendingDynamicLinkData): a deep link that opened the app; written for this project.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
