/*
 * Reads string settings by key from a SQLite file found in the app's "UsedCar_Detail" sandbox
 * directory. initDb scans that directory for a file whose name contains "-preference", remembers
 * its path, and opens it if no open handle exists. getString calls initDb before each lookup and
 * then queries the preference table. After closeDb, the next getString reopens the database.
 */
package com.calbedor.plugin.usedcarhome.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calbedor.mainlib.business.datamanage.DataManageUtils;

import java.io.File;

public class PreferenceHelper {

	/**
	 * Stays null until a matching file opens successfully. It is reopened only when found null or
	 * closed.
	 */
	private SQLiteDatabase mDb=null;;
	/**
	 * Holds the last path a scan matched. A scan that finds nothing leaves the previous path in
	 * place.
	 */
	private String mDbFile=null;
	private Context mContext = null;
	
	
	public PreferenceHelper(Context context) {
		mContext = context;
		initDb();
	}
	
	private void initDb() {

		if(mContext != null) {
			File sandboxDir = new File(DataManageUtils.getSandboxPath(mContext, "UsedCar_Detail"));
			if(sandboxDir.isDirectory() && sandboxDir.listFiles() != null && sandboxDir.listFiles().length > 0){
				// The first matching name in listing order wins, and File.listFiles does not
				// guarantee any order.
				for(File f : sandboxDir.listFiles() ){
					if(f != null && f.exists() && f.getName() != null){
						if(f.getName().contains("-preference")){
							mDbFile = f.getAbsolutePath();
							break;
						}
					}
				}
			}
		}
		// An already open handle is kept even if a newer scan picked a different path.
		if((mDb == null || mDb.isOpen() == false) && mDbFile != null && new File(mDbFile).exists()){
			try{
				mDb = SQLiteDatabase.openDatabase(mDbFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}catch(Exception e){
			}
		}		
	}
	
	public void closeDb(){
		if(mDb != null){
			mDb.close();
		}
	}
	
	public String getString(String key){

		String value = null;
		
		if(TextUtils.isEmpty(key) == false) {
			
			initDb();
			
			if(mDb != null && mDb.isOpen()== true) {
				
				Cursor cursor = null;
				
				try{
					
					StringBuilder strBul = new StringBuilder();
					
					strBul.append("SELECT `key`,value FROM preference WHERE `key` = ?");
					
					cursor = mDb.rawQuery(strBul.toString(), new String[]{key});
					
					if (cursor != null && cursor.moveToFirst() == true) {
			
						String k;
			        
						// The SQL already filters by key, so this loop normally stops after the
						// first row, because the condition exits once k equals key.
						do {
							k = cursor.getString(cursor.getColumnIndex("key"));
							String v = cursor.getString(cursor.getColumnIndex("value"));
			
							if(key.equals(k))
							{
								value = v;
							}
									
						} while (cursor != null && cursor.moveToNext() == true && !key.equals(k));
					}
					
				}catch(Exception e) {
				}
				finally {
		       
					if (cursor != null){
						cursor.close();
					}
				}
			}
		}
		
		// Stays null for an empty key, when no database is open, when no row matches, or when any
		// exception occurs.
		return value;
	}
	


}
