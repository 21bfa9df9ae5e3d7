/*
 * Expandable list that measures its height with AT_MOST 999999 in place of the spec from its
 * parent, so it grows to fit all its rows rather than the space it is offered.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.widget.ExpandableListView;

public class SecondLevelExpandableListView extends ExpandableListView {

    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
