// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID needs Google Play
// services and a Firebase project, neither of which can be had here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
