/*
 * Fills an almanac page layout for one day and snapshots it into bitmaps for a page-turn
 * animation. showDate asks AlmanacUtils for the day's data map and adds the calendar under
 * "Calendar". bindAlmanac then writes the text fields, and updateTheme swaps drawables and colours
 * by weekday. currentPage holds the committed day. getPage and renderDate draw the same root view
 * twice: first as it stands into frontBitmap, then with another day bound into backBitmap. The
 * view is left showing that second day until movePage or setDate commits it. The print fields are
 * shared with PageLoadTask, which steps through days saving each page as a JPEG.
 */
package com.torvonix.android.zdcalendar.pagewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.calendarpages.AlmanacFragment;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlmanacPageWidget {
	/**
	 * Two maps of Integer resource IDs keyed by part name; index 0 is used on weekdays and index 1
	 * on Saturdays and Sundays, as chosen in updateTheme.
	 */
	public static final List themes;
	/**
	 * Ends of the page range; CalendarPage.stepDate wraps past either end to the other.
	 */
	public static final ChineseCalendar maxDate;
	public static final ChineseCalendar minDate;
	/**
	 * Print-run state read and cleared by PageLoadTask: the run stops once printCursor is after
	 * printEnd, and printCallback is handed each next date.
	 */
	Calendar printEnd;
	AlmanacFragment printCallback;
	ChineseCalendar printCursor;
	boolean printing = false;
	/**
	 * The committed day; getPage and renderDate change what the view shows but not this field.
	 */
	CalendarPage currentPage;
	Activity activity;
	private ViewGroup rootView;

	private TextView lunarText;
	private TextView dayText;
	private TextView lunarDayText;
	private TextView ganZhiText;
	private TextView weekdayText;

	private TextView yiText;
	private TextView jiText;
	private TextView taishenText;
	private TextView zhushenText;
	private TextView chongText;
	private TextView shaText;
	
	private ImageView bottomImage;
	
	private TextView engMonthText;
	private TextView engWeekdayText;
	
	private LinearLayout jixiongLayout;
	
	private ImageView leftEar;
	private ImageView rightEar;
	private ImageView bagua;
	private LinearLayout leftBox;
	private ImageView yiIcon;
	private ImageView taishenBox;
	private ImageView chongshaIcon;
	private ImageView zhushenBox;
	private LinearLayout rightBox;
	private ImageView jiIcon;
	
	/**
	 * Created on the first getPage or renderDate call at the root view's size and reused
	 * afterwards, so each call overwrites the bitmaps the previous call returned.
	 */
	private Bitmap frontBitmap;
	private Bitmap backBitmap;

	static {
		themes = new ArrayList();
		Map theme1 = new HashMap();
		theme1.put("fontColor", R.color.almanac_font);
		theme1.put("tag", R.drawable.almanac_tag);
		theme1.put("leftear", R.drawable.almanac_leftear);
		theme1.put("rightear", R.drawable.almanac_rightear);
		theme1.put("bagua", R.drawable.almanac_bagua);
		theme1.put("leftbox", R.drawable.almanac_leftbox);
		theme1.put("yi", R.drawable.almanac_yi);
		theme1.put("rightbox", R.drawable.almanac_rightbox);
		theme1.put("ji", R.drawable.almanac_ji);
		theme1.put("taishenbox", R.drawable.almanac_taishenbox);
		theme1.put("chongsha", R.drawable.almanac_chongshabox);
		theme1.put("zhushenbox", R.drawable.almanac_zhushenbox);
		theme1.put("shichenbox", R.drawable.almanac_shichenbox);
		themes.add(theme1);
		Map theme2 = new HashMap();
		theme2.put("fontColor", R.color.almanac_red);
		theme2.put("tag", R.drawable.almanac_tag_red);
		theme2.put("leftear", R.drawable.almanac_leftear_red);
		theme2.put("rightear", R.drawable.almanac_rightear_red);
		theme2.put("bagua", R.drawable.almanac_bagua_red);
		theme2.put("leftbox", R.drawable.almanac_leftbox_red);
		theme2.put("yi", R.drawable.almanac_yi_red);
		theme2.put("rightbox", R.drawable.almanac_rightbox_red);
		theme2.put("ji", R.drawable.almanac_ji_red);
		theme2.put("taishenbox", R.drawable.almanac_taishenbox_red);
		theme2.put("chongsha", R.drawable.almanac_chongshabox_red);
		theme2.put("zhushenbox", R.drawable.almanac_zhushenbox_red);
		theme2.put("shichenbox", R.drawable.almanac_shichenbox_red);
		themes.add(theme2);
		// CalendarPage.compareDate checks these bounds using only the year, month and day fields.
		minDate = new ChineseCalendar(2010, 0, 1);
		maxDate = new ChineseCalendar(2018, 11, 31);
	}

	/**
	 * Every child view is looked up, and AlmanacUtils and CalendarUtils are initialised, before
	 * showDate, because binding reads from both; the first page shown is today's, matching
	 * currentPage.
	 */
	public AlmanacPageWidget(final Activity activity, final ViewGroup layout) {
		currentPage = new CalendarPage(new ChineseCalendar());
		this.activity = activity;
		this.rootView = layout;

		lunarText = (TextView) this.rootView.findViewById(R.id.tvlunarText);
		dayText = (TextView) this.rootView.findViewById(R.id.tvDay);
		lunarDayText = (TextView) this.rootView.findViewById(R.id.tvLunarDay);
		ganZhiText = (TextView) this.rootView.findViewById(R.id.tvGanZhiText);
		weekdayText = (TextView) this.rootView.findViewById(R.id.tvWeekday);

		yiText = (TextView) this.rootView.findViewById(R.id.tvYi);
		jiText = (TextView) this.rootView.findViewById(R.id.tvJi);
		taishenText = (TextView) this.rootView.findViewById(R.id.tvTaishen);
		zhushenText = (TextView) this.rootView.findViewById(R.id.tvZhushen);
		chongText = (TextView) this.rootView.findViewById(R.id.tvChong);
		shaText = (TextView) this.rootView.findViewById(R.id.tvSha);
		
		bottomImage = (ImageView) this.rootView.findViewById(R.id.bottom);
		
		engMonthText = (TextView) this.rootView.findViewById(R.id.tvEngMonth);
		engWeekdayText = (TextView)  this.rootView.findViewById(R.id.tvEngWeekday);
		
		jixiongLayout = (LinearLayout) rootView.findViewById(R.id.llJixiong);
		
		leftEar = (ImageView) rootView.findViewById(R.id.leftear);
		rightEar = (ImageView) rootView.findViewById(R.id.rightear);
		bagua = (ImageView) rootView.findViewById(R.id.bagua);
		leftBox = (LinearLayout) rootView.findViewById(R.id.leftbox);
		yiIcon = (ImageView) rootView.findViewById(R.id.ivYi);
		taishenBox = (ImageView) rootView.findViewById(R.id.taishenbox);
		chongshaIcon = (ImageView) rootView.findViewById(R.id.chongsha);
		zhushenBox = (ImageView) rootView.findViewById(R.id.zhushenbox);

		rightBox = (LinearLayout) rootView.findViewById(R.id.rightbox);
		jiIcon = (ImageView) rootView.findViewById(R.id.ivJi);
		
		AlmanacUtils.init(activity);
		CalendarUtils.initResources((Context) activity);
		showDate(new ChineseCalendar());
	}

	/**
	 * Breaks the string into lines of three characters, e.g. "abcdefg" becomes "abc\ndef\ng", with
	 * no trailing newline; it needs a non-empty string, which bindAlmanac checks before calling.
	 */
	private static String wrapText(final String str) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i += 3) {
			String strTemp = str.substring(i, i + 3 < str.length() ? i + 3 : str.length()) + "\n";
			builder.append(strTemp);
		}
		return builder.substring(0, builder.length() - "\n".length());
	}
	
	/**
	 * One element per line with the last newline dropped; a null element prints as "null" through
	 * string concatenation.
	 */
	private static String alignJoin(final String[] elements) {
		StringBuilder builder = new StringBuilder();
		for (String s : elements) {
			builder.append(s + "\n");
		}
		return builder.substring(0, builder.length() - "\n".length());
	}
	

	/**
	 * Keeps items until a weighted length passes 7.1 (1 per item over two characters, 0.5
	 * otherwise) and stops at the first item that would pass it, so fourteen two-character items
	 * fit and a fifteenth is dropped. It then lays them out two per row when their lengths sum to
	 * at most 4.
	 */
	private String joinItems(List items) {
		List list = new ArrayList();
		float curLength = 0;
		int maxLength = 7;
		for (int i = 0; i < items.size(); i++) {
			if (((String) items.get(i)).length() > 2) {
				curLength += 1;						// longer text counts full width, short text half
			} else {
				curLength += 0.5;
			}
			if (curLength < maxLength + 0.1) {		// 计算累计长度
				list.add(items.get(i));
			} else {
				break;
			}
		}
		// Shortest first, and Collections.sort is stable, so short items keep their original order
		// and pair up before longer ones.
		Collections.sort(list, new LengthComparator(this));
		int curRowLen = 0;
		String output = "";
		// Example with lengths 2, 2, 3: the first item starts a row; 2+2=4 pairs the second after
		// two spaces and ends the row; the third starts fresh, giving "ab  cd\nefg". With lengths
		// 3 and 3, 3+3>4, so the second goes on a new line.
		for (int i = 0; i < list.size(); i++) {
			int textLength = ((String) list.get(i)).length();
			if (curRowLen == 0) {
				output = output + ((String) list.get(i));
				curRowLen = textLength;
			} else {
				if (curRowLen + textLength <= 4) {
					output = output + "  " + ((String) list.get(i)) + "\n";
					curRowLen = 0;
				} else if (curRowLen + textLength > 4) {
					output = output + "\n" + ((String) list.get(i));
					curRowLen = textLength;
				}
			}
		}
		return output;
	}

	/**
	 * Walks the view tree depth first and recolours every TextView, including subclasses; other
	 * non-group views are left as they are.
	 */
	private void setTextColorRecursive(final Context context,
									   final int colorId,
									   final View v) {
		if (v instanceof TextView) {
			((TextView) v).setTextColor(context.getResources().getColor(colorId));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				setTextColorRecursive(context, colorId, child);
			}
		}
	}
	
	/**
	 * Clears the bitmap, then paints the root view as it currently stands into it.
	 */
	private void drawPage(final Bitmap bitmap) {
		bitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
	}
	
	/**
	 * Package-private because PageLoadTask also calls it with a map built off the UI thread. The
	 * map must hold the ChineseCalendar under "Calendar" plus the string keys read below.
	 */
	void bindAlmanac(final Map almanacInfo) {
		ChineseCalendar cd = (ChineseCalendar) almanacInfo.get("Calendar");
		int day = cd.get(Calendar.DAY_OF_MONTH);
		int nlYear = cd.get(801);
		int nlMonth = cd.get(802);
		int nlDay = cd.get(803);
		String yearGanZhi = (String) almanacInfo.get("niangan");
		String monthGanZhi = (String) almanacInfo.get("yueganzhi");
		String dayGanZhi = (String) almanacInfo.get("rigan");
		String chong = (String) almanacInfo.get("chong");
		String sha = (String) almanacInfo.get("sha");
		String taishen = "";
		String[] zhushen = new String[6];
		String[] jixiong = new String[12];
		ArrayList yi; 
		ArrayList ji; 
		// Without a "yi" entry, every list and array falls back to blanks of the expected sizes (6
		// zhushen lines, 12 jixiong cells), so the fields are cleared rather than left showing the
		// last day.
		if (almanacInfo.get("yi") != null) {
			yi = (ArrayList) almanacInfo.get("yi");
			ji = (ArrayList) almanacInfo.get("ji");
			taishen = ((String) almanacInfo.get("taishen"));
			zhushen = (String[]) almanacInfo.get("zhushen");
			jixiong = (String[]) almanacInfo.get("jixiong");
		} else {
			yi = new ArrayList();
			ji = new ArrayList();
			for (int i = 0; i < 6; i++) {
				zhushen[i] = "";
			}
			for (int i = 0; i < 12; i++) {
				jixiong[i] = "";
			}
		}
		
		String nlYearStr = yearGanZhi;
		// A negative lunar month is shown with the R.string.run prefix, and its absolute value
		// indexes monthNames, e.g. -4 gives run + monthNames[3].
		String nlMonthStr = nlYearStr
							+ (nlMonth < 0 ? activity.getString(R.string.run) : "")			// 闰月
							+ CalendarUtils.monthNames[Math.abs(nlMonth) - 1];
		// A 30-day month gets the R.string.da suffix; any other length gets R.string.xiao.
		String nlDateStr = nlMonthStr 
							+ (ChineseCalendar.getMonthDays(nlYear, nlMonth) == 30 ?		// 该月有30天
									activity.getString(R.string.da) : activity.getString(R.string.xiao));
		lunarText.setText(nlDateStr);
		ganZhiText.setText(monthGanZhi + dayGanZhi);
		dayText.setText("" + day);
		engMonthText.setText(activity.getResources().getStringArray(R.array.eng_months)[cd.get(Calendar.MONTH)]); // English month string
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indexes 0 to 6 into the
		// weekday array.
		engWeekdayText.setText(activity.getResources().getStringArray(R.array.eng_weekdays)[cd.get(Calendar.DAY_OF_WEEK) - 1]); // English weekday string
		lunarDayText.setText(CalendarUtils.lunarDays[nlDay - 1]
							 + activity.getResources().getString(R.string.sun2));
		weekdayText.setText(CalendarUtils.getWeekdayName(activity, cd));

		yiText.setText(joinItems(yi)); // yi
		jiText.setText(joinItems(ji)); // ji
		zhushenText.setText(alignJoin(zhushen)); // zhushen
		taishenText.setText(taishen.length() > 0 ? wrapText(taishen) : ""); // taishen

		// jixiongLayout needs at least jixiong.length children, each a TextView, or the cast or
		// lookup fails.
		for (int i = 0; i < jixiong.length; i++) {
			TextView textView = (TextView) jixiongLayout.getChildAt(i);
			textView.setText(jixiong[i]);
		}
		chongText.setText(chong);
		shaText.setText(sha);

		updateTheme(almanacInfo);
	}

	/**
	 * Picks theme 1 on weekends and theme 0 otherwise, sets every themed drawable, and recolours
	 * the text. It then highlights jixiong cells whose "jixiongint" entry is 0.
	 */
	private void updateTheme(final Map almanacInfo) {
		ChineseCalendar cd = (ChineseCalendar) almanacInfo.get("Calendar");
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		int cnt;
		// Sunday or Saturday
		if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
			cnt = 1;
		} else {
			cnt = 0;
		}
		Map theme = (Map) themes.get(cnt);
		
		leftEar.setImageResource((Integer) theme.get("leftear"));
		rightEar.setImageResource((Integer) theme.get("rightear"));
		bagua.setImageResource((Integer) theme.get("bagua"));
		leftBox.setBackgroundResource((Integer) theme.get("leftbox"));
		yiIcon.setImageResource((Integer) theme.get("yi"));
		taishenBox.setBackgroundResource((Integer) theme.get("taishenbox"));
		chongshaIcon.setImageResource((Integer) theme.get("chongsha"));
		zhushenBox.setBackgroundResource((Integer) theme.get("zhushenbox"));
		rightBox.setBackgroundResource((Integer) theme.get("rightbox"));
		jiIcon.setImageResource((Integer) theme.get("ji"));
		jixiongLayout.setBackgroundResource((Integer) theme.get("shichenbox"));
		
		// This must run before the loop below, which overrides the jixiong cells that the blanket
		// recolour just set.
		setTextColorRecursive(activity, (Integer) theme.get("fontColor"), rootView);
		
		Context context = activity;
		int color = (Integer) theme.get("fontColor");
		int[] jixiong = (int[]) almanacInfo.get("jixiongint");
		int white = context.getResources().getColor(R.color.transparent);
		int normalColor = context.getResources().getColor(color);
		for (int i = 0; i < jixiongLayout.getChildCount(); i++) {
			TextView textView = (TextView) jixiongLayout.getChildAt(i);
			// A 0 entry inverts the cell to white text on the theme colour; any other value, or a
			// missing array, gives theme-coloured text on R.color.transparent.
			if (jixiong != null && jixiong[i] == 0) {
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(normalColor);
			} else {
				textView.setTextColor(normalColor);
				textView.setBackgroundColor(white);
			}
		}
	}

	/**
	 * Rebinds the view for the given date without touching currentPage.
	 */
	private void showDate(ChineseCalendar date) {
		Map almanacInfo = AlmanacUtils.getAlmanacInfo(activity, date);
		almanacInfo.put("Calendar", date);
		bindAlmanac(almanacInfo);
		updateTheme(almanacInfo);
	}

	/**
	 * Returns a clone so callers cannot change the committed day through it.
	 */
	public final ChineseCalendar getDate() {
		return (ChineseCalendar) currentPage.date.clone();
	}

	/**
	 * Runs the almanac lookup on an AsyncTask; PageLoadTask sets currentPage and binds the result
	 * when done.
	 */
	public final void loadDateAsync(final ChineseCalendar date) {
		new PageLoadTask(this).execute(new ChineseCalendar[]{date});
	}

	/**
	 * -1代表前一页，1代表下一页
	 */
	public final Bitmap[] getPage(int direction) {
		// The root view must already be laid out, since Bitmap.createBitmap rejects a zero width
		// or height.
		if (frontBitmap == null		// 创建背面的前景与背景位图
			|| backBitmap == null) {
			frontBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
					  						  Bitmap.Config.RGB_565);
			backBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
					 						 Bitmap.Config.RGB_565);
		}
		
		Log.d("PW", "getPage获取当前页_Start");
		// Computes the neighbouring day, but currentPage stays put until movePage is called.
		CalendarPage page = currentPage.stepDate(currentPage, direction);
		bottomImage.setBackgroundResource(R.drawable.almanac_normal_coner);
		drawPage(frontBitmap);
		Log.d("PW", "getPage获取当前页_End");
		
		Log.d("PW", "getPage获取下一页_Start");
		bottomImage.setBackgroundResource(R.drawable.almanac_scroll_coner);
		Log.d("PW", "makePage_Start");
		// After this the view shows the neighbouring day, and the back bitmap captures it with the
		// scroll corner.
		showDate(page.date);
		Log.d("PW", "makePage_End");
		drawPage(backBitmap);
		Log.d("PW", "getPage获取下一页_End");
		
		return new Bitmap[]{frontBitmap, backBitmap};
	}
	
	/**
	 * Commits the same step that getPage previewed and rebinds the view to it.
	 */
	public final void movePage(int direction) {
		currentPage = currentPage.stepDate(currentPage, direction);
		showDate(currentPage.date);
	}

	/**
	 * Same two-snapshot sequence as getPage, but for an explicit date and without stepping or
	 * changing currentPage.
	 */
	public final Bitmap[] renderDate(ChineseCalendar date) {
		if (frontBitmap == null		// 创建背面的前景与背景位图
			|| backBitmap == null) {
			frontBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
					  						  Bitmap.Config.RGB_565);
			backBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
					 						 Bitmap.Config.RGB_565);
		}
		
		bottomImage.setBackgroundResource(R.drawable.almanac_normal_coner);
		drawPage(frontBitmap);
		
		bottomImage.setBackgroundResource(R.drawable.almanac_scroll_coner);
		showDate(date);
		drawPage(backBitmap);
		return new Bitmap[]{frontBitmap, backBitmap};
	}
	
	/**
	 * Copies the caller's calendar so later changes to it don't move the current page.
	 */
	public final void setDate(final ChineseCalendar date) {
		currentPage = new CalendarPage(new ChineseCalendar((Calendar) date.clone()));
		showDate(currentPage.date);
	}
}
