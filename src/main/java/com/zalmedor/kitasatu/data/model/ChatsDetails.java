package com.zalmedor.kitasatu.data.model;

/**
 * A message of a chat of the sample data (Constant).
 */
public class ChatsDetails {

    private int id;
    private String date;
    private Friend friend;
    private String content;
    private boolean fromMe;

    public ChatsDetails(int id, String date, Friend friend, String content, boolean fromMe) {
        this.id = id;
        this.date = date;
        this.friend = friend;
        this.content = content;
        this.fromMe = fromMe;
    }
}
