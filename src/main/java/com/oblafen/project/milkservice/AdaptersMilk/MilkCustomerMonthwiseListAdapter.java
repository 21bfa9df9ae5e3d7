/*
 * Shows one row per MilkModel with customer name, brand, delivered price suffixed with "Rs." and
 * quantity suffixed with "ml", using the datewise row layout. Rows are read by position from the
 * list the caller passed in, and there is no filtering.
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

import java.util.List;

public class MilkCustomerMonthwiseListAdapter extends RecyclerView.Adapter<MilkCustomerMonthwiseListAdapter.MyViewHolder> {

    List<MilkModel> list;
    Context context;

    /**
     * Keeps the caller's list reference, so changes made there show up after the caller notifies
     * the adapter.
     */
    public MilkCustomerMonthwiseListAdapter(Context context, List<MilkModel> list) {
        this.context = context;
        this.list = list;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_datewise_milk_customer_list_item, parent, false);
        context = itemView.getContext();

        return new MyViewHolder(itemView);
    }

    /**
     * Values are concatenated as they come. For example, price "30" shows "30 Rs." and quantity
     * "500" shows "500 ml"; a null value shows as "null Rs." by Java string concatenation.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String customername, price, milkquantity, brandName;
        MilkModel milkModel = list.get(position);

        customername = milkModel.getCustomerName();
        brandName = milkModel.getBrandName();
        price = milkModel.getDeliveredPrice();
        milkquantity = milkModel.getMilkQuantity();

        holder.tv_customerName.setText(customername);
        holder.tv_brandName.setText(brandName);
        holder.tv_delivered_price.setText(price+" Rs.");
        holder.tv_milk_quantity.setText(milkquantity+" ml");



        // Setting a listener makes the card clickable, but a tap takes no action.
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
