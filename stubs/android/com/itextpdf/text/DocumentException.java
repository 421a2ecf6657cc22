// Stand-in for iText 5's com.itextpdf.text.DocumentException (iText 5 is AGPL only): the checked
// exception the app catches, wrapping the OpenPDF failure underneath.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
