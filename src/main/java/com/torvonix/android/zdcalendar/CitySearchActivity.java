/*
 * Lets the user pick a weather city and hands the choice to WeatherActivity. The city can come
 * from a grid of suggested places, from the device location, or from a typed search. onCreate
 * fills the grid from loadCities, wires listener objects that receive this activity, starts a
 * location request and shows a notice if the weather database file is absent. Every pick follows
 * the same path: the city code is stored with GlobalPrefs, a widget result is set when an app
 * widget id came in, WeatherActivity is started and this screen finishes. The static toast and the
 * single searchTask field are state shared by the static helpers.
 */
package com.torvonix.android.zdcalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.db.PlaceHelper;
import com.torvonix.android.db.WeatherDatabase;
import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.location.LocationHelper;
import com.torvonix.android.location.LocationProvider;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class CitySearchActivity extends Activity implements AdapterView.OnItemClickListener {
	HotCityAdapter	cityAdapter;
	GridView		cityGrid;
	EditText		searchInput;
	Button			clearSearchButton;
	ImageView		searchLogo;
	TextView		locationTextView;
	private LocationProvider locationClient;
	CityInfo		currentPlace;
	// The latest search task; startSearch cancels any previous one before replacing it, so this
	// field tracks at most one search.
	AsyncTask		searchTask;	
	private TextView titleView;
	private View backButton;
	private LinearLayout contentLayout;
	private LinearLayout locationLayout;
	boolean			showPopular	= true;
	// True when the grid came from nearby places or from the current place's children; only then
	// does loadCities append the trailing "more" entry.
	private boolean	usingPopularCities	= false;
	// Count of real places after trimming to 17, excluding the "more" entry; -1 until loadCities
	// runs.
	int				listSize	= -1;
	boolean			searchPending	= false;	
	private List cities				= null;
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	// Dispatches on the place's pinyin text. The "locating" placeholder shows a toast, and the
	// "locate failed" placeholder starts a new location request. Any other value is treated as a
	// real city and opened in WeatherActivity, the same hand-off onItemClick performs.
	static void handleLocatedPlace(CitySearchActivity activity, CityInfo place) {
		if (TextUtils.equals(place.getPinyin(), activity.getString(R.string.locating))) {
			Context applicationContext = activity.getApplicationContext();
			String text = activity.getString(R.string.locating);
			// reuse the existing toast so repeated taps don't stack messages
			if (toast != null && toast.getView().getContext().equals(applicationContext)) {
				toast.setText(text);
			} else {
				toast = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT);
			}
			toast.show();
		} else if (TextUtils.equals(place.getPinyin(), activity.getString(R.string.locate_fail))) {
			activity.startLocating();
		} else {
			activity.setWidgetResult();
			Intent intent = new Intent(activity.getApplicationContext(), WeatherActivity.class);
			GlobalPrefs.setCurrentCity(activity, place.getCode());
			intent.putExtra("placeName", place.getPinyin());
			activity.startActivityForResult(intent, 32);
			activity.finish();
		}
	}

	static void startSearch(CitySearchActivity activity, String keyword) {
		if (activity.searchTask != null) {
			// cancel(false) does not interrupt a running background pass, but AsyncTask then calls
			// onCancelled instead of onPostExecute for that task.
			activity.searchTask.cancel(false);
			activity.searchTask = null;
		}
		activity.searchTask = new CitySearchTask(activity, keyword);
		// At SDK level 11 and above the task goes to AsyncTask's shared thread pool; below that
		// the plain execute call is used.
		if (DeviceUtil.getSdkVersion() >= 11) {
			activity.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			activity.searchTask.execute(new Void[0]);
		}
	}

	// true shows the header and location rows and pads the grid 23, 8, 23, 0; false hides both
	// rows and removes the padding.
	final void setPopularHeaderVisible(boolean visible) {
		int i = visible ? R.string.popular_city : -1;
		if (i == -1) {
			contentLayout.setVisibility(View.GONE);
			locationLayout.setVisibility(View.GONE);
			cityGrid.setPadding(0, 0, 0, 0);
		}
		else {
			contentLayout.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.VISIBLE);
			cityGrid.setPadding(23, 8, 23, 0);
		}

	}
	
	@SuppressLint("NewApi")
	final void startLocating() {
		locationClient.requestLocation(new CityLocationCallback(this));
	}

	static void setClearButtonVisible(CitySearchActivity activity, boolean visible) {
		if (visible) {
			activity.clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearSearchButton.setVisibility(View.GONE);
		}
	}
	
	// Chooses a source in this order: nearby places if any; else the current place's children if
	// there are more than 17; else the current place's items with provinces filtered out. The list
	// is then cut to its first 17 entries, and a "more" entry is added for the first two sources.
	// Example: 25 children keep 17, listSize becomes 17 and the grid shows 18 cells.
	final List loadCities() {
		List list = PlaceHelper.getNearbyPlaces(getApplicationContext());
		if (list != null && list.size() > 0) {
			cities = list;
			usingPopularCities = true;
		}
		else if (PlaceHelper.getCurrentChildCount(getApplicationContext()) > 17) {
			cities = PlaceHelper.getCurrentChildren(getApplicationContext());
			usingPopularCities = true;
		}
		else {
			list = PlaceHelper.getCurrentPlaceItems(getApplicationContext());
			if (list != null && list.size() > 0) {
				int i = 0;
				while (true) {
					if (i < list.size()) {
						CityInfo cityinfo = (CityInfo) list.get(i);
						// After removing at i, stepping i back lets the following i++ land on the
						// element that moved into slot i, so no entry is skipped.
						if (!PlaceHelper.isNotProvince(cityinfo.getPinyin())) {
							list.remove(cityinfo);
							i--;
						}
					} else {
						break;
					}
					i++;
				}
			}
			
			cities = list;
			usingPopularCities = false;
		}
		// Any source may yield null; an empty list keeps the adapter and listSize working with
		// zero places.
		if(cities  == null) {
			cities = new ArrayList();
		}

		// Entries from index 17 on are copied out and then removed with removeAll, which matches
		// by equality.
		if (cities.size() > 17) {
			List list1 = new ArrayList();
			for (int j = 17; j < cities.size(); j++) {
				list1.add(cities.get(j));
			}
			cities.removeAll(list1);
		}
		listSize = cities.size();
		if (usingPopularCities) {
			// Sentinel entry with code 0 and the place_more text; onItemClick checks both to
			// recognise it.
			CityInfo cityInfo = new CityInfo();
			cityInfo.setCode(0);
			cityInfo.setPinyin(getString(R.string.place_more));
			cities.add(cityInfo);
		}

		showPopular = true;
		return cities;
	}
	
	// Back-key path. If the intent carried a selectItem index, WeatherActivity is reopened for the
	// stored current city with that index passed on. It is skipped when toPlaceItem returns null.
	// The activity finishes in every case.
	final void returnToWeather() {
		int selIdx = getIntent().getIntExtra("selectItem", -1);
		if(selIdx != -1) {
			CityInfo cityInfo = PlaceHelper.getPlaceById(this, 
					GlobalPrefs.getCurrentCity(this));
			CityInfo cityInfoNew = PlaceHelper.toPlaceItem(getApplicationContext(), cityInfo);
			if (cityInfoNew != null) {
				Intent intent = new Intent(this, WeatherActivity.class);
				intent.putExtra("placeName", cityInfoNew.getPinyin());
				intent.putExtra("selectItem", selIdx);
				startActivity(intent);
			}
		}
		finish();
	}

	static Toast toast;

	// A subclass returning false makes onCreate stop right after reading the widget id, with no
	// layout and all view fields left null.
	protected boolean isSearchEnabled() {
		return true;
	}

	protected final void setWidgetResult() {
		// RESULT_OK with the widget id is set only when the launching intent supplied a valid id;
		// otherwise the result is left untouched.
		if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			Intent result = new Intent();
			result.putExtra("appWidgetId", appWidgetId);
			setResult(RESULT_OK, result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			appWidgetId = bundle.getInt("appWidgetId", 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (!isSearchEnabled())
			return;
		setContentView(R.layout.city_search_result_layout);
		titleView = (TextView) findViewById(R.id.topbarTitle);
		currentPlace = new CityInfo();
		backButton = findViewById(R.id.topbarBackBtn);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		searchLogo = (ImageView) findViewById(R.id.search_logo);
		clearSearchButton = (Button) findViewById(R.id.clearSearch_input);
		searchInput = (EditText) findViewById(R.id.search_input);
		cityAdapter = new HotCityAdapter(this, this, loadCities());

		locationClient = LocationHelper.getInstance(getApplicationContext());
		cityGrid = (GridView) findViewById(R.id.city_grid);
			
		// loadCities always leaves showPopular true, so the popular header and location row start
		// out visible.
		setPopularHeaderVisible(showPopular);
		clearSearchButton.setVisibility(View.GONE);
		locationLayout.setOnClickListener(new CityHotClickListener(this));
			
		clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
		cityGrid.setOnItemClickListener(this);
		cityGrid.setSelector(R.color.transparent);
		searchInput.clearFocus();
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
		SearchResultHandler resultHandler = new SearchResultHandler(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this, resultHandler));
		cityGrid.setAdapter(cityAdapter);
		titleView.setText(R.string.city_select);
		titleView.requestFocus();
		titleView.requestFocusFromTouch();
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new LocateClickListener(this));
		
		startLocating();
		
		// A missing database file only reveals a notice layout; the rest of the screen stays set
		// up and usable.
		final WeatherDatabase db = new WeatherDatabase(this);
		if(!db.databaseFileExists()) {
			findViewById(R.id.no_database_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView view, View view1, int i, long l1) {
		CityInfo city = (CityInfo) view.getAdapter().getItem(i);
		// The sentinel must match both the place_more text and code 0, so a real place whose text
		// happens to match still opens weather.
		if(city.getPinyin().equals(getString(R.string.place_more)) && city.getCode() == 0) {
			Intent intent = new Intent(getApplicationContext(), PlacesActivity.class);
			startActivityForResult(intent, 31);
		} else {
			this.setWidgetResult();
			Intent intent = new Intent(getApplicationContext(), WeatherActivity.class);
			GlobalPrefs.setCurrentCity(this, city.getCode());
			intent.putExtra("placeName", city.getPinyin());
			startActivityForResult(intent, 32);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean result = true;
		// The back key is always consumed (returns true) and routed to returnToWeather; every
		// other key goes to the default handling.
		if(i == KeyEvent.KEYCODE_BACK) {
			this.returnToWeather();
		} else {
			result = super.onKeyDown(i, keyevent);
		}
		
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startActivityTracking in onResume, so tracking covers only the time the
		// screen is in the foreground.
		StatsReporter.stopActivityTracking(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsReporter.startActivityTracking(this);
	}
}
