package com.tornedex.etrucksoft.models;

/**
 * A document on the server, as listed by getDocument and returned by deleteDocument.
 */
public class DelDocumentResponse {
    public String id;
    public String FileName;
    private String ContainerId;
    private String Url;

    public String getId() {
        return id;
    }

    public String getContainerId() {
        return ContainerId;
    }

    public String getFileName() {
        return FileName;
    }

    public String getUrl() {
        return Url;
    }
}
