/*
 * Shows a fullscreen, non-cancelable reward popup that lists up to two named amounts beside the
 * player's current total, then after a delay counts the amounts down to zero while the total
 * counts up, and finally closes itself. newInstance packs the arguments, onCreate reads them back,
 * and onCreateView fills the views, snapshots money, gold and honor from the game screen's
 * gameData, and posts animationRunnable after showDelay. animationRunnable picks a mode from
 * firstValue and hasTotalGold, starts the animateTextView counters and hands the new totals to the
 * activity at once. When the totalText counter ends, closeResultRewardRunnable is scheduled; it
 * dismisses the dialog and, if a DismissCallback is set, fires it 100 ms later.
 */
package com.cytanor.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;

public class DialogFragmentResultReward extends DialogFragment {

	private final static String TAG = DialogFragmentResultReward.class.getName();

	/**
	 * Points at the most recently created instance, overwritten in each onCreate.
	 */
	public static DialogFragmentResultReward dialogResultReward;
	private View topGoldView;
	private ImageView iconImageView;
	private TextView totalText;
	private TextView totalGoldText;
	private TextView titleText;
	private TextView firstNameText;
	private TextView secondNameText;
	private TextView firstValueText;
	private TextView secondValueText;
	
	/**
	 * Length in milliseconds of every counting animation; newInstance replaces a passed 0 with
	 * DEFAULT_COUNT_DURATION (500).
	 */
	private int countDuration;
	public final static int DEFAULT_COUNT_DURATION = 500;
	public final static int DEFAULT_SHOW_DELAY = 1000;
	public final static int DEFAULT_DISMISS_DELAY = 500;
	
	/**
	 * showDelay is the wait before counting starts, and dismissDelay is the wait after the total
	 * finishes before closing.
	 */
	private int showDelay;
	private int dismissDelay;
	
	private boolean hasTotalGold;
	private String firstName;
	private String secondName;
	/**
	 * firstValue also selects the mode: -1, -2 and -3 mean a single money, gold or honor reward of
	 * secondValue, while zero or more means firstValue is a money amount and secondValue goes to
	 * gold if hasTotalGold, otherwise also to money.
	 */
	private int firstValue;
	private int secondValue;
	/**
	 * Snapshots taken in onCreateView; they are the start values of the total counters and the
	 * base of the totals sent to the activity.
	 */
	long userMoney;
	int userGold;
	long userHonor;
	
	// Callback
	private DismissCallback dismissCallback = null;

	public static DialogFragmentResultReward newInstance(String title, String title2, int value1, int value2, boolean hasGold, int duration) {
		DialogFragmentResultReward f = new DialogFragmentResultReward();
		Bundle args = new Bundle();
		args.putString("firstName", title);
		args.putString("secondName", title2);
		args.putInt("firstValue", value1);
		args.putInt("secondValue", value2);
		args.putBoolean("hasTotalGold", hasGold);
		// A duration of 0 means use the default.
		if (duration == 0) {
			args.putInt("countDuration", DEFAULT_COUNT_DURATION);
		} else {
			args.putInt("countDuration", duration);
		}
		f.setArguments(args);		
        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogResultReward = this;
		
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		firstName = getArguments().getString("firstName");
		secondName = getArguments().getString("secondName");
		
		firstValue = getArguments().getInt("firstValue");
		secondValue = getArguments().getInt("secondValue");
		hasTotalGold = getArguments().getBoolean("hasTotalGold");
		countDuration = getArguments().getInt("countDuration");
		
		showDelay = DEFAULT_SHOW_DELAY;
		dismissDelay = DEFAULT_DISMISS_DELAY;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Repeats the frameless translucent fullscreen style set in onCreate, before the dialog is
		// built.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View v = inflater.inflate(R.layout.fragment_result_reward, container,
				false);
		Context context = getActivity().getBaseContext();

		// Back presses and outside touches cannot close the popup, so only
		// closeResultRewardRunnable ends it.
		setCancelable(false);
		
		topGoldView = v.findViewById(R.id.topGoldView);
		iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
		totalText = (TextView) v.findViewById(R.id.totalText);
		totalGoldText = (TextView) v.findViewById(R.id.totalGoldText);
		titleText = (TextView) v.findViewById(R.id.titleText);
		firstNameText = (TextView) v.findViewById(R.id.firstNameText);
		secondNameText = (TextView) v.findViewById(R.id.secondNameText);
		firstValueText = (TextView) v.findViewById(R.id.firstValueText);
		secondValueText = (TextView) v.findViewById(R.id.secondValueText);

		if (!hasTotalGold) {
			topGoldView.setVisibility(View.GONE);
		} else {
			topGoldView.setVisibility(View.VISIBLE);
		}
		
		// In single-currency mode the first row is hidden and firstName is shown as a title
		// instead.
		if (firstValue < 0) {
			firstNameText.setVisibility(View.INVISIBLE);
			firstValueText.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(firstName);
		} else {
			firstNameText.setVisibility(View.VISIBLE);
			firstValueText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			if (hasTotalGold) {
				firstNameText.setText(UtilityImage.getMoneyGoldImageText(context, firstName + " :"));
			} else {
				firstNameText.setText(firstName + " :");
			}
			firstValueText.setText(UtilityString.getNumberFormat(Integer.valueOf(firstValue)));
		}
		
		if (hasTotalGold) {
			secondNameText.setText(UtilityImage.getMoneyGoldImageText(context, secondName + " :"));
		} else {
			secondNameText.setText(secondName + " :");
		}
		secondValueText.setText(UtilityString.getNumberFormat(Integer.valueOf(secondValue)));
		
		// Reads the game screen through its static field, so that activity must already exist when
		// this view is built.
		ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
		userMoney = act.gameData.getMoney();
		userGold = act.gameData.getGold();
		userHonor = act.gameData.getHonor();
		// A negative money balance is drawn in light red on the total line.
		if (userMoney < 0) {
			totalText.setTextColor(Color.rgb(255, 124, 124));
		} else {
			totalText.setTextColor(Color.WHITE);
		}
		
		// Icon/total set
		if (firstValue < 0) {
			// The icon and starting total follow the mode; a negative firstValue other than -1, -2
			// or -3 leaves both as the layout defines them.
			if (firstValue == -1) {
				iconImageView.setImageResource(R.drawable.icon_money);
				totalText.setText(UtilityString.getShortNumberFormat(userMoney));
				
			} else if (firstValue == -2) {
				iconImageView.setImageResource(R.drawable.icon_gold);
				totalText.setText(UtilityString.getShortNumberFormat(userGold));
				
			} else if (firstValue == -3) {
				iconImageView.setImageResource(R.drawable.icon_honor);
				totalText.setText(UtilityString.getShortNumberFormat(userHonor));
			}
		} else {
			iconImageView.setImageResource(R.drawable.icon_money);
			totalText.setText(UtilityString.getShortNumberFormat(userMoney));
			if (hasTotalGold) {
				totalGoldText.setText(UtilityString.getShortNumberFormat(userGold));
			}
		}
		
		// Delay
		Handler handler = new Handler();
		// The Handler is bound to the thread running onCreateView, so the counters start on that
		// thread after showDelay (1000 ms).
		handler.postDelayed(new animationRunnable(), showDelay);
		
		return v;
	}
	
	class animationRunnable implements Runnable {
		
		@Override
		public void run() {
				int duration = countDuration;
				// With nothing to add, for example firstValue -2 and secondValue 0, the counters
				// run for 10 ms so the popup closes almost at once.
				if (((firstValue < 0) && (secondValue == 0)) || ((firstValue == 0) && (secondValue == 0))) {
					duration = 10;
				}

				ActivityGameScreen act = ActivityGameScreen.activityGameScreen;

				if (firstValue < 0) {
					animateTextView(secondValue, 0, duration, secondValueText);
					if (firstValue == -1) {
						float totalMoney;
						float totalAddedMoney;
						// Totals of one million or more are animated in millions, e.g. userMoney
						// 2,500,000 plus 500,000 animates 2.5 to 3.0, which animateTextView labels
						// with " M".
						if (userMoney >= 1000000) {
							totalMoney = (float)(userMoney/1000000.0);
							totalAddedMoney = (float)((userMoney + secondValue)/1000000.0);
						} else {
							totalMoney = (float)(userMoney);
							totalAddedMoney = (float)(userMoney + secondValue);
						}
						animateTextView(totalMoney, 
								(totalAddedMoney), 
								duration,
								totalText);
						// The new total is handed to the activity when counting starts, not when
						// it ends.
						act.setMoney(userMoney + secondValue);
						
					} else if (firstValue == -2) {
						float totalMoney;
						float totalAddedMoney;
						if (userGold >= 1000000) {
							totalMoney = (float)(userGold/1000000.0);
							totalAddedMoney = (float)((userGold + secondValue)/1000000.0);
						} else {
							totalMoney = (float)(userGold);
							totalAddedMoney = (float)(userGold + secondValue);
						}
						animateTextView(totalMoney, 
								(totalAddedMoney), 
								duration,
								totalText);	
						act.setGold(userGold + secondValue);
						
					} else if (firstValue == -3) {
						float totalHonor;
						float totalAddedHonor;
						if (userHonor >= 1000000) {
							totalHonor = (float)(userHonor/1000000.0);
							totalAddedHonor = (float)((userHonor + secondValue)/1000000.0);
						} else {
							totalHonor = (float)(userHonor);
							totalAddedHonor = (float)(userHonor + secondValue);
						}
						animateTextView(totalHonor, 
								(totalAddedHonor), 
								duration,
								totalText);
						act.setHonor(userHonor + secondValue);
					}
				} else {
					// With a gold row, money and gold are counted on separate total lines in
					// parallel.
					if (hasTotalGold) {
						float totalMoney;
						float totalAddedMoney;
						if (userMoney >= 1000000) {
							totalMoney = (float)(userMoney/1000000.0);
							totalAddedMoney = (float)((userMoney + firstValue)/1000000.0);
						} else {
							totalMoney = (float)(userMoney);
							totalAddedMoney = (float)(userMoney + firstValue);
						}
						float totalGold;
						float totalAddedGold;
						if (userGold >= 1000000) {
							totalGold = (float)(userGold/1000000.0);
							totalAddedGold = (float)((userGold + secondValue)/1000000.0);
						} else {
							totalGold = (float)(userGold);
							totalAddedGold = (float)(userGold + secondValue);
						}
						animateTextView(totalMoney,
								totalAddedMoney, 
								duration,
								totalText);
						animateTextView(totalGold,
								(totalAddedGold), 
								duration,
								totalGoldText);
						// The amount rows count down to 0 as the totals rise, all over the same
						// duration.
						animateTextView(firstValue, 0, duration, firstValueText);
						animateTextView(secondValue, 0, duration, secondValueText);
						// Money receives firstValue and gold receives secondValue.
						act.setMoneyGold(userMoney + firstValue, userGold + secondValue);
					
					} else {
						float totalMoney;
						float totalAddedMoney;
						if (userMoney >= 1000000) {
							totalMoney = (float)(userMoney/1000000.0);
							// Without a gold row both amounts go to money, e.g. 1,000 and 200
							// raise money by 1,200.
							totalAddedMoney = (float)((userMoney + firstValue + secondValue)/1000000.0);
						} else {
							totalMoney = (float)(userMoney);
							totalAddedMoney = (float)(userMoney + firstValue + secondValue);
						}
						animateTextView(totalMoney,
								totalAddedMoney, 
								duration,
								totalText);
						animateTextView(firstValue, 0, duration, firstValueText);
						animateTextView(secondValue, 0, duration, secondValueText);
						act.setMoney((userMoney + firstValue + secondValue));
					}
				}
		}
	}

	/**
	 * Runs one float counter on textview and formats each frame; the million flags come from the
	 * snapshots at call time and must match the scaling chosen in animationRunnable, so a value
	 * divided by 1,000,000 there is the one labeled " M" here.
	 */
	private void animateTextView(float initialValue, float finalValue, int duration, final TextView textview) {
		boolean isInitMillionMoney = false;
		if (userMoney >= 1000000) {
			isInitMillionMoney = true;
		}
		boolean isInitMillionGold = false;
		if (userGold >= 1000000) {
			isInitMillionGold = true;
		}
		boolean isInitMillionHonor = false;
		if (userHonor >= 1000000) {
			isInitMillionHonor = true;
		}
		
	    ValueAnimator valueAnimator = ValueAnimator.ofFloat(initialValue, finalValue);
	    
	    valueAnimator.setDuration(duration);
	    
	    final boolean isInitMoney = isInitMillionMoney;
	    final boolean isInitGold = isInitMillionGold;
	    final boolean isInitHonor = isInitMillionHonor;
	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (Float) valueAnimator.getAnimatedValue();
				String numStr = "";
				if ((textview == totalText) || (textview == totalGoldText)) {
					// totalText gets the " M" format when the mode's currency started at one
					// million or more (firstValue of -1 or above means money), and totalGoldText
					// gets it when gold did.
					if ((firstValue >= -1) && (userMoney >= 1000000) && (textview == totalText) && (isInitMoney)
							|| ((firstValue == -2) && (userGold >= 1000000) && (textview == totalText)) && (isInitGold)
							|| ((firstValue == -3) && (userHonor >= 1000000) && (textview == totalText)) && (isInitHonor)
							|| ((userGold >= 1000000) && (textview == totalGoldText)) && (isInitGold)) {
						numStr = UtilityString.getNumberFormat(Float.valueOf(value), 1, 1);
						numStr += " M";
					} else {
						numStr = UtilityString.getNumberFormat(Float.valueOf(value));
					}
				} else {
					// Amount rows always use the plain number format.
					numStr = UtilityString.getNumberFormat(Float.valueOf(value));  
				}
				textview.setText(numStr);
			}
	    });

	    valueAnimator.addListener(new Animator.AnimatorListener() {
	        @Override
	        public void onAnimationStart(Animator animation) {
	        }

	        @Override
	        public void onAnimationEnd(Animator animation) {
	        	// Only the totalText counter schedules closing; each mode's branch starts one
	        	// counter on it, so closing is scheduled once.
	        	if (textview == totalText) {
	        		// Delay
	        		Handler handler = new Handler();
	        		handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
							// After dismissDelay (500 ms) closing runs on the UI thread of the
							// game screen.
							act.runOnUiThread(new closeResultRewardRunnable());
						}
					}, dismissDelay);
	        		
	        	}
	        }

	        @Override
	        public void onAnimationCancel(Animator animation) {
	        }

	        @Override
	        public void onAnimationRepeat(Animator animation) {
	        }
	    });

	    valueAnimator.start();
	}
	
	/**
	 * Schedules the callback 100 ms ahead on the main looper and then dismisses immediately, so
	 * the callback runs after the dialog is gone.
	 */
	class closeResultRewardRunnable implements Runnable {
		
		@Override
		public void run() {
				if (dismissCallback != null) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							ActivityGameScreen act = ActivityGameScreen.activityGameScreen;
							act.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissCallback.onDismissReward();
								}
							});
						}
					}, 100);			
				}
	
				try {
					// dismissAllowingStateLoss does not throw when the activity has already saved
					// its state; any other exception is printed and ignored.
					DialogFragmentResultReward.this.dismissAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * A null or never-set listener means closing happens without notification.
	 */
	public void setDismissCallback(DismissCallback listener) {
		dismissCallback = listener;
	}

	public interface DismissCallback {
		public void onDismissReward();
	}
	
}
