/*
 * Shows one card per monthly summary in a RecyclerView, with the month formatted as name and year
 * and suffixes added to the totals. The data list holds one customer's details, read by fixed
 * index: 0 id, 1 name, 2 phone, 3 address. Tapping a card's see-details image opens
 * MilkServiceBillActivity with those details plus that row's raw month string and delivery
 * charges.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.MilkServiceBillActivity;
import com.oblafen.project.milkservice.Models.MyMilkserviceModel;
import com.oblafen.project.milkservice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ThreeMonthsListAdapter extends RecyclerView.Adapter<ThreeMonthsListAdapter.MyViewHolder> {

    Context context;
    List<MyMilkserviceModel> list;
    String CustID;
    /**
     * The click handler reads four fixed indexes, so this list needs at least four entries or the
     * tap throws IndexOutOfBoundsException.
     */
    ArrayList<String> data = new ArrayList<>();

    public ThreeMonthsListAdapter(Context context, List<MyMilkserviceModel> list, ArrayList<String> data) {
        this.context = context;
        this.list = list;
        this.data = data;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_customer_milk_history_list_item, parent, false);
        // Replaced by the inflated view's context, which is the one later used to start the bill
        // activity.
        context = v.getContext();
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        MyMilkserviceModel milkserviceModel = list.get(position);

        CustID = milkserviceModel.getOwnerID();
        String monthName = milkserviceModel.getMonth_name();
        String totalAmount = milkserviceModel.getTotal_amount();
        String totalquanity = milkserviceModel.getTotal_milk_quantity();
        String total_Customer = milkserviceModel.getTotal_Customer();

        // The history icon is hidden on every row of this list.
        holder.img_customer_history.setVisibility(View.GONE);

        String[] splitdate;
        // Month_name must look like "yyyy-MM-ddTHH:mm:ss". Without a "T", splitdate[1] throws
        // ArrayIndexOutOfBoundsException, and a date part with fewer than three dash-separated
        // pieces fails the same way.
        splitdate = monthName.split("T");
        String date = splitdate[0];
        String time = splitdate[1];
        String[] subSplitDate;
        subSplitDate = date.split("-");
        String year = subSplitDate[0];
        String month = subSplitDate[1];
        String day = subSplitDate[2];
        // The deprecated Date(int,int,int) constructor wants the year minus 1900 and a zero-based
        // month. So year 2000 becomes 100 and month "03" becomes 2, which Date reads as March.
        int yearInt = Integer.parseInt(year) - 1900;
        int monthInt = Integer.parseInt(month) - 1;
        int dayInt = Integer.parseInt(day);

        Date parsedDate = new Date(yearInt, monthInt, dayInt);
        // "MMMM yyyy" with Locale.US gives the full English month name and a four-digit year, so
        // the day and time are not shown.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.US);

        holder.tv_monthName.setText(sdf.format(parsedDate));
        // Totals are shown as the raw strings from the model, with only the unit text appended.
        holder.tv_total_amount.setText(totalAmount + " Rs.");
        holder.tv_total_quantity.setText(totalquanity + " ml");
        holder.tv_total_customers.setText(total_Customer);

        holder.tv_delivery_charges.setText(milkserviceModel.getDeliveryCharges() + " Rs.");

        // The listener captures the position as of this bind.
        holder.iv_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local CustID shadows the field of the same name, and it is the value placed
                // in the intent.
                String CustID = data.get(0);
                String CustName = data.get(1);
                String CustNumber = data.get(2);
                String CustAddress = data.get(3);
                // The row is read again from list at the captured position, so the month and
                // charges sent are those of the tapped card.
                MyMilkserviceModel milkserviceModel = list.get(position);
                ThreeMonthsListAdapter.this.CustID = milkserviceModel.getCustID();
                String monthname = milkserviceModel.getMonth_name();
                String deliverychargesintent = milkserviceModel.getDeliveryCharges();

                Intent i = new Intent(context, MilkServiceBillActivity.class);
                i.putExtra("CustID", CustID);
                i.putExtra("CustomerName", CustName);
                i.putExtra("CustomerPhone", CustNumber);
                i.putExtra("CustomerAddress", CustAddress);
                // The month extra carries the unformatted timestamp string, not the text shown on
                // the card.
                i.putExtra("month", monthname);
                i.putExtra("deliveryCharges", deliverychargesintent);

                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's child views once when the row is inflated, so later binds reuse the
     * references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView tv_monthName, tv_total_amount, tv_status, tv_total_quantity, tv_brand, tv_total_customers, tv_delivery_charges;
        ImageView iv_see_details;
        ImageView img_customer_history;
        public CardView cardview;
        LinearLayout lltotalCustomer;
        LinearLayout LLBrand;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tv_monthName = itemView.findViewById(R.id.tv_monthName);
            tv_status = itemView.findViewById(R.id.tv_status);
            // tv_total_amount is bound to the view whose id is tv_total_delivered.
            tv_total_amount = itemView.findViewById(R.id.tv_total_delivered);
            cardview = itemView.findViewById(R.id.cardview);
            tv_total_quantity = itemView.findViewById(R.id.tv_total_quantity);
            tv_brand = itemView.findViewById(R.id.tv_brand);
            LLBrand = itemView.findViewById(R.id.LLBrand);
            tv_total_customers = itemView.findViewById(R.id.tv_total_customers);
            // The see-details image is found by the id img_see.
            iv_see_details = itemView.findViewById(R.id.img_see);
            lltotalCustomer = itemView.findViewById(R.id.LLtotalcustomer);
            img_customer_history = itemView.findViewById(R.id.img_customer_history);
            tv_delivery_charges = itemView.findViewById(R.id.tv_delivery_charges);
        }
    }
}
