// Stand-in for iText 5's com.itextpdf.text.pdf.FontSelector (not used: AGPL); outside code.
// Thin subclass of OpenPDF's com.lowagie.text.pdf.FontSelector; process returns the stand-in Phrase.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

public class FontSelector extends com.lowagie.text.pdf.FontSelector {
    public FontSelector() {
        super();
    }

    @Override
    public Phrase process(String text) {
        return new Phrase(super.process(text));
    }
}
