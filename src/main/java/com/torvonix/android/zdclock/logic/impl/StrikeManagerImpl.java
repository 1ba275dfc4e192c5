/*
 * Single template provider backed by the TaskDao. getTemplate parses a strike URL into path and
 * type and falls back to the DAO's default package when that gives nothing. reload loads packages
 * from storage, marks each one built-in, updates rows matched by UUID and inserts new ones.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.TaskDao;
import com.torvonix.android.zdclock.logic.ClockMarker;
import com.torvonix.android.zdclock.logic.TemplateProvider;
import com.torvonix.android.zdclock.f.Strike;
import com.torvonix.android.zdclock.util.ApiParams;

import java.util.List;

public final class StrikeManagerImpl implements TemplateProvider {

	private TaskDao strikeDao;
	private ClockMarker strikeService;
	private static TemplateProvider instance;
	private Context context;
	
	private StrikeManagerImpl(Context context) {
        super();
        this.strikeDao = DaoFactory.getTaskDao(context);
        this.strikeService = AppLogicHolder.getInstance(context);
        this.context = context;
    }
	
	static TemplateProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StrikeManagerImpl(context.getApplicationContext());
        }
        return instance;
    }

	@Override
	public Strike getTemplate(String strikeUrl) {
		Strike strike = null;
		Strike parsedStrike = Strike.parseUrl(strikeUrl);
		if (parsedStrike != null) {
			strike = strikeDao.getByPathAndType(parsedStrike.getPath(), parsedStrike.getType());
		}

		if (strike == null) {
			strike = strikeDao.getDefaultStrikePackage(); 
		}
		
		return strike;
	}
	
	@Override
	public void reload() {
        List<Strike> strikeList = StrikeLoader.loadStrikes("/zdclock/strikes/");
		if (strikeList != null) {
			for (Strike strike : strikeList) {
				// Rows are matched by UUID, which comes from the config's id element.
				Strike st = strikeDao.getByGuid(strike.getUuid());
				strike.setBuiltIn(true);
				if (st == null) {
                    if (strike != null) {
                        // New entries are saved only with a non-empty name. The path is always set
                        // by ConfigXmlHandler.
                        if (ApiParams.isNonEmpty(strike.getName()) && strike.getPath() != null) {
                            strikeDao.saveStrikePackage(strike);
                        }
                    }
				} else {
					// Copying the stored id makes the update replace the existing row instead of
					// adding one.
					strike.setId(st.getId());
					strikeDao.updateStrikePackage(strike);
				}	
			}
		}
	}
}
