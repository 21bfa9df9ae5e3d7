/*
 * Shows one row per month with a month-and-year label, total amount and delivery charges in
 * rupees, total milk in ml, and the customer count. Two icons open follow-up screens. The details
 * icon opens SubHistoryListActivity, and the customer-history icon opens
 * MonthCustomerWiseHistoryActivity. Each passes the month's raw date string, its label and its
 * totals as string extras, plus a "cameFrom" tag with a different value for each screen. The brand
 * section is hidden on every row.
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

import com.oblafen.project.milkservice.Activity.MonthCustomerWiseHistoryActivity;
import com.oblafen.project.milkservice.Activity.SubHistoryListActivity;
import com.oblafen.project.milkservice.Models.HistoryModel;
import com.oblafen.project.milkservice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerMilkSixMonthHistoryListAdapter extends RecyclerView.Adapter<CustomerMilkSixMonthHistoryListAdapter.MyViewHolder> {
    Context context;

    SubHistoryListAdapter subHistoryListAdapter;
    private List<HistoryModel> historyModelList = new ArrayList<>();

    List<HistoryModel> list;

    /**
     * The list is kept by reference and only read here.
     */
    public CustomerMilkSixMonthHistoryListAdapter(Context context, List<HistoryModel> historyModelList) {
        this.context = context;
        this.list = historyModelList;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_customer_milk_history_list_item, viewGroup, false);
        // From here on the adapter uses the inflated view's context; both click handlers start
        // their activities from it.
        context = view.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        HistoryModel historyModel = list.get(i);

        // monthDate and strDateMonth are final so the click listeners can capture them. The other
        // captured locals are never reassigned, so they are effectively final.
        final String monthDate = historyModel.getMonthDate();
        String totalAmount = historyModel.getTotalAmount();
        String totalMilk = historyModel.getTotalMilk();
        String totalCustomers = historyModel.getTotalCustomer();
        // The delivery charge is passed only to the details screen; the customer-history intent
        // does not carry it.
        String deliverychagres = historyModel.getDeliveryCharges();

        // Month date arrives as "yyyy-MM-ddT..."
        String dateTimeParts[] = monthDate.split("T");
        String datePart = dateTimeParts[0];
        String timePart = dateTimeParts[1];
        String dateParts[] = datePart.split("-");
        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];
        // Year Y is passed as Y-1900 and the month is made zero-based, so month "03" becomes 2.
        // The time is local midnight.
        Date parsedDate = new Date((Integer.parseInt(year) - 1900), Integer.parseInt(month) - 1, Integer.parseInt(day));

        // With Locale.US, "MMMM yyyy" gives the full English month name and a four-digit year, so
        // month "03" of year Y shows as "March Y".
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        final String strDateMonth = monthYearFormat.format(parsedDate);

        myViewHolder.tv_monthName.setText(strDateMonth);

        // Units are appended to the raw strings. A null total shows as "null Rs." or "null ml",
        // because string concatenation turns null into "null".
        myViewHolder.tv_total_delivered.setText(totalAmount+" Rs.");
        myViewHolder.tv_total_quantity.setText(totalMilk+" ml");
        myViewHolder.tv_total_customers.setText(totalCustomers);
        myViewHolder.tv_delivery_charges.setText(historyModel.getDeliveryCharges() +" Rs.");


        myViewHolder.iv_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras are read back by the receiving activity under these exact key
                // strings. The values are the ones captured when this row was bound.
                Intent intent = new Intent(context, SubHistoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("cameFrom", "customerSixMonthsHistoryAdapter")
                        .putExtra("monthDate", monthDate)
                        .putExtra("strDateMonth", strDateMonth)
                        .putExtra("totalAmount", totalAmount)
                        .putExtra("totalMilk", totalMilk)
                        .putExtra("totalCustomer", totalCustomers)
                        .putExtra("deliverychagres", deliverychagres);

                context.startActivity(intent);

            }
        });

        myViewHolder.img_customer_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the same date, label and totals as the details intent but with a different
                // cameFrom value, and without the delivery charge.
                context.startActivity(new Intent(context, MonthCustomerWiseHistoryActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("cameFrom","customerMonthWiaseHistoryAdapter")
                        .putExtra("monthDate",monthDate)
                        .putExtra("strDateMonth",strDateMonth)
                        .putExtra("totalAmount",totalAmount)
                        .putExtra("totalMilk",totalMilk)
                        .putExtra("totalCustomer",totalCustomers));


            }
        });


        // Set to GONE on every bind so that reused holders keep the brand section hidden too.
        myViewHolder.LLBrand.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_monthName,tv_status;
        public TextView tv_total_delivered;
        public CardView cardview;
        public TextView tv_total_quantity;
        public TextView tv_total_customers;
        public Context context;
        ImageView iv_see_details;
        ImageView img_status;
        LinearLayout LLBrand;
        ImageView img_customer_history;

        public TextView tv_staushead;
        public TextView tv_delivery_charges;




        public MyViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            tv_monthName = itemView.findViewById(R.id.tv_monthName);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_total_delivered = itemView.findViewById(R.id.tv_total_delivered);


            cardview = itemView.findViewById(R.id.cardview);
            tv_total_quantity = itemView.findViewById(R.id.tv_total_quantity);
            tv_total_customers = itemView.findViewById(R.id.tv_total_customers);
            iv_see_details = itemView.findViewById(R.id.img_see);
            img_status = itemView.findViewById(R.id.img_status);

           tv_staushead = itemView.findViewById(R.id.tv_staushead);

            LLBrand = itemView.findViewById(R.id.LLBrand);
           img_customer_history= itemView.findViewById(R.id.img_customer_history);
            tv_delivery_charges = itemView.findViewById(R.id.tv_delivery_charges);
        }
    }

}
