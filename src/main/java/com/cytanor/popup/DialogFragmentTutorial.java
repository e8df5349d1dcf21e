/*
 * Full-screen, non-cancelable tutorial pop-up that shows a staff member's name and picture with a
 * description whose key phrases are colored red. The title, staff type, description and next game
 * time come in through the arguments. onCreate reads them and stores the instance in the static
 * dialogTutorial, and onCreateView builds the view. A description with a known follow-up makes OK
 * show a second page first; the next OK dismisses and, after a delay, calls the DismissCallback.
 * Placeholders in each text are filled from the game data, the staff constants and the formatted
 * next game time before display.
 */
package com.cytanor.popup;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;

import java.util.Calendar;
import java.util.Date;

public class DialogFragmentTutorial extends DialogFragment {
	private static final String TAG = DialogFragmentTutorial.class.getName();

    /**
     * Names and drawables for the three staff types used in the tutorial; the names also replace
     * the <HCName>, <ScouterName> and <SecretaryName> placeholders.
     */
    private static final String TUTORIAL_HEADCOACH_NAME = "Liu Kang";
    private static final int TUTORIAL_HEADCOACH_IMAGE = R.drawable.tutorial_hc_400;
    private static final int TUTORIAL_STAFF_LEVEL = 1;
    private static final String TUTORIAL_SCOUTER_NAME = "R. Crows";
    private static final int TUTORIAL_SCOUTER_IMAGE = R.drawable.tutorial_scouter_400;
    private static final String TUTORIAL_SECRETARY_NAME = "G. Patra";
    private static final int TUTORIAL_SECRETARY_IMAGE = R.drawable.tutorial_sec_400;

    // to control dialog Tutorial from other classes
    public static DialogFragmentTutorial dialogTutorial;

    // view values and views
    private String title;
    private int staffType;
    private String description;
    /**
     * Epoch milliseconds of the next game, formatted into the <NextGameTime> placeholder.
     */
    private long nextTime;
    /**
     * Text for the second page; null means the next OK press dismisses the dialog.
     */
    private String nextDescription;

    private TextView descriptTextView;
    private TextView okTextView;

    // callback
	public interface DismissCallback {
		public abstract void onDismissTutorial();
	}
	private DismissCallback dismissCallback = null;

    // handler
    private Handler mHandler;


	/**
	 * Create a new instance of DialogFragmentTutorial
	 */
	public static DialogFragmentTutorial newInstance(String title, int staffType, String description, long nextTime) {
        DialogFragmentTutorial f = new DialogFragmentTutorial();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("staffType", staffType);
		args.putString("description", description);
		args.putLong("nextTime", nextTime);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // to control from other classes
        dialogTutorial = this;

		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		Bundle bundle = getArguments();
		this.title = bundle.getString("title");
		this.staffType = bundle.getInt("staffType");
		this.description = bundle.getString("description");
		this.nextTime = bundle.getLong("nextTime");

        // Created in onCreate on the main thread, so the callback that pressedOK posts runs there.
        mHandler = new Handler();
	}

	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set again here, the same frameless full-screen style as in onCreate.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// inflate layout
		View v = inflater.inflate(R.layout.popup_tutorial, container, false);

        // Back presses and outside touches cannot dismiss the dialog; only the OK button path
        // closes it.
        setCancelable(false);

        // title text view
        TextView titleText = (TextView) v.findViewById(R.id.title);
        titleText.setText(title);

        // level text view
        TextView levelText = (TextView) v.findViewById(R.id.level_text);
        // The level shown is the same TUTORIAL_STAFF_LEVEL for every staff type.
        levelText.setText("Lv. " + TUTORIAL_STAFF_LEVEL);

        // name text view (0: head coach, 6: scouter, 8: secretary)
        TextView nameText = (TextView) v.findViewById(R.id.name_text);
        // Any staffType other than 0, 6 or 8 leaves the name as laid out.
        if(staffType == 0)
            nameText.setText(TUTORIAL_HEADCOACH_NAME);
        else if(staffType == 6)
            nameText.setText(TUTORIAL_SCOUTER_NAME);
        else if(staffType == 8)
            nameText.setText(TUTORIAL_SECRETARY_NAME);

        // description text view
        descriptTextView = (TextView) v.findViewById(R.id.description);

        // ok textview
        okTextView = (TextView) v.findViewById(R.id.okText);
        // set next description according to current description
        if(this.description.equals(getResources().getString(R.string.str_Scene6_Popup_Desc1))) {
            // Scene 6's first text leads to its second page, and the scene 8 text leads to the
            // tutorial end message; both show NEXT until the second page is reached.
            this.nextDescription = getResources().getString(R.string.str_Scene6_Popup_Desc2);
            okTextView.setText(R.string.str_NEXT);
        }
        else if(this.description.equals(getResources().getString(R.string.str_Scene8_Popup_Desc))) {
            this.nextDescription = getResources().getString(R.string.str_Tutorial_End_Message);
            okTextView.setText(R.string.str_NEXT);
        }
        else {
            this.nextDescription = null;
            // No follow-up page, so the first press dismisses.
            okTextView.setText(R.string.str_OK);
        }
        // display description text according to current description
        this.displayDescriptionText(description);

        // image view
        ImageView profileImageView = (ImageView) v.findViewById(R.id.profile_image);
        // Same staffType mapping as the name, here choosing the portrait.
        if(staffType == 0)
        	profileImageView.setImageResource(TUTORIAL_HEADCOACH_IMAGE);
        else if(staffType == 6)
        	profileImageView.setImageResource(TUTORIAL_SCOUTER_IMAGE);
        else if(staffType == 8)
        	profileImageView.setImageResource(TUTORIAL_SECRETARY_IMAGE);

        // ok button
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	GlobalApplication.playEffect(1);
                pressedOK();
            }
        });

		return v;
	}

    /**
     * Handle event for pressed ok
     */
    private void pressedOK() {
        // dismiss dialog
        if(this.nextDescription==null)  {
            // dismiss runs first; the callback is posted 200 ms later, so it runs after dismissal
            // has started.
            dismiss();

            if(dismissCallback != null){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	dismissCallback.onDismissTutorial();
                    }
                }, 200);
            }
        }
        // display next description
        else {
            // On the second page nextDescription is cleared and the button reads OK, so the next
            // press takes the dismiss branch.
            displayDescriptionText(nextDescription);
            this.nextDescription = null;
            okTextView.setText(R.string.str_OK);
        }
    }

    /**
     * Display description text
     */
    private void displayDescriptionText(String descriptStr) {
        // The scene checks below compare the raw text, before replacement, with the resource
        // strings, while span positions are searched in the replaced text, because placeholders
        // change lengths and offsets.
        String replacedStr = this.replaceParameter(descriptStr);

        SpannableStringBuilder sp = new SpannableStringBuilder(replacedStr);
        Resources resources = getResources();

        // scene 5 desc
        if(descriptStr.equals(resources.getString(R.string.str_Scene5_1_Popup_Desc))) {
    		String emp01Str = resources.getString(R.string.str_Scene5_1_Popup_Emphasis1);
    		String emp02Str = resources.getString(R.string.str_Scene5_1_Popup_Emphasis2);

    		// Each emphasis phrase is found at its first occurrence and colored red over its full
    		// length.
    		int indexOfEmp01 = replacedStr.indexOf(emp01Str);
    		int indexOfEmp02 = replacedStr.indexOf(emp02Str);

    		sp.setSpan(new ForegroundColorSpan(Color.RED), indexOfEmp01, indexOfEmp01 + emp01Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		sp.setSpan(new ForegroundColorSpan(Color.RED), indexOfEmp02, indexOfEmp02 + emp02Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // scene 6 desc2
    	else if(descriptStr.equals(getResources().getString(R.string.str_Scene6_Popup_Desc2))) {
    		String emp01Str = resources.getString(R.string.str_Scene6_Popup_Emphasis1);
    		// This emphasis phrase holds placeholders itself, so it is replaced the same way
    		// before being searched for in the replaced text.
    		String replacedEmp01Str = replaceParameter(emp01Str);
    		String emp02Str = resources.getString(R.string.str_Scene6_Popup_Emphasis2);

    		int indexOfEmp01 = replacedStr.indexOf(replacedEmp01Str);
    		int indexOfEmp02 = replacedStr.indexOf(emp02Str);

    		sp.setSpan(new ForegroundColorSpan(Color.RED), indexOfEmp01, indexOfEmp01 + replacedEmp01Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		sp.setSpan(new ForegroundColorSpan(Color.RED), indexOfEmp02, indexOfEmp02 + emp02Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
        // scene ending
    	else if(descriptStr.equals(getResources().getString(R.string.str_Tutorial_End_Message))) {
    		String emp01Str = resources.getString(R.string.str_Scene8_Popup_Emphasis1);
    		int indexOfEmp01 = replacedStr.indexOf(emp01Str);

    		sp.setSpan(new ForegroundColorSpan(Color.RED), indexOfEmp01, indexOfEmp01 + emp01Str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}

    	descriptTextView.setText(sp);
    }

	/**
	 * Get Parameter replaced string for tutorial description
	 */
	private String replaceParameter(String msgStr)
	{
		String replacedStr = msgStr;

		// A null message yields an empty string instead of throwing.
		if (replacedStr == null)
			replacedStr = "";
		else
		{
			// get manager name
			String managerName = ActivityGameScreen.activityGameScreen.gameData.managerName;

			// replace
			replacedStr = replacedStr.replace("<ManagerName>", managerName);
			replacedStr = replacedStr.replace("<HCName>", TUTORIAL_HEADCOACH_NAME);
			replacedStr = replacedStr.replace("<ScouterName>", TUTORIAL_SCOUTER_NAME);
			replacedStr = replacedStr.replace("<SecretaryName>", TUTORIAL_SECRETARY_NAME);
			// The next game time is formatted on every call, even when the text has no
			// <NextGameTime>.
			replacedStr = replacedStr.replace("<NextGameTime>", getTimeString(nextTime));
		}

		return replacedStr;
	}

    /**
     * Get time string
     */
    private String getTimeString(long nextTime) {
        // year and day of next game
        Calendar nextTimeCalendar = Calendar.getInstance();
        // Both calendars use the default time zone, so day and year are compared in local time.
        nextTimeCalendar.setTimeInMillis(nextTime);
        int nextYear = nextTimeCalendar.get(Calendar.YEAR);
        int nextDay = nextTimeCalendar.get(Calendar.DAY_OF_YEAR);

        // year and day of today
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        int todayYear = todayCalendar.get(Calendar.YEAR);
        int todayDay = todayCalendar.get(Calendar.DAY_OF_YEAR);

        //  set time string
        String timeStr;
        // Same local day shows the time only; the same year adds month and day; otherwise the year
        // is added too. For example, if today is day 40 and the game is on day 41 of the same
        // year, the "MMM d, h:mm a" pattern is used.
        if(nextYear == todayYear && nextDay == todayDay)
            timeStr = UtilityAndroid.getLocalDateFormatString("h:mm a", nextTime);
        else if(nextYear == todayYear)
            timeStr = UtilityAndroid.getLocalDateFormatString("MMM d, h:mm a", nextTime);
        else
            timeStr = UtilityAndroid.getLocalDateFormatString("yyyy MMM d, h:mm a", nextTime);

        return timeStr;
    }
}
