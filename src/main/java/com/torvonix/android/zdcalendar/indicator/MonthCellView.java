/*
 * Draws one day cell of the month grid, or of a week strip once enableWeekMode has been called.
 * bind runs first for each day. It picks text styles, festival or lunar text, corner flags,
 * marker-bar flags and event-indicator dots, and caches them in fields. drawContent then paints
 * from those fields plus the current day data. The scratch rects and paints are reused between
 * steps, so bind must run before drawContent for the fields to match the day.
 */
package com.torvonix.android.zdcalendar.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.torvonix.android.calendartable.v2.CalendarCell;
import com.torvonix.android.calendartable.v2.CalendarDay;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ResourceCache;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class MonthCellView extends CalendarCell {

	// common variable
	private static int indicatorMargin;
	/**
	 * These statics are shared by every cell and are loaded from dimension resources on the first
	 * bind. The load is guarded by indicatorRadius being zero.
	 */
	private static int indicatorSpacing;
	private static int indicatorRadius;
	private static int cellTextTopOffset;
	private static int weeklyTextPadding;
	private static int weekviewMargin;

	// instance variable
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fetched lazily from ResourceCache. Its color fills the holiday background, the holiday
	 * corner triangle and single-color indicator dots.
	 */
	private Paint colorPaint;
	private Paint workdayPaint;
	/**
	 * drawContent overwrites this rect several times per frame, so each use sets it again before
	 * reading it.
	 */
	private final Rect boundsRect = new Rect(); // for draw cache
	private final RectF boundsRectF = new RectF(); // for draw cache
	/**
	 * Allocated once with five slots. The colored-calendar branch of bind writes the first
	 * indicatorCount entries; the other branch zeroes it all.
	 */
	private int[] indicatorColors;
	/**
	 * Can exceed five in the plain-count branch of bind; drawContent caps the dots it draws at
	 * five.
	 */
	private int indicatorCount;
	private boolean weekMode;

	private String headerText;
	private String dayText;
	private String festivalText;
	/**
	 * True only when the text came from the festival bit and the style shows festivals. Lunar
	 * fallback text leaves it false.
	 */
	private boolean hasFestival;
	private BoringLayout headerLayout;
	private BoringLayout dayLayout;
	private BoringLayout festLayout;
	private TextPaint dayPaint;
	private TextPaint festPaint;
	private TextPaint headerPaint;
	private Drawable festFlag;
	private Drawable holidayFlag;
	private Drawable workdayFlag;
	private Drawable focusBackground;
	private BoringLayout.Metrics dayMetrics = new BoringLayout.Metrics();
	private BoringLayout.Metrics festMetrics = new BoringLayout.Metrics();
	private BoringLayout.Metrics headerMetrics = new BoringLayout.Metrics();

	private int festTagOffset;
	private int flagWidth;
	private Path flagPath;
	/**
	 * Parsed from a type-4 event's extra string. Bits 0 and 1 mark the bar's left and right ends;
	 * bits 2 to 4 select its color.
	 */
	private int markerFlags = 0;

	/**
	 * This flag is only ever set, never cleared, so week mode lasts for the life of the view.
	 */
	public final void enableWeekMode() {
		weekMode = true;
	}

	/**
	 * Does nothing for null data; otherwise every cached drawing field is recomputed from data and
	 * the day data's extra CellData.
	 */
	@Override
	public final void bind(Context context, com.torvonix.android.calendartable.cell.CellData data) {
		if (data == null) {
			return;
		}
		// Runs once per process while the radius is zero, filling the shared static dimensions.
		if (indicatorRadius == 0) {// common init
			final Resources res = context.getResources();
			indicatorMargin = res
					.getDimensionPixelSize(R.dimen.event_indicator_margin);
			indicatorRadius = res
					.getDimensionPixelSize(R.dimen.event_indicator_radius);
			indicatorSpacing = res
					.getDimensionPixelSize(R.dimen.event_indicator_spacing);
			weekviewMargin = res.getDimensionPixelSize(R.dimen.event_indicator_margin_weekview);
			cellTextTopOffset = res
					.getDimensionPixelSize(R.dimen.calendar_cell_text_top_offset);
			weeklyTextPadding = res
					.getDimensionPixelSize(R.dimen.weekly_calendar_text_padding);
		}

		CalendarDay month = getMonth();
		// The cell is hidden when its date falls outside the month being shown, for example a
		// leading day from the previous month.
		if (month != null && month.month != data.date.getMonth()) {
			setVisible(false);
		} else {
			setVisible(true);
		}

		CellData cellData = (CellData) data.extra;
		final int wi = data.getWeekIndex();

		int dayStyle;
		int festStyle;
		// Week mode ignores the weekday; in month mode Saturday and Sunday, from getWeekIndex, use
		// the weekend styles.
		if (weekMode) {
			dayStyle = cellData.style.solarWeekviewStyle;
			festStyle = cellData.style.lunarWeekviewStyle;
		} else {
			if (wi == Calendar.SATURDAY || wi == Calendar.SUNDAY) {
				dayStyle = cellData.style.solarWeekendStyle;
				festStyle = cellData.style.lunarWeekendStyle;
			} else {
				dayStyle = cellData.style.solarNormalStyle;
				festStyle = cellData.style.lunarNormalStyle;
			}
		}
		if (colorPaint == null) {
			colorPaint = (Paint) ResourceCache.getByKey("colorPaint");
		}

		// When isHoliday() is true these styles override the weekday choice made above.
		if (data.isHoliday()) {
			dayStyle = weekMode ? cellData.style.solarWeekendStyle : cellData.style.solarTodayStyle;
			festStyle = cellData.style.lunarTodayStyle;
		}

		// The focus background appears only in month mode.
		if (isSelectedDay() && !weekMode) {
			final Drawable focusBgRes = (Drawable) ResourceCache
					.getById(R.drawable.calendar_cell_focus_bg);
			focusBackground = focusBgRes;
		} else {
			focusBackground = null;
		}

		// Make the date string
		dayText = String.valueOf(data.date.getDay());
		dayPaint = (TextPaint) ResourceCache.getById(dayStyle);
		dayPaint.getFontMetricsInt(dayMetrics);
		dayLayout = BitmapUtils.createOrReplaceBoringLayout(dayLayout, dayText, dayPaint, dayMetrics);

		// title of festival or holiday
		festivalText = null;
		// cellType bit 4 supplies festival text, which is kept only when the style shows
		// festivals. Otherwise bit 2 falls back to the lunar display text.
		if ((data.cellType & 4) > 0) {
			festivalText = data.festival;
		}
		hasFestival = (festivalText != null && cellData.style.showFestival);
		if (!hasFestival) {
			festivalText = null;
		}
		if (festivalText == null && (data.cellType & 2) > 0) {
			festivalText = data.juneData.getDisplayText(context);
		}

		// festLayout is rebuilt only when text exists. drawContent reads it only when festivalText
		// is non-null, so a stale layout is never drawn.
		if (festivalText != null) {
			festPaint = (TextPaint) ResourceCache.getById(festStyle);
			festPaint.getFontMetricsInt(festMetrics);
			festLayout = BitmapUtils.createOrReplaceBoringLayout(festLayout, festivalText,
					festPaint, festMetrics);
		}

		// Week mode adds a short weekday name above the date; month mode clears it, which
		// drawContent uses to choose its layout branch.
		if (weekMode) {
			int headerStyle = data.isHoliday() ? R.style.MonthlyCalendar_HeaderText_Weekend :
				cellData.style.headerWeekviewStyle;
			headerPaint = (TextPaint) ResourceCache.getById(headerStyle);
			headerPaint.getFontMetricsInt(headerMetrics);
			headerText = CalendarUtils.getShortWeekName(context, wi);
			headerLayout = BitmapUtils.createOrReplaceBoringLayout(headerLayout, headerText,
					headerPaint, headerMetrics);
		} else {
			headerText = null;
		}

		// The low two bits select one corner flag: 2 is the workday marker, 1 is the holiday
		// marker. Values 0 and 3 clear both.
		int holidayStatus = data.flags & 3;
		if (holidayStatus == 2) {
			if (workdayPaint == null) {
				workdayPaint = (Paint) ResourceCache.getByKey("workdayPaint");
			}
			workdayFlag = (Drawable) ResourceCache.getById(R.drawable.marker_workday);
			flagWidth = context.getResources().getDimensionPixelSize(R.dimen.holiday_flag_width);
			holidayFlag = null;
		} else if (holidayStatus == 1) {
			colorPaint = (Paint) ResourceCache.getByKey("colorPaint");
			holidayFlag = (Drawable) ResourceCache.getById(R.drawable.marker_holiday);
			flagWidth = context.getResources().getDimensionPixelSize(R.dimen.holiday_flag_width);
			workdayFlag = null;
		} else {
			holidayFlag = null;
			workdayFlag = null;
		}

		// A festival tag image replaces the festival text only outside the Chinese region and when
		// hasFestival is true.
		if (GlobalPrefs.isChineseRegion(context) || !hasFestival) {
			festFlag = null;
		} else {
			Drawable todayFestFlag;

			if (data.isHoliday()) {
				todayFestFlag = (Drawable) ResourceCache.getByKey("festivalFlagToday");
			} else {
				todayFestFlag = (Drawable) ResourceCache.getByKey("festivalFlag");
			}

			// Falls back to the bundled fest_tag drawable when the cache has no keyed flag.
			if (todayFestFlag == null) {
				todayFestFlag = (Drawable) ResourceCache.getById(R.drawable.fest_tag);
			}

			festFlag = todayFestFlag;
			festTagOffset = context.getResources().getDimensionPixelSize(
					R.dimen.fest_tag_hight_offset);
		}

		// i counts indicator dots and is also the next write slot in indicatorColors.
		int i = 0;
		markerFlags = 0;
		// Instances and styles are read from getDayData(), not from the data argument.
		final CellData current = (CellData) getDayData().extra;
		final List<Instance> instances = current.instances;
		if (instances != null) {
			final String markType = current.style.calendarUid;
			// The colored branch, taken for this uid constant, records one color per matching
			// calendar, up to five.
			if (TextUtils.equals(markType, "000000000000000000000000000000c00")) {
				final Set<String> monthKeys = current.style.highlightedUids;
				if (monthKeys != null) {
					final List<ZCalendar> zcals = current.style.calendars;
					for (Instance instance : instances) {
						// Stops once five colors are stored, which fits the five-slot array.
						if (i >= 5) {
							break;
						}
						// Type-4 events feed the marker bar, never the dots.
						if (instance.event.type == 4) {
							continue;
						}
						String calId = instance.event.calendarUid;
						// This uid is counted as the constant above before the visibility check.
						if (TextUtils.equals("000000000000000000000000000000c06", calId)) {
							calId = "000000000000000000000000000000c00";
						}
						// Keys starting with com.google are translated through subCalendarMap
						// before the visibility check.
						if (calId.startsWith("com.google")) {
							calId = (String) current.style.subCalendarMap.get(calId);
						}
						if (!monthKeys.contains(calId)) {
							continue;
						}
						// An instance counts only if a ZCalendar with the same uid exists. An id
						// shown in highlightedUids but absent from calendars adds no dot.
						for (ZCalendar zcal : zcals) {
							if (TextUtils.equals(zcal.uid, calId)) {
								int color = zcal.color;
								if (indicatorColors == null) {
									indicatorColors = new int[5];
								}
								indicatorColors[i] = color;
								i++;
								break;
							}
						}
					}
				}
			} else {
				// Plain-count branch: every highlighted instance counts with no cap, and type-4
				// events may set markerFlags.
				final Set<String> monthKeys = current.style.highlightedUids;
				if (monthKeys != null) {
					for (Instance instance : instances) {
						if (instance.event.type == 4) {
							// With several type-4 events the last one parsed wins. A non-numeric
							// extra makes parseInt throw.
							if ("000000000000000000000000000000c05".equals(markType)) {
								markerFlags = Integer.parseInt(instance.event.extra);
							}
							continue;
						}
						String calId = instance.event.calendarUid;
						if (monthKeys.contains(calId)) {
							i++;
						}
					}
					// Zeroed colors make drawContent use the single-color path.
					if (indicatorColors != null) {
						Arrays.fill(indicatorColors, 0);
					}
				}
			}
		}

		indicatorCount = i;
	}

	/**
	 * Paints in layers: the holiday background, the focus drawable, the text, the corner flag, the
	 * marker bar and the indicator dots. Later layers draw over earlier ones.
	 */
	@Override
	public final void drawContent(Canvas canvas) {
		final Rect bounds = boundsRect;
		getSize(bounds);
		final CellData cellData = ((CellData) getDayData().extra);

		// Month-mode holiday cells get a rounded fill of colorPaint with a 5px radius across the
		// whole cell.
		if (getDayData().isHoliday() && !weekMode) {
			getSize(boundsRect);
			boundsRectF.set(boundsRect);
			canvas.drawRoundRect(boundsRectF, 5, 5, colorPaint);
		}

		if (focusBackground != null) {
			focusBackground.setBounds(bounds);
			focusBackground.draw(canvas);
		}

		final int cellTextOffset = cellTextTopOffset;
		// Header and date are stacked with weeklyTextPadding between them and centered, then
		// shifted down by cellTextTopOffset. Example: a cell 80 high with a header of 20, a day of
		// 30 and padding of 6 gives a total of 56, so yOffset is offset + 12.
		if (headerText != null) {
			final int spacing = weeklyTextPadding;
			final int totalHeight = spacing + headerLayout.getHeight() + dayLayout.getHeight();
			final int width = Math.max(dayLayout.getWidth(), headerLayout.getWidth());
			final int xOffset = (bounds.width() - width) / 2;
			int yOffset = cellTextOffset + (bounds.height() - totalHeight) / 2;

			bounds.set(xOffset, yOffset, xOffset + width, yOffset + totalHeight);
			BitmapUtils.drawLayoutInRect(canvas, headerLayout, bounds, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			BitmapUtils.drawLayoutInRect(canvas, dayLayout, bounds, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		} else {
			// The date sits on top of the festival or lunar line with no gap; the pair is centered
			// the same way as the week header.
			if ((cellData.style.showLunar || cellData.style.showFestival) && festivalText != null) {

				final int totalHeight = 0 + dayLayout.getHeight() + festLayout.getHeight();
				final int width = Math.max(dayLayout.getWidth(), festLayout.getWidth());

				int xOffset = (bounds.width() - width) / 2;
				int yOffset = cellTextOffset + (bounds.height() - totalHeight) / 2;
				bounds.set(xOffset, yOffset, xOffset + width, yOffset + totalHeight);

				BitmapUtils.drawLayoutInRect(canvas, dayLayout, bounds, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				if (((CellData) getDayData().extra).style.showLunar || hasFestival) {
					// If there is a tag image it replaces the festival text.
					if (festFlag != null) {
						Drawable flag = festFlag;
						final int visibleFlagHeight = festLayout.getHeight() - festTagOffset;
						// keep the flag's aspect ratio when scaling it to the visible height
						int visibleFlagWidth = flag.getIntrinsicHeight() > 0
								? flag.getIntrinsicWidth() * visibleFlagHeight / flag.getIntrinsicHeight()
								: visibleFlagHeight;
						// Example: a layout 24 high with an offset of 4 gives a visible height of
						// 20. A 40x20 image then scales to 40x20, centered and ending 2px above
						// the text box bottom.
						int flagLeft = bounds.left + (bounds.width() - visibleFlagWidth) / 2;
						final int flagBottom = bounds.bottom - 2;
						boundsRect.set(flagLeft, flagBottom - visibleFlagHeight, flagLeft + visibleFlagWidth, flagBottom);
						flag.setBounds(boundsRect);
						flag.draw(canvas);
					} else {
						BitmapUtils.drawLayoutInRect(canvas, festLayout, bounds, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					}
				}
			} else {
				// With no second line the date alone is centered in the full cell, moved down by
				// the offset.
				int yOffset = cellTextOffset;

				bounds.set(bounds);
				bounds.offset(0, yOffset);

				BitmapUtils.drawLayoutInRect(canvas, dayLayout, bounds, Gravity.CENTER);
			}
		}

		// 角标
		if (!weekMode && cellData.style.showHolidayFlag) {
			// The holiday flag takes precedence; bind never sets both flags at once.
			if (holidayFlag != null) {
				drawFlag(canvas, colorPaint, holidayFlag);
			} else if (workdayFlag != null) {
				drawFlag(canvas, workdayPaint, workdayFlag);
			}
		}

		// month下划线标记
		final CellData dayData = (CellData)getDayData().extra;
		// The bar is drawn only in month mode when marks are shown. Mask values 12 and 4 pick the
		// two style colors; any other value draws nothing.
		if (markerFlags != 0 && dayData.style.showMarks && !weekMode) {
			int markFlag = markerFlags & 0x1c;
			int markColor = 0;
			if (markFlag == 12) {
				markColor = dayData.style.dangerBarColor;
			} else if (markFlag == 4) {
				markColor = dayData.style.menstrualBarColor;
			}
			if (markColor != 0) {
				final Paint paint = indicatorPaint;
				paint.setColor(markColor);

				final boolean onLeft = (markerFlags & 1) > 0;
				final boolean onRight = (markerFlags & 2) > 0;

				getSize(bounds);
				bounds.top = bounds.bottom - dayData.style.barHeight;
				// With neither end bit set, the bar is a plain rectangle along the cell bottom,
				// barHeight tall.
				if (!onLeft && !onRight) {
					canvas.drawRect(bounds, paint);
				}else {
					// The clip keeps the bar inside the cell, so widening one side past the clip
					// hides that side's rounded corners.
					canvas.save();
					canvas.clipRect(bounds);
					// draw rounded rect
					final int halfHeight = dayData.style.barRadius;
					// Only the end side stays visibly rounded. With both end bits set nothing is
					// widened, so both sides round.
					if (!onLeft) {
						bounds.left -= halfHeight;
					} else if (!onRight) {
						bounds.right += halfHeight;
					}
					final RectF rectf = boundsRectF;
					rectf.set(bounds);
					canvas.drawRoundRect(rectf, halfHeight, halfHeight, paint);
					canvas.restore();
				}
			}
		}

		// draw indicator
		final CellData cell = (CellData) getDayData().extra;
		int count = indicatorCount;
		// Dots sit on one row. Their centers are the margin above the cell bottom; week mode uses
		// weekviewMargin instead.
		if (count > 0 && cell.style.showMarks) {
			int spacing = indicatorSpacing;
			int indicatorRadius = MonthCellView.indicatorRadius;
			int xOffset = weekMode ?  weekviewMargin : indicatorMargin;
			int yOffset = getBounds().height() - xOffset;
			count = count > 5 ? 5 : count;
			int startX;

			com.torvonix.android.calendartable.cell.CellData day = getDayData();

			final boolean aloneIndi = weekMode ? false : (day.isHoliday());
			final Paint paint = indicatorPaint;

			// Centers the row. Example: a width of 100, 3 dots and spacing of 12 give centers at
			// 38, 50 and 62.
			startX = (getBounds().width() - (count - 1) * spacing) / 2;
			// Per-calendar colors are used only when the first slot is nonzero and the cell is not
			// a month-mode holiday.
			if (indicatorColors != null && indicatorColors[0] != 0 && !aloneIndi) {
				for (int i = 0; i < count; i++) {
					paint.setColor(indicatorColors[i]);
					canvas.drawCircle(startX, yOffset, indicatorRadius, paint);
					startX += spacing;
				}
			} else {
				// On a month-mode holiday the dots are white against the colorPaint background;
				// otherwise they take colorPaint's color.
				paint.setColor(aloneIndi ? Color.WHITE : colorPaint.getColor());
				for (int i = 0; i < count; i++) {
					canvas.drawCircle(startX, yOffset, indicatorRadius, paint);
					startX += spacing;
				}
			}
		}
	}

	/**
	 * Paints a corner flag at the cell's top-left origin: a filled triangle with the flag drawable
	 * over it.
	 */
	private void drawFlag(final Canvas canvas, final Paint paint, final Drawable drawable) {
		if (flagPath == null) {
			flagPath = new Path();
		}
		final Path path = flagPath;
		final float flagWidth = this.flagWidth;
		// draw triangle
		path.moveTo(0, flagWidth);
		path.lineTo(0, 0);
		path.lineTo(flagWidth, 0);
		path.lineTo(0, flagWidth);
		path.close();
		canvas.drawPath(path, paint);

		// The drawable keeps its intrinsic size and is inset 2px from the corner.
		final int offset = 2;
		final Rect boundsRect = this.boundsRect;
		boundsRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		boundsRect.offset(offset, offset);
		drawable.setBounds(boundsRect);
		drawable.draw(canvas);
	}
}
