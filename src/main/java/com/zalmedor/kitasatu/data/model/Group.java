package com.zalmedor.kitasatu.data.model;

import java.util.List;

/**
 * A group of the sample data (Constant); photo is a drawable resource id.
 */
public class Group {

    private int id;
    private String date;
    private String name;
    private String snippet;
    private int photo;
    private List<Friend> friends;

    public Group(int id, String date, String name, String snippet, int photo, List<Friend> friends) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.snippet = snippet;
        this.photo = photo;
        this.friends = friends;
    }
}
