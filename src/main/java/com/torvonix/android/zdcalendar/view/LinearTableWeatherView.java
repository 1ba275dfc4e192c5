/*
 * Draws a five-column weather chart with a date row across the top, one weather icon per column,
 * two polylines of daily highs and lows with labelled points, and a highlighted selected column.
 * setWeatherData stores the forecast list and decodes one icon bitmap per entry. onDraw recomputes
 * cellWidth and chartHeight from the current size and draws the dividers, the selection background
 * and the dates. It then draws either placeholder icons or, through drawWeather, the two lines,
 * each scaled to its own range by drawTemperatureLine. Touches map the down and up x positions to
 * columns and report a selection only when both fall in the same column.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.prefs.WeatherPrefs;
import com.torvonix.android.zdcalendar.util.WeatherIcons;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 天气折线图控件
 */
public class LinearTableWeatherView extends View {

    //bitmap相关 start
    private Paint bitmapPaint;
    /**
     * Point markers are decoded once in initPaints, and each one is centred on its column's x and
     * the line's y.
     */
    private Bitmap highPointBitmap; //高温点
    private Bitmap lowPointBitmap; // 低温点
    private Bitmap emptyWeatherBitmap; // 空白的天气icon
    private Bitmap dividerBitmap; //每个部分的分隔线
    /**
     * Holds one decoded icon per forecast entry in list order, rebuilt by setWeatherData;
     * drawWeather uses the empty icon for any column past its end.
     */
    private List iconBitmaps; //天气icon区域上的bitmap
    // bitmap相关 end

    private List weatherList; // 计划中的天气信息列表
    /**
     * The width is split evenly into this many columns, and touch indices are clamped to
     * columnCount - 1.
     */
    public final int columnCount = 5; // 显示列数量
    /**
     * Holds the column recorded on ACTION_DOWN, compared with the ACTION_UP column to decide
     * whether a tap selected it.
     */
    private int downIndex; // 按下的索引

    private Paint highLinePaint;
    private Paint lowLinePaint;
    private Paint highTextPaint;
    private Paint lowTextPaint;
    private Paint dateTextPaint;

    private Drawable selectBackground; //选中的view的背景
    /**
     * Holds the column whose background onDraw highlights; it starts at 0, so the first column is
     * highlighted before any selection.
     */
    private int selectedIndex; // 选中的格子索引

    /**
     * Gives the y of the top of the high-temperature band, passed to drawTemperatureLine as dy.
     */
    private final int defaultHeight; //默认第一条温度线的位置
    private final int marginBottom; //默认底部距离本view底部的边距
    /**
     * Gives the vertical space between the high band and the low band, subtracted before the
     * remaining height is split between them.
     */
    private long twoLineGap; //两条温度直接的间隔

    private final int iconHeight; //icon图片上边缘距离本view顶部的距离
    private final int dateTextHeight; // 日期文本的距离头部的高度
    private final int minTemperatureHeight; // 低温温度文字距离头部的高度
    private final int maxTemperatureHeight; // 高温温度文字距离头部的高度
    /**
     * Set in onDraw as (height - twoLineGap - defaultHeight - marginBottom) / 2 with integer
     * division, so a height of 400, gap 40, default 100 and margin 20 gives 120.
     */
    private float chartHeight; // 每个图形的高度
    /**
     * Set as getWidth() / columnCount in int arithmetic, so a width of 1082 gives 216 and leaves 2
     * px unassigned on the right.
     */
    private float cellWidth; // 每个格子的宽度

    int textColor;

    private IndexSelectListener listener; // 选取索引的监听

    public LinearTableWeatherView(Context context) {
        super(context);

        defaultHeight = getResources().getDimensionPixelSize(R.dimen.weather_default_heigh);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.weather_margin_bottom);
        twoLineGap = getResources().getDimensionPixelSize(R.dimen.weather_two_line_gap);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.weather_icon_height);
        dateTextHeight = getResources().getDimensionPixelSize(R.dimen.weather_date_text_height);
        minTemperatureHeight = getResources().getDimensionPixelSize(R.dimen.weather_mix_temperature_height);
        maxTemperatureHeight = getResources().getDimensionPixelSize(R.dimen.weather_max_temperature_height);

        // textColor must be assigned before initPaints, which copies it into the date and
        // low-temperature text paints.
        textColor = getResources().getColor(R.color.gray_blue);
        initPaints();
    }

    /**
     * Performs the same setup as the one-argument constructor; LayoutInflater calls this one when
     * the view is declared in XML.
     */
    public LinearTableWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        defaultHeight = getResources().getDimensionPixelSize(R.dimen.weather_default_heigh);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.weather_margin_bottom);
        twoLineGap = getResources().getDimensionPixelSize(R.dimen.weather_two_line_gap);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.weather_icon_height);
        dateTextHeight = getResources().getDimensionPixelSize(R.dimen.weather_date_text_height);
        minTemperatureHeight = getResources().getDimensionPixelSize(R.dimen.weather_mix_temperature_height);
        maxTemperatureHeight = getResources().getDimensionPixelSize(R.dimen.weather_max_temperature_height);

        textColor = getResources().getColor(R.color.gray_blue);
        initPaints();
    }

    public LinearTableWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        defaultHeight = getResources().getDimensionPixelSize(R.dimen.weather_default_heigh);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.weather_margin_bottom);
        twoLineGap = getResources().getDimensionPixelSize(R.dimen.weather_two_line_gap);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.weather_icon_height);
        dateTextHeight = getResources().getDimensionPixelSize(R.dimen.weather_date_text_height);
        minTemperatureHeight = getResources().getDimensionPixelSize(R.dimen.weather_mix_temperature_height);
        maxTemperatureHeight = getResources().getDimensionPixelSize(R.dimen.weather_max_temperature_height);

        textColor = getResources().getColor(R.color.gray_blue);
        initPaints();
    }

    /**
     * 绘制空的天气icon
     */
    private void drawEmptyIcons(Canvas canvas) {
        // 绘制默认的icon
        for (int i = 0; i < columnCount; i++) {
            // Centres the bitmap horizontally in column i and places its top edge at iconHeight.
            canvas.drawBitmap(emptyWeatherBitmap, i * cellWidth + cellWidth / 2f - emptyWeatherBitmap.getWidth() / 2,
                    iconHeight, bitmapPaint);
        }
    }

    /**
     * 绘制一条温度线
     *
     * @param type
     *            画笔类型,0表示橙色，1表示蓝色
     */
    private void drawTemperatureLine(Canvas canvas, float dy, int heightTemperature, int lowTemperature, int type) {
        Paint linePaint, textPaint;
        Bitmap forePointBitmap;
        // Type 0 selects the orange high-line paints and high marker, and any other value selects
        // the low set.
        switch (type) {
            case 0:
                linePaint = highLinePaint;
                forePointBitmap = highPointBitmap;
                textPaint = highTextPaint;
                break;
            default:
                linePaint = lowLinePaint;
                forePointBitmap = lowPointBitmap;
                textPaint = lowTextPaint;
                break;
        }

        // 单位高度
        float yNum = chartHeight / 2f;
        // yNum is pixels per degree; for example chartHeight 120 with max 30 and min 20 gives 12
        // px, so 25 degrees sits 60 px below dy. The division is skipped when the range is zero.
        if (heightTemperature != lowTemperature) {
            yNum = (float) chartHeight / (heightTemperature - lowTemperature);
        }

        // 上一次的坐标点
        float preX = 0, preY = dy + chartHeight / 2f;
        //温度单位
        String temperatureSign ;
        
        // The unit preference is read on each call; when it is true the stored value is printed as
        // is with the Celsius sign, otherwise it goes through WeatherApi.toFahrenheit.
        Boolean isCent = WeatherPrefs.getTemperatureSign(getContext());
        if(isCent){
        	temperatureSign = getResources().getString(R.string.centigrade_sign);
        }else{
        	temperatureSign = getResources().getString(R.string.fahrenheit_sign);
        }
        int currentTemperature;
        for (int i = 0; i < weatherList.size(); i++) {
            if (type == 0)
                currentTemperature = ((DayForecast) weatherList.get(i)).getHighTemperature();
            else
                currentTemperature = ((DayForecast) weatherList.get(i)).getLowTemperature();

            int j;
            // j counts degrees below the band maximum, so the hottest point lands at dy and the
            // coldest at dy + chartHeight. With a flat range, j = 1 and yNum = chartHeight / 2 put
            // every point at mid-band.
            if (heightTemperature == lowTemperature) {
                j = 1;
            } else {
                j = heightTemperature - currentTemperature;
            }

            // Each segment joins the previous point to this one, so the first column draws no
            // segment and the initial preX and preY are never used.
            if (i != 0) {
                canvas.drawLine(preX, preY, i * cellWidth + cellWidth / 2f, dy + j * yNum, linePaint);
            }

            String text ;
            if (type == 0) {
            	if(isCent)
            		text = currentTemperature + temperatureSign;
            	else
            		text = WeatherApi.toFahrenheit(currentTemperature) + temperatureSign;

                // Places the high label maxTemperatureHeight above its point, horizontally centred
                // by the paint's CENTER alignment.
                canvas.drawText(text, i * cellWidth + cellWidth / 2f, dy + j * yNum - maxTemperatureHeight,
                        textPaint);

            } else {
            	if(isCent)
            		text = currentTemperature + temperatureSign;
            	else
            		text = WeatherApi.toFahrenheit(currentTemperature) + temperatureSign;
                // Places the low label below the marker, offset by the marker's full height plus
                // minTemperatureHeight.
                canvas.drawText(text, i * cellWidth + cellWidth / 2f,
                        dy + j * yNum + forePointBitmap.getHeight() + minTemperatureHeight, textPaint);

            }

            // Draws the marker after the segment and label, so it covers the end of the line at
            // this point.
            canvas.drawBitmap(forePointBitmap, i * cellWidth + cellWidth / 2f - forePointBitmap.getWidth() / 2, dy + j
                    * yNum - forePointBitmap.getHeight() / 2, bitmapPaint);

            // Keeps this point as the start of the next column's segment.
            preY = dy + j * yNum;
            preX = i * cellWidth + cellWidth / 2f;
        }
    }

    /**
     * Decodes the fixed bitmaps and builds every paint once per construction, so draw calls
     * allocate no paints.
     */
    private void initPaints() {

        // 初始化bitmap
        highPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_high_temperature_point);
        lowPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weather_low_temperature_point);
        emptyWeatherBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.note_weather_other);
        dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.linear_table_devided);

        // The selection drawable is re-bounded on every onDraw to the selected column.
        selectBackground = getResources().getDrawable(R.drawable.select_bg);

        // 绘制bitmap的画笔
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        // 绘制文字的画笔
        dateTextPaint = new Paint();
        dateTextPaint.setColor(textColor);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setTypeface(Typeface.SANS_SERIF);
        dateTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.weather_date_text_size));

        final int linearColor = getResources().getColor(R.color.orange);
        // 绘高温度线的画笔
        highLinePaint = new Paint();
        highLinePaint.setColor(linearColor);
        // setAlpha must follow setColor, because setColor replaces the alpha with the colour's
        // own.
        highLinePaint.setAlpha(130);
        highLinePaint.setStrokeWidth(1);
        highLinePaint.setAntiAlias(true);

        // 绘制高温度文字的画笔
        highTextPaint = new Paint();
        highTextPaint.setAntiAlias(true);
        highTextPaint.setColor(linearColor);
        highTextPaint.setStrokeWidth(2);
        highTextPaint.setTextAlign(Paint.Align.CENTER);
        highTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.weather_temperature_text_size));

        final int lowLinearColor = getResources().getColor(R.color.blue_light);

        // 绘制低温度线的画笔
        lowLinePaint = new Paint();
        lowLinePaint.setColor(lowLinearColor);
        lowLinePaint.setStrokeWidth(1);
        lowLinePaint.setAlpha(130);
        lowLinePaint.setAntiAlias(true);

        // 绘制低温度文字的画笔
        lowTextPaint = new Paint();
        // Low labels use textColor, while high labels use the orange line colour.
        lowTextPaint.setColor(textColor);
        lowTextPaint.setStrokeWidth(2);
        lowTextPaint.setTextAlign(Paint.Align.CENTER);
        lowTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.weather_temperature_text_size));
        lowTextPaint.setAntiAlias(true);
    }

    /**
     * Reads weatherList.get(0) without a check, so it relies on onDraw calling it only when the
     * list is non-empty.
     */
    private void drawWeather(Canvas canvas) {

        for (int i = 0; i < columnCount; i++) {
            // Columns beyond the decoded icons get the placeholder icon, so all five columns
            // always show one.
            if (iconBitmaps.size() > i) {
                Bitmap icon = (Bitmap) iconBitmaps.get(i);
                canvas.drawBitmap(icon, i * cellWidth + cellWidth / 2f - icon.getWidth() / 2, iconHeight,
                        bitmapPaint);
            } else {
                canvas.drawBitmap(emptyWeatherBitmap, i * cellWidth + cellWidth / 2f - emptyWeatherBitmap.getWidth()
                        / 2, iconHeight, bitmapPaint);
            }
        }

        final int highlight = defaultHeight;

        // 选取温度最和最低温
        int heightTemperature = ((DayForecast) weatherList.get(0)).getHighTemperature();
        int lowTemperature = heightTemperature;
        // Finds the range of the highs only; the lows get their own range below, so the two bands
        // are scaled independently. For example, highs 30, 28 and 25 give max 30 and min 25.
        for (int i = 1; i < weatherList.size(); i++) {
            int currentTemperature = ((DayForecast) weatherList.get(i)).getHighTemperature();
            if (currentTemperature > heightTemperature) {
                heightTemperature = currentTemperature;
            }

            if (currentTemperature < lowTemperature) {
                lowTemperature = currentTemperature;
            }
        }

        // 绘制天气线
        drawTemperatureLine(canvas, highlight, heightTemperature, lowTemperature, 0);

        // 第二条线
        int thrTemperature = ((DayForecast) weatherList.get(0)).getLowTemperature();
        // thrTemperature ends as the largest low and magTemperature as the smallest.
        int magTemperature = thrTemperature;
        for (int i = 1; i < weatherList.size(); i++) {
            int CurTemperature = ((DayForecast) weatherList.get(i)).getLowTemperature();
            if (CurTemperature > thrTemperature) {
                thrTemperature = CurTemperature;
            }

            if (CurTemperature < magTemperature) {
                magTemperature = CurTemperature;
            }
        }
        // The low band starts one chartHeight plus the gap below the top of the high band.
        drawTemperatureLine(canvas, highlight + twoLineGap + chartHeight, thrTemperature, magTemperature, 1);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置选种的索引
     */
    public final void setSelectedIndex(int selIndex) {
        // Unlike a tap, this does not call the listener.
        selectedIndex = selIndex;
        // 强制重新绘制
        invalidate();
    }

    /**
     * 设置选取索引的监听
     */
    public final void setOnIndexSelectListener(IndexSelectListener l) {
        listener = l;
    }

    /**
     * 设置天气数据
     *
     * @param dayForecastList
     *            天气数据
     */
    public final void setWeatherData(List dayForecastList) {
        // A fresh icon list is created on every call, even when the data is null, so no icons from
        // earlier data remain.
        iconBitmaps = new ArrayList();
        weatherList = dayForecastList;
        if (weatherList != null) {
            for (int i = 0; i < dayForecastList.size(); i++) {
                // WeatherIcons maps the entry's weather code, with a second argument of 0, to a
                // drawable resource that is decoded here.
                int iconRes = WeatherIcons.getWeatherIconRes(
                        Integer.valueOf(((DayForecast) dayForecastList.get(i)).getWeatherCode()).intValue(), 0);
                iconBitmaps.add(BitmapFactory.decodeResource(getResources(), iconRes));
            }
        }

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        cellWidth = getWidth() / columnCount;

        // 清除画布背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 画布背景
        canvas.drawColor(Color.WHITE);

        // 绘制分割线
        for (int i = 1; i < columnCount; i++) {
            // Dividers are drawn only at inner boundaries 1 to 4, not at the view's edges.
            canvas.drawBitmap(dividerBitmap, i * cellWidth, 0, bitmapPaint);
        }

        Rect drawRect = new Rect();
        // Columns after the first start 1 px right of the divider, and the last column stretches
        // to getWidth(); for example a width of 1082 with cellWidth 216 and column 4 selected
        // gives 865 to 1082.
        drawRect.left = selectedIndex > 0 ? (int) (selectedIndex * cellWidth + 1) : 0;
        drawRect.right = selectedIndex < columnCount - 1 ? (int) ((selectedIndex + 1) * cellWidth) : getWidth();
        drawRect.top = 0;
        drawRect.bottom = getHeight();

        selectBackground.setBounds(drawRect);
        selectBackground.draw(canvas);

        // The first column is labelled today, and each later column advances the calendar by one
        // day.
        canvas.drawText(getResources().getString(R.string.today), cellWidth / 2f, dateTextHeight, dateTextPaint);
        Calendar c = Calendar.getInstance();
        for (int i = 1; i < columnCount; i++) {
            c.add(Calendar.DATE, 1);
            // MONTH is zero-based, hence the + 1; a column after 31 January reads 2.1 followed by
            // the week name.
            canvas.drawText((c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE) + " "
                    + DateFormatUtil.getWeekName(getContext(), c.get(Calendar.DAY_OF_WEEK)),
                    i * cellWidth + cellWidth / 2f, dateTextHeight, dateTextPaint);
        }

        // With no data only the placeholder icons are drawn, and no lines or temperature labels.
        if (weatherList == null || weatherList.isEmpty()) {
            drawEmptyIcons(canvas);
        } else {
            // 绘制折线
            chartHeight = (getHeight() - twoLineGap - defaultHeight - marginBottom) / 2;
            drawWeather(canvas);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An x at or past the right edge would give index 5, so it is clamped to the last
                // column.
                downIndex = (int) (event.getX() / cellWidth);
                if (downIndex >= columnCount)
                    downIndex = columnCount - 1;
                break;
            case MotionEvent.ACTION_UP:
                // Without a listener, a tap changes nothing; with one, selection happens only when
                // down and up land in the same column.
                if (listener != null) {
                    int upIndex = (int) (event.getX() / cellWidth);
                    if (upIndex >= columnCount)
                        upIndex = columnCount - 1;

                    if (upIndex == downIndex) {
                        selectedIndex = upIndex;
                        listener.onItemSelected(selectedIndex);
                        // 强制重新绘制
                        invalidate();
                    }
                }
                break;
        }
        // Returning true claims the gesture; without it the view would not receive the ACTION_UP
        // after ACTION_DOWN.
        return true;
    }

}
