// Stand-in for iText 5's com.itextpdf.text.Element (not used: AGPL); outside code.
// Carries OpenPDF's com.lowagie.text.Element constants (ALIGN_CENTER, ALIGN_RIGHT, ...).
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
