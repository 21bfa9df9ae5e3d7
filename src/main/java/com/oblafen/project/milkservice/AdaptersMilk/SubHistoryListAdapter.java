/*
 * Shows one card per history entry with its formatted date, total amount in rupees, total milk in
 * ml and customer count. The date is cut from the entry's date-and-time string, rebuilt as a Date
 * and reformatted as day, short month and year. Tapping the eye image starts
 * MilkCustomerList_DateWiseActivity with the CLEAR_TOP and CLEAR_TASK flags, passing the raw and
 * formatted dates and the three totals as extras.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubHistoryListAdapter extends RecyclerView.Adapter<SubHistoryListAdapter.MyViewHolder> {
    Context context;
    List<HistoryModel> list;

    public SubHistoryListAdapter(Context con, List<HistoryModel> oList) {
        context = con;
        list = oList;
    }

    @Override
    public SubHistoryListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_subhistory_list_item2, parent, false);
        // The field is replaced with the inflated view's context, which the click listener later
        // uses to start the activity.
        context = itemView.getContext();
        return new SubHistoryListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubHistoryListAdapter.MyViewHolder holder, int position) {
        final HistoryModel model = list.get(position);

        final String totalAmount = model.getTotalAmount();
        final String totalMilk = model.getTotalMilk();
        final String totalCustomer = model.getTotalCustomer();
        final String monthDate = model.getMonthDate();

        // monthDate must hold a "T" between date and time; without one, reading dateTimeParts[1]
        // throws ArrayIndexOutOfBoundsException.
        String dateTimeParts[] = monthDate.split("T");
        String str_date = dateTimeParts[0];
        String str_time = dateTimeParts[1];


        // The date part is read as year, month and day separated by dashes; fewer than three
        // parts, or a non-numeric one, throws.
        String dateParts[] = str_date.split("-");
        String str_year = dateParts[0];
        String str_month = dateParts[1];
        String str_day = dateParts[2];

        // This Date constructor counts years from 1900 and months from 0, hence the two offsets;
        // the result is local midnight of that day.
        Date date = new Date(Integer.parseInt(str_year) - 1900, Integer.parseInt(str_month) - 1, Integer.parseInt(str_day));
        // Locale.ENGLISH keeps the month abbreviation the same whatever the device language.
        final String strDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);

        holder.tv_monthDate.setText(strDate);
        holder.tv_total_amount.setText(totalAmount + " Rs.");
        holder.tv_total_milk.setText(totalMilk + " ml");
        holder.tv_total_customers.setText(totalCustomer);

        holder.img_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameFrom carries the value subHistoryListAdapter; monthDate goes along unparsed
                // and strDate in its display form.
                Intent intent=new Intent(context,MilkCustomerList_DateWiseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("cameFrom","subHistoryListAdapter")
                        .putExtra("monthDate",monthDate)
                        .putExtra("strDate",strDate)
                        .putExtra("totalAmount",totalAmount)
                        .putExtra("totalMilk",totalMilk)
                        .putExtra("totalCustomer",totalCustomer);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the card's views once per holder, so each bind only sets text and the click
     * listener.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        public CardView cardview;
        public TextView tv_monthDate;
        public TextView tv_total_amount;
        public TextView tv_total_milk;
        public TextView tv_total_customers;
        public ImageView img_see;
         public Context context;

        public MyViewHolder(View v) {

            super(v);
             context=v.getContext();
            tv_monthDate = (TextView) v.findViewById(R.id.tv_monthDate);
            tv_total_amount = (TextView) v.findViewById(R.id.tv_total_amount);
            tv_total_milk = (TextView) v.findViewById(R.id.tv_total_milk);
            tv_total_customers = (TextView) v.findViewById(R.id.tv_total_customers);

            cardview = (CardView) v.findViewById(R.id.cardview);
            img_see = (ImageView) v.findViewById(R.id.img_see);
        }

    }

}
