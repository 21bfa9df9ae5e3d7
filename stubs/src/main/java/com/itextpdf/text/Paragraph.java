// Stand-in for iText 5's com.itextpdf.text.Paragraph (not used: AGPL); outside code.
// Thin subclass of OpenPDF's com.lowagie.text.Paragraph; setAlignment(int), setFont(Font) and the
// ALIGN_* constants are OpenPDF's own.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {
    public Paragraph(String text) {
        super(text);
    }
}
