// Stand-in for iText 5's com.itextpdf.text.Image (iText 5 is AGPL only): an OpenPDF image.
package com.itextpdf.text;

import java.io.IOException;

public class Image {

    final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    /**
     * Here any failure surfaces as this DocumentException wrapping OpenPDF's, whereas iText 5
     * throws its own BadElementException, a DocumentException subclass.
     */
    public static Image getInstance(byte[] imgb) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public float getWidth() {
        return image.getWidth();
    }

    public void scalePercent(float percent) {
        image.scalePercent(percent);
    }
}
