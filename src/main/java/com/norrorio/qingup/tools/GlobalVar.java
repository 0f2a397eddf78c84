/*
 * Holds one shared static Gson, null until some code assigns it.
 */
package com.norrorio.qingup.tools;

import com.google.gson.Gson;

public class GlobalVar 
{
	public static Gson gson; 
}
