// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (not used: AGPL); outside code.
// Thin subclass of OpenPDF's com.lowagie.text.pdf.PdfPCell; padding, colspan, alignment and the
// border setters are OpenPDF's own (colours are java.awt.Color, which BaseColor is).
package com.itextpdf.text.pdf;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
    /** Takes any OpenPDF Phrase, so both the stand-in Phrase and Paragraph fit. */
    public PdfPCell(com.lowagie.text.Phrase phrase) {
        super(phrase);
    }

    /** A nested table as a cell. */
    public PdfPCell(com.lowagie.text.pdf.PdfPTable table) {
        super(table);
    }
}
