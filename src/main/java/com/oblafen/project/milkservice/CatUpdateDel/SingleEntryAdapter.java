/*
 * Binds a flat RecyclerView list of milk options, each row a checkbox with an editable amount, and
 * keeps CatUpdateDelete's selection maps in step with the user's actions. A tick with an amount
 * containing a digit, or typing a non-zero amount, stores an entry in hashSelectedTest1 under the
 * row's unique ID and, via setSelectedID, an ID string in hashSelectedID1. Unticking or clearing
 * the amount removes both. Rows whose name and ID text appear in selectedSingleTest1 and
 * selectedSingleTestID1 are bound already ticked. Ticks and amount edits overwrite the cat3
 * statics before setSelectedID reads them.
 */
package com.oblafen.project.milkservice.CatUpdateDel;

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

import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.Locale;

public class SingleEntryAdapter extends RecyclerView.Adapter<SingleEntryAdapter.MyViewHolder> {

	ArrayList<milkoptions> checkboxlist;
	/**
	 * Scratch fields shared by all rows: dcHierModel holds the model of the latest bind and
	 * dcHierModel2 the latest built entry, so they describe only the most recent bind or edit.
	 */
	milkoptions dcHierModel,dcHierModel2;
	private Context context;


	public SingleEntryAdapter(ArrayList<milkoptions> checkboxlist, Context context) {
		this.checkboxlist = checkboxlist;
		this.context = context;

	}

	@Override
	public SingleEntryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkboxlay, parent, false);
		return new SingleEntryAdapter.MyViewHolder(v);
	}


	@Override
	public void onBindViewHolder(final SingleEntryAdapter.MyViewHolder holder, final int position) {
		dcHierModel = checkboxlist.get(position);
		holder.checkBox.setText(dcHierModel.getItemQuntity());
		holder.tvisnull.setText(dcHierModel.getThirdnull());
		holder.tvUnID.setText(dcHierModel.getUniqueID());
		holder.tvID.setText(String.valueOf(dcHierModel.getId()));

		// The amount is shown with two decimals and a point in every locale, so 12.5 becomes
		// "12.50". This text is parsed back with Double.valueOf when the row is checked.
		String strDoubleAmt = String.format(Locale.US, "%.2f", dcHierModel.getAmount());
		// The watcher of the holder's last bind goes first, so this setText selects nothing.
		holder.etTestAmt.removeTextChangedListener(holder.amtWatcher);
		holder.etTestAmt.setText(strDoubleAmt);
		holder.tvTestID.setText(String.valueOf(dcHierModel.getMilkItemId()));

		// A row is pre-ticked only if both its name and its ID text are in the single-test
		// collections; matching just one leaves the box as it is.
		if(CatUpdateDelete.selectedSingleTest1.size()>0) {


			if (CatUpdateDelete.selectedSingleTest1.contains(holder.checkBox.getText().toString())&&CatUpdateDelete.selectedSingleTestID1.contains(holder.tvID.getText().toString())) {


				holder.checkBox.setChecked(true);
			}
		}

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The cat3 statics are written before the digit test, so even a refused tick
				// leaves them naming this row.
				if (holder.checkBox.isChecked()) {

					CatUpdateDelete.cat3ID1 = Integer
							.parseInt(holder.tvID.getText().toString());
					CatUpdateDelete.cat3IsNull1 = holder.tvisnull.getText()
							.toString();
					CatUpdateDelete.cat3Name1 = holder.checkBox.getText().toString();
					CatUpdateDelete.cat3UnID1 = holder.tvUnID.getText().toString();

						// The box can only be checked while the amount field has a digit ("."
						// alone has none). Otherwise the toast is shown and the check is reverted.
						if (holder.etTestAmt.getText().toString().matches(".*\\d.*")) {

						dcHierModel2 = new milkoptions(
								String.valueOf(holder.checkBox.getText()),
								String.valueOf(holder.checkBox.getId()),
								Double.valueOf(holder.etTestAmt.getText().toString()),
								holder.tvisnull.getText().toString(),
								holder.tvUnID
										.getText().toString(),
								holder.tvTestID.getText().toString());


						// Keyed by unique ID, so re-ticking a row replaces its entry. cat3Amount1
						// is set next because setSelectedID appends it as the last field.
						CatUpdateDelete.hashSelectedTest1.put(holder.tvUnID
								.getText().toString(), dcHierModel2);

						CatUpdateDelete.cat3Amount1 = Double.valueOf(holder.etTestAmt
								.getText().toString());

						setSelectedID(holder);

					} else {
						Toast.makeText(context, context.getResources()
										.getString(R.string.enterAmt),
								Toast.LENGTH_LONG).show();
						holder.checkBox.setChecked(false);
					}

				} else {
					// On untick, the entries in both maps are removed together, and only when
					// hashSelectedTest1 reports the key.
					if (CatUpdateDelete.hashSelectedTest1
							.containsKey(holder.tvUnID.getText())) {
						CatUpdateDelete.hashSelectedTest1
								.remove(holder.tvUnID.getText());

						CatUpdateDelete.hashSelectedID1.remove(holder.tvUnID.getText());

					}
				}
			}
		});

		// Attached after the text is set, so binding does not trigger it. setChecked below does
		// not fire the click listener, so a typed amount ticks the box without the click path's
		// checks.
		holder.etTestAmt.addTextChangedListener(holder.amtWatcher = new TextWatcher() {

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

					CatUpdateDelete.cat3ID1 = Integer
							.parseInt(holder.tvID.getText().toString());
					CatUpdateDelete.cat3IsNull1 = holder.tvisnull.getText()
							.toString();
					CatUpdateDelete.cat3Name1 = holder.checkBox.getText().toString();
					CatUpdateDelete.cat3UnID1 = holder.tvUnID.getText().toString();






					// A non-zero amount selects the row, and a field without a digit ("" or ".")
					// deselects it. An amount of zero changes nothing. The field takes digits and
					// one point, so text with a digit parses.
					if (holder.etTestAmt.getText().toString().matches(".*\\d.*")&&Double.valueOf(holder.etTestAmt.getText().toString()) !=0.0) {

						dcHierModel2 = new milkoptions(
								holder.checkBox.getText().toString(),
								holder.tvID.getText().toString(),


								Double.valueOf(holder.etTestAmt
										.getText().toString()),
								"",
								holder.tvisnull.getText().toString(),
								holder.tvUnID
										.getText().toString(),holder.tvTestID.getText().toString());


						CatUpdateDelete.hashSelectedTest1.put(holder.tvUnID
								.getText().toString(), dcHierModel2);

						holder.checkBox.setChecked(true);
						CatUpdateDelete.cat3Amount1 = Double.valueOf(holder.etTestAmt
								.getText().toString());

						setSelectedID(holder);
					} else if (!holder.etTestAmt.getText().toString()
										.matches(".*\\d.*")) {
						CatUpdateDelete.hashSelectedTest1
								.remove(holder.tvUnID.getText().toString());
						holder.checkBox.setChecked(false);
						CatUpdateDelete.hashSelectedID1.remove(holder.tvUnID.getText().toString());
					}


			}
		});
	}

	@Override
	public int getItemCount() {
		return checkboxlist.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		CheckBox checkBox;
		EditText etTestAmt;
		/**
		 * Watcher from this holder's latest bind, kept so the next bind can detach it before
		 * setting the amount text.
		 */
		TextWatcher amtWatcher;
		TextView  tvisnull;
		TextView tvID, tvUnID, tvTestID;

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

	/**
	 * Same ID string as SecondAdapter's, plus a "secondnull" form that puts cat3ID1 first and
	 * leaves three empty slots: cat3ID1 9, tvTestID text 14 and amount 12.5 give "9,,,14,12.5".
	 * The string is stored under cat3UnID1, so the cat3 statics must be set first. An unknown
	 * marker stores an empty string.
	 */
	public void setSelectedID(MyViewHolder holder) {
		String selectedTestName = "";

		if (CatUpdateDelete.cat3IsNull1.equals("thirdnotnull")) {
			selectedTestName = CatUpdateDelete.cat1ID1 + ","
					+ CatUpdateDelete.cat2ID1 + ","
					+ CatUpdateDelete.cat3ID1 + ","
					+ holder.tvTestID.getText().toString() +","+ CatUpdateDelete.cat3Amount1;
		} else if (CatUpdateDelete.cat3IsNull1.equals("thirdnull")) {
			selectedTestName = CatUpdateDelete.cat1ID1 + ","
					+ CatUpdateDelete.cat2ID1 + "," + ","
					+ holder.tvTestID.getText().toString() +","+ CatUpdateDelete.cat3Amount1;
		} else if (CatUpdateDelete.cat3IsNull1.equals("secondnull")) {
			selectedTestName = CatUpdateDelete.cat3ID1
					+ ","
					+ ","
					+ ","
					+ holder.tvTestID.getText().toString() + ","+ CatUpdateDelete.cat3Amount1;

		}

		CatUpdateDelete.hashSelectedID1.put(CatUpdateDelete.cat3UnID1,
				selectedTestName);

		Log.i("Selected ID :  "+selectedTestName,"");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
