package com.zalmedor.kitasatu.data.model;

/**
 * A person of the sample data (Constant); photo is a drawable resource id.
 */
public class Friend {

    private int id;
    private String name;
    private int photo;

    public Friend(int id, String name, int photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public Friend(String name, int photo) {
        this.name = name;
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPhoto() {
        return photo;
    }
}
