package com.tornedex.etrucksoft.models;

/**
 * Response of documentUpload: the server id of the document and its type.
 */
public class AddDocumentResponse {
    public String id;
    public String FileName;
}
