/*
 * Shows a city picker as an expandable list. onCreate reads the current place and passes its code,
 * or 2009 when there is none, to WeatherApi.listCities, then attaches PlacesListAdapter and the
 * group, child and back listeners, each built with this activity. cityList, searchResults and
 * placeMap are package-visible, so those helpers in this package can reach them, and
 * createResultView builds rows for them. Stats tracking runs between resume and pause.
 */
package com.torvonix.android.zdcalendar;

import android.app.ExpandableListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvonix.android.weather.api.WeatherApi;
import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesActivity extends ExpandableListActivity {
    private TextView titleView;
    private View backButton;
    private PlacesListAdapter adapter;
    private ExpandableListView listView;
    private int year;
    private CityInfo calendarInfo;
    List<CityInfo> cityList;
    List<CityInfo> searchResults;
    Map<Integer, List<CityInfo>> placeMap = new HashMap<Integer, List<CityInfo>>();

    // Builds a list row; rows that are not compact get 8 extra pixels of height
    static TextView createResultView(PlacesActivity activity, boolean compact, int paddingLeft) {
    	// Example: a dimension of 40 px gives 48 px rows when compact is false and 40 px rows when
    	// it is true.
    	int height = activity.getResources().getDimensionPixelSize(R.dimen.city_search_result_height);
    	int itemHeight = !compact ? height + 8 : height;
    	AbsListView.LayoutParams params = new AbsListView.LayoutParams(
    			AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
    	TextView view = new TextView(activity);
    	view.setLayoutParams(params);
    	view.setGravity(Gravity.CENTER_VERTICAL);
    	// Only the left padding is set; vertical placement comes from the centre gravity above.
    	view.setPadding(paddingLeft, 0, 0, 0);
    	// This overload takes scaled pixels, so the size follows the user's font scale.
    	view.setTextSize(15.0F);
    	view.setTextColor(Color.BLACK);
    	return view;
    }
    
    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.place);
    	
    	titleView = (TextView)findViewById(R.id.topbarTitle);
    	titleView.setText(R.string.city_select);
    	// requestFocusFromTouch also takes focus in touch mode, where requestFocus alone can fail
    	// for views not focusable in touch mode.
    	titleView.requestFocus();
    	titleView.requestFocusFromTouch();
    	
    	backButton = findViewById(R.id.topbarBackBtn);
    	
		adapter = new PlacesListAdapter(this);
		
		calendarInfo = PlaceHelper.getCurrentPlace(getApplicationContext());
		if(calendarInfo != null) {
			// The place's code is the value passed on to listCities below.
			year = calendarInfo.getCode();
		} else {
			year = 2009;
		}
		
		cityList = WeatherApi.listCities(getApplicationContext(), year);
				
		listView = getExpandableListView();
		listView.setAdapter(adapter);
		
		listView.setOnGroupClickListener(new PlaceGroupClickListener(this));
		listView.setOnChildClickListener(new PlaceChildClickListener(this));
		// A transparent cache colour hint keeps the list from painting a solid colour behind rows
		// while scrolling.
		listView.setCacheColorHint(0);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new PlacesCancelListener(this));
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		StatsReporter.stopActivityTracking(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsReporter.startActivityTracking(this);

	}

}
