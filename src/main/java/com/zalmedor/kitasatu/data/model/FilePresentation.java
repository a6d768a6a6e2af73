/*
 * Serializable reference to a presentation file: its string id and display name, both read-only.
 */
package com.zalmedor.kitasatu.data.model;

import java.io.Serializable;

public class FilePresentation implements Serializable {

    private String file_presentation_id;
    private String name;

    public String getFile_presentation_id() {
        return file_presentation_id;
    }

    public String getName() {
        return name;
    }
}
