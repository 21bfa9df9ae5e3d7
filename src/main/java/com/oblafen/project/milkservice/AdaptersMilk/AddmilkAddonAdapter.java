/*
 * Lists milk items as checked rows whose count can be edited in place. A click on a row's checkbox
 * removes that item from the list and redraws all rows. Typing in the count field writes the
 * parsed number back into the item at the row's bound position, so the caller's list ends up
 * holding the edited counts. Each holder keeps the watcher it last attached, so a rebind can
 * detach it before attaching a new one.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.project.milkservice.Models.MilkModel;
import com.oblafen.project.milkservice.R;

import java.util.List;

public class AddmilkAddonAdapter extends RecyclerView.Adapter<AddmilkAddonAdapter.MyViewHolder> {

    Context context;
    List<MilkModel> list;


    /**
     * The list is stored by reference, so removals and count edits made here show up in the
     * caller's list.
     */
    public AddmilkAddonAdapter(Context context, List<MilkModel> milkList) {
        this.context = context;
        this.list = milkList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.milk_item_yesterday, viewGroup, false);
        context = view.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        MilkModel milkModel = list.get(i);
        String MilkType = milkModel.getMilkType();
        String MilkBrandName = milkModel.getBrandName();
        String milkQuantity = milkModel.getMilkQuantity();
        String milkcount = String.valueOf( milkModel.getMilkcount());

        // The watcher of the row this holder showed before goes first, so neither this setText nor
        // later typing writes into that row's item.
        myViewHolder.et_milk_count.removeTextChangedListener(myViewHolder.countWatcher);
        myViewHolder.et_milk_count.setText(milkcount);
        myViewHolder.textv_milk_quantity.setText(milkQuantity+" ml");
        myViewHolder.checkbox_milk_name.setText(MilkType + ":" + MilkBrandName);
        // Every bound row starts checked, and the only thing a click does is remove the row.
        myViewHolder.checkbox_milk_name.setChecked(true);
        myViewHolder.checkbox_milk_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(i);
                notifyDataSetChanged();
            }
        });
         // The new watcher is saved in the holder in the same statement that attaches it, so the
         // next bind of this holder can remove it first.
         myViewHolder.et_milk_count.addTextChangedListener(myViewHolder.countWatcher = new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

             }

             @Override
             public void onTextChanged(CharSequence charSequence, int start, int before, int length) {

                 try{
                     if(!charSequence.equals("")) {
                         // A leading zero is replaced by the minimum count of one
                         String s = String.valueOf(charSequence.charAt(0));
                         if(s.equals("0")){
                             // Typing "05" makes the first character "0", so the field is reset to
                             // "1". That setText triggers this method again, with "1", which
                             // stores a count of 1. The outer call then skips the branch below
                             // because its s is still "0".
                             myViewHolder.et_milk_count.setText("1");
                         }
                         if (s.length() > 0 && !s.equals("0")) {
                             // The whole field text is parsed, not just its first character, so
                             // typing "12" stores a count of 12. An empty field makes charAt
                             // throw, and non-digit text makes parseInt throw. The catch below
                             // ignores both, and the item's count stays as it was.
                             int count = Integer.parseInt(myViewHolder.et_milk_count.getText().toString());
                             MilkModel rootModel = list.get(i);
                             rootModel.setMilkcount(count);
                             list.set(i, rootModel);
                         }
                     }
                 }catch (Exception e){

                 }

             }

             @Override
             public void afterTextChanged(Editable editable) {

             }
         });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public EditText et_milk_count;
        /**
         * Holds the watcher currently attached to et_milk_count; it is set on each bind.
         */
        TextWatcher countWatcher;
        public TextView textv_milk_quantity;
        public Context context;
        CheckBox checkbox_milk_name;

        public MyViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

          checkbox_milk_name = itemView.findViewById(R.id.checkbox_milk_name);
          et_milk_count = itemView.findViewById(R.id.et_milk_count);
          textv_milk_quantity = itemView.findViewById(R.id.textv_milk_quantity);
        }
    }

}
