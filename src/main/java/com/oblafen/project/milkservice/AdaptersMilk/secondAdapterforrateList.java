/*
 * Binds a two-level list in which each group row shows the brand name of a header model. Each
 * child row shows one item of that group's child list, with a checkbox, a price field and text
 * views holding the item's ids and null marker. Selection state lives in static maps on RateList
 * rather than in the adapter: hashSelectedTest1 maps a unique id to a milkoptions model, and
 * hashSelectedID1 maps it to a comma-joined string built by setSelectedID. Checking a box or
 * typing a price copies the row into RateList's cat3 fields and then fills both maps, while
 * unchecking or a failed parse removes the row. Rows are inflated anew on each bind, so a row's
 * check and price are restored from hashSelectedTest1 every time it is shown.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblafen.project.milkservice.Activity.RateList;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.List;

public class secondAdapterforrateList extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows and to read the string resource shown in the toast.
     */
    private Context context;

    /**
     * Holds one child list per group, indexed by the same position as headers, so it must have at
     * least as many lists as headers has entries or child lookups go out of range.
     */
    List<ArrayList<milkoptions>> data;
    ArrayList<milkoptions> headers;
    /**
     * Holds the last model built by any row's click or price listener; this one field serves all
     * rows and is overwritten before each put, so the map entries hold the per-row state.
     */
    milkoptions dcHierModel2;
    // Shared count of the bound child views, wrapped at a group's end; rows are read by childPosition
    static int childIndex;

    /**
     * Keeps the given lists themselves rather than copies, so later changes the caller makes to
     * them show on the next bind.
     */
    public secondAdapterforrateList(Context context, ArrayList<milkoptions> listDataGroup,
                                                 List<ArrayList<milkoptions>> listDataChild) {
        this.context = context;
        this.data = listDataChild;
        this.headers = listDataGroup;

    }


    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A fresh row is inflated on each call and convertView is ignored, so no state from a
        // recycled view carries over.
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_second, null);
        TextView tvTitle = (TextView) rowView.findViewById(R.id.rowSecondText);


        tvTitle.setText(headers.get(groupPosition).getBrandName());

        return rowView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        String grpName = getGroup(groupPosition).toString();
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.data.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so children of different groups share ids.
        return childPosition;
    }

    /**
     * Builds a child row in three steps: fill it from the model at childPosition, restore an
     * earlier selection from hashSelectedTest1, then attach a click listener and a price watcher
     * that keep RateList's maps in step with the row.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.row_third, null);


        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
        final EditText et_milk_price = (EditText) rowView.findViewById(R.id.et_milk_price);
        final EditText quantity = (EditText) rowView.findViewById(R.id.et_milk_quantity);
        final TextView tvisnull = (TextView) rowView.findViewById(R.id.tvisnull);

        // tvID and tvUnID carry the item id and unique id so the listeners can read them back
        // later; tvTestID gets no text here, and whatever text its layout gives it is passed to
        // setSelectedID.
        final TextView tvUnID = (TextView) rowView.findViewById(R.id.tvUnID);
        final TextView tvID = (TextView) rowView.findViewById(R.id.tvID);
        final TextView tvTestID = (TextView) rowView.findViewById(R.id.tvTestID);

        Log.i("Level Second =" + this.data, "");


        ArrayList<milkoptions> childArray = this.data.get(groupPosition);


        Log.i("Level Second =" + this.data, "===childArray===" + childArray);
        Log.i("childArray ==" + childArray, "");
        // populate data
        if (childArray.size() > 0 && childPosition < childArray.size()) {
            // Positions past the end of the child list, or any position in an empty list, leave
            // the row unfilled, though the price watcher below is still attached.
            milkoptions dcHierModel = childArray.get(childPosition);
            Log.i("dcHierModel.getName() =" + dcHierModel.getMilkType(), "");

            checkBox.setText(dcHierModel.getItemQuntity());
            // The view id becomes the numeric item id, so a milk item id that is not an integer
            // throws NumberFormatException while binding.
            checkBox.setId(Integer.parseInt(dcHierModel.getMilkItemId()));
            tvID.setText(String.valueOf(dcHierModel.getMilkItemId()));
            tvUnID.setText(dcHierModel.getUniqueID());
            et_milk_price.setText(String.valueOf(dcHierModel.getRate()));
            tvisnull.setText(dcHierModel.getThirdnull());

            // The check and the stored amount are both set before any listener is attached, so
            // restoring them fires neither the click listener nor the price watcher.
            if (RateList.hashSelectedTest1.containsKey(String.valueOf(dcHierModel.getUniqueID()))) {
                checkBox.setChecked(true);
                et_milk_price.setText(String.valueOf(RateList.hashSelectedTest1.get(dcHierModel.getUniqueID()).getAmount()));
            }

            checkBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {


                    // By the time onClick runs, the click has already toggled the box, so
                    // isChecked gives the new state.
                    if (checkBox.isChecked()) {
                        // Checking needs a price with a digit, which then parses as a double (the
                        // field takes digits and one point). With an empty price or "." a toast
                        // is shown and the box is unchecked again.
                        if (et_milk_price.getText().toString().matches(".*\\d.*")) {


                            // These RateList fields must be set before setSelectedID, which reads
                            // the marker, ids, amount and unique id from them rather than from the
                            // row.
                            RateList.cat3ID1 = Integer.parseInt(tvID.getText().toString());
                            RateList.cat3UnID1 = tvUnID.getText().toString();

                            RateList.cat3Name1 = checkBox.getText().toString();
                            RateList.cat3IsNull1 = tvisnull.getText().toString();
                            RateList.cat3Amount1 = Double.valueOf(et_milk_price.getText().toString());

                            // The model joins this row's values with the first- and second-level
                            // names and ids that RateList holds at the moment of the click.
                            dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                    Integer.parseInt(tvID.getText().toString()),
                                    Double.valueOf(et_milk_price.getText().toString()),
                                    tvisnull.getText().toString(),
                                    tvUnID.getText().toString(),
                                    RateList.cat1Name1,
                                    RateList.cat2Name1,
                                    RateList.cat1ID1,
                                    RateList.cat2ID1,
                                    RateList.cat3ID1,
                                    RateList.cat3Name1);

                            // The key is the unique id, so selecting the same row again replaces
                            // its earlier entry.
                            RateList.hashSelectedTest1.put(tvUnID.getText().toString(), dcHierModel2);
                            setSelectedID(tvTestID);

                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.enterAmt), Toast.LENGTH_LONG).show();
                            checkBox.setChecked(false);
                        }


                    } else if (!checkBox.isChecked() && RateList.hashSelectedTest1.containsKey(tvUnID.getText())) {
                        // Unchecking a selected row drops it from both maps.
                        RateList.hashSelectedTest1.remove(tvUnID.getText());
                        RateList.hashSelectedID1.remove(tvUnID.getText());
                    }
                }
            });


            // With three children, successive binds move childIndex from 0 to 1, then 1 to 2, then
            // back to 0 once it reaches the last index.
            if (childArray.size() == childIndex + 1) {
                childIndex = 0;
            } else {
                childIndex = childIndex + 1;
            }
        }


        // Runs on every edit of the price, and the setChecked calls inside it do not fire the
        // click listener, so this watcher writes the maps itself.
        et_milk_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any parse failure below, for example a price of "." or a non-numeric item id,
                // lands in the catch block, which undoes the row's selection.
                try {

                    RateList.cat3ID1 = Integer.parseInt(tvID.getText().toString());
                    RateList.cat3UnID1 = tvUnID.getText().toString();


                    RateList.cat3IsNull1 = tvisnull.getText().toString();

                    RateList.cat3Name1 = checkBox.getText().toString();

                    String etamount = et_milk_price.getText().toString();
                    // A price that parses to a nonzero value selects the row: typing 12.5 stores a
                    // model with amount 12.5 under the unique id, checks the box and sets
                    // cat3Amount1 to 12.5.
                    if (et_milk_price.getText().toString().length() > 0
                            && Double.valueOf(et_milk_price.getText().toString()) != 0.0) {
                        dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                Integer.parseInt(tvID.getText().toString()),
                                Double.valueOf(et_milk_price.getText().toString()),
                                tvisnull.getText().toString(),
                                tvUnID.getText().toString(),
                                RateList.cat1Name1,
                                RateList.cat2Name1,
                                RateList.cat1ID1,
                                RateList.cat2ID1,
                                RateList.cat3ID1,
                                RateList.cat3Name1);

                        RateList.hashSelectedTest1.put(tvUnID.getText().toString(), dcHierModel2);

                        checkBox.setChecked(true);

                        // Set before setSelectedID so the id string ends with the amount just
                        // typed.
                        RateList.cat3Amount1 = Double.valueOf(et_milk_price.getText().toString());
                        setSelectedID(tvTestID);

                    } else if (Double.valueOf(et_milk_price.getText().toString()) != 0.0) {
                        dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                Integer.parseInt(tvID.getText().toString()),
                                Double.valueOf(0.0),
                                tvisnull.getText().toString(),
                                tvUnID.getText().toString());

                        RateList.hashSelectedTest1.put(tvUnID.getText().toString(), dcHierModel2);

                        checkBox.setChecked(true);


                        RateList.cat3Amount1 = Double.valueOf(0.0);
                        setSelectedID(tvTestID);


                    } else if ((et_milk_price.getText().toString() == "") || (et_milk_price.getText().toString().trim().length() == 0)) {
                        dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                Integer.parseInt(tvID.getText().toString()),
                                Double.valueOf(0.0),
                                tvisnull.getText().toString(),
                                tvUnID.getText().toString());

                        RateList.hashSelectedTest1.put(tvUnID.getText().toString(), dcHierModel2);

                        checkBox.setChecked(true);


                        RateList.cat3Amount1 = Double.valueOf(0.0);
                        setSelectedID(tvTestID);

                    }
                } catch (Exception e) {
                    // Unchecks the box and removes the row from both maps, so a price that no
                    // longer parses leaves no stale selection behind.
                    Log.i("Exce" + e, "");
                    RateList.hashSelectedTest1.remove(tvUnID.getText().toString());
                    checkBox.setChecked(false);
                    RateList.hashSelectedID1.remove(tvUnID.getText().toString());
                }
            }
        });
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public int getChildrenCount(int groupPosition) {

        return this.data.get(groupPosition).size();
    }

    /**
     * Stores a string of the form cat1ID1,cat2ID1,cat3ID1,testId,amount in hashSelectedID1 under
     * cat3UnID1, so those RateList fields must be set first. With ids 1, 4 and 9, test id text 7
     * and amount 12.5, "thirdnotnull" gives "1,4,9,7,12.5", while "thirdnull" leaves the third
     * slot empty: "1,4,,7,12.5". Any other marker stores an empty string.
     */
    public void setSelectedID(TextView tvTestID) {
        String selectedID = "";
        if (RateList.cat3IsNull1.equals("thirdnotnull")) {
            selectedID = RateList.cat1ID1 + "," + RateList.cat2ID1 + "," + RateList.cat3ID1 + "," + tvTestID.getText().toString() + "," + RateList.cat3Amount1;

        } else if (RateList.cat3IsNull1.equals("thirdnull")) {
            selectedID = RateList.cat1ID1 + "," + RateList.cat2ID1 + "," + "," + tvTestID.getText().toString() + "," + RateList.cat3Amount1;
        }

        RateList.hashSelectedID1.put(RateList.cat3UnID1, selectedID);

        Log.i("Selected ID :  " + selectedID, "");
    }


    private void setChildData(CheckBox checkBox, ArrayList<milkoptions> childArray) {

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
