/*
 * Builds a three-level expandable list for the rate list. Each top group shows a milk type, and
 * its one child is a nested expandable list driven by secondAdapterforrateList. The nested groups
 * come from secondLevel, and the children come from the map in data at the same top-group index,
 * so both lists must be at least as long as parentHeaders. Expanding a second-level group
 * collapses the one opened before it. It then stores that brand's id, name and getThirdnull value
 * in static fields of RateList, where the chosen brand is kept.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.oblafen.project.milkservice.Activity.RateList;
import com.oblafen.project.milkservice.Models.milkoptions;
import com.oblafen.project.milkservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TopAdapterForRateList extends BaseExpandableListAdapter {
    ArrayList<milkoptions> parentHeaders;
    List<ArrayList<milkoptions>> secondLevel;
    /**
     * One insertion-ordered map per top group. Its values, in order, must match the headers at the
     * same index of secondLevel.
     */
    List<LinkedHashMap<String, ArrayList<milkoptions>>> data;
    private Context context;

    public TopAdapterForRateList(Context context, ArrayList<milkoptions> headers,
                                 List<ArrayList<milkoptions>> childSecondLevel,
                                 List<LinkedHashMap<String, ArrayList<milkoptions>>> data) {
        this.context = context;
        this.parentHeaders = headers;
        this.secondLevel = childSecondLevel;
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The position is returned as the child object, since the nested list gets its data
        // through its own adapter.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Built anew on every call, with convertView ignored, so any earlier nested expand state
        // is lost on each render.
        final SecondLevelExpandableListView secondLevelELV = new SecondLevelExpandableListView(
                context);

        final ArrayList<milkoptions> headerList = secondLevel.get(groupPosition);
        List<ArrayList<milkoptions>> childList = new ArrayList<ArrayList<milkoptions>>();
        HashMap<String, ArrayList<milkoptions>> secondLevelData = data.get(groupPosition);
        // Only the map's values are kept, in iteration order. For example, {"K1"->[a], "K2"->[b]}
        // gives childList [[a],[b]].
        for (String key : secondLevelData.keySet()) {
            childList.add(secondLevelData.get(key));
        }

        secondAdapterforrateList adapter = new secondAdapterforrateList(context, headerList, childList);
        secondLevelELV.setAdapter(adapter);

        // Removes the group indicator arrow from each item in secondLevelELV
        secondLevelELV.setGroupIndicator(null);
        secondLevelELV
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    // -1 marks that no group of this nested list has been expanded yet.
                    int previousGroup = -1;

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapsing the previous group keeps only one brand open at a time.
                        if (groupPosition != previousGroup)
                            secondLevelELV.collapseGroup(previousGroup);
                        previousGroup = groupPosition;

                        // getBrandId must be a decimal integer string, otherwise parseInt throws
                        // NumberFormatException while the group expands.
                        RateList.cat2ID1 =Integer.parseInt(headerList.get(groupPosition).getBrandId());
                        RateList.cat2Name1 = headerList.get(groupPosition).getBrandName();
                        RateList.cat2IsNull1=headerList.get(groupPosition).getThirdnull();
                    }
                });

        return secondLevelELV;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each top group has one child, the nested list containing all of its brands.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // parentHeaders alone sets the group count, and secondLevel and data are read by the same
        // index.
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
        // A new row is inflated on every call instead of reusing convertView.
        convertView = infalInflater.inflate(R.layout.row_first, null);
        TextView tv = convertView
                .findViewById(R.id.rowParentText);

        milkoptions parentHeader = parentHeaders.get(groupPosition);
        tv.setText(parentHeader.getMilkType());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they hold only while the lists keep their order.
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
