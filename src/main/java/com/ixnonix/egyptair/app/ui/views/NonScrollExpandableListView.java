/*
 * ExpandableListView that always measures itself to the full height of its content, so it can be
 * placed inside a scroll container and show every row without scrolling on its own.
 */
package com.ixnonix.egyptair.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class NonScrollExpandableListView extends ExpandableListView {


    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Largest possible height so the list shows all its items
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is MAX_VALUE >> 2 because a MeasureSpec uses its top two bits for the mode.
        // AT_MOST lets the rows set the height up to that bound.
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height in the layout params keeps later layout passes at the full
        // content height.
        params.height = getMeasuredHeight();
    }
}
