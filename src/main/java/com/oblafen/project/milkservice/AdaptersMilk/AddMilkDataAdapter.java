/*
 * Shows each chosen milk entry as a row with its rate, quantity, count and a "type:brand" label,
 * and lets the user delete rows. A delete removes the same index from the adapter's list and from
 * the static AddMilkData.arrModelData, then redraws every row. When the list becomes empty, the
 * two action views passed in by the caller are hidden.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.AddMilkData;
import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.List;

public class AddMilkDataAdapter extends RecyclerView.Adapter<AddMilkDataAdapter.MyViewHolder> {
    Context context;
    List<MilkModel> list, listSearch;
    TextView submit,updatebrand;

    /**
     * The list is kept by reference, not copied, so deletions here also change the caller's
     * ArrayList.
     */
    public AddMilkDataAdapter(Context context, ArrayList<MilkModel> milkList, TextView submit,TextView updatebrand) {
        this.context = context;
        this.list = milkList;
        this.submit = submit;
        this.updatebrand = updatebrand;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_milk_data_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        MilkModel addmilkModel = list.get(i);
        // Values are shown exactly as the model returns them, with no arithmetic; only the count
        // is turned into text, so a count of 3 shows "3".
        String totalAmount = addmilkModel.getRate();
        String totalMilk = addmilkModel.getMilkQuantity();
        String MilkType = addmilkModel.getMilkType();
        String MilkBrandName = addmilkModel.getBrandName();
        String Milkcount = String.valueOf(addmilkModel.getMilkcount());

        myViewHolder.tv_total_amount.setText(totalAmount);
        myViewHolder.tv_total_quantity.setText(totalMilk);
        myViewHolder.tv_Milkitem.setText(Milkcount);
        myViewHolder.tv_total_customers.setText(MilkType + ":" + MilkBrandName);
        myViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both removals use the same index, so list and arrModelData must hold the same
                // entries in the same order. Otherwise the wrong entry leaves arrModelData.
                list.remove(i);
                AddMilkData.arrModelData.remove(i);
                // A full refresh rebinds every row, so each delete listener captures its row's new
                // position after a removal.
                notifyDataSetChanged();

                // Hide the action buttons once nothing is left to submit
                if(list.size()==0){
                    submit.setVisibility(View.GONE);
                    updatebrand.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_delete;
        TextView tv_total_amount, tv_total_quantity,tv_Milkitem, tv_total_customers;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // Replaces the adapter's context with the context of the inflated row.
            context = itemView.getContext();

            tv_total_amount = itemView.findViewById(R.id.tv_total_amount);
            tv_total_quantity = itemView.findViewById(R.id.tv_total_quantity);
            tv_total_customers = itemView.findViewById(R.id.tv_total_customers);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_Milkitem = itemView.findViewById(R.id.tv_Milkitem);
        }
    }

}
