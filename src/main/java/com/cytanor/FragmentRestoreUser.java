/*
 * Fragment with one button that asks the server to recover an account by the authKey held in
 * GlobalApplication. The request goes to FBMService's redirect URL plus the recover path. On
 * result code 100, resultData becomes SERVER_DATA and is passed to the hosting ActivityLoading.
 * Otherwise a basic alert shows the server's message, the failure message or a generic server
 * error string.
 */
package com.cytanor;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.popup.DialogFragmentBasic;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRestoreUser extends Fragment 
{	
	GlobalApplication globalApplication;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_restore_user, container, false);
		
		// Getting the current application context
		try
		{
			// The click handler reads authKey from this field.
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		}
		catch (Exception e)
		{}
		
		TextView textViewOk = (TextView)view.findViewById(R.id.buttonActivate);
		textViewOk.setOnClickListener( onClickRestoreListener );
		
		return view;
	}
	
	private View.OnClickListener onClickRestoreListener = new View.OnClickListener() 
    {
    	@Override
		public void onClick(View v)
		{
			GlobalApplication.playEffect(1);

			Bundle data = new Bundle();
			data.putString("authKey", globalApplication.authKey);						
			
            // Sending the account restore request
			String url = FBMService.getRedirectUrl() + "/club/recover";
            // The request is asynchronous; its outcome arrives through one of the three callback
            // methods below.
            FBMService.request(url, data, onResponseActivateCallback);
		}
	};
	
	private HttpClient.HttpCallback onResponseActivateCallback = new HttpClient.HttpCallback()
	{
		@Override
	    public void onSuccess(Object response)
	    {
	        try
	        {
	        	// resultData is read before resultCode is checked, so a response without it throws
	        	// JSONException. That exception is caught below, and nothing is shown even for a
	        	// non-100 code.
	        	JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");
	        	int resultCode = ((JSONObject)response).getInt("resultCode");
	        	
	            if (resultCode == 100)
	            {	  
	            	// The cast assumes the host is ActivityLoading; any other host throws
	            	// ClassCastException, which the generic catch prints. A null activity means
	            	// the fragment is detached, and the result is dropped.
	            	ActivityLoading activityLoading = (ActivityLoading)getActivity();
	            	
	            	if (activityLoading != null)
	            	{
	            		SERVER_DATA serverData = ServerQuery.getData(resultData);
	            		
		            	activityLoading.progressLoginSuccess(serverData);
	            	}
	            }
	            else
	            {
	            	String resultMessage = ((JSONObject)response).getString("resultMessage");	            	
	            	DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMessage);
	            }
	        }
	        catch (JSONException ex)
	        {

	        }
	        catch (Exception ex)
	        {
	        	ex.printStackTrace();
	        }
	    }

        @Override
        public void onFailure(int resultCode, String resultMsg)
        {
        	DialogFragmentBasic.showBasicAlertMessage(getActivity(), resultMsg);
        }

        @Override
        public void onException(Throwable t)
        {
        	// The fragment may be detached when the exception arrives, so getActivity can be null.
        	if (getActivity() == null)
        	{
        		return;
        	}
        	Resources resources = getActivity().getResources();
        	DialogFragmentBasic.showBasicAlertMessage(getActivity(), resources.getString(R.string.str_Server_Error));
        }
	};
}
