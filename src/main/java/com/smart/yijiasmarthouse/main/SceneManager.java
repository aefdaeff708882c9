/*
 * Stores the active scene in the T_Scene table, where Status 1 marks it. changeScene clears every
 * row and then sets the row whose ID is ordinal plus one, so EATING (ordinal 2) sets ID 3.
 * getCurrentScene maps the position of the first row with a positive status back through
 * Scene.valueOf.
 */
package com.smart.yijiasmarthouse.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBManager;

public class SceneManager {
	private DBHelper mDBHelper;

	SceneManager(Context cn) {
		mDBHelper = (new DBManager(cn)).getInstence();
	}

	public void changeScene(Scene sc) {
		String sql;
		SQLiteDatabase db; 

		sql = "update T_Scene set Status=0"; 
		db = mDBHelper.getWritableDatabase();
		db.execSQL(sql);

		sql = "update T_Scene set Status=1 where ID=" + (sc.ordinal()+1);
		db.execSQL(sql);
	}

	public Scene getCurrentScene() {

		Scene  returnScene=Scene.LEVING_HOME;
		int i=0;
		Cursor cr = mDBHelper.getSceneCursor();
		if(cr!=null)
		{
			cr.moveToFirst();
			do{
				// Column 6 is read as Status, and the row position i, not the ID, picks the scene.
				int Status = cr.getInt(6);
				if(Status>0)
				{
					returnScene=Scene.valueOf(i);
					break;
				}
				i++;
			}
			while(cr.moveToNext());
		}
		else
		{
			// A null cursor gives BACK_HOME; no row with a positive status gives the starting
			// value LEVING_HOME.
			returnScene=Scene.BACK_HOME;
		}
		
		return returnScene;
	}
}
