/*
 * FrameLayout showing one page of a calendar table, backed by a CalendarTable model and laid out
 * as week rows of columnCount cells. loadDate fills the model on a background CalendarLoadTask.
 * waitForLoad blocks until that task ends, and selectDate calls it first so it reads a completed
 * model. Cells are addressed by a flat index, split into row index / columnCount and column index
 * % columnCount.
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvonix.android.calendartable.base.Styleable;
import com.torvonix.android.calendartable.base.TableRenderer;
import com.torvonix.android.calendartable.base.TableScrollListener;
import com.torvonix.android.calendartable.cell.CalendarTable;
import com.torvonix.android.calendartable.exception.CalendarLoadException;
import com.torvonix.android.calendartable.util.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CalendarTableView extends FrameLayout {
	private ViewGroup container;
	private Styleable selectionListener;
	private TableScrollListener scrollListener;
	private TableLayoutListener layoutListener;
	private CalendarTable model;
	private TableRenderer renderer;
	private CalendarLoadTask loadTask;
	CalendarLoadException loadError;
	private boolean enabled = true;
	
	private int spacing = 2;
	private int rowCount = 6;
	private int columnCount = 7;
	private List weekRows;
	
	public CalendarTableView(Context context) {
		this(context, null);
	}
	
	public CalendarTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CalendarTableView(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private View getCell(int index) {
		// With 7 columns, index 17 gives row 2, column 3.
		return getCell(index / columnCount, index % columnCount);
	}
	
	private View getCell(int row, int column) {
		View v = null;
		// A row outside the week rows, or no week rows at all, yields null.
		if (weekRows == null || row < 0 || row >= weekRows.size()) {
			/* ignore */
		} else {
			// Each week row is a ViewGroup whose children are the cells; getChildAt returns null
			// for a column it does not have.
			v = ((ViewGroup) weekRows.get(row)).getChildAt(column);
		}
		return v;
	}
	
	private void selectIndex(int i) {
		int row, col;
		row = i / columnCount;
		col = i % columnCount;
		selectCell(row, col);
	}
	
	private void selectCell(int row, int col) {
		// Cells outside the rowCount by columnCount grid are ignored, so a previous index of -1
		// maps to row 0, column -1 and is rejected here.
		if (row < 0 || row >= rowCount || col < 0 || col >= columnCount) {
			return;
		}
		View v = getCell(row, col);
		Calendar day = this.model.getDay(row, col).date;
		TableScrollListener listener = this.scrollListener;
	}
	
	/**
	 * 获取model。后台加载期间可先调用waitForLoad()等待加载完成。
	 * @return model
	 */
	public final CalendarTable getModel() {
		return this.model;
	}
	
	/**
	 * 设置模型
	 * 
	 * @param model 模型数据
	 */
	public final void setModel(CalendarTable model) {
		this.model = model;
		// rowCount follows the model's week count and bounds selectCell and refreshCells.
		this.rowCount = model.getWeekCount();
	}
	
	/**
	 * 在后台线程中加载指定日期到这个table。
	 * @param date
	 * @see waitForLoad method
	 * @see getLoadError method
	 */
	public final void loadDate(Calendar date) {
		// An unfinished earlier load is cancelled, and the new task locks on the current model, so
		// setModel must have been called before loading.
		if (null != loadTask && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new CalendarLoadTask(this, model);
		// From API 11, execute runs AsyncTasks one at a time, so the thread pool executor is named
		// explicitly to let loads run in parallel.
		if (Build.VERSION.SDK_INT >= 11) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Calendar[]{date});
		} else {
			loadTask.execute(new Calendar[]{date});
		}
	}
	
	/**
	 * Returns the container.
	 * 
	 * @return the container
	 */
	public final ViewGroup getContainer() {
		return this.container;
	}
	
	/**
	 * Selects the specified date.
	 * 
	 * @param cal
	 *            the date to set
	 * @return true if the specified date is in this table
	 */
	public final boolean selectDate(Calendar cal) {
		waitForLoad();
		boolean found = true;
		int index;
		
		// The date is normalised with DateUtils.setToNoon before lookup; a negative index from
		// indexOf means it is not in this table.
		DateUtils.setToNoon(cal);
		index = this.model.indexOf(cal);
		if (index < 0) {
			found = false;
		} else {
			int previous;
			int row, col;
			
			row = index / columnCount;
			col = index % columnCount;
			previous = this.model.getSelectedIndex();
			// Recombining gives the index back: 17 becomes row 2, column 3, and 3 + 2 * 7 = 17.
			int cellIndex = col + row * columnCount;
			
			// Only when the model accepts the new selection are the previous and the new cell
			// passed to selectIndex.
			if (this.model.selectIndex(cellIndex)) {
				this.selectIndex(previous);
				this.selectIndex(cellIndex);
				if (this.selectionListener != null) {
					Styleable listener = this.selectionListener;
					this.getCell(cellIndex);
					this.model.getDayByIndex(cellIndex);
				}
			}
		}
		return found;
	}
	
	/**
	 * Returns the currently selected view.
	 * 
	 * @return the selected cell (may be null)
	 */
	public final View getSelectedView() {
		int index = this.model.getSelectedIndex();
		return index < 0 ? null : this.getCell(index);
	}
	
	/**
	 * Refreshes the table.
	 */
	public final void refreshCells() {
		// Today is updated in the model first, then every cell in the grid is visited.
		this.model.updateToday();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				selectCell(i, j);
			}
		}
	}
	
	/**
	 *  Wait for the load task to finish.
	 */
	public final void waitForLoad() {
		// Blocks the caller on AsyncTask.get; an interruption or a task failure is only printed,
		// and the caller then continues.
		if (null != this.loadTask
				&& this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				this.loadTask.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the load error.
	 * 
	 * @return the error or null
	 */
	public final CalendarLoadException getLoadError() {
		return this.loadError;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.renderer != null) {
			TableRenderer tableRenderer = this.renderer;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (layoutListener != null) {
			TableLayoutListener listener = this.layoutListener;
		}
	}
}
