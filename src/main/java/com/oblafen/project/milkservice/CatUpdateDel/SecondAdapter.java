/*
 * Feeds the second and third levels of a nested expandable list. Each group row shows a brand name
 * from headers, and each child row shows one milk option with a checkbox and an editable price.
 * Ticking a row or typing a non-zero price stores the option in CatUpdateDelete.hashSelectedTest1
 * under its unique ID, and setSelectedID stores a comma-separated ID string in hashSelectedID1.
 * Unticking or clearing the price removes both. Ticks and price edits also overwrite the cat3
 * statics, while the cat1 and cat2 values folded into each entry are read from CatUpdateDelete as
 * they stand at that moment.
 */
package com.oblafen.project.milkservice.CatUpdateDel;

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

import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SecondAdapter extends BaseExpandableListAdapter {


	private Context context;
	static int childIndex = 0;
	/**
	 * Child lists parallel to headers: data.get(i) holds the rows under header i, so both lists
	 * need the same length or getChildrenCount and getChildView throw.
	 */
	List<ArrayList<milkoptions>> data;
	ArrayList<milkoptions> headers;
	// data holds the child data

	milkoptions dcHierModel2;

	public SecondAdapter(Context context, ArrayList<milkoptions> brandHeaders,
						 List<ArrayList<milkoptions>> childrenItems) {
		this.context = context;
		data = childrenItems;
		headers = brandHeaders;
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, final ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		// A fresh row is inflated on every call instead of reusing convertView, so no text or
		// state from another group carries into it.
		View v = layoutInflater.inflate(R.layout.row_second, null);

		TextView rowSecondText = (TextView) v.findViewById(R.id.rowSecondText);

		rowSecondText.setText(headers.get(groupPosition).getBrandName());

		return v;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return headers.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// In this Function I inflate all child's from 0 to n th index

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, final ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each child row is newly inflated as well, so the click listener and the watcher below
		// are attached once per view.
		View v = layoutInflater.inflate(R.layout.row_third, null);

		final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
		final EditText et_milk_price = (EditText) v.findViewById(R.id.et_milk_price);
		final EditText etMilkQuantity = (EditText) v.findViewById(R.id.et_milk_quantity);
		final TextView tvisnull = (TextView) v.findViewById(R.id.tvisnull);
		final TextView tvUnID = (TextView) v.findViewById(R.id.tvUnID);
		final TextView tvID = (TextView) v.findViewById(R.id.tvID);
		final TextView tvTestID = (TextView) v.findViewById(R.id.tvTestID);


		Log.i("Level Second =" + data, "");
		ArrayList<milkoptions> childArray = data.get(groupPosition);
		Log.i("Level Second =" + data, "===childArray===" + childArray);
		Log.i("childArray ==" + childArray, "");


		if (childArray.size() > 0) {

			if (childPosition < childArray.size()) {
				milkoptions dcHierModel = childArray.get(childPosition);
				Log.i("dcHierModel.getName() ="+ dcHierModel.getMilkType(), "");
				checkBox.setText(dcHierModel.getItemQuntity() );

				// The checkbox's view id becomes the item id, so getMilkItemId must hold a decimal
				// integer or parseInt throws while the row is built.
				checkBox.setId(Integer.parseInt(dcHierModel.getMilkItemId()));

				tvID.setText(String.valueOf(dcHierModel.getMilkItemId()));
				tvUnID.setText(dcHierModel.getUniqueID());
				// The rate is shown with two decimals and a point in every locale, so 25 becomes
				// "25.00", which Double.valueOf reads back.
				String strDoubleAmt = String.format(Locale.US, "%.2f", dcHierModel.getRate());

				et_milk_price.setText(strDoubleAmt);
				tvisnull.setText(dcHierModel.getThirdnull());

				// An entry already stored under this unique ID overrides the model. The box is
				// shown ticked and the field shows the stored amount in Double's default text,
				// e.g. 25.0 rather than "25.00", so a selection stays visible after the row is
				// rebuilt.
				if (CatUpdateDelete.hashSelectedTest1.containsKey(String.valueOf(dcHierModel.getUniqueID()))) {
					checkBox.setChecked(true);
					et_milk_price.setText(String.valueOf(CatUpdateDelete.hashSelectedTest1.get(dcHierModel.getUniqueID()).getAmount()));
				}

				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A CheckBox toggles before onClick runs, so isChecked here is the new
						// state: this branch handles a tick and the else branch an untick.
						if (checkBox.isChecked()) {

							// A price with a digit is required to check the row. With an empty field
							// or "." the toast is shown and the click is reverted.
							if (et_milk_price.getText().toString().matches(".*\\d.*")) {

								// The cat3 statics are written first because the constructor and
								// setSelectedID read them. The cat1 and cat2 values are whatever
								// CatUpdateDelete last held, e.g. the brand stored by TopAdapter's
								// expand listener.
								CatUpdateDelete.cat3ID1 = Integer.parseInt(tvID
										.getText().toString());
								CatUpdateDelete.cat3UnID1 = tvUnID.getText()
										.toString();
								CatUpdateDelete.cat3Name1 = checkBox.getText()
										.toString();
								CatUpdateDelete.cat3IsNull1 = tvisnull.getText()
										.toString();
								CatUpdateDelete.cat3Amount1 = Double
										.valueOf(et_milk_price.getText().toString());

								dcHierModel2 = new milkoptions(
										checkBox.getText().toString(),
										Integer.parseInt(tvID.getText().toString()),
										Double.valueOf(et_milk_price.getText().toString()),
										tvisnull.getText().toString(),
										tvUnID.getText().toString(),
										CatUpdateDelete.cat1Name1,
										CatUpdateDelete.cat2Name1,
										CatUpdateDelete.cat1ID1,
										CatUpdateDelete.cat2ID1,
										CatUpdateDelete.cat3ID1,
										CatUpdateDelete.cat3Name1);


								// Keyed by unique ID, so ticking the same row again replaces its
								// entry instead of adding a second one.
								CatUpdateDelete.hashSelectedTest1.put(tvUnID
										.getText().toString(), dcHierModel2);
								setSelectedID(tvTestID);

							} else {
								Toast.makeText(context, context.getResources()
										.getString(R.string.enterAmt),
										Toast.LENGTH_LONG).show();
								checkBox.setChecked(false);
							}
						} else if (!checkBox.isChecked()) {

							// On untick, the entries in both maps are removed together, and only
							// when hashSelectedTest1 reports the key.
							if (CatUpdateDelete.hashSelectedTest1
									.containsKey(tvUnID.getText())) {
								CatUpdateDelete.hashSelectedTest1
										.remove(tvUnID.getText());

								CatUpdateDelete.hashSelectedID1.remove(tvUnID
										.getText());
							}
						}
					}
				});

				// advance the shared index, wrapping back to the first child
				if (childArray.size() == childIndex + 1) {
					childIndex = 0;
				} else {
					childIndex++;
				}

			}

		}



		// Attached after the setText calls above, so filling the field while building the row does
		// not fire it; from here on every edit re-evaluates the selection.
		et_milk_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Traced by input: "12.5" takes the first branch, stores 12.5 and ticks the box.
				// "0" or "0.00" match no branch and leave the selection unchanged. "" or "." make
				// Double.valueOf throw, and the catch drops the row from both maps and clears the
				// box.
				try {

					// Set before any branch runs, so even an edit that ends in the catch leaves
					// these statics naming this row.
					CatUpdateDelete.cat3ID1 = Integer.parseInt(tvID.getText()
							.toString());
					CatUpdateDelete.cat3UnID1 = tvUnID.getText().toString();
					CatUpdateDelete.cat3IsNull1 = tvisnull.getText()
							.toString();
					CatUpdateDelete.cat3Name1 = checkBox.getText().toString();


					if (et_milk_price.getText().toString().length() > 0
							&& Double.valueOf(et_milk_price.getText().toString()) != 0) {

						dcHierModel2 = new milkoptions(
								checkBox.getText().toString(),
								Integer.parseInt(tvID.getText().toString()),
								Double.valueOf(et_milk_price.getText().toString()),
								tvisnull.getText().toString(),
								tvUnID.getText().toString(),
								CatUpdateDelete.cat1Name1,
								CatUpdateDelete.cat2Name1,
								CatUpdateDelete.cat1ID1,
								CatUpdateDelete.cat2ID1,
								CatUpdateDelete.cat3ID1,
								CatUpdateDelete.cat3Name1);


						CatUpdateDelete.hashSelectedTest1.put(tvUnID
								.getText().toString(), dcHierModel2);

						// setChecked does not fire the click listener, so a typed amount ticks the
						// box without the click path's digit check. The amount is stored before
						// setSelectedID because it is the last field of the ID string.
						checkBox.setChecked(true);
						CatUpdateDelete.cat3Amount1 = Double
								.valueOf(et_milk_price.getText().toString());
						setSelectedID(tvTestID);
					} else if (Double.valueOf(et_milk_price.getText()
							.toString()) != 0) {


						dcHierModel2 = new milkoptions(
								checkBox.getText().toString(),
								Integer.parseInt(tvID.getText().toString()),
								Double.valueOf(et_milk_price.getText().toString()),
								tvisnull.getText().toString(),
								tvUnID.getText().toString(),
								CatUpdateDelete.cat1Name1,
								CatUpdateDelete.cat2Name1,
								CatUpdateDelete.cat1ID1,
								CatUpdateDelete.cat2ID1,
								CatUpdateDelete.cat3ID1,
								CatUpdateDelete.cat3Name1);

						CatUpdateDelete.hashSelectedTest1.put(tvUnID
								.getText().toString(), dcHierModel2);
						checkBox.setChecked(true);
						CatUpdateDelete.cat3Amount1 = Double.valueOf(0);

						setSelectedID(tvTestID);


					} else if (et_milk_price.getText().toString() == ""
							|| et_milk_price.getText().toString().trim()
							.length() == 0) {

						dcHierModel2 = new milkoptions(
								checkBox.getText().toString(),
								Integer.parseInt(tvID.getText().toString()),
								Double.valueOf(et_milk_price.getText().toString()),
								tvisnull.getText().toString(),
								tvUnID.getText().toString(),
								CatUpdateDelete.cat1Name1,
								CatUpdateDelete.cat2Name1,
								CatUpdateDelete.cat1ID1,
								CatUpdateDelete.cat2ID1,
								CatUpdateDelete.cat3ID1,
								CatUpdateDelete.cat3Name1);

						CatUpdateDelete.hashSelectedTest1.put(tvUnID
								.getText().toString(), dcHierModel2);
						checkBox.setChecked(true);
						CatUpdateDelete.cat3Amount1 = Double.valueOf(0);
						setSelectedID(tvTestID);

					}

				} catch (Exception e) {
					// Any parse failure in the block, including a non-numeric tvID, lands here and
					// undoes this row's selection.
					Log.i("Exce" + e, "");
					CatUpdateDelete.hashSelectedTest1.remove(tvUnID.getText()
							.toString());
					checkBox.setChecked(false);
					CatUpdateDelete.hashSelectedID1.remove(tvUnID.getText().toString());

				}
			}
		});

		return v;

	}

	private void setChildData(CheckBox checkBox,
							  ArrayList<milkoptions> childArray) {

	}

	/**
	 * Builds the ID string from the CatUpdateDelete statics and stores it under cat3UnID1, so the
	 * cat3 statics must be set first. With cat1ID1 2, cat2ID1 5, cat3ID1 9, tvTestID text 14 and
	 * amount 25.0, "thirdnotnull" gives "2,5,9,14,25.0" and "thirdnull" gives "2,5,,14,25.0". Any
	 * other marker stores an empty string.
	 */
	public void setSelectedID(TextView tvTestID) {
		String selectedTestName = "";
		if (CatUpdateDelete.cat3IsNull1.equals("thirdnotnull")) {
			selectedTestName = CatUpdateDelete.cat1ID1 + ","
					+ CatUpdateDelete.cat2ID1 + ","
					+ CatUpdateDelete.cat3ID1 + ","
					+ tvTestID.getText().toString() +","+ CatUpdateDelete.cat3Amount1;
		} else if (CatUpdateDelete.cat3IsNull1.equals("thirdnull")) {
			selectedTestName = CatUpdateDelete.cat1ID1 + ","
					+ CatUpdateDelete.cat2ID1 + "," + ","
					+ tvTestID.getText().toString() +","+ CatUpdateDelete.cat3Amount1;
		}

		CatUpdateDelete.hashSelectedID1.put(CatUpdateDelete.cat3UnID1,
				selectedTestName);

		Log.i("Selected ID :  " + selectedTestName, "");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return data.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

}
