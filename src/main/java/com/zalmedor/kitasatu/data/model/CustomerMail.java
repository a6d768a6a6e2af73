/*
 * Read-only mail record: subject, message, an attachment reference and its creation time, all kept
 * as strings with getters only.
 */
package com.zalmedor.kitasatu.data.model;

public class CustomerMail {

    private String subject;
    private String message;
    private String attachment;
    private String created_at;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCreated_at() {
        return created_at;
    }
}
