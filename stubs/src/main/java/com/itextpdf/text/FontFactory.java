// Stand-in for iText 5's com.itextpdf.text.FontFactory (not used: AGPL); outside code.
// Hands on to OpenPDF's com.lowagie.text.FontFactory (a final class) and wraps its result in Font.
package com.itextpdf.text;

public final class FontFactory {
    public static final String HELVETICA = com.lowagie.text.FontFactory.HELVETICA;
    public static final String TIMES_ROMAN = com.lowagie.text.FontFactory.TIMES_ROMAN;

    private FontFactory() {
    }

    public static Font getFont(String name, float size) {
        return new Font(com.lowagie.text.FontFactory.getFont(name, size));
    }

    public static Font getFont(String name, float size, int style) {
        return new Font(com.lowagie.text.FontFactory.getFont(name, size, style));
    }
}
