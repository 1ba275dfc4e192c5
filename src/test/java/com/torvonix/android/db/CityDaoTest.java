package com.torvonix.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The places of the weather database: a city found by any of its names, a province's cities, and
 * China's provinces in their own order.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

    @Test
    public void findsCitiesByNameAndByProvince() {
        CityDao dao = new CityDao(RuntimeEnvironment.getApplication());
        dao.open();
        // Simplified, traditional and English names all find Guangzhou, in Guangdong (2028).
        for (String name : new String[] { "广州", "廣州", "Guangzhou" }) {
            Cursor city = dao.findPlaceByName(name);
            assertEquals(name, 2028, city.getInt(city.getColumnIndex("parent_id")));
            city.close();
        }
        assertNull(dao.findPlaceByName("Atlantis"));

        Cursor cities = dao.findChildPlaces(2028);
        List<String> names = new ArrayList<String>();
        do {
            names.add(cities.getString(cities.getColumnIndex("cname")));
        } while (cities.moveToNext());
        cities.close();
        assertEquals(true, names.contains("广州"));
        assertEquals(true, names.contains("深圳"));

        // China's provinces come in the order their lname gives, Beijing first.
        Cursor provinces = dao.findChildPlaces(2009);
        assertEquals("北京", provinces.getString(provinces.getColumnIndex("cname")));
        provinces.close();
        dao.close();
    }
}
