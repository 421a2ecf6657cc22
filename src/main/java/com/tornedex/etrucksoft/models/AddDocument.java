package com.tornedex.etrucksoft.models;

/**
 * Request body of documentUpload: FileName holds the document type, Url the file's key.
 */
public class AddDocument {
    public String ContainerId;
    public String ContainerName;
    public String FileName;
    public String Url;
}
