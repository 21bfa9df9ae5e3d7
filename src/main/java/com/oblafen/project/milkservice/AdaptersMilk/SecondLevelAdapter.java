/*
 * Backs a two-level expandable list: each group is a header model labelled with its brand name,
 * and each child is a row with a checkbox, a price field and hidden text views, built from the
 * list at the same group index. Selection lives in static maps on AddMilkOptionsActivity:
 * hashSelectedTest holds a model per unique ID, hashSelectedTestCpy marks items shown checked and
 * locked, and hashSelectedID holds a comma-joined ID string per unique ID. Both the checkbox click
 * listener and the price watcher first write the activity's cat3 fields and only then call
 * setSelectedID, which builds the string from those fields.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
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

import com.oblafen.project.milkservice.Activity.AddMilkOptionsActivity;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelAdapter extends BaseExpandableListAdapter {
    private Context context;
    ArrayList<milkoptions> headers;
    List<ArrayList<milkoptions>> data;
    /**
     * Shared by every row: each bind overwrites it, and each row's price watcher reads it when it
     * fires, so by then it holds the model of the row bound most recently.
     */
    milkoptions dcHierModel;
    /**
     * Scratch slot for the model a listener builds just before storing it in hashSelectedTest.
     */
    milkoptions dcHierModel2;
    // Counts the bound child rows; wraps to 0 after the last child of a group. Rows are read by
    // childPosition.
    static int childIndex = 0;



    /**
     * secondLevel holds one header per group and thirdLevel the child list for each group at the
     * same index; thirdLevel needs at least as many lists as there are headers, since
     * getChildrenCount and getChildView index it with each group position.
     */
    public SecondLevelAdapter(Context context, ArrayList<milkoptions> secondLevel, List<ArrayList<milkoptions>> thirdLevel) {
        this.context = context;
        data = thirdLevel;
        headers = secondLevel;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are unique only within a group: the first child of every group gets 0.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * A new row is inflated on every call and convertView is ignored, so each returned view
     * carries only the listeners attached in this call. The model comes from childPosition.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = infalInflater.inflate(R.layout.row_third, null);

        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
        final EditText et_milk_price = (EditText) rowView.findViewById(R.id.et_milk_price);
        final EditText et_milk_quantity = (EditText) rowView.findViewById(R.id.et_milk_quantity);

        final TextView tvisnull = (TextView) rowView.findViewById(R.id.tvisnull);
        final TextView tvUnID = (TextView) rowView.findViewById(R.id.tvUnID);
        final TextView tvID = (TextView) rowView.findViewById(R.id.tvID);


        Log.i("Level Second =" + data, "");

        // An out-of-range groupPosition throws IndexOutOfBoundsException here, before any view is
        // filled.
        final ArrayList<milkoptions> childArray = data.get(groupPosition);
        Log.i("Level Second =" + data, "===childArray===" + childArray);

        Log.i("childArray ==" + childArray, "");

        // If the group is empty or childPosition is at or past its size, dcHierModel keeps whatever
        // model was bound last, and the row below is left unfilled.
        if (childArray.size() > 0) {
            if (childPosition >= childArray.size()) {

            } else {
                dcHierModel = childArray.get(childPosition);
            }


        }

        // Same test as above, so this branch runs only right after dcHierModel was set from this
        // group; rows outside it get neither data nor a click listener.
        if(childArray.size()>0 ) {
            if (childPosition >= childArray.size()) {

            } else {

                Log.i("dcHierModel.getName() =" + dcHierModel.getMilkType(), "");

                checkBox.setText(dcHierModel.getItemQuntity());
                // The checkbox's view id becomes the parsed item id; a non-numeric item id throws
                // NumberFormatException, which nothing here catches.
                checkBox.setId(Integer.parseInt(dcHierModel.getMilkItemId()));
                // The hidden views keep this row's ID, unique ID and flag, and the listeners read
                // them back, because dcHierModel will point at another row by the time they fire.
                tvID.setText(String.valueOf(dcHierModel.getMilkItemId()));
                tvUnID.setText(dcHierModel.getUniqueID());
                tvisnull.setText(dcHierModel.getThirdnull());

                // These prefills run before the price watcher is attached below, so setting the
                // text here does not trigger it.
                if (AddMilkOptionsActivity.hashSelectedTest.containsKey(String.valueOf(dcHierModel.getUniqueID()))) {
                    checkBox.setChecked(true);
                    et_milk_price.setText(String.valueOf(AddMilkOptionsActivity.hashSelectedTest.get(dcHierModel.getUniqueID()).getAmount()));

                }

                // Tested after hashSelectedTest, so an item in both maps ends up showing the rate
                // from hashSelectedTestCpy, with its box and price field locked.
                if (AddMilkOptionsActivity.hashSelectedTestCpy.containsKey(String.valueOf(dcHierModel.getUniqueID()))) {
                    checkBox.setChecked(true);
                    checkBox.setClickable(false);
                    checkBox.setTextColor(context.getResources().getColor(R.color.buttonHighlight));
                    checkBox.setFocusableInTouchMode(false);
                    et_milk_price.setText(String.valueOf(AddMilkOptionsActivity.hashSelectedTestCpy.get(dcHierModel.getUniqueID()).getRate()));
                    et_milk_price.setFocusable(false);

                }



                checkBox.setOnClickListener(new View.OnClickListener() {

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {

                        // Checking an item needs a price with a digit ("." alone has none);
                        // otherwise a toast is shown and the box is unchecked again.
                        if (checkBox.isChecked()) {

                            if (et_milk_price.getText().toString().matches(".*\\d.*")) {
                                // The cat3 fields must be written before setSelectedID, which
                                // reads them; the ID and price come from this row's views, not
                                // from dcHierModel.
                                AddMilkOptionsActivity.cat3ID = Integer.parseInt(tvID.getText().toString());
                                AddMilkOptionsActivity.cat3UnID = tvUnID.getText().toString();
                                AddMilkOptionsActivity.cat3Name = checkBox.getText().toString();
                                AddMilkOptionsActivity.cat3IsNull = tvisnull.getText().toString();
                                AddMilkOptionsActivity.cat3Amount = Double.valueOf(et_milk_price.getText().toString());

                                // Category 1 and 2 names and IDs are taken from the activity's
                                // static fields as they stand at click time.
                                dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                        Integer.parseInt(tvID.getText().toString()),
                                        Double.valueOf(et_milk_price.getText().toString()),
                                        tvisnull.getText().toString(),
                                        tvUnID.getText().toString(),AddMilkOptionsActivity.cat1Name,AddMilkOptionsActivity.cat2Name,
                                        AddMilkOptionsActivity.cat1ID,
                                        AddMilkOptionsActivity.cat2ID,
                                        AddMilkOptionsActivity.cat3ID,
                                        AddMilkOptionsActivity.cat3Name);

                                // Keyed by unique ID, so selecting the same item again replaces
                                // its earlier entry.
                                AddMilkOptionsActivity.hashSelectedTest.put(tvUnID.getText().toString(), dcHierModel2);

                                setSelectedID();

                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.enterAmt), Toast.LENGTH_LONG).show();
                                checkBox.setChecked(false);
                            }

                        } else if (!checkBox.isChecked()) {
                            // Items in hashSelectedTestCpy are re-checked at once, so unchecking
                            // them does nothing and the maps keep them; other items leave both
                            // selection maps.
                            if (AddMilkOptionsActivity.hashSelectedTestCpy.containsKey(String.valueOf(tvUnID.getText()))) {
                                checkBox.setChecked(true);
                                checkBox.setTextColor(context.getResources().getColor(R.color.buttonHighlight));
                            } else if (AddMilkOptionsActivity.hashSelectedTest.containsKey(tvUnID.getText())) {
                                AddMilkOptionsActivity.hashSelectedTest.remove(tvUnID.getText());
                                AddMilkOptionsActivity.hashSelectedID.remove(tvUnID.getText());
                            }
                        }

                    }
                });


                // Advances only when a row was bound.
                if (childArray.size() == childIndex + 1) {
                    childIndex = 0;
                } else {
                    childIndex = childIndex + 1;
                }
            }
        }

        // Attached to every row, including rows left unfilled, and only after the prefills above;
        // each later edit of the field runs it.
        et_milk_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    // Each edit rewrites the cat3 fields from this row's views; an unfilled row
                    // has empty tvID text, so parseInt throws and the catch below runs.
                    AddMilkOptionsActivity.cat3ID = Integer.parseInt(tvID.getText().toString());
                    AddMilkOptionsActivity.cat3UnID = tvUnID.getText().toString();
                    AddMilkOptionsActivity.cat3IsNull = tvisnull.getText().toString();
                    AddMilkOptionsActivity.cat3Name = checkBox.getText().toString();

                    String milkType = dcHierModel.getMilkType();
                    String brandName = dcHierModel.getBrandName();
                    String chk = checkBox.getText().toString();

                    // Non-empty text that parses to a non-zero value selects the row, e.g. "12.5"
                    // stores a model and a cat3Amount of 12.5, while "0" changes nothing. Text
                    // that does not parse, such as ".", ends in the catch, and so does empty text:
                    // it reaches the test below, where Double.valueOf of an empty string throws
                    // NumberFormatException, so clearing the field unchecks the row and removes it
                    // from both maps.
                    if (et_milk_price.getText().toString().length() > 0) {
                        if (Double.valueOf(et_milk_price.getText() + "") != 0.0) {
                            dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                    Integer.parseInt(tvID.getText().toString()),
                                    Double.valueOf(et_milk_price.getText().toString()),
                                    tvisnull.getText().toString(),
                                    tvUnID.getText().toString());

                            AddMilkOptionsActivity.hashSelectedTest.put(tvUnID.getText().toString(), dcHierModel2);
                            // setChecked does not fire the click listener, so only the maps
                            // written here change.
                            checkBox.setChecked(true);
                            AddMilkOptionsActivity.cat3Amount = Double.valueOf(et_milk_price.getText().toString());
                            setSelectedID();
                        }
                    } else if (Double.valueOf(et_milk_price.getText() + "") != 0.0) {
                        dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                Integer.parseInt(tvID.getText().toString()),
                                Double.valueOf(0.0),
                                tvisnull.getText().toString(),
                                tvUnID.getText().toString());

                        AddMilkOptionsActivity.hashSelectedTest.put(tvUnID.getText().toString(), dcHierModel2);
                        checkBox.setChecked(true);
                        AddMilkOptionsActivity.cat3Amount = 0.0;
                        setSelectedID();

                    } else if (et_milk_price.getText() + "" == "" || et_milk_price.getText().toString().trim().length() == 0) {
                        dcHierModel2 = new milkoptions(checkBox.getText().toString(),
                                Integer.parseInt(tvID.getText().toString()),
                                Double.valueOf(0.0),
                                tvisnull.getText().toString(),
                                tvUnID.getText().toString());


                        AddMilkOptionsActivity.hashSelectedTest.put(tvUnID.getText().toString(), dcHierModel2);
                        checkBox.setChecked(true);
                        AddMilkOptionsActivity.cat3Amount = 0.0;
                        setSelectedID();
                    }

                } catch (Exception e) {
                    // Any failure above, whether parsing the ID or price or a null dcHierModel,
                    // unchecks the row and drops its unique ID from both maps.
                    Log.i("Exce" + e, "");
                    AddMilkOptionsActivity.hashSelectedTest.remove(tvUnID.getText().toString());
                    checkBox.setChecked(false);
                    AddMilkOptionsActivity.hashSelectedID.remove(tvUnID.getText().toString());
                }
            }
        });

        return rowView;
    }

    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    public int getGroupCount() {
        return headers.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates a new header row on every call, ignoring convertView, and labels it with the
     * header's brand name.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = infalInflater.inflate(R.layout.row_second, null);

        TextView textView = (TextView) rowView.findViewById(R.id.rowSecondText);
        textView.setText(this.headers.get(groupPosition).getBrandName());
        return rowView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public void onGroupExpanded(int groupPosition) {
        String catAssign = getGroup(groupPosition).toString();
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Joins the cat fields into one string stored under cat3UnID, replacing any earlier one for
     * that item: with flag "thirdnotnull", cat1ID 1, cat2ID 2, cat3ID 3 and amount 45.0 the result
     * is "1,2,3,45.0"; with "thirdnull" the third slot stays empty, "1,2,,45.0"; any other flag
     * stores an empty string.
     */
    public void setSelectedID() {
        String selectedID = "";
        if (AddMilkOptionsActivity.cat3IsNull.equals("thirdnotnull")) {
            selectedID = AddMilkOptionsActivity.cat1ID + "," + AddMilkOptionsActivity.cat2ID + "," + AddMilkOptionsActivity.cat3ID + "," + AddMilkOptionsActivity.cat3Amount;
        } else if (AddMilkOptionsActivity.cat3IsNull.equals("thirdnull")) {
            selectedID = AddMilkOptionsActivity.cat1ID + "," + AddMilkOptionsActivity.cat2ID + ",," + AddMilkOptionsActivity.cat3Amount;
        }
        AddMilkOptionsActivity.hashSelectedID.put(AddMilkOptionsActivity.cat3UnID, selectedID);
        Log.i("Selected ID :  " + selectedID, "");
    }
}
