package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

/**
 * A region of the master data: province, and also city and sub-district (kode, nama).
 */
public class Province implements Serializable {

    private String kode;
    private String nama;

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }
}
