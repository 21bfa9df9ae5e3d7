// Stand-in for iText 5's com.itextpdf.text.BaseColor (not used: AGPL); outside code.
// A java.awt.Color, so OpenPDF's setColor / setBorderColor* take it as it is.
// Note: java.awt.Color exists on a desktop JVM (Robolectric), not on an Android device.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
