/*
 * Supplies an untyped list of items whenever it is asked.
 */
package com.torvonix.android.zdclock.logic;

import java.util.List;

public interface ItemListProvider {

    List getItems();
}
