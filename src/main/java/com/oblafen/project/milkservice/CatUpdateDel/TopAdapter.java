/*
 * Top level of a three-level expandable list: each group shows a milk type from parentHeaders, and
 * its single child is a whole nested expandable list of brands driven by SecondAdapter. The three
 * lists share the top-level index, so secondLevel.get(i) supplies the brand headers and
 * data.get(i) the option lists for group i. Expanding a brand writes its ID, name and marker into
 * the CatUpdateDelete cat2 statics, which SecondAdapter's listeners copy into each stored entry.
 */
package com.oblafen.project.milkservice.CatUpdateDel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblafen.project.milkservice.AdaptersMilk.SecondLevelExpandableListView;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TopAdapter extends BaseExpandableListAdapter {

	private Context context;
	List<ArrayList<milkoptions>> secondLevel;
	List<LinkedHashMap<String, ArrayList<milkoptions>>> data;
	ArrayList<milkoptions> parentHeaders;

	public TopAdapter(Context context, ArrayList<milkoptions> parentMilkTypes,
                      List<ArrayList<milkoptions>> secondLevel,
                      List<LinkedHashMap<String, ArrayList<milkoptions>>> data) {

		this.context = context;
		parentHeaders = parentMilkTypes;
		this.secondLevel = secondLevel;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return parentHeaders.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, final ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = layoutInflater.inflate(R.layout.row_first, null);

		TextView rowParentText = (TextView) v.findViewById(R.id.rowParentText);

		rowParentText.setText(parentHeaders.get(groupPosition).getMilkType());

		return v;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group: the nested list built in getChildView, which holds every brand of
		// that milk type.
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// each child row is a nested second-level expandable list

	@Override
	public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

		final SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(context);
		// The map's values are taken in insertion order, which LinkedHashMap keeps, so its keys
		// must follow the order of the headers in secondLevel for child list i to sit under brand
		// header i.
		final ArrayList<milkoptions> headers = secondLevel.get(groupPosition);
		final List<ArrayList<milkoptions>> children = new ArrayList<ArrayList<milkoptions>>();
		LinkedHashMap<String, ArrayList<milkoptions>> mapOfArryaList = data
				.get(groupPosition);

		for (String parentName : mapOfArryaList.keySet()) {
			children.add(mapOfArryaList.get(parentName));
		}

		// A new nested list and SecondAdapter are built on each call, so ticks survive a redraw
		// only through the CatUpdateDelete maps that SecondAdapter reads when drawing rows.
		secondLevelELV.setAdapter(new SecondAdapter(context, headers, children));
		secondLevelELV.setGroupIndicator(null);

		secondLevelELV
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// The open brand, held per listener and -1 before any expand. Opening brand 2
					// after brand 0 collapses brand 0, so one brand stays open at a time.
					int previousGroup = -1;

					@Override
					public void onGroupExpand(int groupPosition) {

						// collapse the old expanded group, if not the same
						// as new group to expand
						if (groupPosition != previousGroup)
							secondLevelELV.collapseGroup(previousGroup);

						previousGroup = groupPosition;

							// getBrandId must hold a decimal integer. A brand's rows are visible
							// only after this runs, so entries ticked in them carry this brand's
							// cat2 values.
							CatUpdateDelete.cat2ID1 = Integer.parseInt(headers
									.get(groupPosition).getBrandId());
							CatUpdateDelete.cat2Name1 = headers.get(
									groupPosition).getBrandName();
							CatUpdateDelete.cat2IsNull1 = headers.get(
									groupPosition).getThirdnull();

					}
				});
		return secondLevelELV;
	}
}
