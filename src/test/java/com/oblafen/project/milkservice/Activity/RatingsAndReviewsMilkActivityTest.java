/*
 * Robolectric tests for the owner's ratings list. Owner "1" sees three reviews in a fixed order
 * with their star values. Owner "2" has none and gets a toast. A refused token leads to exactly
 * two fetches.
 */
package com.oblafen.project.milkservice.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.oblafen.project.milkservice.AppTest;
import com.oblafen.project.milkservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class RatingsAndReviewsMilkActivityTest extends AppTest {

    @Test
    public void showsTheOwnersRatings() {
        loginAs("1", "Ramesh Patil", "9876543210");
        RatingsAndReviewsMilkActivity screen = Robolectric.buildActivity(RatingsAndReviewsMilkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_milk_review_list);
        // The adapter arrives after a background load, so the test waits until it exists and holds
        // all three rows before reading them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Sunita Kulkarni", "Anil Deshmukh", "Priya Joshi"), Rows.texts(list, R.id.tv_customer_name));
        // Rows.of lays the list out 20000 px tall, so all three rows exist as child views.
        List<View> rows = Rows.of(list);
        // Ratings are floats, compared within 0.01; row 0 is 4.5 and row 2 is 3.
        assertEquals(4.5f, ((RatingBar) rows.get(0).findViewById(R.id.rb_ratings)).getRating(), 0.01);
        assertEquals(3f, ((RatingBar) rows.get(2).findViewById(R.id.rb_ratings)).getRating(), 0.01);
    }

    @Test
    public void anOwnerWithoutRatingsIsToldSo() {
        loginAs("2", "Suresh Jadhav", "9123456780");
        Robolectric.buildActivity(RatingsAndReviewsMilkActivity.class).setup();
        waitForToast("No reviews present");
    }

    @Test
    public void aRefusedTokenIsRetriedOnceWithTheNewToken() throws Exception {
        loginAs("1", "Ramesh Patil", "9876543210");
        AtomicInteger fetches = refuseTokens();
        Robolectric.buildActivity(RatingsAndReviewsMilkActivity.class).setup();
        // Two fetches are expected here, against one for the rate list and the billing screen.
        assertRetriesStop(fetches, 2);
    }
}
