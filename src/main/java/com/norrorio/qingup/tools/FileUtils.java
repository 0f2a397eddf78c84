/*
 * Reads and writes files under the external-storage root, whose path plus a trailing slash is
 * captured once in the constructor. write2SDFromInput creates the directory, then the file, then
 * copies the stream into it in 4 KB chunks. On failure it deletes the file and returns null.
 * getPath separately turns a content or file URI into a filesystem path.
 */
package com.norrorio.qingup.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件处理
 *
 */
public class FileUtils 
{
	/**
	 * Ends with "/", so callers pass relative names such as "dir/file.jpg" that are appended
	 * directly.
	 */
	private String SDPATH;//sd路径
	private int FILESIZE = 4 * 1024;//可以修改   
	
	public String getSDPATH() 
	{
		return SDPATH;
	}

	public FileUtils() 
	{
		//得到当前外部存储设备的目录( /SDCARD )
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 在SD卡上根据用户输入的名字创建一个新的文件
	 */
	public File createSDFile(String fileName) throws IOException 
	{
		File file = new File(SDPATH + fileName);
		// The result of createNewFile is ignored, so an existing file is returned as is and later
		// overwritten; a missing parent directory makes it throw IOException.
		file.createNewFile();
		return file;
	}
	/**在SD卡目录上创建目录*/
	public File createSDDir(String dirName) 
	{
		File dir = new File(SDPATH + dirName);
		// mkdir creates one level only: "a/b/" succeeds only if "a" already exists, and a failure
		// is silently ignored.
		dir.mkdir();
		return dir;
	}
	
	/**判断SD卡目录上的文件是否存在*/
	public boolean isFileExist(String fileName) 
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	/*将一个InputStream里面的数据写入到SD卡中 InputStream 网络输入流*/
	public File write2SDFromInput(String path, String fileName,InputStream input) {
		File file = null;
		OutputStream output = null;
		try 
		{
			//创建目录
			createSDDir(path);
			// path is joined to fileName without a separator, so path "img/" and name "x.png" give
			// SDPATH + "img/x.png". A path without the trailing slash yields a different file
			// name.
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[FILESIZE];
			int temp;
			// read returns -1 at end of stream, which ends the loop. A null input throws
			// NullPointerException, which the catch below handles.
			while ((temp = input.read(buffer)) > 0)
			{
				output.write(buffer,0,temp);
			}
			output.flush();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// 写入失败：删掉不完整的文件并返回 null，免得以后当作已下载
			if (file != null)
			{
				file.delete();
			}
			file = null;
		} 
		finally 
		{
			try 
			{
				if (output != null)
				{
					output.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return file;
	}
	/*********************************************************************************
     * URI -> path
     * 传入值：context上下文
     * 	uri请求路径
     *可返回：文件的地址
     *********************************************************************************/
    public static String getPath(final Context context, final Uri uri) 
    {
        System.out.println("1555");
        // MediaStore (and general)
        if ("content".equalsIgnoreCase(uri.getScheme())) {
        	String[] projection = { MediaStore.Images.Media.DATA };
        	System.out.println("1556");
        	try
        	{
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if(cursor.moveToFirst())
            {
            	System.out.println("1557");
            	return cursor.getString(column_index);
            }
        	}
        	catch(Exception e){}
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }
        return null;
    }
	
	
}
