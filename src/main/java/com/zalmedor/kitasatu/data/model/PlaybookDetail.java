/*
 * One read-only playbook entry: idx, index_nr, a photo reference and detail text. index_nr is a
 * string, so sorting by it is textual: "10" comes before "9".
 */
package com.zalmedor.kitasatu.data.model;

public class PlaybookDetail {

    private String idx;
    private String index_nr;
    private String photo;
    private String detail;

    public String getIdx() {
        return idx;
    }

    public String getIndex_nr() {
        return index_nr;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDetail() {
        return detail;
    }
}
