/*
 * Shows one of several settings pages, picked by the int extra "setting_type". Cases 0, 2, 3, 4
 * and 5 load a fixed web page into a WebView, and links stay inside it. Case 1 requests tip text
 * through FBMService, and the callback splits the reply into lines for a list. Both the back
 * button and the back key finish with a right slide, while opening uses a left slide. Pause and
 * resume are reported to GlobalApplication. QuerySuccess does nothing here.
 */
package com.cytanor.page.p_08_setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.TipAllListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;

import java.util.ArrayList;
import java.util.Locale;

public class ActivitySetting extends ActivityBaseServerData {
	
	String gameTipURL = "http://main.game-site.example/help/tipAll.jsp";
	String contactUrl = "http://www.game-site.example/?page_id=124&clubname=";
	String dataCenterUrl = "http://www.game-site.example/?page_id=19094";
	String gameGuideUrl = "http://www.game-site.example/?page_id=120";
	String helpUrl = "http://www.game-site.example/?page_id=122";
	String siteUrl = "http://www.game-site.example/";
	
	private WebView mWebView;
	int setting_type;
	TipAllListViewAdapter adapter;
	ListView listView;
	ArrayList<String> tips;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Any exception while clearing this flag is swallowed, so setup always goes on.
			GlobalApplication.getGlobalApplicationContext().activityWillBeChanged = false;
		} catch (Exception e) {
		}
		
		Bundle bundle = getIntent().getExtras();		
		// Bundle.getInt gives 0 when the key is absent, which picks the help page. Values other
		// than 0 to 5 match no case.
		setting_type = bundle.getInt("setting_type");
		
		switch(setting_type) {
		case 0:
			setContentView(R.layout.activity_setting_webview);
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(helpUrl);
			
			// The client is attached after loadUrl. It sends later link clicks back into this same
			// WebView.
			mWebView.setWebViewClient(new WebViewClientClass());
			TextView titleText = (TextView) findViewById(R.id.title);
			if (titleText != null) titleText.setText(R.string.str_HELP_AND_SUPPORT);
			break;
		case 1:
			setContentView(R.layout.activity_setting_tip);

			listView = (ListView)findViewById(R.id.listViewTipList);
			titleText = (TextView) findViewById(R.id.title);
			if (titleText != null) titleText.setText(R.string.str_TIPS);
			
			tips = new ArrayList<String>();
			
			
			Bundle data = new Bundle();
			// The device's language code, for example "en", is sent as the "language" parameter of
			// the tip request.
			data.putString("language", Locale.getDefault().getLanguage());
			
			// The reply comes back through mCallback. Success and exception both end up in
			// setTipStringArry.
			FBMService.request(gameTipURL, data, mCallback);
			break;
		case 2:
			setContentView(R.layout.activity_setting_webview);
			titleText = (TextView) findViewById(R.id.title);
			if (titleText != null) titleText.setText("Data Center");
			
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(dataCenterUrl);
			
			mWebView.setWebViewClient(new WebViewClientClass());
			break;
		case 3:
			setContentView(R.layout.activity_setting_webview);
			titleText = (TextView) findViewById(R.id.title);
			if (titleText != null) titleText.setText(R.string.str_Forum);

			String forumUrl = getForumUrl();
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Swaps the fixed prefix for siteUrl, so changing siteUrl also moves the forum pages.
			mWebView.loadUrl(forumUrl.replace("http://www.game-site.example/", siteUrl));
			
			mWebView.setWebViewClient(new WebViewClientClass());
			break;
		case 4:
			setContentView(R.layout.activity_setting_webview);
			titleText = (TextView) findViewById(R.id.title);
			if (titleText != null) titleText.setText(R.string.str_Contact_Us);
			
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Reads the club name from the static ActivityGameScreen instance, so that screen's
			// gameData must already be set.
			mWebView.loadUrl(contactUrl + ActivityGameScreen.activityGameScreen.gameData.clubName);
			
			mWebView.setWebViewClient(new WebViewClientClass());
			break;
		case 5:
			setContentView(R.layout.activity_setting_webview);

			titleText = (TextView) findViewById(R.id.title);
			if (titleText != null) titleText.setText(R.string.str_GAME_GUIDE);
			
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(gameGuideUrl);
			
			mWebView.setWebViewClient(new WebViewClientClass());
			break;
		}
				
		// This is shared by every case, so each layout used above must contain a backButton view.
		RelativeLayout backButton = (RelativeLayout)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.trans_right_in,
						R.anim.trans_right_out);
			}
		});

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	public class WebViewClientClass extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();

		// This cast works only if the app's Application class is GlobalApplication.
		GlobalApplication controller = (GlobalApplication) getApplicationContext();

		controller.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		GlobalApplication controller = (GlobalApplication) getApplicationContext();

		controller.onActivityResumed(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	@Override
	public void QuerySuccess(String url) {
	}
	
	/**
	 * Maps the default locale's language code to a forum address. "en" and any unlisted code get
	 * the default forum URL.
	 */
	public String getForumUrl() {
		String forumUrlStr = "http://www.game-site.example/?forum=game-site";
		String langCodeStr = Locale.getDefault().getLanguage();
		
		if (langCodeStr.equals("en"))
			forumUrlStr = "http://www.game-site.example/?forum=game-site";
		else if (langCodeStr.equals("ko"))
			forumUrlStr = "http://www.game-site.example/?forum=korean-%ed%95%9c%ea%b5%ad%ec%96%b4-%ed%8f%ac%eb%9f%bc";
		else if (langCodeStr.equals("fr"))
			forumUrlStr = "http://www.game-site.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e";
		else if (langCodeStr.equals("de"))
			forumUrlStr = "http://www.game-site.example/?forum=%e6%97%a5%e6%9c%ac%e8%aa%9e";
		else if (langCodeStr.equals("sc"))
			forumUrlStr = "http://www.game-site.example/?forum=%e4%b8%ad%e5%9c%8b%e8%aa%9e-2";
		else if (langCodeStr.equals("ja"))
			forumUrlStr = "http://www.game-site.example/?forum=%e6%97%a5%e6%9c%ac%e8%aa%9e-2";
		else if (langCodeStr.equals("it"))
			forumUrlStr = "http://www.game-site.example/?forum=italiano";
		else if (langCodeStr.equals("es"))
			forumUrlStr = "http://www.game-site.example/?forum=espanol";
		else if (langCodeStr.equals("pt"))
			forumUrlStr = "http://www.game-site.example/?forum=portugues";
		
		return forumUrlStr;
	}
	
	// Splits the response at line breaks and shows each line as a tip.
	public void setTipStringArry(String res) {
		// Starting at 1 only makes sure the loop runs at least once.
		int n = 1;

		int tipLength = res.length();
		// Example: "a\n\nb" adds "a", skips the empty line, then adds "b" once no '\n' is left. A
		// trailing "\n" leaves an empty rest, which adds nothing.
		while (n >= 0) {
			n = res.indexOf('\n');
			if (n >= 0) {
				if (n > 0) tips.add(res.substring(0, n));
				res = res.substring(n+1, tipLength);
				tipLength = res.length();
			} else if (tipLength > 0) {
				tips.add(res);
			}
		}
		
		// The tips list is never cleared here, so a second call appends to the earlier lines
		// before a new adapter is built.
		adapter = new TipAllListViewAdapter(tips);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object response) {
			try {
				// Any exception while splitting or binding is printed and dropped, which leaves
				// the list as it was.
				setTipStringArry(response.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int resultCode, String resultMsg) {
		}
		
		@Override
		public void onException(Throwable throwable) {
			// Example: "java.lang.Throwable: timeout" becomes the tip "timeout". Other throwable
			// types keep their class name in the text.
			String tip = throwable.toString().replace("java.lang.Throwable: ", "");
			
			setTipStringArry(tip);
		}
	};
}
