package com.zalmedor.kitasatu.data.model;

/**
 * An attachment file (file_id, nama_file, file, selected). Product already carries exactly these
 * members, so an attachment is read through them.
 */
public class Attachment extends Product {
}
