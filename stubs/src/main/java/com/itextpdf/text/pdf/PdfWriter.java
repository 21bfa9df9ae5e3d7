// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (not used: AGPL); outside code.
// Hands on to OpenPDF's com.lowagie.text.pdf.PdfWriter: binds a document to an output stream.
package com.itextpdf.text.pdf;

import java.io.OutputStream;

public final class PdfWriter {
    private PdfWriter() {
    }

    public static com.lowagie.text.pdf.PdfWriter getInstance(com.lowagie.text.Document document,
                                                             OutputStream os) {
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
