/*
 * Wraps one writable SQLite handle for the app's local tables: the user profile in UserTable,
 * search history in SearRecord and notices in Notices. The constructor opens the database through
 * DatabaseHelper, and every method reuses that same db field until closeDB closes it. Methods that
 * return a Cursor leave it open for the caller to close, while the list-returning methods walk the
 * cursor themselves and close it. Notice syncing goes through upDateNotices, which updates each
 * row by nId and inserts the notice when nothing matched.
 */
package com.norrorio.qingup.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrorio.qingup.bean.Notice;
import com.norrorio.qingup.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DBManager 
{
	private DatabaseHelper helper;
	/**
	 * Opened once in the constructor and shared by every method; after closeDB, further calls on
	 * it throw IllegalStateException.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) 
	{
		helper = new DatabaseHelper(context);
		//因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
		//所以要确保context已初始化,我们可以把实例化DBManager步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}
	
	
	
	/**查询用户表*/
	public Cursor queryTheCursor() 
	{
		// Returns every UserTable row as an open cursor; the caller must close it.
		Cursor c = db.rawQuery("SELECT * FROM UserTable", null);
		return c;
	}
	
	/**关闭数据库*/
	public void closeDB()
	{
		// Afterwards this instance cannot be reused; a new DBManager reopens the database.
		db.close();
	}
	
	
	/**将个人信息设入数据库*/
	public void setUserZone(User user)
	{
		Cursor c=db.rawQuery("select * from UserTable where username=?", new String[] {user.getUserName()});
		// One row per username: insert when this username has none; otherwise update its row.
		// The username itself is never changed.
		int count=c.getCount();
		c.close();
		if(count==0)
		{
			// The column list and the values array are positional, with username twelfth, so both
			// must change together. UserTable columns not listed here, such as integrals or beans,
			// are left NULL.
			db.execSQL("insert into UserTable(MZ, QRCode,acctType,adress,brithplace,headPath,idcardNo,idcardType,nickname,realName,sex,username) values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{user.getMZ(),user.getQRCode(),user.getAcctType(),user.getAdress(),
					 user.getBrithplace(),user.getHeadPath(),user.getIdcardNo(),user.getIdcardType(),
					 user.getNickname(),user.getRealName(),user.getSex(),user.getUserName()});
		}
		else
		{
			// username serves only in the WHERE clause; if several rows share it, db.update
			// changes each of them.
			ContentValues values = new ContentValues();
			values.put("MZ", user.getMZ());
			values.put("QRCode", user.getQRCode());
			values.put("acctType", user.getAcctType());
			values.put("adress", user.getAdress());
			values.put("brithplace", user.getBrithplace());
			values.put("headPath", user.getHeadPath());
			values.put("idcardNo",user.getIdcardNo());
			values.put("idcardType", user.getIdcardType());
			values.put("nickname", user.getNickname());
			values.put("realName", user.getRealName());
			values.put("sex", user.getSex());
			String whereClause = "username=?";
			String[] whereArgs={user.getUserName()}; 
			db.update("UserTable", values, whereClause, whereArgs);//修改
		}
		
	}
	
	/**判断是否有此用户*/
	public boolean queryIsUser(String username)
	{
		// count is the number of rows with this exact username; any count above zero yields true.
		Cursor c=db.rawQuery("select * from UserTable where username=?", new String[] {username});
		int count=c.getCount();
		c.close();
		if(count==0)
		{
			return false;
		}
		return true;
	}
	
	/**查询搜索记录表*/
	public Cursor queryTheCursorSearchRecode() 
	{
		Cursor c = db.rawQuery("SELECT * FROM SearRecord", null);
		return c;
	}
	/**插入搜索记录*/
	public void insertSearRecode(String name)
	{
		ContentValues cv = new ContentValues();
		cv.put("noticeName", name);
		// There is no duplicate check: inserting the same name twice stores two rows, and
		// getAllSearchData returns both.
		db.insert("SearRecord",null, cv);
	}
	/**清楚搜索记录*/
	public void cleanAllSearchData()
	{
		db.delete("SearRecord",null, null);
	}
	/***得到所有的搜索数据**/
	public List<String> getAllSearchData()
	{
		List<String> listSear=new ArrayList<String>();
		Cursor c = queryTheCursorSearchRecode();
		 // No ORDER BY is used, so the list follows SQLite's scan order; an empty table yields an
		 // empty list.
		 while (c.moveToNext())
		 {   
			 String NoticeName=c.getString(c.getColumnIndex("noticeName"));
			 listSear.add(NoticeName);
		 }
		 c.close();
		 return listSear;
	}
	
	/*查询通告表*/
	public Cursor queryTheCursorNotice(String Orgid)
	{
		// Returns an open cursor over the notices whose orgid matches exactly; the caller must
		// close it.
		Cursor c = db.rawQuery("SELECT * FROM Notices WHERE orgid=?", new String[] { Orgid});
		return c;
	}	
	/*对单个通知进行插入*/
	public void insertOneNotice(Notice no)
	{
		ContentValues mCv=new ContentValues();
		mCv.put("type", no.getType());
		mCv.put("nId", no.getnId());
		mCv.put("pubBy", no.getPubBy());
		mCv.put("title", no.getTitle());
		mCv.put("pubTime", no.getPubTime());
		mCv.put("isRead",no.getIsRead());
		mCv.put("isTop", no.getIsTop());
		mCv.put("orgid", no.getOrgId());
		// A plain insert with no check on nId, so calling insertNotices twice with the same list
		// leaves two rows per notice; upDateNotices avoids that.
		db.insert("Notices", null, mCv);
	}
	/**清除某个组织ID的所有通告**/
	public void cleanAllNotice(String orgId)
	{
		db.delete("Notices","orgid=?", new String[] {orgId});
	}
	/**清除所有通告**/
	public void cleanAllNotices()
	{
		db.delete("Notices",null, null);
	}
	/**插入所有的通知**/
	public void insertNotices(List<Notice> notices)
	{
		for(int i=0;i<notices.size();i++)
		{
			insertOneNotice(notices.get(i));
		}
		
	}
	
	/**更新所有的通知**/
	public void upDateNotices(List<Notice> notices)
	{
		for(int i=0;i<notices.size();i++)
		{
			UpdateNotice(notices.get(i));
		}
		
	}
	
	/**对单个通知进行更新 ，更新失败则进行插入,根据nId进行全更新	 */
	private void UpdateNotice(Notice no)
	{
		ContentValues cv=new ContentValues();
		cv.put("isRead", no.getIsRead());
		cv.put("isTop", no.getIsTop());
		cv.put("orgid", no.getOrgId());
		cv.put("pubBy", no.getPubBy());
		cv.put("pubTime", no.getPubTime());
		cv.put("title", no.getTitle());
		cv.put("type", no.getType());
		String whereClause="nId=?";
		String[] whereArgs={no.getnId()};
		// update returns how many rows matched nId. For example, a notice with nId "42" not yet
		// stored gives num 0 and falls through to insertOneNotice, while an existing one is
		// rewritten in place.
		int num=db.update("Notices", cv, whereClause, whereArgs);
		if(num<=0)
		{
			insertOneNotice(no);
		}
	}
	
	
	/**搜索条件为空时查询该orgid的所有通告,否则按标题模糊查询*/
	public List<Notice> SearchPageNotices(String searcherFilter,String orgid)
	{
		List<Notice> listNotice=new ArrayList<Notice>();
		Cursor c=null;
		// Only the exact empty string takes the unfiltered branch. A filter such as "exam" becomes
		// the pattern "%exam%", matching any title that contains it (SQLite LIKE ignores ASCII
		// case by default). A % or _ inside the filter acts as a wildcard.
		if("".equals(searcherFilter))
		{
			c=queryTheCursorNotice(orgid);
		}
		else
		{
			String current_sql_sel="SELECT  * FROM Notices where " +
					"title like ? and orgid = ?";
		    c=db.rawQuery(current_sql_sel, new String[] { "%"+searcherFilter+"%", String.valueOf(orgid)});
		   
		}
		 while (c.moveToNext())
   	 	{	
			Notice no=new Notice();
			no.setnId(c.getString(c.getColumnIndex("nId")));
			no.setType(c.getString(c.getColumnIndex("type")));
			no.setPubBy(c.getString(c.getColumnIndex("pubBy")));
			no.setTitle(c.getString(c.getColumnIndex("title")));
			no.setPubTime(c.getString(c.getColumnIndex("pubTime")));
			no.setIsTop(c.getString(c.getColumnIndex("isTop")));
			no.setIsRead(c.getString(c.getColumnIndex("isRead")));
			no.setOrgId(c.getString(c.getColumnIndex("orgid")));
			// Rows are kept only when their stored orgid equals the argument, a condition the SQL
			// in both branches also applies.
			if(no.getOrgId().equals(orgid))
			{
				listNotice.add(no);
			}
		 }
		 c.close();
		return listNotice;
		
	}
	/**根据id更新通告表的某项**/
	public void Update(String vaule,String key,String whereArgs)
	{
		ContentValues values = new ContentValues();
		// key names the column to set. For example, Update("1", "isRead", id) sets isRead to "1"
		// on each row whose nId equals id.
		values.put(key, vaule);
		db.update("Notices", values, "nId=?", new String[] { whereArgs});//更新
	}

	
	
	
	
	
}
