/*
 * Resolves the device locale to a country code once, then reads places and cached weather from a
 * local database through CityDao, choosing which stored name variant to show. Each public method
 * opens its own CityDao, runs its queries, reads rows with readPlaces or column by column, closes
 * each cursor in a finally block and closes the dao before returning. The static fields language
 * and country drive getLocaleType, which picks simplified, traditional, English or local names in
 * toPlaceItem and searchPlaces. Search gathers matches from four queries and merges them without
 * duplicate codes, then loads parent and country rows in one raw query to label each result.
 */
package com.torvonix.android.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torvonix.android.model2.CityInfo;
import com.torvonix.android.model.DayForecast;
import com.torvonix.android.model.WeatherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlaceHelper {
	/**
	 * Language codes treated as Chinese by getLocaleType; a match gives type 0 unless country is
	 * one of chineseRegions.
	 */
	private static String[] chineseLanguages = { "zh", "ms" };
	/**
	 * Country codes that turn a Chinese language match into type 1, which selects traditional
	 * names.
	 */
	private static String[] chineseRegions = { "TW", "HK" };
	/**
	 * Compared with endsWith rather than equals, so any language code ending in one of these gives
	 * type 2.
	 */
	private static String[] englishLanguages = { "en" };
	/**
	 * Set only by the static initializer from the default locale; after it runs, country is never
	 * empty, because an unlisted or empty country is replaced by a mapped code.
	 */
	private static String language;
	private static String country;

	static {
		// A static initializer runs once when the class loads, so later changes to the default
		// locale are not picked up.
		language = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();

		// 只有受支持的国家才直接使用，否则根据语言推断国家
		boolean supported = false;
		// An empty country skips the list and falls through to the language-based mapping below.
		if (!TextUtils.isEmpty(country)) {
			String[] supportedCountries = { "CN", "TW", "HK", "US", "DE", "JP", "KR", "MY", "CA", "GB", "BR",
					"IN", "AU", "SG", "ES" };
			for (int i = 0; i < supportedCountries.length; i++) {
				if (country.equals(supportedCountries[i])) {
					supported = true;
					break;
				}
			}
		}

		// Example: fr_FR has country FR, which is not listed, and language fr matches no branch,
		// so country becomes US; zh_MO becomes CN, while zh_SG keeps SG because SG is listed.
		if (!supported) {
			if (language.equals("zh")) {
				country = "CN";
			} else if (language.equals("en")) {
				country = "US";
			} else if (language.equals("de")) {
				country = "DE";
			} else if (language.equals("ja")) {
				country = "JP";
			} else if (language.equals("ko")) {
				country = "KR";
			} else if (language.equals("es")) {
				country = "ES";
			} else {
				country = "US";
			}
		}
	}

	/**
	 * 判断系统语言类型：简体中文（0）、台湾香港的中文（1）、英文（2）、其他语言（-1）
	 * 
	 * @return
	 */
	private static int getLocaleType() {
		// English is checked first, so Chinese is only considered when the language does not end
		// in en. Examples: zh with TW gives 1, zh with CN gives 0, ms with MY gives 0, fr gives
		// -1. Callers invoke this again for each branch they test, and it recomputes the result
		// each time.
		int lanType = -1;
		for (int i = 0; i < englishLanguages.length; i++) {
			if (language.endsWith(englishLanguages[i])) {
				lanType = 2;
				break;
			}
		}

		if (lanType == -1) {
			// 对于中文语言不能仅仅根据语言关键字判断，还应该考虑地区，如台湾和香港都是中文语言
			for (int i = 0; i < chineseLanguages.length; i++) {
				if (language.equals(chineseLanguages[i])) {
					lanType = 0;
					break;
				}
			}

			// Only a Chinese language match goes on to the region check; other languages stay at
			// -1.
			if (lanType == 0) {
				// 如果是台湾、香港等，则设置为1
				lanType = 0;
				for (int i = 0; i < chineseRegions.length; i++) {
					if (chineseRegions[i].equals(country)) {
						lanType = 1;
						break;
					}
				}
			}
		}

		return lanType;
	}

	/**
	 * A fresh CityDao is opened for this single insert, and the id reported by insertWeather is
	 * returned unchanged.
	 */
	public static final long saveCity(Context context, WeatherInfo city) {
		CityDao dao = new CityDao(context);

		dao.open();
		long id = dao.insertWeather(city);
		dao.close();

		return id;
	}

	public static CityInfo getCurrentPlace(Context context) {
		CityInfo item = null;

		CityDao dao = new CityDao(context);
		dao.open();
		// country is non-empty after static initialization, so it is the value actually passed as
		// the initial, and language only applies if country were empty.
		String lang = language;
		if (!TextUtils.isEmpty(country)) {
			lang = country;
		}
		// The first row with a matching initial is taken as the current country; the result is
		// null when the cursor is null or has no rows.
		Cursor cursor = dao.findPlacesByInitial(lang + "");

		List list = null;
		if (cursor != null) {
			try {
				list = readPlaces(cursor);
			} finally {
				// Closing in finally releases the cursor even if readPlaces throws; the dao is
				// closed only afterwards.
				cursor.close();
				cursor = null;
			}
		}
		dao.close();

		if (list != null && list.size() > 0) {
			item = (CityInfo) list.get(0);
		}
		return item;
	}

	/**
	 * 根据语言设置转化地址
	 * 
	 * @param context
	 *            上下文
	 * @param item
	 *            原始地址实体
	 * @return
	 */
	public static CityInfo toPlaceItem(Context context, CityInfo item) {
		// Returns a new CityInfo carrying only the code plus a display name stored in its pinyin
		// field; no other field of item is copied.
		if (item == null) {
			return null;
		}
		CityInfo placeItem = new CityInfo();
		placeItem.setCode(item.getCode());
		// Locale types 0, 1 and 2 select the simplified, traditional and English names
		// respectively.
		if (getLocaleType() == 0) {
			placeItem.setPinyin(item.getSimplifiedName());
		} else if (getLocaleType() == 1) {
			placeItem.setPinyin(item.getTraditionalName());
		} else if (getLocaleType() == 2) {
			placeItem.setPinyin(item.getEnglishName());
		} else {
			// 还有根据地区来判断
			CityInfo coutry = getPlaceById(context, item.getCountryId());
			if (coutry != null) {
				String countryCode = coutry.getInitial();
				if (language.equalsIgnoreCase(countryCode) || country.equalsIgnoreCase(countryCode)) {
					placeItem.setPinyin(item.getLocalName());
				} else {
					placeItem.setPinyin(item.getEnglishName());
				}
			} else {
				placeItem.setPinyin(item.getEnglishName());
			}
		}
		return placeItem;
	}


	/**
	 * Returns the rows under pid as read by readPlaces, which is an empty list when there are
	 * none, or null when findChildPlaces returns no cursor.
	 */
	public static List getPlacesByParent(Context context, int pid) {
		CityDao dao = new CityDao(context);

		dao.open();
		List list = null;
		Cursor cursor = dao.findChildPlaces(pid);
		if (cursor != null) {
			try {
				list = readPlaces(cursor);
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		dao.close();

		return list;
	}

	/**
	 * 搜索城市
	 * 
	 * @param keyword
	 *            城市关键字. 如"上海",为空("")将搜索不到结果
	 * @return 地址 List
	 */
	public static List searchPlaces(Context context, String keyword) {
		// The current country row must be found first, because its code restricts every keyword
		// query. An empty keyword skips those queries and leaves matches null, so the method then
		// returns null rather than an empty list.
		CityDao dao = new CityDao(context);

		dao.open();

		List searchResults = null;
		String lang = language;
		if (!"".equals(country)) {
			lang = country;
		}
		Cursor localCursor = dao.findPlacesByInitial(lang + "");

		// Rows with initial us are used only when the dao returns no cursor at all; an empty
		// cursor does not trigger this fallback.
		if (localCursor == null) {// 根据不同国家，缺省默认美国城市
			localCursor = dao.findPlacesByInitial("us");
		}

		// 有市级以上地名信息才能搜索
		List localResults = null;
		List matches = null;
		if (localCursor != null) {
			try {
				localResults = readPlaces(localCursor);
				if (localResults != null && localResults.size() != 0) {
					// 获取国家ID
					int countryId = ((CityInfo) localResults.get(0)).getCode();
					if (!keyword.equals("")) {
						CityDao searchDao = new CityDao(context);
						searchDao.open();
						// Each search method runs once with true and once with false. Each pair is
						// merged first, then the true results stay ahead of the false ones, and a
						// place whose code is already present is not added again.
						Cursor primaryAll = searchDao.searchPlaces(keyword, "" + countryId, true);
						Cursor secondaryAll = searchDao.searchPlacesByPrefix(keyword, "" + countryId, true);
						Cursor primaryPart = searchDao.searchPlaces(keyword, "" + countryId, false);
						Cursor secondaryPart = searchDao.searchPlacesByPrefix(keyword, "" + countryId, false);
						searchDao.close();
						matches = mergePlaceLists(mergeCursorPlaces(primaryAll, secondaryAll),
								mergeCursorPlaces(primaryPart, secondaryPart));
					}
				}
			} finally {
				localCursor.close();
				localCursor = null;
			}
		}

		if (matches != null) {
			// Builds one OR query naming the country id and parent id of every match so all labels
			// come from a single query; for example, two matches give  id=3 or  id=7 or  id=3 or
			// id=9, and repeated ids only repeat a condition.
			StringBuffer sql = new StringBuffer();
			sql.append("select * from place where ");

			int count = 0;
			for (Iterator iterator = matches.iterator(); iterator.hasNext();) {
				CityInfo place = (CityInfo) iterator.next();

				if (count > 0) {
					sql.append(" or ");
				}

				// append country
				sql.append(" id=");
				sql.append(place.getCountryId());
				sql.append(" or ");

				// append parent
				sql.append(" id=");
				sql.append(place.getParentId());

				count++;
			}

			Map<Integer, CityInfo> parentCities = new HashMap<Integer, CityInfo>();
			// With no matches the statement would end right after where, so no query is run and
			// parentCursor stays null.
			Cursor parentCursor = matches.isEmpty() ? null : dao.runRawQuery(sql.toString());
			List parentPlaces = null;
			if (parentCursor != null) {
				try {
					parentPlaces = readPlaces(parentCursor);
				} finally {
					parentCursor.close();
					parentCursor = null;
				}
			}

			searchResults = new ArrayList();
			if (parentPlaces != null && parentPlaces.size() > 0) {
				// 循环添加父级City
				for (Iterator iterator = parentPlaces.iterator(); iterator.hasNext();) {
					CityInfo parent = (CityInfo) iterator.next();
					// Keyed by code so each match can look up its parent and country rows
					// directly.
					parentCities.put(parent.getCode(), parent);
				}
			}
			for (Iterator iterator = matches.iterator(); iterator.hasNext();) {
				CityInfo local = (CityInfo) iterator.next();
				if (local == null) {
					continue;
				}

				// 1. 市一级别
				// 2. 是否省级
				// 3. 当前语言支持
				// 4. 是否有父级
				CityInfo cityItem = null;
				int parentID = local.getParentId();// 省级
				int proviceID = local.getCountryId();// 国家

				// A match whose country id is 0 is skipped when countChildren finds rows under its
				// own code; each such check opens another dao.
				if (proviceID == 0 && countChildren(context, local.getCode()) != 0) {
					continue;
				}

				// 判断是否为省级行政区
				if (!isNotProvince(local.getSimplifiedName())) {
					continue;
				}

				cityItem = toPlaceItem(context, local);
				if (cityItem == null) {
					continue;
				}

				// Labels follow the same locale type as toPlaceItem: the parent row's name goes to
				// provinceName and the country row's name to cityName. A zero id leaves that label
				// unset.
				if (getLocaleType() == 0) {
					if (parentID != 0) {
						cityItem.setProvinceName(((CityInfo) parentCities.get(parentID)).getSimplifiedName());
					}
					if (proviceID != 0) {
						cityItem.setCityName(((CityInfo) parentCities.get(proviceID)).getSimplifiedName());
					}
				} else if (getLocaleType() == 1) {
					if (parentID != 0) {
						cityItem.setProvinceName(((CityInfo) parentCities.get(parentID)).getTraditionalName());
					}
					if (proviceID != 0) {
						cityItem.setCityName(((CityInfo) parentCities.get(proviceID)).getTraditionalName());
					}
				} else if (getLocaleType() == 2) {
					if (parentID != 0) {
						cityItem.setProvinceName(((CityInfo) parentCities.get(parentID)).getEnglishName());
					}
					if (proviceID != 0) {
						cityItem.setCityName(((CityInfo) parentCities.get(proviceID)).getEnglishName());
					}
				} else {
					// Same country test as in toPlaceItem, so the labels use the same name variant
					// as the display name.
					CityInfo coutry = getPlaceById(context, local
							.getCountryId());
					boolean sameCountry = false;
					if (coutry != null) {
						String countryCode = coutry.getInitial();
						sameCountry = language.equalsIgnoreCase(countryCode)
								|| country.equalsIgnoreCase(countryCode);
					}
					if (sameCountry) {
						if (parentID != 0) {
							cityItem.setProvinceName(((CityInfo) parentCities.get(parentID)).getLocalName());
						}
						if (proviceID != 0) {
							cityItem.setCityName(((CityInfo) parentCities.get(proviceID)).getLocalName());
						}
					} else {
						if (parentID != 0) {
							cityItem.setProvinceName(((CityInfo) parentCities.get(parentID)).getEnglishName());
						}
						if (proviceID != 0) {
							cityItem.setCityName(((CityInfo) parentCities.get(proviceID)).getEnglishName());
						}
					}
				}
				if (cityItem != null) {
					searchResults.add(cityItem);
				}
			}

		}
		// The outer dao stays open for the whole search, including the raw parent query, and is
		// closed only here.
		dao.close();

		return searchResults;
	}

	/**
	 * Selects every row whose parent_id equals the code of any CityInfo in ids, using one OR
	 * query. ids is expected to be non-empty, since with no entries the statement ends at where.
	 */
	public static List getPlacesByParents(Context context, List ids) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from place where ");

		int count = 0;
		for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
			CityInfo place = (CityInfo) iterator
					.next();

			if (count > 0) {
				sql.append(" or ");
			}
			sql.append(" parent_id=");
			sql.append(place.getCode());
			sql.append(" or ");

			sql.append(" parent_id=");
			sql.append(place.getCode());
			count++;
		}

		CityDao dao = new CityDao(context);

		dao.open();

		List places = null;
		Cursor cursor = dao.runRawQuery(sql.toString());

		if (cursor != null) {
			try {
				places = readPlaces(cursor);
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		dao.close();

		return places;
	}

	/**
	 * Column indexes are looked up once on the first row, then one CityInfo is built per row:
	 * fname fills the traditional name, cname the simplified, ename the English and lname the
	 * local name. Always returns a list, empty when there are no rows, and leaves closing the
	 * cursor to the caller.
	 */
	private static List readPlaces(Cursor cursor) {
		List list = new ArrayList();

		CityInfo item = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndex("id");
				int localLangId = cursor.getColumnIndex("fname");
				int cnId = cursor.getColumnIndex("cname");
				int enId = cursor.getColumnIndex("ename");
				int thId = cursor.getColumnIndex("lname");
				int countryId = cursor.getColumnIndex("country_id");
				int initialId = cursor.getColumnIndex("initial");
				int parentId = cursor.getColumnIndex("parent_id");
				int hotId = cursor.getColumnIndex("hot_city");
				int pinyinId = cursor.getColumnIndex("pinyin");

				do {
					item = new CityInfo();

					item.setCode(cursor.getInt(id));
					item.setEnglishName(cursor.getString(enId));
					item.setTraditionalName(cursor.getString(localLangId));
					item.setSimplifiedName(cursor.getString(cnId));
					item.setLocalName(cursor.getString(thId));
					item.setInitial(cursor.getString(initialId));
					item.setCountryId(cursor.getInt(countryId));
					item.setParentId(cursor.getInt(parentId));
					item.setHotCity(cursor.getInt(hotId));
					item.setPinyin(cursor.getString(pinyinId));

					list.add(item);
				} while (cursor.moveToNext());
			}
		}
		return list;
	}

	/**
	 * Reads and closes each non-null cursor, then merges the second list into the first; either
	 * cursor may be null.
	 */
	private static List mergeCursorPlaces(Cursor s1, Cursor s2) {
		List places1 = null;
		List places2 = null;

		if (s1 != null) {
			try {
				places1 = readPlaces(s1);
			} finally {
				s1.close();
				s1 = null;
			}
		}

		if (s2 != null) {
			try {
				places2 = readPlaces(s2);
			} finally {
				s2.close();
				s2 = null;
			}
		}
		return mergePlaceLists(places1, places2);
	}

	/**
	 * Appends to s1 each element of s2 whose code is not already present, modifying and returning
	 * s1 itself. Returns s2 when s1 is null and null when both are. Example: codes [1,2] and [2,3]
	 * give [1,2,3]. Since s1 grows during the loop, repeats within s2 are dropped too.
	 */
	private static List mergePlaceLists(List s1, List s2) {
		if (s2 == null && s1 == null) {
			return null;
		}
		if (s2 != null) {
			if (s1 == null) {
				return s2;
			}

			for (int i = 0; i < s2.size(); i++) {
				boolean isAdd = true;
				for (int j = 0; j < s1.size(); j++) {
					if (((CityInfo) s1.get(j)).getCode() == ((CityInfo) s2.get(i))
							.getCode()) {
						// 已经存在于原结果中
						isAdd = false;
					}
				}

				if (isAdd) {
					s1.add(s2.get(i));
				}
			}
		}

		return s1;
	}

	/**
	 * Returns false only when 省 or 自治区 occurs at index 1 or later: 广东省 gives false, 上海 gives true.
	 * A null name throws NullPointerException.
	 */
	public static boolean isNotProvince(String placeName) {
		if (placeName.indexOf("省") > 0 || placeName.indexOf("自治区") > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the first row found for id, or null when there is none.
	 */
	public static final CityInfo getPlaceById(Context context, int id) {
		CityDao dao = new CityDao(context);

		dao.open();
		List list = null;

		CityInfo place = null;
		Cursor cursor = dao.findPlaceById(id);
		if (cursor != null) {
			try {
				list = readPlaces(cursor);
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		dao.close();

		if (list != null && list.size() > 0) {
			place = (CityInfo) list.get(0);
		}
		return place;
	}

	/**
	 * Returns the first row returned by findPlaceByName, or null; how names are matched is up to
	 * that query.
	 */
	public static final CityInfo getPlaceByName(Context context, String name) {
		CityDao dao = new CityDao(context);

		dao.open();
		List list = null;

		CityInfo place = null;
		Cursor cursor = dao.findPlaceByName(name);
		if (cursor != null) {
			try {
				list = readPlaces(cursor);
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		dao.close();

		if (list != null && list.size() > 0) {
			place = (CityInfo) list.get(0);
		}
		return place;
	}

	/**
	 * 根据当前地点查询城市并转换为显示条目
	 * 
	 * @param context
	 * @return
	 */
	public static List getNearbyPlaces(Context context) {
		// Returns an empty list rather than null when there is no current country or no rows;
		// otherwise each hot city for the current country's code, converted by toPlaceItem.
		List placeItems = new ArrayList();

		CityInfo current = getCurrentPlace(context);

		if (current != null) {
			CityDao dao = new CityDao(context);

			dao.open();
			List list = null;
			Cursor cursor = dao.findHotCities(current.getCode());
			if (cursor != null) {
				try {
					list = readPlaces(cursor);
				} finally {
					cursor.close();
					cursor = null;
				}
			}
			dao.close();

			if (list != null && list.size() > 0) {
				placeItems = new ArrayList();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					CityInfo city = (CityInfo) iterator.next();
					placeItems.add(toPlaceItem(context, city));
				}
			}
		}
		return placeItems;
	}

	/**
	 * Keys of the result are the ids in parentIds that appear as parent_id on at least one row,
	 * each mapped to 1. Example: ids [5,8] where only 5 has children give {5=1}. Null or empty
	 * input returns an empty map without opening the database.
	 */
	public static Map getParentChildMap(Context context, List parentIds) {
		Map returnMap = new HashMap();
		if (parentIds == null || parentIds.size() == 0) {
			return returnMap;
		}

		StringBuffer sql = new StringBuffer();
		sql.append("select parent_id from place where ");

		int count = 0;
		for (Iterator iterator = parentIds.iterator(); iterator.hasNext();) {
			Integer id = (Integer) iterator.next();
			if (count > 0) {
				sql.append(" or ");
			}
			sql.append(" parent_id=");
			sql.append(id);
			count++;
		}
		// Grouping yields one row per parent id, so each key is read once.
		sql.append(" group by parent_id ");

		CityDao dao = new CityDao(context);
		dao.open();
		Cursor cursor = dao.runRawQuery(sql.toString());

		if (cursor != null) {
			try {
				returnMap = readParentIds(cursor);
			} finally {
				cursor.close();
				cursor = null;
			}
		}

		dao.close();
		return returnMap;
	}

	/**
	 * Reads the first column as the key; the value 1 only marks presence.
	 */
	private static Map readParentIds(Cursor cursor) {
		Map parentcity = new HashMap();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					parentcity.put(cursor.getInt(0), 1);
				} while (cursor.moveToNext());
			}
		}
		return parentcity;
	}

	/**
	 * Returns whatever updateWeather reports for the single update.
	 */
	public static final boolean updateCityWeather(Context context, WeatherInfo city) {
		CityDao dao = new CityDao(context);

		dao.open();
		boolean ret = dao.updateWeather(city);
		dao.close();

		return ret;
	}

	/**
	 * Every row for cityId is turned into a WeatherInfo, but only the first is returned, or null
	 * when there are none.
	 */
	public static final WeatherInfo getCityWeather(Context context, int cityId) {
		CityDao dao = new CityDao(context);

		dao.open();
		List list = null;
		Cursor cursor = dao.findWeatherByCode(cityId);
		if (cursor != null) {
			try {
				list = new ArrayList();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int id = cursor.getColumnIndex("code");
						int cnId = cursor.getColumnIndex("city_cn");
						int enId = cursor.getColumnIndex("city_en");
						int fnId = cursor.getColumnIndex("city_fn");
						int buildDateId = cursor.getColumnIndex("lastBuildDate");

						int highTemp1Id = cursor.getColumnIndex("temphigh1");
						int lowTemp1Id = cursor.getColumnIndex("templow1");
						int weather1Id = cursor.getColumnIndex("weather1");

						int windyId = cursor.getColumnIndex("windy");
						int tempId = cursor.getColumnIndex("temp");

						// 天气预报
						int highTemp2Id = cursor.getColumnIndex("temphigh2");
						int lowTemp2Id = cursor.getColumnIndex("templow2");
						int weather2Id = cursor.getColumnIndex("weather2");
						int highTemp3Id = cursor.getColumnIndex("temphigh3");
						int lowTemp3Id = cursor.getColumnIndex("templow3");
						int weather3Id = cursor.getColumnIndex("weather3");
						int highTemp4Id = cursor.getColumnIndex("temphigh4");
						int lowTemp4Id = cursor.getColumnIndex("templow4");
						int weather4Id = cursor.getColumnIndex("weather4");
						int highTemp5Id = cursor.getColumnIndex("temphigh5");
						int lowTemp5Id = cursor.getColumnIndex("templow5");
						int weather5Id = cursor.getColumnIndex("weather5");

						// 指数
						int indexClId = cursor.getColumnIndex("index_cl");
						int indexCyId = cursor.getColumnIndex("index_cy");
						int indexGmId = cursor.getColumnIndex("index_gm");
						int indexLsId = cursor.getColumnIndex("index_ls");
						int indexLyId = cursor.getColumnIndex("index_ly");
						int indexSsId = cursor.getColumnIndex("index_ss");
						int indexXcId = cursor.getColumnIndex("index_xc");

						// pm2.5
						int aqiId = cursor.getColumnIndex("aqi");
						int pm25Id = cursor.getColumnIndex("pm2_5");
						int pm10Id = cursor.getColumnIndex("pm10");
						int o3Id = cursor.getColumnIndex("o3");
						int no2Id = cursor.getColumnIndex("no2");
						int so2Id = cursor.getColumnIndex("so2");
						int qualityId = cursor.getColumnIndex("quality");

						// 湿度
						int humidityId = cursor.getColumnIndex("humidity");

						// 紫外线
						int ultravioletId = cursor.getColumnIndex("ultraviolet");

						// Each row rebuilds its own WeatherInfo from the column indexes looked up
						// once above.
						do {
							WeatherInfo weatherInfo = new WeatherInfo();
							weatherInfo.setId(cursor.getInt(id));
							weatherInfo.setCityCn(cursor.getString(cnId));
							weatherInfo.setCityEn(cursor.getString(enId));
							weatherInfo.setCityFn(cursor.getString(fnId));
							weatherInfo.setUpdateTime(cursor.getLong(buildDateId));

							// Five forecast days are built from the columns numbered 1 to 5 and
							// added in that order, so index 0 of forecasts holds day 1.
							List forecasts = new ArrayList();
							DayForecast day1 = new DayForecast();
							day1.setHighTemperature(cursor.getInt(highTemp1Id));
							day1.setLowTemperature(cursor.getInt(lowTemp1Id));
							day1.setWeatherCode(cursor.getString(weather1Id));
							DayForecast day2 = new DayForecast();
							day2.setHighTemperature(cursor.getInt(highTemp2Id));
							day2.setLowTemperature(cursor.getInt(lowTemp2Id));
							day2.setWeatherCode(cursor.getString(weather2Id));
							DayForecast day3 = new DayForecast();
							day3.setHighTemperature(cursor.getInt(highTemp3Id));
							day3.setLowTemperature(cursor.getInt(lowTemp3Id));
							day3.setWeatherCode(cursor.getString(weather3Id));
							DayForecast day4 = new DayForecast();
							day4.setHighTemperature(cursor.getInt(highTemp4Id));
							day4.setLowTemperature(cursor.getInt(lowTemp4Id));
							day4.setWeatherCode(cursor.getString(weather4Id));
							DayForecast day5 = new DayForecast();
							day5.setHighTemperature(cursor.getInt(highTemp5Id));
							day5.setLowTemperature(cursor.getInt(lowTemp5Id));
							day5.setWeatherCode(cursor.getString(weather5Id));
							forecasts.add(day1);
							forecasts.add(day2);
							forecasts.add(day3);
							forecasts.add(day4);
							forecasts.add(day5);
							weatherInfo.setForecasts(forecasts);

							weatherInfo.setWindy(cursor.getString(windyId));
							weatherInfo.setTemperature(cursor.getInt(tempId));

							weatherInfo.setIndexCl(cursor.getString(indexClId));
							weatherInfo.setIndexCy(cursor.getString(indexCyId));
							weatherInfo.setIndexGm(cursor.getString(indexGmId));
							weatherInfo.setIndexLs(cursor.getString(indexLsId));
							weatherInfo.setIndexLy(cursor.getString(indexLyId));
							weatherInfo.setIndexSs(cursor.getString(indexSsId));
							weatherInfo.setIndexXc(cursor.getString(indexXcId));

							// Air quality figures are read as doubles, while quality and the index
							// fields stay strings.
							weatherInfo.setAqi(cursor.getDouble(aqiId));
							weatherInfo.setPm25(cursor.getDouble(pm25Id));
							weatherInfo.setPm10(cursor.getDouble(pm10Id));
							weatherInfo.setO3(cursor.getDouble(o3Id));
							weatherInfo.setNo2(cursor.getDouble(no2Id));
							weatherInfo.setSo2(cursor.getDouble(so2Id));
							weatherInfo.setQuality(cursor.getString(qualityId));

							weatherInfo.setHumidity(cursor.getInt(humidityId));

							weatherInfo.setUltraviolet(cursor.getString(ultravioletId));

							list.add(weatherInfo);
						} while (cursor.moveToNext());
					}
				}
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		dao.close();

		WeatherInfo weather = null;
		if (list != null && list.size() > 0) {
			weather = (WeatherInfo) list.get(0);
		}
		return weather;
	}

	/**
	 * 通过语言环境获取当前的城市对象
	 * 
	 * @param context
	 * @return
	 */
	public static List getCurrentPlaceItems(Context context) {
		// When findPlacesByCountry returns no cursor, only the current country row is converted;
		// an empty cursor instead yields an empty list.
		CityInfo current = getCurrentPlace(context);
		List placeItems = new ArrayList();
		if (current != null) {
			CityDao dao = new CityDao(context);

			dao.open();
			List list = null;
			Cursor cursor = dao.findPlacesByCountry(current.getCode());
			if (cursor != null) {
				try {
					list = readPlaces(cursor);
				} finally {
					cursor.close();
					cursor = null;
				}
			} else {
				list = new ArrayList();
				list.add(current);
			}
			dao.close();

			if (list != null && list.size() > 0) {
				placeItems = new ArrayList();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					CityInfo city = (CityInfo) iterator.next();
					placeItems.add(toPlaceItem(context, city));
				}
			}
		}
		return placeItems;
	}

	/**
	 * 获取指定地点的子城市的数量, 用于判断城市是否有子城市.
	 * 
	 * @param context
	 * @param proviceId
	 * @return
	 */
	private static int countChildren(Context context, int proviceId) {
		// Reads the first column of the first row as the count, which stays 0 when the cursor is
		// null or empty. The id is passed to countPlacesByCountry.
		CityDao dao = new CityDao(context);
		dao.open();
		int count = 0;
		Cursor cursor = dao.countPlacesByCountry(proviceId);

		if (cursor != null) {
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						count = cursor.getInt(0);
					}
				}
			} finally {
				cursor.close();
				cursor = null;
			}
		}
		dao.close();
		return count;
	}

	/**
	 * 通过语言环境获取当前地点的子城市
	 * 
	 * @param context
	 * @return
	 */
	public static List getCurrentChildren(Context context) {
		// Rows come from findRandomPlaces for the current country's code, and each is converted by
		// toPlaceItem; the list is empty when there is no country or no rows.
		CityInfo current = getCurrentPlace(context);
		List placeItems = new ArrayList();
		if (current != null) {
			CityDao dao = new CityDao(context);

			dao.open();
			List list = null;
			Cursor cursor = dao.findRandomPlaces(current.getCode());
			if (cursor != null) {
				try {
					list = readPlaces(cursor);
				} finally {
					cursor.close();
					cursor = null;
				}
			}
			dao.close();

			if (list != null && list.size() > 0) {
				placeItems = new ArrayList();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					CityInfo city = (CityInfo) iterator.next();
					placeItems.add(toPlaceItem(context, city));
				}
			}
		}
		return placeItems;
	}

	/**
	 * Returns 0 when no current country row exists; otherwise countChildren for its code.
	 */
	public static int getCurrentChildCount(Context context) {
		CityInfo current = getCurrentPlace(context);
		int count = 0;
		if (current != null) {
			count = countChildren(context, current.getCode());
		}
		return count;
	}
}
