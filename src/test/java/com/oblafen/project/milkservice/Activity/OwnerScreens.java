package com.oblafen.project.milkservice.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.oblafen.project.milkservice.AppTest;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the bill and history tests: an owner logged in with the API token, and what the screens hand on. */
abstract class OwnerScreens extends AppTest {

    /** The activity the app started last, created from its intent. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list has its rows. */
    static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Row i of a list, created and bound by its adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The texts of these views, joined by "|". */
    static String shows(View parent, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : "|").append(((TextView) parent.findViewById(id)).getText());
        }
        return b.toString();
    }

    /** Day d of the month some months before the current one, in a date form of the screens, e.g. "MMM dd". */
    static String day(int monthsBack, int d, String pattern) {
        return YearMonth.now().minusMonths(monthsBack).atDay(d).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /**
     * Waits for the chooser a receipt is offered through, checks its ACTION_VIEW intent (a PDF by the FileProvider,
     * readable by the viewer) and returns the text (spaces collapsed) of the PDF file that uri stands for.
     */
    String offeredPdf(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.oblafen.project.milkservice.provider", view.getData().getAuthority());
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // provider_paths.xml names the external storage "external_files"
        File file = new File(Environment.getExternalStorageDirectory(), view.getData().getPath().replaceFirst("^/external_files/", ""));
        return new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1).replaceAll("\\s+", " ");
    }

    static void assertShows(String text, String... parts) {
        for (String part : parts) {
            assertTrue("no \"" + part + "\" in: " + text, text.contains(part));
        }
    }
}
