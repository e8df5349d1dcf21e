/*
 * Adds a map of integer lists to the server data. IntegerArray reads the JSON array named strName
 * from jo, converts each element with getInt and stores the list under that same name.
 */
package com.cytanor.network.server_query;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SERVER_DATA_HAS_ARRAY extends SERVER_DATA
{
	HashMap<String, ArrayList<Integer>> mapDataIntegerArray = new HashMap<String, ArrayList<Integer>>(64);
	
	public void IntegerArray(String strName, JSONObject jo)
	{
		int inull = 0;
		ArrayList<Integer> al = new ArrayList<Integer>(64);
		al.ensureCapacity(64);
		
		
		try
		{
			JSONArray ja = jo.getJSONArray(strName);
			
			for(int n=0; n<ja.length(); ++n)
			{
				inull = ja.getInt(n);

				al.add(inull);
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		mapDataIntegerArray.put(strName, al);
	}
}
