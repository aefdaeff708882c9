/*
 * Holds the database folder, file name and schema version, plus a mutable old-version field that
 * starts at -1.
 */
package com.smart.yijiasmarthouse.db;

public class Configuration {
	public static final String DB_PATH = "schema";
	public final static int DB_VERSION = 1;
	public final static String DB_NAME = "dbtest.db";
	public static int oldVersion = -1;
}
