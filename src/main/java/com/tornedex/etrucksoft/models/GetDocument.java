package com.tornedex.etrucksoft.models;

/**
 * Request body of getDocument: the documents of a work order, truck or trailer.
 */
public class GetDocument {
    public String ContainerId;
    public String ContainerName;
    public String UserId;
}
