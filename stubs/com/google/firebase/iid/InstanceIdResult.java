// Stand-in for Firebase Instance ID (InstanceIdResult); written for this project.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
