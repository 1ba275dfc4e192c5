package com.torvonix.android.zdclock.a.a;

import java.util.List;

/**
 * 数据库描述: the file name DatabaseHelper opens and the table classes it builds, in order.
 */
public interface DbDescriptor {
    public String getDbName();
    public List getTables();
}
