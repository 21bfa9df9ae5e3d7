/*
 * Builds a three-level expandable list in which each top group shows a milk type, and its one
 * child is a nested expandable list. That nested list takes its groups from secondLevel and its
 * children from the map in data at the same position. The three constructor lists are read in
 * parallel by top-group index, so secondLevel and data need at least as many entries as
 * parentHeaders. When a second-level group expands, the nested list collapses the one opened
 * before it. It then writes that brand's id, name and getThirdnull value into static fields of
 * AddMilkOptionsActivity, which hold the current selection.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.AddMilkOptionsActivity;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ThreeLevelListAdapter extends BaseExpandableListAdapter {
    ArrayList<milkoptions> parentHeaders;
    List<ArrayList<milkoptions>> secondLevel;
    /**
     * One map per top group. Its values, in iteration order, become the nested children, so the
     * i-th value must belong to the i-th header in secondLevel.
     */
    List<LinkedHashMap<String, ArrayList<milkoptions>>> data;
    private Context context;

    public ThreeLevelListAdapter(Context context, ArrayList<milkoptions> headers,
                                 List<ArrayList<milkoptions>> childSecondLevel,
                                 List<LinkedHashMap<String, ArrayList<milkoptions>>> data) {
        this.context = context;
        this.parentHeaders = headers;
        this.secondLevel = childSecondLevel;
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The position itself stands in for the child, because the nested list reads its own data
        // from the lists handed to its adapter.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A fresh nested list is built on every call and convertView is never reused. Each render
        // therefore also gets a new adapter, a new listener and a reset previousGroup.
        final SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(
                context);

        final ArrayList<milkoptions> headerList = secondLevel.get(groupPosition);
        List<ArrayList<milkoptions>> childList = new ArrayList<ArrayList<milkoptions>>();
        HashMap<String, ArrayList<milkoptions>> secondLevelData = data.get(groupPosition);
        // Keys are dropped and only the order of values counts. For example, {"A"->[x],
        // "B"->[y,z]} becomes childList [[x],[y,z]].
        for (String key : secondLevelData.keySet()) {
            childList.add(secondLevelData.get(key));
        }

        SecondLevelAdapter adapter = new SecondLevelAdapter(context, headerList, childList);
        secondLevelELV.setAdapter(adapter);

        // Removes the group indicator arrow from each item in secondLevelELV
        secondLevelELV.setGroupIndicator(null);
        secondLevelELV
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // -1 means no group of this nested list has been expanded yet.
                    int previousGroup = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Keeps at most one second-level group open, because opening a different
                        // one collapses the last.
                        if (groupPosition != previousGroup)
                            secondLevelELV.collapseGroup(previousGroup);
                        previousGroup = groupPosition;
                        // getBrandId must hold a decimal integer string, otherwise parseInt throws
                        // NumberFormatException inside this expand callback.
                        AddMilkOptionsActivity.cat2ID=Integer.parseInt(headerList.get(groupPosition).getBrandId());
                        AddMilkOptionsActivity.cat2Name=headerList.get(groupPosition).getBrandName();
                        AddMilkOptionsActivity.cat2IsNull=headerList.get(groupPosition).getThirdnull();
                    }
                });
        return secondLevelELV;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every top group has exactly one child, the nested list that carries all of its
        // second-level rows.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from parentHeaders alone, and the other two lists are indexed by
        // the same positions.
        return parentHeaders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated each time instead of recycling convertView.
        convertView = infalInflater.inflate(R.layout.row_first, null);
        TextView tv = convertView
                .findViewById(R.id.rowParentText);

        milkoptions parentHeader = parentHeaders.get(groupPosition);
        tv.setText(parentHeader.getMilkType());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, so they stay stable only while the lists are not reordered.
        return true;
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
