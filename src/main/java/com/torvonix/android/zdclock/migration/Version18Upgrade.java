/*
 * Fills the title column of every alarm row during the upgrade to version 18. For each Alarm from
 * listAll it picks a title by repeat mode. Modes 0, 7 and 8 use the alarm's own label, and modes
 * 1, 5 and 6 use a format string around a category row's text. When that yields nothing, the
 * record DAO's step label for the same mode is used. The result is written back to the row with
 * the same _id.
 */
package com.torvonix.android.zdclock.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.CategoryDao;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.logic.LogicConstants;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.android.zdclock.f.Step;
import com.torvonix.android.zdclock.util.ApiParams;

import java.util.List;

public class Version18Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 18;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        List items = dao.listAll(db);
        if (items != null) {
            // The unchecked cast means the dao's listAll must return Alarm objects; any other
            // element type fails here with ClassCastException.
            for (Alarm item : (List<Alarm>) items) {
                ContentValues values = new ContentValues();
                int style = item.getRepeatMode();
                String title = null;
                CategoryDao categoryDao = DaoFactory.getCategoryDao(ctx);
                switch (style) {
                    case 0:
                    case 7:
                    case 8:
                        if (ApiParams.isNonEmpty(item.getLabel()))
                            title = item.getLabel();
                        break;
                    case 1: {
                        // Modes 1, 5 and 6 look up the category row of type 1, 3 and 4
                        // respectively. Mode 1 also requires non-empty text, while modes 5 and 6
                        // format whatever text the row holds. Example: mode 5 with a type 3 row
                        // whose text is X gives STYLE_5_TITLE_FORMAT formatted with X.
                        AlarmItem task = categoryDao.findByClockAndType(db, 1);
                        if (task != null && ApiParams.isNonEmpty(task.getText()))
                            title = ctx.getString(LogicConstants.STYLE_1_TITLE_FORMAT, task.getText());
                        break;
                    }
                    case 5: {
                        AlarmItem item2 = categoryDao.findByClockAndType(db, 3);
                        if (item2 != null)
                            title = ctx.getString(LogicConstants.STYLE_5_TITLE_FORMAT, item2.getText());
                        break;
                    }
                    case 6: {
                        AlarmItem item2 = categoryDao.findByClockAndType(db, 4);
                        if (item2 != null)
                            title = ctx.getString(LogicConstants.STYLE_6_TITLE_FORMAT, item2.getText());
                        break;
                    }
                }
                // fall back to the step label when no title could be built
                if (!ApiParams.isNonEmpty(title)) {
                    // This covers modes without a case, such as 2, and cases whose lookup found
                    // nothing. If getStep also returns null, title stays null and the column is
                    // written as null.
                    Step step = DaoFactory.getRecordDao(ctx).getStep(style);
                    if (step != null)
                        title = step.getLabel();
                }
                values.put("title", title);
                // Only title is written, keyed on the alarm's id, so the row's other columns are
                // left unchanged.
                db.update(dao.getTableName(), values, "_id=?", new String[]{Long.toString(item.getId())});
            }
        }
    }
}
