/*
 * Serializable playbook entry holding idx, a name and the_last, all read-only strings with no
 * format checked.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class Playbook implements Serializable {

    private String idx;
    private String name;
    private String the_last;

    public String getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getThe_last() {
        return the_last;
    }
}
