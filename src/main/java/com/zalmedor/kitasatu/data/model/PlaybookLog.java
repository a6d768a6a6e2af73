/*
 * Serializable record whose fields, ids and timestamp alike, are all plain Strings stored and
 * returned through accessors without checks. Each field starts null until set. No value is parsed,
 * so created_at keeps whatever text it was given.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class PlaybookLog implements Serializable {
    /**
     * idx and index_nr are kept as separate values, and this class does not relate one to the
     * other.
     */
    private String idx;
    private String index_nr;
    private String company_id;
    private String emp_id;
    private String created_at;

    public String getIdx () {
        return idx;
    }

    public void setIdx ( String idx ) {
        this.idx = idx;
    }

    public String getIndex_nr () {
        return index_nr;
    }

    public void setIndex_nr ( String index_nr ) {
        this.index_nr = index_nr;
    }

    public String getCompany_id () {
        return company_id;
    }

    public void setCompany_id ( String company_id ) {
        this.company_id = company_id;
    }

    public String getEmp_id () {
        return emp_id;
    }

    public void setEmp_id ( String emp_id ) {
        this.emp_id = emp_id;
    }

    public String getCreated_at () {
        return created_at;
    }

    public void setCreated_at ( String created_at ) {
        this.created_at = created_at;
    }
}
