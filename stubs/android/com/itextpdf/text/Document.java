// Stand-in for iText 5's com.itextpdf.text.Document (iText 5 is AGPL only): OpenPDF's
// com.lowagie.text.Document, which has the same model, taking this stand-in's Image.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    public boolean add(Image image) throws DocumentException {
        try {
            return super.add(image.image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
