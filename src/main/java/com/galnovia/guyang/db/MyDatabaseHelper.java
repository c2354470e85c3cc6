/*
 * Creates a local SQLite lookup table of code-to-name entries grouped by a type id, and fills it
 * from ENTRIES when the database is first created. Raising DB_VERSION makes onUpgrade drop and
 * rebuild the table, which is how changes to ENTRIES reach databases that already exist.
 */
package com.galnovia.guyang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据字典数据库：表EOS_DICT_ENTRY（字典类型id、字典项id、字典项名称）
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dict.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "EOS_DICT_ENTRY";

	/** 字典数据：{字典类型id, 字典项id, 字典项名称} */
	private static final String[][] ENTRIES = {
			// 证件类型
			{ "idType", "001", "身份证" },
			{ "idType", "002", "军官证" },
			{ "idType", "006", "(外国)护照" },
			{ "idType", "007", "(中国)护照" },
			{ "idType", "101", "营业执照" },
			{ "idType", "102", "组织机构代码证" },
			// 保险类型
			{ "insurType", "01", "人寿保险" },
			{ "insurType", "02", "健康保险" },
			{ "insurType", "03", "意外伤害保险" },
			{ "insurType", "04", "财产保险" },
			{ "insurType", "05", "年金保险" },
			// 保障目的
			{ "insurTarget", "01", "意外保障" },
			{ "insurTarget", "02", "健康医疗" },
			{ "insurTarget", "03", "子女教育" },
			{ "insurTarget", "04", "养老规划" },
			{ "insurTarget", "05", "财富增值" },
			// 适用客户（详情页）
			{ "insurCust", "01", "个人" },
			{ "insurCust", "02", "家庭" },
			{ "insurCust", "03", "少儿" },
			{ "insurCust", "04", "老年人" },
			{ "insurCust", "05", "企业" },
			// 适用客户（列表页）
			{ "insureCust", "01", "个人" },
			{ "insureCust", "02", "家庭" },
			{ "insureCust", "03", "少儿" },
			{ "insureCust", "04", "老年人" },
			{ "insureCust", "05", "企业" } };

	public MyDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key and no unique constraint, so each row of ENTRIES becomes exactly
		// one table row.
		db.execSQL("create table " + TABLE + " (DICTTYPEID text, DICTID text, DICTNAME text)");
		// One ContentValues is reused: each pass overwrites all three columns before inserting, so
		// no value carries over from the previous row.
		ContentValues values = new ContentValues();
		for (String[] entry : ENTRIES) {
			values.put("DICTTYPEID", entry[0]);
			values.put("DICTID", entry[1]);
			values.put("DICTNAME", entry[2]);
			db.insert(TABLE, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stored rows are discarded, so afterwards the table holds only the ENTRIES of the current
		// build.
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}
}
