// Stand-in for iText 5's com.itextpdf.text.Rectangle (not used: AGPL); outside code.
// Only carries OpenPDF's com.lowagie.text.Rectangle constants (NO_BORDER); not made by the app.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {
    private Rectangle() {
        super(0f, 0f);
    }
}
