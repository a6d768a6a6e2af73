/*
 * Guestbook entry with a read-only id and name plus a selected flag, which starts false and is the
 * only field a caller can change.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class Guestbook implements Serializable {

    private int guestbook_id;
    private String guestbook_name;
    private boolean selected;

    public int getGuestbook_id() {
        return guestbook_id;
    }

    public String getGuestbook_name() {
        return guestbook_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
