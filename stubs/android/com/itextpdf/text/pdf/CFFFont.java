// Stand-in for iText 5's com.itextpdf.text.pdf.CFFFont (iText 5 is AGPL only): only the one-byte
// item of a CFF font's data that app/text/TextHelper.java builds.
package com.itextpdf.text.pdf;

public class CFFFont {

    public static class UInt8Item {

        public char value;

        public UInt8Item(char value) {
            this.value = value;
        }
    }
}
