/*
 * Shows a dialog listing VIP grades fetched from the server. onCreateView inflates the list and
 * the close button, then fires QueryVipGuide, which reports back through QuerySuccess. Only then
 * does the list get an adapter built from the reply's vipClassList entries and vipTotalGold value,
 * so the list stays empty until the reply arrives.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.VipGuideListViewAdapter;
import com.cytanor.network.server_query.QueryVipGuide;
import com.cytanor.network.server_query.SERVER_DATA;

public class DialogFragmentVipGuide extends DialogFragmentBasedServerData {

	ListView listView;
	VipGuideListViewAdapter adapter;
	QueryVipGuide queryVipGuide;
	SERVER_DATA serverData;
	
	GlobalApplication globalApplication;
	
    public static DialogFragmentVipGuide newInstance() {
    	DialogFragmentVipGuide f = new DialogFragmentVipGuide();
        return f;
    }
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_vip_guide, container, false);

		listView = (ListView) view.findViewById(R.id.listViewVipGrade);
		
		// The query is built with this fragment so that its completion reaches QuerySuccess below,
		// and it must exist before Query is called at the end of this method.
		queryVipGuide = new QueryVipGuide(this);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		try { globalApplication = GlobalApplication.getGlobalApplicationContext();} catch (Exception e) { e.printStackTrace(); }
		
        //고객관리 VIP등급리스트얻기
    	queryVipGuide.Query();
		
		return view;
	}
    
	@Override
	public void QuerySuccess(String url)
	{
		// Replies are matched by URL, so a success reported for any other query is ignored.
		if (queryVipGuide.getUrl().equals(url))
		{
	        adapter = new VipGuideListViewAdapter(getActivity(), R.layout.custom_list_item_vip_grade, queryVipGuide.serverData.mapDataArraySub.get("vipClassList"));
	        adapter.vipTotalGold = queryVipGuide.serverData.getInt("vipTotalGold");
	        listView.setAdapter(adapter);
	    	adapter.notifyDataSetChanged();
		}
	}
}
