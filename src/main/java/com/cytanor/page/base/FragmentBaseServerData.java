/*
 * Base for fragments that bind views by string key. Arrays of keys and matching resource ids are
 * looked up in an inflated root view and stored in maps, and server data is then copied into the
 * text views under the same keys. Binding must run before setTextViewData, which fetches each view
 * from mapTextView by key. The static helpers fill whatever map they are given, while the instance
 * versions fill this fragment's own maps.
 */
package com.cytanor.page.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.HashMap;

public class FragmentBaseServerData extends Fragment {
	protected boolean inInitialized = false;
	protected boolean needToRefresh = false;
	protected int titleResId;
	
	/*
	 * 	UI 요소로부터 자료를 검색하여 setText, setImage형식의 API 통해서 해당 요소에 설정하는데
	 *  Map배렬을 사용함으로써 요소를 정확히 찾을수 있다.
	 *  mapTextView 는 view요소에서 TextView, EditText와 같은것들, 즉 Text 요소를 기억하는 배렬
	 */
	protected HashMap<String, TextView> mapTextView = new HashMap<String, TextView>();
	/**
	 * Filled by setRelativeLayout and read back by key, for example to attach click listeners.
	 */
	protected HashMap<String, ImageView> mapImageView = new HashMap<String, ImageView>();
	protected HashMap<String, RelativeLayout> mapRelativeLayout = new HashMap<String, RelativeLayout>();

	/**
	 * Shows the string behind titleResId in the host's action bar. Any failure, such as a host
	 * that is not an ActivityGameScreen or a titleResId left at 0, is swallowed and the title
	 * stays as it was.
	 */
	protected void setTitleText(){
		try{
			String title = getString(titleResId);
			  ActivityGameScreen activityGameScreen = (ActivityGameScreen)getActivity();
			  activityGameScreen.textViewActionBarTitle.setText(title);
	        }catch (Exception e){
	            
	        }
	}

	/**
	 * keys and resIds are parallel arrays: key i names the view with id i. A duplicate key keeps
	 * the later view, an id missing from rootView stores null, and a resIds array shorter than
	 * keys throws.
	 */
	public static void setTextView(HashMap<String, TextView> map, View rootView, String[] keysTextView, int[] resIdsTextView){
		for(int i = 0; i < keysTextView.length; i++){
	    	String key = keysTextView[i];
	    	TextView object = (TextView)rootView.findViewById(resIdsTextView[i]);
	    	
	    	map.put(key, object);
	    }
	}
	public void setTextView(View rootView, String[] keysTextView, int[] resIdsTextView){
		setTextView(mapTextView, rootView, keysTextView, resIdsTextView);
	}
	/**
	 * Each key must already be bound through setTextView; an unbound key gives null here, and
	 * setText then throws.
	 */
	public void setTextViewData(String[] keysTextView, SERVER_DATA data){
		for(int i = 0; i < keysTextView.length; i++){
	    	String key = keysTextView[i];
	    	String str = data.getString(key);
	    	if(str == null){
	    		str = data.getString(key);
	    	}
	    	
	    	TextView object = mapTextView.get(key);
	    	object.setText(str);
	    }
	}
	
	
	public void setImageView(View rootView, String[] keysImageView, int[] resIdsImageView){
		for(int i = 0; i < keysImageView.length; i++){
	    	String key = keysImageView[i];
	    	ImageView object = (ImageView)rootView.findViewById(resIdsImageView[i]);
	    	
	    	mapImageView.put(key, object);
	    }	
	}
	public void setImageViewData(String[] keysImageView, SERVER_DATA data){
		for(int i = 0; i < keysImageView.length; i++){
	    	String key = keysImageView[i];
	    }
	}
	
	public static void setRelativeLayout(HashMap<String, RelativeLayout> map, View rootView, String[] keysRelativeLayout, int[] resIdsRelativeLayout){
		for(int i = 0; i < keysRelativeLayout.length; i++){
	    	String key = keysRelativeLayout[i];
	    	RelativeLayout object = (RelativeLayout)rootView.findViewById(resIdsRelativeLayout[i]);
	    	
	    	map.put(key, object);
	    }	
	}
	
	public void setRelativeLayout(View rootView, String[] keysRelativeLayout, int[] resIdsRelativeLayout){
		setRelativeLayout(mapRelativeLayout, rootView, keysRelativeLayout, resIdsRelativeLayout);
	}
	
	/**
	 * Empty hooks that subclasses override.
	 */
	public void onRefresh(){
		
	}
	public void QuerySuccess(String strResponse){
		
	}
}
