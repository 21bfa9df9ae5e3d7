// Stand-in for iText 5's com.itextpdf.text.Document (not used: AGPL); outside code.
// Thin subclass handing on to OpenPDF's com.lowagie.text.Document (A4, default margins);
// add(Element), open() and close() are OpenPDF's own.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
    public Document() {
        super();
    }
}
