/*
 * Mutable message-source entry: an int id, which defaults to 0, and a name. Unlike most models
 * here, both fields have setters and can change after creation.
 */
package com.zalmedor.kitasatu.data.model;

public class MessageSource {

    private int messages_source_id;
    private String messages_source_name;

    public int getMessages_source_id() {
        return messages_source_id;
    }

    public void setMessages_source_id(int messages_source_id) {
        this.messages_source_id = messages_source_id;
    }

    public String getMessages_source_name() {
        return messages_source_name;
    }

    public void setMessages_source_name(String messages_source_name) {
        this.messages_source_name = messages_source_name;
    }
}
