/*
 * Plain View that splits its area into a rowCount by columnCount grid, 6 by 7 by default, and
 * walks every cell in onDraw. onSizeChanged must run before onDraw because it builds the
 * rowOffsets and columnOffsets arrays that onDraw reads. Each array holds count + 1 edges, and
 * cell k spans offsets[k] to offsets[k + 1].
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Calendar表格视图，默认6x7。
 * 
 */
public class HighPerformanceCalendarView extends View {
	
	private int rowCount = 6;
	private int columnCount = 7;
	private int[] rowOffsets;
	private int[] columnOffsets;
	private CellRenderer renderer;
	
	private static final Rect tempRect = new Rect();
	private static final Rect clipRect = new Rect();
	
	public HighPerformanceCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HighPerformanceCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		getDrawingRect(tempRect);
		Rect clipBounds = clipRect;
		// 遍历表格的单元格
		for (int row = 0; row < rowCount; ++row) {
			for (int column = 0; column < columnCount; ++column) {
				clipBounds.left = 0;
				// The clip rectangle is the cell's size measured from its own corner, taken from
				// two adjacent offsets.
				clipBounds.right = columnOffsets[column + 1] - columnOffsets[column];
				clipBounds.top = 0;
				clipBounds.bottom = rowOffsets[row + 1] - rowOffsets[row];
				canvas.translate(-clipBounds.left, -clipBounds.top);
				CellRenderer cellRenderer = this.renderer;
				canvas.translate(clipBounds.left, clipBounds.top);
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Initialize the offsets
		int cellWidth = w / columnCount;
		int columnExtra = w % columnCount;
		// Leftover pixels are split between the first and the last column. For example, w = 100
		// with 7 columns gives cellWidth 14 and extra 2, so the offsets are 0, 15, 29, 43, 57, 71,
		// 85, 100.
		int columnLeft = columnExtra / 2;
		int columnRight = columnExtra - columnLeft;
		columnOffsets = new int[columnCount + 1];
		columnOffsets[0] = 0;
		columnOffsets[1] = cellWidth + columnLeft;
		for (int i = 2; i < columnCount; i++) {
			columnOffsets[i] = columnOffsets[i - 1] + cellWidth;
		}
		columnOffsets[columnCount] = columnOffsets[columnCount - 1] + cellWidth + columnRight;
		
		int cellHeight = h / rowCount;
		int rowExtra = h % rowCount;
		// Rows are split the same way: h = 200 over 6 rows gives cellHeight 33 and extra 2, so the
		// offsets are 0, 34, 67, 100, 133, 166, 200.
		int rowTop = rowExtra / 2;
		int rowBottom = rowExtra - rowTop;
		rowOffsets = new int[rowCount + 1];
		rowOffsets[0] = 0;
		rowOffsets[1] = cellHeight + rowTop;
		for (int i = 2; i < rowCount; i++) {
			rowOffsets[i] = rowOffsets[i - 1] + cellHeight;
		}
		rowOffsets[rowCount] = rowOffsets[rowCount - 1] + cellHeight + rowBottom;
	}
	
}
