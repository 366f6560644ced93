/*
 * Reads values from the app manifest's meta-data. init stores a Context in a static field. Each
 * getter then looks the key up through readKey and casts the result to the wanted type, so init
 * must run before any getter.
 */
package com.calrania.yongbingsanguo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AndroidUtils{
	static Context context;
	public static void init(Context _context){
		context=_context;
	}
	/**
	 * Returns null when the package lookup fails or the key is absent.
	 */
	private static Object readKey(String keyName)
	{
		Object o=null; 
		  ApplicationInfo appi;
		try {
			appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appi.metaData;
			o = bundle.get(keyName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		  return o;
	}
	public static int  getInt(String keyName){
		return (Integer) readKey(keyName);
	}
	public static String getString(String keyName){
		return (String) readKey(keyName);
	}
	public static Boolean getBoolean(String keyName){
		return (Boolean) readKey(keyName);
	}
	public static Object get(String keyName){
		return readKey(keyName);
	}

}
