/*
 * Serializable, read-only pair of a form letter id and its title; with no setters, both are filled
 * only reflectively.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class Buletin implements Serializable {

    private String form_letter_id;
    private String title;

    public String getForm_letter_id() {
        return form_letter_id;
    }

    public String getTitle() {
        return title;
    }
}
