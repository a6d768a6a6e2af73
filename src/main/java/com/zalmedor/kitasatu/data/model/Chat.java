/*
 * Holds a chat's id, date, read flag, sender and snippet, all set once through the constructor.
 */
package com.zalmedor.kitasatu.data.model;

/**
 * A chat of the sample data (Constant).
 */
public class Chat {

    private int id;
    /**
     * The date is a plain string; no format is checked.
     */
    private String date;
    private boolean read;
    private Friend friend;
    private String snippet;

    public Chat(int id, String date, boolean read, Friend friend, String snippet) {
        this.id = id;
        this.date = date;
        this.read = read;
        this.friend = friend;
        this.snippet = snippet;
    }
}
