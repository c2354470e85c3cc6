/*
 * Looks up dictionary entries in the local SQLite table EOS_DICT_ENTRY, opened through
 * MyDatabaseHelper. One call maps a type and entry id to that entry's display name. The other
 * lists every entry of a type as key/value Dict pairs.
 */
package com.galnovia.guyang.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryDataDic {
	MyDatabaseHelper helper;

	public QueryDataDic(Context context) {
		helper = new MyDatabaseHelper(context);
	}

	/**
	 * 根据字典项Id, 字典项值Id获取字典项值
	 * 
	 * @param typeId
	 * @param dictId
	 * @return
	 */
	public String getStatusValue(String typeId, String dictId) {
		// Returned unchanged when either id is null or no row matches, so callers get an empty
		// string rather than null.
		String sId = "";
		if (typeId != null && dictId != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select * from EOS_DICT_ENTRY where DICTTYPEID=? and DICTID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { typeId, dictId });
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				sId = cursor
						.getString(cursor.getColumnIndex("DICTNAME"));
			}
			cursor.close();
		}
		return sId;
	}

	/**
	 * Rows come back in cursor order, and duplicate DICTID values each keep their own entry in the
	 * list.
	 */
	public ArrayList<Dict> getStatusMap(String typeId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from EOS_DICT_ENTRY where DICTTYPEID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { typeId });

		Map<String, String> map = new HashMap<String, String>();
		ArrayList<Dict> al=new ArrayList<Dict>();
		while (cursor.moveToNext()) {
			String dicId = cursor.getString(cursor
					.getColumnIndex("DICTID"));
			String dicValue = cursor.getString(cursor
					.getColumnIndex("DICTNAME"));
			map.put(dicId, dicValue);
			al.add(new Dict(dicId,dicValue));
		}
		cursor.close();
		return al;
	}

	public class Dict {
		public String key;
		public String value;
		public Dict(String key,String value){
			this.key=key;
			this.value=value;
		}
	}
}
