// Stand-in for com.androidnetworking.common.Priority of Fast Android Networking (not served by Maven Central).
// Only the constants the app uses.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
