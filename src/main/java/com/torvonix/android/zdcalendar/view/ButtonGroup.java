/*
 * Lays out a row or column of item views that share its space equally, and tracks which items are
 * checked in a BitSet indexed by position. A ViewFactory builds or refreshes each item view from
 * its position and checked state, and each view gets the shared ButtonClickListener built with
 * this group. checkItem and toggleItem notify the SelectionListener; initItems and checkPositions
 * change the checked set silently. initItems switches to multiple choice mode and needs
 * setViewFactory to have been called first, because every item view is built through the factory.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ButtonGroup extends LinearLayout {
    private static final int CHOICE_MODE_SINGLE = 0;
    private static final int CHOICE_MODE_MULTIPLE = 1;
    
    private int itemCount;
    private int choiceMode;
    /**
     * Bit n is set when the item at position n is checked; nothing here keeps the bits below
     * itemCount.
     */
    BitSet checkedItems = new BitSet();
    private ViewFactory viewFactory;
    private final OnClickListener clickListener = new ButtonClickListener(this);
    private SelectionListener selectionListener;

    public ButtonGroup(Context context) {
        super(context);
    }
    
    public ButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ButtonGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * The current child at this index is offered to the factory for reuse. A different returned
     * view replaces it at the same index, so the child index stays equal to the item position. The
     * listener is set every time because a newly built view has none.
     */
    private void updateItemView(int position) {
        View viewReuse = getChildAt(position);
        View viewNew = viewFactory.getView(position, checkedItems.get(position), viewReuse, this);
        if (viewNew != viewReuse) {
            if (viewReuse != null) {
                removeViewAt(position);
            }
            addView(viewNew, position);
        }
        viewNew.setOnClickListener(clickListener);
    }
    
    /**
     * Does nothing for an item that is already checked, so there is no second refresh or
     * notification. In single choice mode the lowest set bit is cleared first, so at most one item
     * stays checked.
     */
    private void selectItem(int position, boolean notify) {
        if (!checkedItems.get(position)) {
            if (choiceMode == CHOICE_MODE_SINGLE) {
                int index = checkedItems.nextSetBit(0);
                if (index >= 0) {
                    deselectItem(index, true);
                }
            }
            checkedItems.set(position);
            updateItemView(position);
            
            if (notify && selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }

    void checkItem(int position) {
        selectItem(position, true);
    }
    
    void deselectItem(int position, boolean notify) {
        if (checkedItems.get(position)) {
            checkedItems.clear(position);
            updateItemView(position);
            
            if (notify && selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }

    // Flips the checked state of the item and notifies the listener
    void toggleItem(int position) {
        if (checkedItems.get(position)) {
            deselectItem(position, true);
        } else {
            selectItem(position, true);
        }
    }
    
    private void clearSelection() {
        if (choiceMode == CHOICE_MODE_SINGLE) {
            if (choiceMode != CHOICE_MODE_SINGLE) {
                throw new IllegalAccessError("This method can only be used in single choice mode");
            }
            
            int index = checkedItems.nextSetBit(0);
            if (index >= 0) {
                deselectItem(index, false);
            }
        } else if (choiceMode == CHOICE_MODE_MULTIPLE) {
            // The positions are copied out before clearing, so the loop never walks the BitSet
            // while deselectItem changes it. No listener is told.
            Integer[] positions = getCheckedPositions();
            for (int position : positions) {
                deselectItem(position, false);
            }
        }
    }
    
    private void rebuildItems() {
        // With every child removed, getChildAt returns null inside updateItemView. The factory
        // therefore builds each view from scratch, and the views are appended in position order.
        removeAllViewsInLayout();
        for (int i = 0; i < itemCount; i++) {
            updateItemView(i);
        }
    }
    
    public final int getChoiceMode() {
        return choiceMode;
    }
    
    /**
     * checkedPositions go straight into the BitSet with no listener call and no check against
     * count; a negative position makes BitSet.set throw IndexOutOfBoundsException.
     */
    public final void initItems(int count, Integer... checkedPositions) {
        if (count <= 0) {
            throw new IllegalArgumentException("Option count should be greater than 0");
        }

        this.choiceMode = ButtonGroup.CHOICE_MODE_MULTIPLE;
        this.itemCount = count;
        this.checkedItems.clear();
        
        for(int position : checkedPositions) {
            checkedItems.set(position);
        }
        
        rebuildItems();
    }
    
    public final void setViewFactory(ViewFactory f) {
        viewFactory = f;
    }
    
    public final void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }
    
    public final void checkPositions(int[] positions) {
        if (choiceMode != CHOICE_MODE_MULTIPLE) {
            throw new IllegalAccessError("This method can only be used in multi choice mode");
        }
        
        // A null array only clears the selection. Duplicate positions are harmless because
        // selectItem ignores an item that is already checked.
        clearSelection();
        
        if (positions != null) {
            for (int position : positions) {
                selectItem(position, false);
            }
        }
    }
    
    public final Integer[] getCheckedPositions() {
        if (choiceMode != CHOICE_MODE_MULTIPLE) {
            throw new IllegalAccessError("This method can only be used in multi choice mode");
        }
        
        List<Integer> checkedPositions = new ArrayList<Integer>();
        // Starting at -1 makes the first search begin at bit 0. With bits 1 and 4 set, the loop
        // collects 1, then 4, and stops when nextSetBit returns -1, giving [1, 4].
        int index = -1;
        while (
            (index = checkedItems.nextSetBit(index + 1)) >= 0
        ) {
            checkedPositions.add(index);
        }
        
        return checkedPositions.toArray(new Integer[0]);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Zero size along the orientation plus weight 1 splits the space equally: three children
        // in a 300 px wide horizontal group get 100 px each.
        LayoutParams params = null;
        int orientation = getOrientation();
        if (orientation == LinearLayout.HORIZONTAL) {
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        } else if (orientation == LinearLayout.VERTICAL) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        }
        
        return params;
    }
}
