/*
 * Shows one row per history entry: a short "MMM dd" date label, a status, and totals for amount,
 * milk and customers. The date label comes from the model's month-date string. That string is
 * split by hand into year, month and day, then rebuilt as a java.util.Date and formatted. The
 * details icon is set to GONE on every row, so its listener, which would open the date-wise
 * customer list, receives no clicks while the icon stays hidden.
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
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.MilkCustomerList_DateWiseActivity;
import com.oblafen.project.milkservice.Models.HistoryModel;
import com.oblafen.project.milkservice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerMilkHistoryListAdapter extends RecyclerView.Adapter<CustomerMilkHistoryListAdapter.MyViewHolder> {
    Context context;

    SubHistoryListAdapter subHistoryListAdapter;
    private List<HistoryModel> historyModelList = new ArrayList<>();

    List<HistoryModel> list;

    /**
     * The list is stored by reference; the adapter reads from it and never changes it.
     */
    public CustomerMilkHistoryListAdapter(Context context, List<HistoryModel> historyModelList) {
        this.context = context;
        this.list = historyModelList;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_current_month_customer_wise_list_item, viewGroup, false);
        // From here on the adapter uses the inflated view's context, which the click handler later
        // uses to start the activity.
        context = view.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        HistoryModel historyModel = list.get(i);

        String monthDate = historyModel.getMonthDate();
        String status = historyModel.getStatus();
        String totalAmount = historyModel.getTotalAmount();
        String totalMilk = historyModel.getTotalMilk();
        String totalCustomers = historyModel.getTotalCustomer();

        // Month date arrives as "yyyy-MM-ddT..."
        String date = historyModel.getMonthDate();
        // The date must contain a "T". Without it, dateTimeParts[1] throws.
        String dateTimeParts[] = date.split("T");
        String datePart = dateTimeParts[0];
        String timePart = dateTimeParts[1];
        // The date part must hold three "-"-separated numeric fields. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a non-numeric field makes parseInt throw
        // NumberFormatException.
        String dateParts[] = datePart.split("-");
        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];
        // This Date constructor counts years from 1900 and months from zero. Year Y is passed as
        // Y-1900, and month "03" becomes 2, which formats as "Mar". The time is local midnight of
        // that day.
        Date parsedDate = new Date((Integer.parseInt(year) - 1900), Integer.parseInt(month) - 1, Integer.parseInt(day));

        // Locale.US keeps the month abbreviation in English whatever the device language is. Day
        // "07" prints as "07".
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM dd", Locale.US);
        String strDateMonth = monthDayFormat.format(parsedDate);

        myViewHolder.tv_monthName.setText(strDateMonth);
        myViewHolder.tv_status.setText(status);
        myViewHolder.tv_total_delivered.setText(totalAmount);
        myViewHolder.tv_total_quantity.setText(totalMilk);
        myViewHolder.tv_total_customers.setText(totalCustomers);


        // Hidden on every bind, so reused holders also stay hidden.
        myViewHolder.iv_see_details.setVisibility(View.GONE);
        myViewHolder.iv_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the adapter's context, which by then is the context
                // of the inflated row.
                Intent  intent = new Intent(context, MilkCustomerList_DateWiseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                context.startActivity(intent);

            }
        });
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

        public TextView tv_staushead;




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
        }
    }

}
