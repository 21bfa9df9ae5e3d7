/*
 * Shows customer ratings as a list, one row per MilkRatingModel with the customer's name and a
 * rating bar set from the rating text. The list passed in is read at bind time, and its size gives
 * the row count.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblafen.project.milkservice.Models.MilkRatingModel;
import com.oblafen.project.milkservice.R;

import java.util.List;

public class RatingReviewMilkAdapter extends RecyclerView.Adapter<RatingReviewMilkAdapter.MyViewHolder> {
    Context context;
    List<MilkRatingModel> list;
    public RatingReviewMilkAdapter(Context context, List<MilkRatingModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_review_milk_list_item, parent, false);
        // The inflated view's context replaces the one from the constructor.
        context = itemView.getContext();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        MilkRatingModel currentLog = list.get(position);

        String rating = currentLog.getRating();
        // The rating must not be null. An empty string or the text "null" becomes "0.0", so
        // Float.valueOf gets a number, but other non-numeric text still throws
        // NumberFormatException. "4.5" sets the bar to 4.5.
        if (rating.equals("") || rating.equals("null")) {
            rating = "0.0";
        }

        Float ratingValue = Float.valueOf(rating);
        String customername = currentLog.getCustomerName();
        holder.tv_customer_name.setText(customername);
        holder.rb_ratings.setRating(ratingValue);

    }
    @Override
    public int getItemCount()
    {
        return list.size();
    }
     public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_customer_name, tv_review, tv_date;
        public CardView cardview;
        public Context context;
        private RatingBar rb_ratings;

        /**
         * Only the name, card and rating bar are looked up, so the review and date views stay
         * null.
         */
        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();
            tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            cardview = (CardView) view.findViewById(R.id.cardview);
            rb_ratings = (RatingBar) view.findViewById(R.id.rb_ratings);

        }
    }
}
