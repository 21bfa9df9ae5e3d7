// Stand-in for iText 5's com.itextpdf.text.Font (not used: AGPL); outside code.
// Thin subclass of OpenPDF's com.lowagie.text.Font, adding the FontFamily enum (only the family
// the app names) and the (FontFamily, size, style) constructor. BOLD and setColor are OpenPDF's.
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
    public enum FontFamily {
        COURIER(com.lowagie.text.Font.COURIER);

        final int openPdfFamily;

        FontFamily(int openPdfFamily) {
            this.openPdfFamily = openPdfFamily;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.openPdfFamily, size, style);
    }

    /** Wraps a font OpenPDF made (used by FontFactory). */
    Font(com.lowagie.text.Font font) {
        super(font);
    }
}
