/*
 * Shows a dialog listing every ISO country that has a localized name, sorted by name for the
 * current locale. The list is built in the app's chosen language, and the country whose code was
 * passed in starts selected and scrolled into view. Each tap marks one row selected and stores its
 * code and name as tags on the OK view. OK dismisses the dialog and hands that view to the
 * listener, which reads the choice from its tags.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.CountryListViewAdapter;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.page.p_08_setting.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DialogFragmentCountrySelecter extends DialogFragmentBasedServerData {  
	private static final String TAG = DialogFragmentCountrySelecter.class.getName();
    
    private CountryListViewAdapter countryAdapter;
    
	private ListView listview;

	private String headingCountryName;
	private String headingCountryCode;
	private ArrayList<Country> countries;

	public interface OnOKClickListener {
	    public void onDialogOKClick(View view);
	}
	
	private OnOKClickListener okListener = null;
	

	public static DialogFragmentCountrySelecter newInstance(String code) {
		DialogFragmentCountrySelecter f = new DialogFragmentCountrySelecter();
		Bundle args = new Bundle();
		args.putString("code", code);
        f.setArguments(args);
		return f;
	}
	
	// dataKey -> resId
	String[] keysTextView = new String[]{
		"select_cancel",
		"select_ok", 
	};
	int[] resIdsTextView = new int[]{
		R.id.select_cancel,
		R.id.select_ok, 
	};
	String[] keysRelativeLayout = new String[]{
		"popup_box"
	};
	int[] resIdsRelativeLayout = new int[]{
		R.id.popup_box
	};
	
	public DialogFragmentCountrySelecter() {
	}
	
	// 온클릭 리스너 콜백함수
	public void setOKClickCallback(OnOKClickListener callback) {
	        okListener = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_setting_country_selecter, container, false);
		
		setTextView(view, keysTextView, resIdsTextView);
		setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);			
			
		listview = (ListView)view.findViewById(R.id.countryList);

		headingCountryCode = getArguments().getString("code");
		String currentLanguage = SettingDataManager.getSettingData("languageCode");
        
		countries = new ArrayList<Country>();
		
		String[] isoCountries =  Locale.getISOCountries();
		for (String country :  isoCountries) 
		{	
		    // Only the language comes from settings, so country names are localized but the region
		    // code stays the ISO one.
		    Locale locale = new Locale(currentLanguage, country);
		    
		    String iso = locale.getISO3Country();
		    
		    String code = locale.getCountry().toLowerCase();
		    
		    String name = UtilityAndroid.getLocalCountryNameForCode(getActivity(), code);
		    
		    // Skips any country whose ISO3 code, lowercase two-letter code or localized name is
		    // empty.
		    if (!"".equals(iso) && !"".equals(code) && !"".equals(name)) 
		    {
		    	countries.add(new Country(iso, code, name, false));       
		    }
		}
		
		Collections.sort(countries, new CountryComparator());

		countryAdapter = new CountryListViewAdapter(getActivity() , getResources(), countries);
		
		listview.setAdapter(countryAdapter);
		setHeadingCountry();
		countryAdapter.notifyDataSetChanged();
		scrollToHeadingCountry();
		// If no row matched the passed code, nowPosition stays 0, so the OK tags hold the first
		// sorted country even though no row is marked selected.
		headingCountryCode = ((Country)listview.getItemAtPosition(nowPosition)).code;
		// The code is tagged under the select_ok key and the name under the select_cancel key,
		// both on the OK view; callers read both tags from that view.
		mapTextView.get("select_ok").setTag(R.id.select_ok, headingCountryCode);
		headingCountryName = ((Country)listview.getItemAtPosition(nowPosition)).name;
		mapTextView.get("select_ok").setTag(R.id.select_cancel, headingCountryName);
	   
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	headingCountryCode = ((Country)listview.getItemAtPosition(position)).code;
	        	mapTextView.get("select_ok").setTag(R.id.select_ok, headingCountryCode);
	        	headingCountryName = ((Country)listview.getItemAtPosition(position)).name;
	        	mapTextView.get("select_ok").setTag(R.id.select_cancel, headingCountryName);
	        	resetHeadingCountry(position);
	        	countryAdapter.notifyDataSetChanged();
	        }
		});
		
		// onClickView 등록
		mapTextView.get("select_cancel").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mapTextView.get("select_ok").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				okListener.onDialogOKClick(v);
			}
		});
	
		return view;
	}
	
	// 헤딩카운트리 리셋
	private void resetHeadingCountry(int seledtPosition)
	{
	    if (headingCountryCode != null)
	    {
	        for(int i = 0; i < listview.getCount(); i++) 
	        {
	            if (i == seledtPosition)
	                 ((Country)listview.getItemAtPosition(i)).setSelected(true);
	            else
	                 ((Country)listview.getItemAtPosition(i)).setSelected(false);
	        }
	    }
	}
	
    // 헤딩카운트리 설정
    private void setHeadingCountry()
    {
        // Marks the first row whose code matches; it does not clear other rows, because the list
        // is freshly built.
        if (headingCountryCode != null)
        {
            for(int i = 0; i < listview.getCount(); i++) 
            {
                if (((Country)listview.getItemAtPosition(i)).code.equals(headingCountryCode))
                {
                     ((Country)listview.getItemAtPosition(i)).setSelected(true);
                     return;
                }
            }
        }
    }
    
    /**
     * Index of the preselected row, filled by scrollToHeadingCountry; it is read once in
     * onCreateView.
     */
    int nowPosition = 0;
    
    // 헤딩카운트리로 스크롤
    private void scrollToHeadingCountry()
    {
    	
        if (headingCountryCode != null)
        {
            // The loop doesn't stop at a match, so if several rows matched, the last one would set
            // the scroll position.
            for(int i = 0; i < listview.getCount(); i++) 
            {
                if (((Country)listview.getItemAtPosition(i)).code.equals(headingCountryCode))
                {
                	listview.setSelection(i);
                	nowPosition = i;
                }
            }
        }
    }
	
	private static class CountryComparator implements Comparator<Country>
	{
		/**
		 * Collator.getInstance uses the default locale, so names sort by that locale's rules
		 * rather than by raw character codes.
		 */
		private Comparator<Object> comparator = Collator.getInstance();
		
		@Override
		public int compare(Country country1, Country country2) 
		{
			return comparator.compare(country1.name, country2.name);				
		}
		
	}
}
