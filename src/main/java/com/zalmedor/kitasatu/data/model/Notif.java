/*
 * All seven values are fixed in one constructor and read back only through getters, so a Notif
 * cannot change after it is created.
 */
package com.zalmedor.kitasatu.data.model;

/**
 * A notification of the sample data (Constant): who (friend, user), what (snippet, type) and when.
 */
public class Notif {

    private int id;
    private String date;
    private boolean read;
    /**
     * friend points to a Friend, whose photo is a drawable resource id; user and type are plain
     * strings, and no format is checked here.
     */
    private Friend friend;
    private String snippet;
    private String user;
    private String type;

    public Notif(int id, String date, boolean read, Friend friend, String snippet, String user, String type) {
        this.id = id;
        this.date = date;
        this.read = read;
        this.friend = friend;
        this.snippet = snippet;
        this.user = user;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public Friend getFriend() {
        return friend;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getUser() {
        return user;
    }

    public String getType() {
        return type;
    }
}
