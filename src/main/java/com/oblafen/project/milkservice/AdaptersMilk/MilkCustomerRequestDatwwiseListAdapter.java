/*
 * Lists milk request records in the same row layout as the monthwise adapter, showing customer
 * name, brand, rate with "Rs." and quantity with "ml". filter narrows the rows by customer name
 * against a snapshot taken in the constructor, then refreshes the whole list.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MilkCustomerRequestDatwwiseListAdapter extends RecyclerView.Adapter<MilkCustomerRequestDatwwiseListAdapter.MyViewHolder> {

    List<MilkModel> list;
    Context context;
    /**
     * These fields are overwritten on every bind with the current row's values, so they hold
     * whichever row was bound last. Only name, brand, rate and quantity reach the views.
     */
    int RequestId;
    String RecordId, CustomerId, OwnerId, CustomerName, IsActive, CreatedOn, UpdatedOn, MilkTypeId, MilkQuntity, Rate, BrandName, BrandId, MilkType;
    /**
     * Copy of the starting rows. Every filter call searches this copy and restores from it.
     */
    List<MilkModel> listSearch;

    /**
     * Keeps the caller's list itself, so filter clears and refills that same list object.
     */
    public MilkCustomerRequestDatwwiseListAdapter(Context context, List<MilkModel> list) {
        this.context = context;
        this.list = list;

        listSearch = new ArrayList<MilkModel>();
        listSearch.addAll(list);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_datewise_milk_customer_list_item, parent, false);
        context = itemView.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MilkModel milkModel = list.get(position);

        CustomerName = milkModel.getCustomerName();
        RecordId = milkModel.getRecordId();
        RequestId = milkModel.getRequestId();
        CustomerId = milkModel.getCustomerId();
        OwnerId = milkModel.getOwnerId();
        MilkTypeId = milkModel.getMilkTypeId();
        BrandId = milkModel.getBrandId();
        MilkQuntity = milkModel.getMilkQuantity();
        Rate = milkModel.getRate();
        CreatedOn = milkModel.getCreatedOn();
        UpdatedOn = milkModel.getUpdatedOn();
        IsActive = milkModel.getIsActive();

        MilkType = milkModel.getMilkType();
        BrandName = milkModel.getBrandName();


        holder.tv_customerName.setText(CustomerName);
        holder.tv_brandName.setText(BrandName);
        // The price view shows the rate, not a delivered price. For example, rate "52" shows "52
        // Rs."
        holder.tv_delivered_price.setText(Rate + " Rs.");
        holder.tv_milk_quantity.setText(MilkQuntity + " ml");


        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    // Filter Class
    public void filter(String charText) {
        // Matching ignores case using the default locale and checks the customer name only. For
        // example, "AB" becomes "ab" and matches names containing "ab", "Ab" or "AB"; an empty
        // query restores every row.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list too, since list is the reference passed to the constructor.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(listSearch);
        } else {
            for (MilkModel wp : listSearch) {
                if (wp.getCustomerName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(wp);

                }
            }
        }
        // A full refresh rebinds every visible row against the narrowed list.
        notifyDataSetChanged();
    }

    /**
     * Finds the four text views and the card once when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_customerName, tv_brandName, tv_delivered_price, tv_milk_quantity;
        public CardView cardview;
        public Context context;

        public MyViewHolder(View view) {
            super(view);
            context = view.getContext();

            tv_customerName = (TextView) view.findViewById(R.id.tv_customerName);
            tv_brandName = (TextView) view.findViewById(R.id.tv_brandName);
            tv_delivered_price = (TextView) view.findViewById(R.id.tv_delivered_price);
            cardview = (CardView) view.findViewById(R.id.cardview);
            tv_milk_quantity = (TextView) view.findViewById(R.id.tv_milk_quantity);


        }
    }
}
