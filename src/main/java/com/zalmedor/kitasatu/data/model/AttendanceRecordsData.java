package com.zalmedor.kitasatu.data.model;

/**
 * An attendance log entry; the server sends the same fields as a timeline entry.
 */
public class AttendanceRecordsData extends TimelineRecordsData {
}
