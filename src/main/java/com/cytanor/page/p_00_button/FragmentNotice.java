/*
 * Shows the notice and event lists in a WebView, with two tabs to switch between them. The
 * constructor builds both list URLs from the redirect base and the auth key held at that moment,
 * so a later key change does not reach an existing fragment. onCreateView prepares the WebView and
 * gives each tab a listener that swaps the highlight and loads its URL. It also picks the starting
 * tab from the application's pending content number.
 */
package com.cytanor.page.p_00_button;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.FBMService;

public class FragmentNotice extends Fragment {
	String authKey;
	String urlNotice;
	String urlEvent;
	
	private GlobalApplication globalApplication;
	
	public FragmentNotice() {
		try {
			authKey = GlobalApplication.getGlobalApplicationContext().authKey;
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
		
		urlNotice = FBMService.getRedirectUrl() + "/notice/list?";
		urlNotice += "authKey=";
		urlNotice += authKey;
		
		urlEvent = FBMService.getRedirectUrl() + "/event/list?";
		urlEvent += "authKey=";
		urlEvent += authKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_button_notice, container, false);
		
		String strTitle = getResources().getString(R.string.str_Notice);
		ActivityGameScreen activityGameScreen = (ActivityGameScreen) getActivity();
		activityGameScreen.textViewActionBarTitle.setText(strTitle);
		
		final WebView webView = (WebView) view.findViewById(R.id.webView);
		// The transparent background lets the layout behind the page show through. Clearing the
		// cache and history gives each opening fresh pages and no back stack from earlier visits.
		webView.setBackgroundColor(0x00000000);
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		final FrameLayout flNotice = (FrameLayout) view.findViewById(R.id.flNoticeNotice);
		final FrameLayout flEvent = (FrameLayout) view.findViewById(R.id.flNoticeEvent);
		final TextView tvNotice = (TextView) view.findViewById(R.id.textViewNoticeNotice);
		final TextView tvEvent = (TextView) view.findViewById(R.id.textViewNoticeEvent);
		
		flNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped tab gets the highlight colors, while the other tab gets its box
				// drawable and white text; setBackgroundResource replaces the color set just
				// before it.
				flNotice.setBackgroundColor(Color.parseColor("#96ffffff"));
				tvNotice.setTextColor(Color.parseColor("#ff004177"));
				flEvent.setBackgroundColor(0x00000000);
				flEvent.setBackgroundResource(R.drawable.rect_notice_menu_select_box);
				tvEvent.setTextColor(0xFFFFFFFF);
				
				webView.loadUrl(urlNotice);
			}
		});
		
		flEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				flEvent.setBackgroundColor(Color.parseColor("#96ffffff"));
				tvEvent.setTextColor(Color.parseColor("#ff004177"));
				flNotice.setBackgroundColor(0x00000000);
				flNotice.setBackgroundResource(R.drawable.rect_notice_menu_select_box);
				tvNotice.setTextColor(0xFFFFFFFF);
				
				webView.loadUrl(urlEvent);
			}
		});
		
		// 게시글에서 넘어온 경우 처리
		if(globalApplication.noticeEventContentNo == 0) {
			webView.loadUrl(urlNotice);
		} else {
			flEvent.setBackgroundColor(Color.parseColor("#96ffffff"));
			tvEvent.setTextColor(Color.parseColor("#ff004177"));
			flNotice.setBackgroundColor(0x00000000);
			flNotice.setBackgroundResource(R.drawable.rect_notice_menu_select_box);
			tvNotice.setTextColor(0xFFFFFFFF);
			String contentUrl = urlEvent;
			// For content number 12, the URL becomes urlEvent followed by "&contentno=12&time="
			// and the current milliseconds, so each load uses a different URL.
			contentUrl += String.format("&contentno=%d&time=%d", globalApplication.noticeEventContentNo, System.currentTimeMillis());
			webView.loadUrl(contentUrl);
			globalApplication.noticeEventContentNo = 0;
		}
		
		ActivityGameScreen.activityGameScreen.setGuidePageKind(-1);
		
		return view;
	}

}
