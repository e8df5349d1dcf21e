/*
 * Views are looked up once under a root view and stored by string key in three maps.
 * setTextViewData uses each key twice: as the field name in a SERVER_DATA and as the map key of
 * the view to write. So view keys must match the data's field names. onDismiss runs the
 * framework's handling before an optional listener.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.network.server_query.SERVER_DATA;

import java.util.HashMap;

/**
 * Base for popups that show server data, the dialog counterpart of FragmentBaseServerData: views
 * are registered under string keys so data can be written to them by key, a ServerQuery built
 * with this popup reports to QuerySuccess, and an optional DismissCallback hears when it closes.
 */
public class DialogFragmentBasedServerData extends DialogFragment {

	/*
	 * 	UI 요소로부터 자료를 검색하여 setText, setImage형식의 API 통해서 해당 요소에 설정하는데
	 *  Map배렬을 사용함으로써 요소를 정확히 찾을수 있다.
	 *  mapTextView 는 view요소에서 TextView, EditText와 같은것들, 즉 Text 요소를 기억하는 배렬
	 */
	protected HashMap<String, TextView> mapTextView = new HashMap<String, TextView>();
	/**
	 * This class only fills these two maps; subclasses read them by key.
	 */
	protected HashMap<String, ImageView> mapImageView = new HashMap<String, ImageView>();
	protected HashMap<String, RelativeLayout> mapRelativeLayout = new HashMap<String, RelativeLayout>();

	/**
	 * Told when the popup goes away, however it was closed.
	 */
	public interface DismissCallback {
		void onDismiss();
	}

	/**
	 * One listener at a time; setting another replaces it, and null removes it.
	 */
	private DismissCallback dismissCallback = null;

	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The callback runs after the framework has handled the dismissal.
		super.onDismiss(dialog);

		if (dismissCallback != null) {
			dismissCallback.onDismiss();
		}
	}

	/**
	 * The keys and ids arrays are paired by index. A missing view is stored as null, and a
	 * repeated key keeps the last view.
	 */
	public void setTextView(View rootView, String[] keysTextView, int[] resIdsTextView){
		// resIdsTextView must be at least as long as keysTextView or indexing throws; extra ids
		// are ignored, so keys {"a","b"} with three ids use only the first two.
		for(int i = 0; i < keysTextView.length; i++){
	    	String key = keysTextView[i];
	    	TextView object = (TextView)rootView.findViewById(resIdsTextView[i]);

	    	mapTextView.put(key, object);
	    }
	}

	/**
	 * Every key must have been registered through setTextView first, or setText throws.
	 */
	public void setTextViewData(String[] keysTextView, SERVER_DATA data){
		for(int i = 0; i < keysTextView.length; i++){
	    	String key = keysTextView[i];
	    	String str = data.getString(key);

	    	TextView object = mapTextView.get(key);
	    	object.setText(str);
	    }
	}

	public void setImageView(View rootView, String[] keysImageView, int[] resIdsImageView){
		for(int i = 0; i < keysImageView.length; i++){
	    	String key = keysImageView[i];
	    	// The cast throws when the id belongs to a view that is not an ImageView.
	    	ImageView object = (ImageView)rootView.findViewById(resIdsImageView[i]);

	    	mapImageView.put(key, object);
	    }
	}

	public void setRelativeLayout(View rootView, String[] keysRelativeLayout, int[] resIdsRelativeLayout){
		for(int i = 0; i < keysRelativeLayout.length; i++){
	    	String key = keysRelativeLayout[i];
	    	RelativeLayout object = (RelativeLayout)rootView.findViewById(resIdsRelativeLayout[i]);

	    	mapRelativeLayout.put(key, object);
	    }
	}

	/**
	 * Callback for a successful request; subclasses override it.
	 */
	public void QuerySuccess(String url) {

	}
}
