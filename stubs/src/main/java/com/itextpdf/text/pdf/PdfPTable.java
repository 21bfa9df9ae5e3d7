// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable (not used: AGPL); outside code.
// Thin subclass of OpenPDF's com.lowagie.text.pdf.PdfPTable; setWidthPercentage, setWidths,
// setSpacingBefore and addCell are OpenPDF's own.
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {
    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
