/*
 * Tests ChattingActivity as the logged-in user opening a customer's thread from a request popup.
 * The thread loads from the server oldest first, with the user's messages on one card type and the
 * customer's on the other. Sending appends the user's message and clears the box, while an empty
 * box shows only a toast. A thread opened with status id 2 hides the input, a refused token is
 * retried once per call, and an offline reload after rows were recycled leaves no row on screen.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChattingActivityTest extends AppTest {

    @Before
    public void login() {
        loginAs("1", "Ramesh Patil", "9876543210");
    }

    /** As the request popup's chat link opens it. */
    private ChattingActivity open(String customerId, String statusId) {
        // Extras as the popup sets them: the customer id picks the thread, and StatusID is what
        // the read-only test varies.
        Intent chat = new Intent(context, ChattingActivity.class).putExtra("CustId", customerId)
                .putExtra("FlagForReject", "FlagForRejectReq").putExtra("StatusID", statusId);
        return Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
    }

    private static String message(View row) {
        // Each row holds both cards and shows one. A visible cardMe marks the user's own message,
        // whose text sits in tvMyMsg rather than tvOtherMsg.
        int id = row.findViewById(R.id.cardMe).getVisibility() == View.VISIBLE ? R.id.tvMyMsg : R.id.tvOtherMsg;
        return Rows.text(row, id);
    }

    @Test
    public void threadShowsOldestFirstAndSendingAddsTheOwnersMessage() {
        // No token is stored yet: the first load is refused (401) and retried once the token has come.
        ChattingActivity chat = open("1", "3");
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // Rows arrive after the async load (and its token retry), so the test polls until all
        // three are present.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        List<View> rows = Rows.of(list);
        assertEquals("Please deliver before 7 am.", message(rows.get(0)));
        assertEquals("Sunita Kulkarni", Rows.text(rows.get(0), R.id.tvOtherName));
        assertEquals("Sure, from tomorrow the milk will come before 7.", message(rows.get(1)));
        assertEquals("Ramesh Patil", Rows.text(rows.get(1), R.id.tvMyName));
        assertEquals("Thank you!", message(rows.get(2)));

        chat.findViewById(R.id.iv_button_send).performClick();
        // The expected toast includes the trailing space.
        waitForToast("Enter message ");

        EditText box = chat.findViewById(R.id.edittext_chatbox);
        box.setText("See you tomorrow");
        chat.findViewById(R.id.iv_button_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View last = Rows.of(list).get(3);
        assertEquals(View.VISIBLE, last.findViewById(R.id.cardMe).getVisibility());
        assertEquals("See you tomorrow", message(last));
        // The box is cleared only after a successful send, so an empty string here also shows the
        // send went through.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void rejectedRequestsThreadIsReadOnly() {
        // Status id 2 gives a thread in which both the input box and the send button are GONE.
        ChattingActivity chat = open("5", "2");
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, chat.findViewById(R.id.edittext_chatbox).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.iv_button_send).getVisibility());
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        AtomicInteger fetches = refuseTokens();
        ChattingActivity chat = open("1", "3");
        assertRetriesStop(fetches, 1);
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("See you tomorrow");
        chat.findViewById(R.id.iv_button_send).performClick();
        // The counter is cumulative: 1 after the load and 2 after the send, so each call refetches
        // at most once.
        assertRetriesStop(fetches, 2);
    }

    @Test
    public void aReloadOfflineLeavesNoRowOfTheEmptiedThread() {
        ChattingActivity chat = open("4", "3");
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        EditText box = chat.findViewById(R.id.edittext_chatbox);
        // The thread starts with one message, and each send waits for the count to reach `sent`.
        // The copy into `count` is needed because the lambda needs an effectively final value.
        for (int sent = 2; sent <= 4; sent++) {
            box.setText("Message " + sent);
            chat.findViewById(R.id.iv_button_send).performClick();
            int count = sent;
            waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        }
        // Fewer laid-out children than messages shows the list is recycling views, which the
        // offline check below depends on.
        assertTrue(list.getChildCount() < 4);

        box.setText("Bye");
        chat.findViewById(R.id.iv_button_send).performClick();
        // The network goes after the send, so the reload that follows meets the offline path and
        // shows the internet error.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitForToast(context.getString(R.string.internet_error));
        list.scrollBy(0, -1000);
        // Scrolling both ways forces a new layout. No child left means the emptied thread shows no
        // leftover row.
        list.scrollBy(0, 1000);
        assertEquals(0, list.getChildCount());
    }
}
