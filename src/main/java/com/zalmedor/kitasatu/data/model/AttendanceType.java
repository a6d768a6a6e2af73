package com.zalmedor.kitasatu.data.model;

/**
 * The log type picked in the attendance type dialog: idx is the log_type code (0-5, 99 other),
 * type its label.
 */
public class AttendanceType {

    private int idx;
    public String type;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
