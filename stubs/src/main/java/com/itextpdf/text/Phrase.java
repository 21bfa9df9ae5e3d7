// Stand-in for iText 5's com.itextpdf.text.Phrase (not used: AGPL); outside code.
// Thin subclass of OpenPDF's com.lowagie.text.Phrase; made from the Phrase an OpenPDF FontSelector
// returns.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {
    public Phrase(com.lowagie.text.Phrase phrase) {
        super(phrase);
    }
}
