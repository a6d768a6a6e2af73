/*
 * Read-only reason entry: the numeric reason_id and its display name reason_name.
 */
package com.zalmedor.kitasatu.data.model;

public class DeviceMasterReason {

    private int reason_id;
    private String reason_name;

    public int getReason_id() {
        return reason_id;
    }

    public String getReason_name() {
        return reason_name;
    }
}
