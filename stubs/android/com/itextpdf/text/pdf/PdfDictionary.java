// Stand-in for iText 5's com.itextpdf.text.pdf.PdfDictionary (iText 5 is AGPL only): OpenPDF's.
package com.itextpdf.text.pdf;

public class PdfDictionary extends com.lowagie.text.pdf.PdfDictionary {
}
