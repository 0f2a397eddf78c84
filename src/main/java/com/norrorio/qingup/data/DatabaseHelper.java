/*
 * Defines the on-disk schema for QingDat.db and hands DBManager its database handle.
 * SQLiteOpenHelper calls onCreate only when the file does not yet exist; it then creates
 * UserTable, SearRecord and Notices in that order. Column names here must match the literal
 * strings DBManager uses, including spellings such as adress and brithplace.
 */
package com.norrorio.qingup.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper 
{  
    // 数据库版本  
    private static final int DATABASE_VERSION = 1;  
    // 数据库名  
    private static final String DATABASE_NAME = "QingDat.db";  
    // 数据库表名  
    public static final String TABLE_NAME = "UserTable";  
    public static final String TABLE_NAME_SEAR_RECORD = "SearRecord"; 
    public static final String TABLE_NAME_ORG = "ORGS"; 
    public static final String TABLE_NAME_NOTICE = "Notices"; 

    /**
     * Lets a caller choose another file name, factory or version; DBManager uses the one-argument
     * constructor.
     */
    public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version)
    {  
        super(context, name,factory,version);  
    }  
  
    public DatabaseHelper(Context context) 
    {  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);  
    }  

    @Override  
    public void onCreate(SQLiteDatabase db) 
    {  
        // 创建用户表  
    	StringBuffer sBuffer  = new StringBuffer();
        sBuffer.append("CREATE TABLE [" + TABLE_NAME + "] (");
        // UserTable has more columns than DBManager writes: integrals, integralMax, greadeName,
        // gradeUrl, beans and brithday stay NULL on the rows it inserts.
        sBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sBuffer.append("[nickname] TEXT,");
        sBuffer.append("[realName] TEXT,");
        sBuffer.append("[headPath] TEXT,");
        sBuffer.append("[integrals] TEXT,");
        sBuffer.append("[integralMax] TEXT,");
        sBuffer.append("[greadeName] TEXT,");
        sBuffer.append("[gradeUrl] TEXT,");
        sBuffer.append("[QRCode] TEXT,");
        sBuffer.append("[beans] TEXT,");
        sBuffer.append("[adress] TEXT,");
        sBuffer.append("[MZ] TEXT,");
        sBuffer.append("[sex] TEXT,");
        sBuffer.append("[brithplace] TEXT,");
        sBuffer.append("[brithday] TEXT,");
        sBuffer.append("[idcardNo] TEXT,"); 
        sBuffer.append("[idcardType] TEXT,"); 
        sBuffer.append("[username] TEXT,"); 
        sBuffer.append("[acctType] TEXT)");
        db.execSQL(sBuffer.toString());
        //创建搜索记录表
        String sql2 = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_SEAR_RECORD+" (" +
					"_id INTEGER PRIMARY KEY," +
					"noticeName TEXT)";
        db.execSQL(sql2); 
        //创建通告表
        String sql3 = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_NOTICE+" (" +
					"_id INTEGER PRIMARY KEY," +
					"type TEXT," +
					"nId TEXT," +
					"pubBy TEXT," +
					"title TEXT," +
					"isTop TEXT," +
					"isRead TEXT," +
					"orgid TEXT," +
					"pubTime TEXT)";
        db.execSQL(sql3); 
    }   
    
    /**
     * The body is empty, so raising DATABASE_VERSION on an existing install runs this method and
     * leaves the old tables unchanged, since onCreate is not called again.
     */
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {  
    }  
}
