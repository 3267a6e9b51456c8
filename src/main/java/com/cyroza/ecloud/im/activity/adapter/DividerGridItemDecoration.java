/*
 * Draws the theme's list divider between RecyclerView grid cells and reserves room for it.
 * getItemOffsets combines getSpanCount with the last-row and last-column checks to leave space to
 * the right of and below each cell. onDraw paints a horizontal strip under every visible child and
 * a vertical strip to its right. The divider drawable is read once, from the listDivider theme
 * attribute, when the decoration is built.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    private Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Index 0 matches the single attribute listed in ATTRS.
        this.divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    private int getSpanCount(RecyclerView parent) {
        // Any other layout manager gets -1. The last-row and last-column checks return false for
        // those managers before they use the value.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Each strip covers the cell's width including both side margins, plus one divider width. That
     * extra width fills the corner where the strip meets the vertical strip.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + this.divider.getIntrinsicWidth();
            // The strip starts just below the child's bottom margin and is one intrinsic height
            // tall.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }

    /**
     * A strip is drawn for every visible child, the last column included. It spans the cell's
     * height including vertical margins and sits past the right margin, one intrinsic width wide.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }

    /**
     * In a grid or a vertical staggered grid, a position ends a row when pos + 1 is a multiple of
     * spanCount; with span 3 that is positions 2, 5 and 8. A horizontal staggered grid instead
     * treats the final childCount % spanCount items as the last column: with 10 items and span 3
     * that is only position 9, and with 9 items no position qualifies.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else if (pos >= childCount - (childCount % spanCount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In a grid, the last row holds the final childCount % spanCount items, or a full span when
     * that is zero. With 10 items and span 3, position 9 onward counts as last row.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos >= childCount - ((childCount - 1) % spanCount + 1)) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same count as the grid branch. With 9 items and span 3, (8 % 3) + 1 = 3, so the
                // full last row is positions 6 to 8.
                int lastRowStart = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= lastRowStart) {
                    return true;
                }
            } else if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Last-row cells get only a right offset, last-column cells only a bottom offset, and all
     * others get both. A cell that is in both the last row and the last column takes the last-row
     * case, so it keeps its right offset.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Positions are judged against the adapter's total item count, not the number of visible
        // children.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
        }
    }
}
