/*
 * Holds parsed server data in four string-keyed maps: plain string values, nested objects, lists
 * of strings and lists of nested objects. The typed getters read only mapData or mapDataArray and
 * parse the stored text on each call. A key that is missing from mapData yields null from
 * getString and 0 from the numeric getters.
 */
package com.cytanor.network.server_query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SERVER_DATA implements Serializable
{
	public HashMap<String, String> mapData = new HashMap<String, String>(64);
	public HashMap<String, SERVER_DATA> mapDataSub = new HashMap<String, SERVER_DATA>(64);
	public HashMap<String, ArrayList<String>> mapDataArray = new HashMap<String, ArrayList<String>>(64);
	public HashMap<String, ArrayList<SERVER_DATA>> mapDataArraySub = new HashMap<String, ArrayList<SERVER_DATA>>(64);

	public String getString(String key)
	{
		return mapData.get(key);
	}
	
	public int getInt(String key)
	{
		String strData = getString(key);

		if(strData == null) return 0;
		
		// Text that is not a whole number, such as "3.5", makes Integer.parseInt throw
		// NumberFormatException rather than return 0.
		return Integer.parseInt(strData);
	}

	public long getLong(String key)
	{
		String strData = getString(key);

		if(strData == null) return 0;
		
		// Parsing goes through Double, so decimal text is accepted and truncated: "3.7" gives 3
		// and "-3.7" gives -3.
		return (long)(Double.valueOf(strData).longValue());
	}

	public double getDouble(String key)
	{
		String strData = getString(key);

		if(strData == null) return 0;
		
		return (double)(Double.parseDouble(strData));
	}
	
	/**
	 * A missing key gives an empty list, not null; any element that is not an integer string
	 * throws NumberFormatException.
	 */
	public ArrayList<Integer> getIntegerArray(String key)
	{
		ArrayList<Integer> alInteger = new ArrayList<Integer>();

		ArrayList<String> alString;
		if((alString = mapDataArray.get(key)) != null)
		{
			for(int i=0; i<alString.size(); ++i)
			{
				alInteger.add(Integer.parseInt(alString.get(i)));
			}
		}
		return alInteger;
	}
}
