/*
 * Lazily created single provider that returns every row from the CountDao.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.a.CountDao;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.logic.ItemListProvider;

import java.util.List;

public final class ItemListServiceImpl implements ItemListProvider {

	private CountDao itemDao;
	private static ItemListProvider instance;

	private ItemListServiceImpl(Context context) {
		super();
		this.itemDao = DaoFactory.getCountDao(context);
	}

	/**
	 * The first call fixes the DAO from the application context, and later contexts are ignored.
	 */
	static ItemListProvider getInstance(Context context) {
		if (instance == null) {
			instance = new ItemListServiceImpl(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public List getItems() {
		return itemDao.listAll();
	}
}
