/*
 * Binds a list of rate options to rows, each with a checkbox labelled with the item quantity, an
 * amount field and hidden text views holding IDs and a flag. Selection lives in static fields on
 * RateList: selectedSingleTest1 and selectedSingleTestID1 decide which rows start checked,
 * hashSelectedTest1 holds a model per unique ID, and hashSelectedID1 a comma-joined ID string per
 * unique ID. The click listener and the amount watcher both write RateList's cat3 fields from the
 * row's views before calling setSelectedID, which reads them together with cat1ID1, cat2ID1 and
 * the row's test ID.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblafen.project.milkservice.Activity.RateList;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;

public  class SingleAdapterForRateList extends RecyclerView.Adapter<SingleAdapterForRateList.MyViewHolder> {
    ArrayList<milkoptions> checkboxlist;
    /**
     * Overwritten on every bind; the listeners read the row's hidden views instead, since by the
     * time they fire this points at whichever row was bound last.
     */
    milkoptions dcHierModel;
    milkoptions dcHierModel2;
    private Context context;


    public  class MyViewHolder extends RecyclerView.ViewHolder
    {
        CheckBox checkBox;
        EditText etTestAmt;
        /**
         * The watcher added by this holder's latest bind, kept so the next bind can detach it;
         * without that, each rebind would stack another watcher on the same field.
         */
        TextWatcher amtWatcher;
        TextView tvisnull,tvID,tvUnID,tvTestID;



        public MyViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            etTestAmt = (EditText) view.findViewById(R.id.tvTestAmt);
            tvisnull = (TextView) view.findViewById(R.id.tvisnull);
            tvID = (TextView) view.findViewById(R.id.tvID);
            tvUnID = (TextView) view.findViewById(R.id.tvUnID);
            tvTestID = (TextView) view.findViewById(R.id.tvTestID);

        }
    }

    public SingleAdapterForRateList(ArrayList<milkoptions> checkboxlist,Context context) {
        this.checkboxlist = checkboxlist;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkboxlay, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        dcHierModel = checkboxlist.get(position);

        holder.checkBox.setText(dcHierModel.getItemQuntity());
        holder.tvisnull.setText(dcHierModel.getThirdnull());
        holder.tvUnID.setText(dcHierModel.getUniqueID());
        // tvID shows the model's getId value, while tvTestID below shows its milk item id, which
        // setSelectedID puts into the string.
        holder.tvID.setText(String.valueOf(dcHierModel.getId()));
        // The watcher of the holder's last bind goes first, so this setText selects nothing.
        holder.etTestAmt.removeTextChangedListener(holder.amtWatcher);
        holder.etTestAmt.setText(String.valueOf(dcHierModel.getAmount()));
        holder.tvTestID.setText(String.valueOf(dcHierModel.getMilkItemId()));

         // A row starts checked when its label is in selectedSingleTest1 and its tvID text is in
         // selectedSingleTestID1, each list tested on its own; this block only ever checks the
         // box, never unchecks it.
         if (RateList.selectedSingleTest1.size()>0){
            if (RateList.selectedSingleTest1.contains(holder.checkBox.getText().toString()) && RateList.selectedSingleTestID1.contains(holder.tvID.getText().toString())){
                holder.checkBox.setChecked(true);
            }
        }




       holder.checkBox.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Checking needs an amount with a digit ("." alone has none); otherwise a toast is
               // shown and the box is unchecked. The cat3 statics are set first because
               // setSelectedID reads them.
               if (holder.checkBox.isChecked()){
                   RateList.cat3ID1= Integer.parseInt(holder.tvID.getText().toString());
                   RateList.cat3IsNull1= holder.tvisnull.getText().toString();
                   RateList.cat3Name1= holder.checkBox.getText().toString();
                   RateList.cat3UnID1= holder.tvUnID.getText().toString();


                   if (holder.etTestAmt.getText().toString().matches(".*\\d.*")) {

                       // The second argument is the checkbox's view id, whereas the amount watcher
                       // passes tvID's text.
                       dcHierModel2 = new milkoptions(String.valueOf(holder.checkBox.getText()),
                               String.valueOf(holder.checkBox.getId()),
                               Double.valueOf(holder.etTestAmt.getText().toString()),
                               holder.tvisnull.getText().toString(),
                               holder.tvUnID.getText().toString(),
                               holder.tvTestID.getText().toString());

                       // Keyed by unique ID, so selecting the same item again replaces its entry.
                       RateList.hashSelectedTest1.put(holder.tvUnID.getText().toString(), dcHierModel2);
                       RateList.cat3Amount1 = Double.valueOf(holder.etTestAmt.getText().toString());


                       setSelectedID(holder);


                   }else{
                       Toast.makeText(context,context.getResources().getString(R.string.enterAmt),Toast.LENGTH_LONG).show();
                       holder.checkBox.setChecked(false);
                   }

               }else if (RateList.hashSelectedTest1.containsKey(holder.tvUnID.getText())){
                   // Unchecking removes the row from both maps only when hashSelectedTest1 holds
                   // it.
                   RateList.hashSelectedTest1.remove(holder.tvUnID.getText());
                   RateList.hashSelectedID1.remove(holder.tvUnID.getText());
               }
           }
       });

       // Added after the setText above, so binding never triggers it; every later edit does.
       holder.etTestAmt.addTextChangedListener(holder.amtWatcher = new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable s) {
                 // Each edit rewrites RateList's cat3 fields from this row, even when the text
                 // then leaves the maps unchanged.
                 RateList.cat3ID1= Integer.parseInt(holder.tvID.getText().toString());
                   RateList.cat3IsNull1= holder.tvisnull.getText().toString();
                   RateList.cat3Name1= holder.checkBox.getText().toString();
                   RateList.cat3UnID1= holder.tvUnID.getText().toString();


               // A non-zero amount selects the row and stores it. Zero leaves the maps unchanged,
               // and a field without a digit ("" or ".") removes the row from both maps. The field
               // takes digits and one point, so text with a digit parses.
               if (holder.etTestAmt.getText().toString().matches(".*\\d.*")) {
                   if (Double.valueOf(holder.etTestAmt.getText().toString())!=0.0){
                       dcHierModel2 = new milkoptions(holder.checkBox.getText().toString(),
                               holder.tvID.getText().toString(),
                               Double.valueOf(holder.etTestAmt.getText().toString()),
                               "",
                               holder.tvisnull.getText().toString(),
                               holder.tvUnID.getText().toString(),
                               holder.tvTestID.getText().toString());

                       RateList.hashSelectedTest1.put(holder.tvUnID.getText().toString(), dcHierModel2);


                       // setChecked does not fire the click listener, so the maps are written only
                       // here and not a second time.
                       holder.checkBox.setChecked(true);
                       RateList.cat3Amount1 = Double.valueOf(holder.etTestAmt.getText().toString());
                       setSelectedID(holder);

                   }
               }else if (!holder.etTestAmt.getText().toString().matches(".*\\d.*")){
                   RateList.hashSelectedTest1.remove(holder.tvUnID.getText().toString());
                   holder.checkBox.setChecked(false);
                   RateList.hashSelectedID1.remove(holder.tvUnID.getText().toString());
               }
           }
       });

    }

    @Override
    public int getItemCount() {
        return checkboxlist.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Builds the ID string from the cat fields and this holder's test ID and stores it under
     * cat3UnID. With cat1ID1 1, cat2ID1 2, cat3ID1 3, test ID 7 and amount 45.0: "thirdnotnull"
     * gives "1,2,3,7,45.0", "thirdnull" gives "1,2,,7,45.0", and "secondnull" gives "3,,,7,45.0"
     * with cat3ID1 in the first slot; any other flag stores an empty string.
     */
    public void  setSelectedID(MyViewHolder holder){
        String selectedID="";
        if (RateList.cat3IsNull1.equals("thirdnotnull")){
            selectedID = RateList.cat1ID1 + "," + RateList.cat2ID1 + "," + RateList.cat3ID1 +","+holder.tvTestID.getText().toString()+","+RateList.cat3Amount1;
        }else if (RateList.cat3IsNull1.equals("thirdnull")){
            selectedID = RateList.cat1ID1 + "," + RateList.cat2ID1 + "," +  "," +holder.tvTestID.getText().toString()+","+ RateList.cat3Amount1  ;
        }else  if (RateList.cat3IsNull1.equals("secondnull")) {
            selectedID = RateList.cat3ID1 + "," +  ","+ "," +holder.tvTestID.getText().toString()+","+RateList.cat3Amount1 ;
        }
        RateList.hashSelectedID1.put(RateList.cat3UnID1,selectedID);
        Log.i("Selected ID :  "+selectedID,"");
    }
}
