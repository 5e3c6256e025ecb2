/*
 * Creates and versions the app's SQLite file. The first time the database is opened, the framework
 * calls onCreate, which creates evaptor_data and vrp_data from DbField's column names. When
 * DATABASE_VERSION is higher than the stored version, onUpgrade drops both tables and runs
 * onCreate again, so every stored row is lost. The constructor is package-private, so only classes
 * in the io.db package can open the database through this helper.
 */
package com.mibetia.evaptor.io.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "evaptor_data";
	public static final String VRP_TABLE_NAME = "vrp_data";
	/**
	 * Both sort strings order by the integer date column, for example "date ASC", and are meant to
	 * be passed as a query's orderBy argument.
	 */
	public static final String DEFAULT_SORT_ORDER = DbField.COLUMN_DATE + " ASC";
	public static final String DEFAULT_SORT_ORDER_DESC = DbField.COLUMN_DATE + " desc";
	
	private static final String DATABASE_NAME = "evaptor.db";
	/**
	 * Raising this number makes existing installs run onUpgrade on their next open, which deletes
	 * all data in both tables.
	 */
	private static final int DATABASE_VERSION = 1;

	SqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		System.out.println("ON CREATE IS CALLED");
		// The date column is declared integer, so dates are stored as numbers rather than text.
		// The id is an autoincrement primary key and is never reused after a delete.
		String DATABASE_CREATE = "create table "+TABLE_NAME+"( "+DbField.COLUMN_ID+" integer primary key autoincrement, "
				+DbField.COLUMN_USER_ID+" varchar(22),"
				+DbField.COLUMN_DATE+" integer,"
				+DbField.COLUMN_NUM_PLAN+" integer,"
				+DbField.COLUMN_NUM_ACTUAL+" integer,"
				+DbField.COLUMN_NUM_00+" integer,"
				+DbField.COLUMN_NUM_01+" integer,"
				+DbField.COLUMN_NUM_02+" integer,"
				+DbField.COLUMN_NUM_03+" integer,"
				+DbField.COLUMN_NUM_04+" integer,"
				+DbField.COLUMN_NUM_05+" integer,"
				+DbField.COLUMN_NUM_06+" integer,"
				+DbField.COLUMN_NUM_07+" integer,"
				+DbField.COLUMN_NUM_08+" integer,"
				+DbField.COLUMN_NUM_09+" integer,"
				+DbField.COLUMN_NUM_10+" integer,"
				+DbField.COLUMN_NUM_11+" integer,"
				+DbField.COLUMN_NUM_12+" integer,"
				+DbField.COLUMN_NUM_13+" integer,"
				+DbField.COLUMN_NUM_14+" integer,"
				+DbField.COLUMN_NUM_15+" integer,"
				+DbField.COLUMN_NUM_16+" integer,"
				+DbField.COLUMN_NUM_17+" integer,"
				+DbField.COLUMN_NUM_18+" integer,"
				+DbField.COLUMN_NUM_19+" integer,"
				+DbField.COLUMN_NUM_20+" integer,"
				+DbField.COLUMN_NUM_21+" integer,"
				+DbField.COLUMN_NUM_22+" integer,"
				+DbField.COLUMN_NUM_23+" integer);";
		database.execSQL(DATABASE_CREATE);
		// VRP_TABLE_CREATE is a static final built only from constants, so it is already set when
		// onCreate runs, even though it is declared further down.
		database.execSQL(VRP_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SqliteHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS keeps the upgrade from failing when a table is missing. Both drops must finish
		// before onCreate, or the CREATE statements would fail on an existing table.
		db.execSQL("DROP TABLE IF EXISTS "+SqliteHelper.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+SqliteHelper.VRP_TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * SQLite gives numeric(5, 1) columns NUMERIC affinity and does not enforce the precision or
	 * the varchar(22) length. Values are stored as given.
	 */
	private static final String VRP_TABLE_CREATE = "create table "+VRP_TABLE_NAME+"( "+DbField.COLUMN_ID+" integer primary key autoincrement, "
			+DbField.COLUMN_USER_ID+" varchar(22),"
			+DbField.COLUMN_VRP_VOLTAGE+" numeric(5, 1),"
			+DbField.COLUMN_VRP_RESISTANCE+" numeric(5, 1),"
			+DbField.COLUMN_VRP_POWER+" numeric(5, 1),"
			+DbField.COLUMN_VRP_TIME+" varchar(22));";

}
