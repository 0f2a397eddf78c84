/*
 * Fetches data over HttpURLConnection, either as one string or saved to external storage through
 * FileUtils. downFile and downFileId take the same steps: they skip when the target exists, or
 * else open a stream with getInputStreamFromURL and hand it to write2SDFromInput. They return 1
 * when the file already existed, 0 after writing it and -1 on any failure. Each call overwrites
 * the url field.
 */
package com.norrorio.qingup.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载工具类
 *
 */
public class HttpDownloader 
{
	private URL url = null;
	public String download(String urlStr) 
	{
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try 
		{
			//构造一个URL对象  
			url = new URL(urlStr);
			//使用HttpURLConnection打开连接  
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			//将得到的数据转换成InputStreamReader
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) 
			{
				// readLine strips line terminators, so a body "a\nb" comes back as "ab". On an
				// error, the text read so far, possibly empty, is returned.
				sb.append(line);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			try 
			{
				if (buffer != null)
				{
					buffer.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	
	public int downFile(String urlStr, String path, String fileName) 
	{
		InputStream inputStream = null;
		try 
		{
			FileUtils fileUtils = new FileUtils();
			// The check uses path + fileName relative to the SD root, the same name
			// write2SDFromInput creates, so an existing file is never downloaded again or
			// refreshed.
			if (fileUtils.isFileExist(path + fileName)) 
			{
				return 1;
			}
			else 
			{
				inputStream = getInputStreamFromURL(urlStr);
				// A null stream from a failed connection makes write2SDFromInput return null,
				// which maps to -1.
				File resultFile = fileUtils.write2SDFromInput(path, fileName,inputStream);
				if (resultFile == null) 
				{
					return -1;
				}
				
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return -1;
		} 
		finally 
		{
			if (inputStream != null)
			{
				try 
				{
					inputStream.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Same steps and return codes as downFile, with fileId used as the file name.
	 */
	public int downFileId(String urlStr, String path, String fileId) 
	{
		InputStream inputStream = null;
		try 
		{
			FileUtils fileUtils = new FileUtils();
			if (fileUtils.isFileExist(path + fileId)) 
			{
				return 1;
			}
			else 
			{
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileId,inputStream);
				if (resultFile == null) 
				{
					return -1;
				}
				
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return -1;
		} 
		finally 
		{
			if (inputStream != null)
			{
				try 
				{
					inputStream.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	
	//得到流
	public InputStream getInputStreamFromURL(String urlStr)
	{
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try 
		{
		     url = new URL(urlStr);
		     urlConn = (HttpURLConnection) url.openConnection();
		     inputStream =urlConn.getInputStream();   
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// Null on a malformed URL or a connection failure; on success the caller owns the stream
		// and must close it.
		return inputStream;
	}
	
	
}
