/*
 * Drives the ability tab of a player overview dialog. It binds the tab's views into string-keyed
 * maps and shows the player's level bar and twenty skill values. It also lets the user spend
 * experience boosters, skill-upgrade points and honor for a higher max level. Long-press listeners
 * choose a count that a shared Handler timer raises, then send one server request. Each response
 * callback writes the new figures into infoData, boosterInfo and player, then replays the change
 * through progress-bar or scale animations. The constructor must run initView, updateView and
 * displayLevel in that order, because each one reads state the one before it sets.
 */
package com.cytanor.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.network.server_query.ServerQuery;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no layout of its own; it works on the tab root passed in, and every later view lookup goes
 * through the three maps filled once in initView.
 */
public class PlayerOverViewAbilityController {
	private FragmentActivity activity;
	private View view;
	private Resources resources;
	
	private DialogFragmentPlayerOverview dialogPlayerOverview;
	private Player player;
	private SERVER_DATA infoData;
	private SERVER_DATA boosterInfo;
	private boolean isMaster;
	private DialogFragmentBuyExpBooster buyExpBooster;
	
	/**
	 * maxLevel and limitLevel already include maxLevelEx, the number of bought extensions; e.g. a
	 * server max of 30 with 2 extensions gives 32. limitMaxLevelExtend caps how many extensions
	 * the player's cost tier allows.
	 */
	private int maxLevel;
	private int maxLevelEx;
	private int limitLevel;
	private int limitMaxLevelExtend;
	/**
	 * Level the bar currently shows. During a booster result it trails player.currLevel and is
	 * raised one step per completed fill pass until it catches up.
	 */
	private int currLevel;
	private int skillUpgradeCount;
	
	private GlobalApplication globalApplication;
	
	private ProgressBar progressBar, progressMaxLimitBar;
	
	/**
	 * Only one of these two is set at a time: each long-press listener sets its own and resets the
	 * other to -1, and the timer task uses whichever is set to choose its cap.
	 */
	private int useSkillCategory = -1;	// 0~4
	private int useBoosterIndex = -1;	// 0~3
	/**
	 * Count chosen by the current long press, shared by both listener kinds; it starts at 1 on
	 * ACTION_DOWN and is sent as the request counter on release.
	 */
	private int longPressNumber;
	/**
	 * True while the skill-upgrade scale animation runs; booster presses and releases are ignored
	 * meanwhile, and skill-up releases send nothing.
	 */
	private boolean isAnimating = false;
	private TextView longPressTextView;
	/**
	 * Stops the repeating timer by flag rather than by removing callbacks: the posted task checks
	 * it on each run and stops re-posting itself.
	 */
	private boolean stopLongTouchTimer;
	private boolean enableBoosterItem;
	private boolean enableSkillItem;
	
	/**
	 * The timer waits 800 ms before the first step, then adds one every 70 ms; with 5 boosters
	 * held the count reaches 5 about 800 + 3 × 70 = 1010 ms after the press.
	 */
	private Handler longTouchTimerHandler = new Handler();
	private final int LONG_PRESS_NUMBER_INCREASE_INTERVAL = 70;
	private final int LONG_PRESS_NUMBER_INITIAL_INCREASE_TIME = 800;
	
	/**
	 * Views are reached by string key. Each key array below is parallel to the id array after it,
	 * so the key at position i maps to the id at position i and both must be edited together.
	 */
	protected HashMap<String, TextView> mapTextView = new HashMap<String, TextView>();
	protected HashMap<String, ImageView> mapImageView = new HashMap<String, ImageView>();
	protected HashMap<String, RelativeLayout> mapRelativeLayout = new HashMap<String, RelativeLayout>();
	
	String[] keysTextView_SkillAbilities = {
			"textViewXPD", "textViewXPC", "textViewXPB", "textViewXPA",
			"currLevel", "nextLevel", "mainPositionText", "skillOverall", "skillUpgradeCount", 
			"skillP", "skillP1", "skillP2", "skillP3", "skillP4",
			"skillA", "skillA1", "skillA2", "skillA3", "skillA4",
			"skillM", "skillM1", "skillM2", "skillM3", "skillM4",
			"skillD", "skillD1", "skillD2", "skillD3", "skillD4",
			"skillT", "skillT1", "skillT2", "skillT3", "skillT4",
			"boosterCounterD", "boosterCounterC", "boosterCounterB", "boosterCounterA",
			"skillPCounter", "skillACounter", "skillMCounter", "skillDCounter", "skillTCounter", 
			"maxLevelEx", "str_DEFENSE", "str_Tackling", "str_Positioning", "str_MM", "str_Organization"
	};
	
	int[] resIdsTextView_SkillAbilities = {
			R.id.textViewXPD, R.id.textViewXPC, R.id.textViewXPB, R.id.textViewXPA,
			R.id.currLevel, R.id.nextLevel, R.id.mainPositionText, R.id.skillOverall, R.id.skillUpgradeCount, 
			R.id.skillP, R.id.skillP1, R.id.skillP2, R.id.skillP3, R.id.skillP4,
			R.id.skillA, R.id.skillA1, R.id.skillA2, R.id.skillA3, R.id.skillA4, 
			R.id.skillM, R.id.skillM1, R.id.skillM2, R.id.skillM3, R.id.skillM4,
			R.id.skillD, R.id.skillD1, R.id.skillD2, R.id.skillD3, R.id.skillD4, 
			R.id.skillT, R.id.skillT1, R.id.skillT2, R.id.skillT3, R.id.skillT4, 
			R.id.boosterCounterD, R.id.boosterCounterC, R.id.boosterCounterB, R.id.boosterCounterA, 
			R.id.skillPCounter, R.id.skillACounter, R.id.skillMCounter, R.id.skillDCounter, R.id.skillTCounter, 
			R.id.maxLevelEx, R.id.str_DEFENSE, R.id.str_Tackling, R.id.str_Positioning, R.id.str_MM, R.id.str_Organization
	};
	
	/**
	 * Twenty enhance labels; updateEnhanceValue rebuilds these key names as skillEnhance1 to
	 * skillEnhance20 and relies on this count.
	 */
	String[] keysTextView_Enhance = {
			"skillEnhance1", "skillEnhance2", "skillEnhance3", "skillEnhance4", "skillEnhance5",
			"skillEnhance6", "skillEnhance7", "skillEnhance8", "skillEnhance9", "skillEnhance10",
			"skillEnhance11", "skillEnhance12", "skillEnhance13", "skillEnhance14", "skillEnhance15",
			"skillEnhance16", "skillEnhance17", "skillEnhance18", "skillEnhance19", "skillEnhance20"
	};
	
	int[] resIdsTextView_Enhance = {
			R.id.skillEnhance1, R.id.skillEnhance2, R.id.skillEnhance3, R.id.skillEnhance4, R.id.skillEnhance5, 
			R.id.skillEnhance6, R.id.skillEnhance7, R.id.skillEnhance8, R.id.skillEnhance9, R.id.skillEnhance10, 
			R.id.skillEnhance11, R.id.skillEnhance12, R.id.skillEnhance13, R.id.skillEnhance14, R.id.skillEnhance15, 
			R.id.skillEnhance16, R.id.skillEnhance17, R.id.skillEnhance18, R.id.skillEnhance19, R.id.skillEnhance20
	};
	
	String[] keysImageView_SkillAbilities = {
			"skillUpP", "skillUpA", "skillUpM", "skillUpD", "skillUpT"
	};
	
	int[] resIdsImageView_SkillAbilities = {
			R.id.skillUpP, R.id.skillUpA, R.id.skillUpM, R.id.skillUpD, R.id.skillUpT
	};
	
	/**
	 * The four booster tiles, the five skill-up touch areas and the position badge; initView
	 * attaches touch listeners to the first nine.
	 */
	String[] keysRelativeLayout_SkillAbilities = {
			"relativeLayoutXPD", "relativeLayoutXPC", "relativeLayoutXPB", "relativeLayoutXPA",
			"skillUpPBtn", "skillUpABtn", "skillUpMBtn", "skillUpDBtn", "skillUpTBtn", 
			"mainPosition"
	};
	
	int[] resIdsRelativeLayout_SkillAbilities = {
			R.id.relativeLayoutXPD, R.id.relativeLayoutXPC, R.id.relativeLayoutXPB, R.id.relativeLayoutXPA,
			R.id.skillUpPBtn, R.id.skillUpABtn, R.id.skillUpMBtn, R.id.skillUpDBtn, R.id.skillUpTBtn, 
			R.id.mainPosition
	};
	
	
	/**
	 * The application-context lookup is wrapped so that a failure only prints a stack trace and
	 * leaves globalApplication null; construction still goes on to build the views.
	 */
	public PlayerOverViewAbilityController(FragmentActivity activity, DialogFragmentPlayerOverview dialogPlayerOverview,
			View view, Player player, SERVER_DATA infoData, SERVER_DATA boosterInfo, boolean isMaster) {
		this.view = view;
		this.activity = activity;
		this.resources = activity.getResources();
		this.dialogPlayerOverview = dialogPlayerOverview;
		this.player = player;
		this.infoData = infoData;
		this.boosterInfo = boosterInfo;
		this.isMaster = isMaster;
		
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		initView();
		updateView();
		displayLevel(currLevel, true);
	}
	
	/**
	 * Fills the view maps first, since every later line looks views up through them. Items start
	 * disabled and stay so until the first fill animation in displayLevel ends or the level is
	 * already at a cap.
	 */
	private void initView() {
		setTextView(view, keysTextView_SkillAbilities, resIdsTextView_SkillAbilities);
		setTextView(view, keysTextView_Enhance, resIdsTextView_Enhance);
		setImageView(view, keysImageView_SkillAbilities, resIdsImageView_SkillAbilities);
		setRelativeLayout(view, keysRelativeLayout_SkillAbilities, resIdsRelativeLayout_SkillAbilities);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		progressMaxLimitBar = (ProgressBar) view.findViewById(R.id.progressBar2);
		
		// Category indexes 0 to 4 follow the on-screen order P, A, M, D, T; requestUsePowerUpgrade
		// converts them to the server's indexes.
		mapRelativeLayout.get("skillUpPBtn").setOnTouchListener(new SkillUpLongTouchListener(0, mapTextView.get("skillPCounter")));
		mapRelativeLayout.get("skillUpABtn").setOnTouchListener(new SkillUpLongTouchListener(1, mapTextView.get("skillACounter")));
		mapRelativeLayout.get("skillUpMBtn").setOnTouchListener(new SkillUpLongTouchListener(2, mapTextView.get("skillMCounter")));
		mapRelativeLayout.get("skillUpDBtn").setOnTouchListener(new SkillUpLongTouchListener(3, mapTextView.get("skillDCounter")));
		mapRelativeLayout.get("skillUpTBtn").setOnTouchListener(new SkillUpLongTouchListener(4, mapTextView.get("skillTCounter")));
		// Booster indexes 0 to 3 match the D, C, B and A tiles and the keys skillBooster1 to
		// skillBooster4 in boosterInfo.
		mapRelativeLayout.get("relativeLayoutXPD").setOnTouchListener(new BoosterLongTouchListener(0, mapTextView.get("boosterCounterD")));
		mapRelativeLayout.get("relativeLayoutXPC").setOnTouchListener(new BoosterLongTouchListener(1, mapTextView.get("boosterCounterC")));
		mapRelativeLayout.get("relativeLayoutXPB").setOnTouchListener(new BoosterLongTouchListener(2, mapTextView.get("boosterCounterB")));
		mapRelativeLayout.get("relativeLayoutXPA").setOnTouchListener(new BoosterLongTouchListener(3, mapTextView.get("boosterCounterA")));
		
		// The server's maxLevel and limitLevel are stored shifted by the bought extensions, so
		// later comparisons with currLevel need no extra addition. currLevel must be read here
		// because the constructor passes it to displayLevel.
		currLevel = infoData.getInt("currLevel");
		maxLevelEx = infoData.getInt("maxLevelex");
		maxLevel = infoData.getInt("maxLevel") + maxLevelEx;
		limitLevel = infoData.getInt("limitLevel") + maxLevelEx;
		skillUpgradeCount = infoData.mapDataSub.get("skill").getInt("skillUpgradeCount");
		int mainPosition = player.mainPosition;
		String mainPositionText = UtilityCytaNor.getPositionString(resources, mainPosition);
		mapTextView.get("mainPositionText").setText(mainPositionText);
		mapRelativeLayout.get("mainPosition").setBackgroundResource(dialogPlayerOverview.getMainPositionResId(mainPosition));
		
		// Counters are shown only while a long press is counting.
		mapTextView.get("boosterCounterD").setVisibility(View.INVISIBLE);
		mapTextView.get("boosterCounterC").setVisibility(View.INVISIBLE);
		mapTextView.get("boosterCounterB").setVisibility(View.INVISIBLE);
		mapTextView.get("boosterCounterA").setVisibility(View.INVISIBLE);
		mapTextView.get("skillPCounter").setVisibility(View.INVISIBLE);
		mapTextView.get("skillACounter").setVisibility(View.INVISIBLE);
		mapTextView.get("skillMCounter").setVisibility(View.INVISIBLE);
		mapTextView.get("skillDCounter").setVisibility(View.INVISIBLE);
		mapTextView.get("skillTCounter").setVisibility(View.INVISIBLE);
		
		updateEnhanceValue();
		enableItemButton(false);
		
		// For goalkeepers the defence group's five captions are renamed; the values shown under
		// them still come from playerValue.defence.
		if(Define.isGK(mainPosition)) {
			mapTextView.get("str_DEFENSE").setText(R.string.str_GOALKEEPING);
			mapTextView.get("str_Tackling").setText(R.string.str_Handling);
			mapTextView.get("str_Positioning").setText(R.string.str_Reflexes);
			mapTextView.get("str_MM").setText(R.string.str_Arial);
			mapTextView.get("str_Organization").setText(R.string.str_1_on_1);
		} else {
			mapTextView.get("str_DEFENSE").setText(R.string.str_DEFENCE);
			mapTextView.get("str_Tackling").setText(R.string.str_Tackling);
			mapTextView.get("str_Positioning").setText(R.string.str_Positioning);
			mapTextView.get("str_MM").setText(R.string.str_Man_Marking);
			mapTextView.get("str_Organization").setText(R.string.str_Organization); 
		}
		
		// Extensions allowed per cost tier: cost 0 allows none, cost 4 allows 4, cost 7 allows 10.
		// The cost is used directly as the index, so it has to stay within 0 to 7.
		int cost = player.cost;
		int[] arrayLimitExtend = {0, 2, 2, 2, 4, 6, 8, 10};
		limitMaxLevelExtend = arrayLimitExtend[cost];
	}
	
	/**
	 * Writes the five averages and twenty sub-values from player.playerValue. Sub-values are shown
	 * capped at 100 while averages are shown as stored; e.g. a stored sub-value of 104 reads 100.
	 * Called again at the end of each skill-upgrade animation.
	 */
	private void updateView() {
		mapTextView.get("skillA").setText(Integer.toString(player.playerValue.attackAvg));
		mapTextView.get("skillA1").setText(Integer.toString(Math.min(player.playerValue.attack[0], 100)));
		mapTextView.get("skillA2").setText(Integer.toString(Math.min(player.playerValue.attack[1], 100)));
		mapTextView.get("skillA3").setText(Integer.toString(Math.min(player.playerValue.attack[2], 100)));
		mapTextView.get("skillA4").setText(Integer.toString(Math.min(player.playerValue.attack[3], 100)));
		
		mapTextView.get("skillP").setText(Integer.toString(player.playerValue.physicalAvg));
		mapTextView.get("skillP1").setText(Integer.toString(Math.min(player.playerValue.physical[0], 100)));
		mapTextView.get("skillP2").setText(Integer.toString(Math.min(player.playerValue.physical[1], 100)));
		mapTextView.get("skillP3").setText(Integer.toString(Math.min(player.playerValue.physical[2], 100)));
		mapTextView.get("skillP4").setText(Integer.toString(Math.min(player.playerValue.physical[3], 100)));
		
		mapTextView.get("skillM").setText(Integer.toString(player.playerValue.mentalAvg));
		mapTextView.get("skillM1").setText(Integer.toString(Math.min(player.playerValue.mental[0], 100)));
		mapTextView.get("skillM2").setText(Integer.toString(Math.min(player.playerValue.mental[1], 100)));
		mapTextView.get("skillM3").setText(Integer.toString(Math.min(player.playerValue.mental[2], 100)));
		mapTextView.get("skillM4").setText(Integer.toString(Math.min(player.playerValue.mental[3], 100)));
		
		mapTextView.get("skillT").setText(Integer.toString(player.playerValue.techniqueAvg));
		mapTextView.get("skillT1").setText(Integer.toString(Math.min(player.playerValue.technique[0], 100)));
		mapTextView.get("skillT2").setText(Integer.toString(Math.min(player.playerValue.technique[1], 100)));
		mapTextView.get("skillT3").setText(Integer.toString(Math.min(player.playerValue.technique[2], 100)));
		mapTextView.get("skillT4").setText(Integer.toString(Math.min(player.playerValue.technique[3], 100)));
		
		mapTextView.get("skillD").setText(Integer.toString(player.playerValue.defenceAvg));
		mapTextView.get("skillD1").setText(Integer.toString(Math.min(player.playerValue.defence[0], 100)));
		mapTextView.get("skillD2").setText(Integer.toString(Math.min(player.playerValue.defence[1], 100)));
		mapTextView.get("skillD3").setText(Integer.toString(Math.min(player.playerValue.defence[2], 100)));
		mapTextView.get("skillD4").setText(Integer.toString(Math.min(player.playerValue.defence[3], 100)));
		
		// Colours are chosen from the uncapped values, so a stored 104 still counts as 90 or more.
		updateSkillValueColor();
		
		mapTextView.get("skillOverall").setText(Integer.toString(player.overAllCost));
		mapTextView.get("skillUpgradeCount").setText(Integer.toString(skillUpgradeCount));
		mapTextView.get("skillP").setText(Integer.toString(player.playerValue.physicalAvg));
		mapTextView.get("skillA").setText(Integer.toString(player.playerValue.attackAvg));
		mapTextView.get("skillM").setText(Integer.toString(player.playerValue.mentalAvg));
		mapTextView.get("skillD").setText(Integer.toString(player.playerValue.defenceAvg));
		mapTextView.get("skillT").setText(Integer.toString(player.playerValue.techniqueAvg));
		
		// Skill-up buttons need spare upgrade points and a player that is neither expire kind 2
		// nor loan type 2, 3 or 4; the same expire and loan test gates both item kinds in
		// enableItemButton.
		if(skillUpgradeCount != 0 && player.getExpireKind() != 2 && player.loanType != 3 && player.loanType != 2 && player.loanType != 4)
			setVisibleSkillUpButton(true);
		else
			setVisibleSkillUpButton(false);
		
		// The next-level label also serves as the button for buying a max-level extension; its
		// click handler decides whether that is allowed.
		mapTextView.get("nextLevel").setOnClickListener(onClickExpandMaxLevel);
		
		updateExpBoosterButton();
	}
	
	/**
	 * Redraws the level text, the next-level label and one of the two bars from currLevel_ and
	 * infoData's experiencePercent. actualMaxLevel is the server max plus the full allowed
	 * extension; e.g. a server max of 30 with limitMaxLevelExtend 4 gives 34.
	 */
	private void displayLevel(int currLevel_, boolean hasAnimation) {
		mapTextView.get("currLevel").setText(String.format("%s %d", resources.getString(R.string.str_Lv), currLevel_));
		
		int experiencePercent = infoData.getInt("experiencePercent");
		// Both bar layers are cleared first, so a repeat call starts its fill from zero.
		progressBar.setSecondaryProgress(0);
		progressBar.setProgress(0);
		
		// Blinking is turned off here and turned on again only in the case where a max-level
		// extension can still be bought.
		UtilityAndroid.blinkView(mapTextView.get("nextLevel"), false);
		int actualMaxLevel = infoData.getInt("maxLevel") + limitMaxLevelExtend;
		// At any cap the normal bar is hidden and the limit bar shown. The limit bar fills its
		// primary layer for MAX and its secondary layer for LIMIT.
		if(currLevel_ == limitLevel || currLevel_ == maxLevel || currLevel_ >= actualMaxLevel) {
			progressBar.setVisibility(View.INVISIBLE);
			progressMaxLimitBar.setVisibility(View.VISIBLE);
            if(currLevel_ == maxLevel || currLevel_ >= actualMaxLevel) {
                // The blinking grey label uses the same guards as onClickExpandMaxLevel:
                // extensions left, not master and rental type 0. Otherwise MAX shows as plain red
                // text.
                boolean enableMaxLevelEx = true;
                int rentalType = infoData.getInt("rentalType");
                if(isMaster || rentalType != 0)
                    enableMaxLevelEx = false;
                if(maxLevelEx < limitMaxLevelExtend && enableMaxLevelEx) {
                    mapTextView.get("nextLevel").setBackgroundResource(R.drawable.rect_cccccc_r5);
                    mapTextView.get("nextLevel").setTextColor(Color.WHITE);
                    UtilityAndroid.blinkView(mapTextView.get("nextLevel"), true);
                } else {
                    mapTextView.get("nextLevel").setBackgroundResource(0);
                    mapTextView.get("nextLevel").setTextColor(Color.rgb(255, 110, 110));
                }
				
				mapTextView.get("nextLevel").setText(R.string.str_MAX);
				mapTextView.get("nextLevel").setTypeface(null, Typeface.BOLD);
				
				progressMaxLimitBar.setProgress(progressMaxLimitBar.getMax());
				progressMaxLimitBar.setSecondaryProgress(0);
			} else {
				// Capped at limitLevel but below maxLevel: the label shows LIMIT in gold.
				mapTextView.get("nextLevel").setText(R.string.str_LIMIT);
				mapTextView.get("nextLevel").setBackgroundResource(0);

				mapTextView.get("nextLevel").setTextColor(Color.rgb(255, 192, 0));
				mapTextView.get("nextLevel").setTypeface(null, Typeface.BOLD);
				progressMaxLimitBar.setProgress(0);
				progressMaxLimitBar.setSecondaryProgress(progressMaxLimitBar.getMax());
			}
			
			// At a cap no fill animation runs, so items are enabled at once; enableItemButton
			// still keeps boosters off when currLevel has reached limitLevel.
			enableItemButton(true);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressMaxLimitBar.setVisibility(View.INVISIBLE);
			
			// One level below a cap the next-level label gets a warning style: a grey box for max,
			// grey LIMIT text for limit.
			if(currLevel_ == maxLevel - 1) {
				mapTextView.get("nextLevel").setBackgroundResource(R.drawable.rect_cccccc_r5);
				mapTextView.get("nextLevel").setTextColor(Color.WHITE);
				mapTextView.get("nextLevel").setTypeface(null, Typeface.BOLD);
			} else if(currLevel_ == limitLevel - 1) {
				mapTextView.get("nextLevel").setBackgroundResource(0);
				mapTextView.get("nextLevel").setText(R.string.str_LIMIT);

				mapTextView.get("nextLevel").setTextColor(Color.rgb(178, 178, 178));
				mapTextView.get("nextLevel").setTypeface(null, Typeface.BOLD);
			} else {
				mapTextView.get("nextLevel").setBackgroundResource(0);
				mapTextView.get("nextLevel").setText(String.format("%s %d", resources.getString(R.string.str_Lv), currLevel_ + 1));
				mapTextView.get("nextLevel").setTextColor(Color.rgb(34, 34, 34));
				mapTextView.get("nextLevel").setTypeface(null, Typeface.NORMAL);
			}
			
			// With animation the bar fills from 0 to experiencePercent over 1 s. Only then are
			// items enabled, and the progress is copied into the secondary layer, which
			// showLevelProgressAnimation uses as its starting point.
			if(hasAnimation) {
				ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, experiencePercent);
				animation.setDuration(1000);
				animation.start();
				animation.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {}
					@Override
					public void onAnimationRepeat(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation) {
						enableItemButton(true);
						progressBar.setSecondaryProgress(progressBar.getProgress());
					}
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
			} else {
				progressBar.setProgress(experiencePercent);
			}
		}
		
		// Shows how many extensions have been bought, e.g. MAX +2; hidden when none.
		if(maxLevelEx == 0)
			mapTextView.get("maxLevelEx").setVisibility(View.INVISIBLE);
		else {
			mapTextView.get("maxLevelEx").setVisibility(View.VISIBLE);
			mapTextView.get("maxLevelEx").setText(String.format("MAX +%d", maxLevelEx));
		}
	}
	
	/**
	 * Sets the two flags the touch listeners read. Boosters also need currLevel below limitLevel,
	 * so at the limit they stay off whatever enable says; e.g. enable true at level 40 with limit
	 * 40 gives boosters off and skill items on. Disabled boosters get the grey tile; enabled ones
	 * are recoloured by their counts.
	 */
	private void enableItemButton(boolean enable) {
		if(player.getExpireKind() != 2 && player.loanType != 3 && player.loanType != 2 && player.loanType != 4 && currLevel < limitLevel)
			enableBoosterItem = enable;
		else
			enableBoosterItem = false;
		
		if(player.getExpireKind() != 2 && player.loanType != 3 && player.loanType != 2 && player.loanType != 4)
			enableSkillItem = enable;
		else
			enableSkillItem = false;
		
		if(!enableBoosterItem) {
			mapRelativeLayout.get("relativeLayoutXPD").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
			mapRelativeLayout.get("relativeLayoutXPC").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
			mapRelativeLayout.get("relativeLayoutXPB").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
			mapRelativeLayout.get("relativeLayoutXPA").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		} else
			updateExpBoosterButton();
	}
	
	/**
	 * Reads the four counts from boosterInfo, writes them on the tiles and greys any tile whose
	 * count is 0. Such a tile looks disabled even while enableBoosterItem is true, and releasing
	 * on it opens the buy dialog instead of a use request.
	 */
	private void updateExpBoosterButton() {
		int back1, back2, back3, back4;
		back1 = boosterInfo.getInt("skillBooster1");
		back2 = boosterInfo.getInt("skillBooster2");
		back3 = boosterInfo.getInt("skillBooster3");
		back4 = boosterInfo.getInt("skillBooster4");
		
		mapTextView.get("textViewXPD").setText(Integer.toString(back1));
		mapTextView.get("textViewXPC").setText(Integer.toString(back2));
		mapTextView.get("textViewXPB").setText(Integer.toString(back3));
		mapTextView.get("textViewXPA").setText(Integer.toString(back4));
		
		if(back1 == 0)
			mapRelativeLayout.get("relativeLayoutXPD").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		else
			mapRelativeLayout.get("relativeLayoutXPD").setBackgroundResource(R.drawable.rect_50a963_r12);
		if(back2 == 0)
			mapRelativeLayout.get("relativeLayoutXPC").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		else
			mapRelativeLayout.get("relativeLayoutXPC").setBackgroundResource(R.drawable.rect_50a096_r12);
		if(back3 == 0)
			mapRelativeLayout.get("relativeLayoutXPB").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		else
			mapRelativeLayout.get("relativeLayoutXPB").setBackgroundResource(R.drawable.rect_5088a0_r12);
		if(back4 == 0)
			mapRelativeLayout.get("relativeLayoutXPA").setBackgroundResource(R.drawable.rect_item_grade_disable_back);
		else
			mapRelativeLayout.get("relativeLayoutXPA").setBackgroundResource(R.drawable.rect_5063a0_r12);
	}
	
	/**
	 * All twenty labels show the same bonus, twice enhanceCount; e.g. enhanceCount 3 gives +6 on
	 * every label, and 0 hides them all.
	 */
	private void updateEnhanceValue() {
		for(int i=0; i<20; i++) {
			TextView tv = mapTextView.get("skillEnhance"+(i+1));
			if(player.enhanceCount == 0) {
				tv.setVisibility(View.INVISIBLE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(String.format("+%d", player.enhanceCount*2));
			}
		}
	}
	
	/**
	 * Sends the chosen booster and count, and remembers the index, which setBoosterResult needs to
	 * update the right tile. A negative index sends nothing. The progress hud shown here is
	 * dismissed on every callback path of onResUseBooster.
	 */
	void requestBoostUse(int boosterIndex, int counter) {
		if(boosterIndex >= 0) {
			Bundle params = new Bundle();
			params.putString("authKey", globalApplication.authKey);
			params.putInt("playerno", player.playerno);
			params.putInt("boosterIndex", boosterIndex);
			params.putInt("counter", counter);
			
			this.useBoosterIndex = boosterIndex;
			
			String url = FBMService.getRedirectUrl() + "/player/useBooster";
			FBMService.request(url, params, onResUseBooster);
			dialogPlayerOverview.hud.show();
		}
	}
	
	/**
	 * Only resultCode 100 applies the result; any other code shows the server's resultMessage in
	 * an alert.
	 */
	private HttpClient.HttpCallback onResUseBooster = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object result) {
			dialogPlayerOverview.hud.dismiss();
			try {
				JSONObject resultData = ((JSONObject)result).getJSONObject("resultData");
				int resultCode = ((JSONObject)result).getInt("resultCode");
				
				switch(resultCode) {
				case 100:
					setBoosterResult(resultData);
					break;
				default:
					String msg = ((JSONObject)result).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(activity, msg, null, false);
					break;
				}
			} catch(JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int resultCode, String msg) {
			dialogPlayerOverview.hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, msg, null, false);
		}

		@Override
		public void onException(Throwable e) {
			dialogPlayerOverview.hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error), null, false);
		}
	};
	
	/**
	 * Copies the server's prices, level, experience and upgrade count into infoData as strings,
	 * then lowers the local booster count by usedBooster; e.g. 5 held and 3 used leaves 2. The new
	 * level goes onto player at once, while the bar catches up through showLevelProgressAnimation,
	 * which compares it with the older currLevel field.
	 */
	private void setBoosterResult(JSONObject resultData) {
		try {
			try {
				skillUpgradeCount = resultData.getInt("skillUpgradeCount");
				
				infoData.mapData.remove("sellPrice");
				infoData.mapData.remove("currValue");
				infoData.mapData.remove("currPay");
				infoData.mapData.remove("recharterPrice");
				infoData.mapData.remove("addedSellPrice");
				infoData.mapData.remove("currLevel");
				infoData.mapData.remove("experiencePercent");
				infoData.mapDataSub.get("skill").mapData.remove("skillUpgradeCount");
				
				infoData.mapData.put("sellPrice", resultData.getString("sellPrice"));
				infoData.mapData.put("currValue", resultData.getString("currValue"));
				infoData.mapData.put("currPay", resultData.getString("currPay"));
				infoData.mapData.put("recharterPrice", resultData.getString("recharterPrice"));
				infoData.mapData.put("addedSellPrice", resultData.getString("addedSellPrice"));
				infoData.mapData.put("currLevel", resultData.getString("currLevel"));
				infoData.mapData.put("experiencePercent", resultData.getString("experiencePercent"));
				infoData.mapDataSub.get("skill").mapData.put("skillUpgradeCount", Integer.toString(skillUpgradeCount));
				
				// useBoosterIndex still holds the index set by requestBoostUse;
				// onCompleteProgressAnimation resets it to -1 once the bar reaches the new level.
				int boosterCount = boosterInfo.getInt("skillBooster"+(useBoosterIndex+1));
				int usedCount = resultData.getInt("usedBooster");
				int remainCount = boosterCount - usedCount;
				boosterInfo.mapData.remove("skillBooster"+(useBoosterIndex+1));
				boosterInfo.mapData.put("skillBooster"+(useBoosterIndex+1), Integer.toString(remainCount));
				if(useBoosterIndex == 0)
					mapTextView.get("textViewXPD").setText(Integer.toString(remainCount));
				else if(useBoosterIndex == 1)
					mapTextView.get("textViewXPC").setText(Integer.toString(remainCount));
				else if(useBoosterIndex == 2)
					mapTextView.get("textViewXPB").setText(Integer.toString(remainCount));
				else if(useBoosterIndex == 3)
					mapTextView.get("textViewXPA").setText(Integer.toString(remainCount));
				
				player.currLevel = resultData.getInt("currLevel");
				int nextPercent = resultData.getInt("experiencePercent");
				showLevelProgressAnimation(player.currLevel, nextPercent);
				
				mapTextView.get("skillUpgradeCount").setText(Integer.toString(skillUpgradeCount));
				
				if(skillUpgradeCount != 0 && player.getExpireKind() != 2 && player.loanType != 3 && player.loanType != 2 && player.loanType != 4)
					setVisibleSkillUpButton(true);
				else
					setVisibleSkillUpButton(false);
				
				// Overall is passed as 0 on this path, whereas setAbilityUpResult passes the new
				// overall.
				if(dialogPlayerOverview.dialogCallback != null)
					dialogPlayerOverview.dialogCallback.onChangeSkillUpgradeCount(player.playerno, skillUpgradeCount, 0);
			} catch (JSONException e) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Animates the secondary layer from its stored value toward the target, one level per pass.
	 * While a level-up is still pending, the pass fills to the bar's max in 700 ms; otherwise it
	 * runs to nextPercent in 1000 ms. The primary layer is set to the same start so the old
	 * experience stays visible under the new. Items stay disabled until the chain ends.
	 */
	private void showLevelProgressAnimation(final int nextLevel, final int nextPercent) {
		enableItemButton(false);
		
		GlobalApplication.playEffect(13);
		
		int duration = 1000;
		int toValue = nextPercent;
		int progress = progressBar.getSecondaryProgress();
		progressBar.setProgress(progress);
			
		if(nextLevel > currLevel) {
			duration = 700;
			toValue = progressBar.getMax();
		}
		
		ObjectAnimator progressAni = ObjectAnimator.ofInt(progressBar, "secondaryProgress", toValue);
		progressAni.setDuration(duration);
		progressAni.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				onCompleteProgressAnimation(nextLevel, nextPercent);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		progressAni.start();
	}
	
	/**
	 * Ends the chain once currLevel reaches nextLevel, saving the final percent and redrawing
	 * without animation. Otherwise it raises currLevel by one. Trace from 5 to 7 at 40%: the first
	 * full pass ends and currLevel becomes 6, then another full pass runs; currLevel becomes 7, a
	 * 1 s pass runs to 40, and the next call finishes the chain.
	 */
	private void onCompleteProgressAnimation(int nextLevel, int nextPercent) {
		if(currLevel >= nextLevel) {
			useBoosterIndex = -1;
			infoData.mapData.remove("experiencePercent");
			infoData.mapData.put("experiencePercent", Integer.toString(nextPercent));
			displayLevel(currLevel, false);
			enableItemButton(true);
			
			if(skillUpgradeCount > 0) 
				setVisibleSkillUpButton(true);
			return;
		}
		
		++currLevel;
		mapTextView.get("currLevel").setText(String.format("%s %d", resources.getString(R.string.str_Lv), currLevel));
		
		// Reaching maxLevel or limitLevel mid-chain stops further passes even if nextLevel is
		// higher; displayLevel then shows MAX or LIMIT and enables items.
		if(currLevel == maxLevel) {
			displayLevel(currLevel, false);
		}
		else if(currLevel == limitLevel) {
			displayLevel(currLevel, false);
		}
		else {
			// Both layers are cleared so the next pass starts from an empty bar.
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
			showLevelProgressAnimation(nextLevel, nextPercent);
			
			// The label is restyled for the level after the new one, with the same styles
			// displayLevel uses one below a cap. In the plain case the label pulses from 1.0 to
			// 0.6 and back over 500 ms.
			if(currLevel == limitLevel - 1) {
				mapTextView.get("nextLevel").setBackgroundResource(0);
				mapTextView.get("nextLevel").setText(R.string.str_LIMIT);
				mapTextView.get("nextLevel").setTextColor(Color.rgb(178, 178, 178));
				mapTextView.get("nextLevel").setTypeface(null, Typeface.BOLD);
			} else if(currLevel == maxLevel - 1) {
				mapTextView.get("nextLevel").setText(R.string.str_MAX);
				mapTextView.get("nextLevel").setBackgroundResource(R.drawable.rect_cccccc_r5);
				mapTextView.get("nextLevel").setTextColor(Color.WHITE);
				mapTextView.get("nextLevel").setTypeface(null, Typeface.BOLD);
			} else {
				mapTextView.get("nextLevel").setText(String.format("%s %d", resources.getString(R.string.str_Lv), currLevel + 1));
				
				ValueAnimator aniScaleDown = ValueAnimator.ofFloat(1.0f, 0.6f);
				aniScaleDown.setDuration(200);
				aniScaleDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float alpha = (Float)animation.getAnimatedValue();
						mapTextView.get("nextLevel").setScaleX(alpha);
						mapTextView.get("nextLevel").setScaleY(alpha);
					}
				});
				
				ValueAnimator aniScaleUp = ValueAnimator.ofFloat(0.6f, 1.0f);
				aniScaleUp.setDuration(300);
				aniScaleUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float alpha = (Float)animation.getAnimatedValue();
						mapTextView.get("nextLevel").setScaleX(alpha);
						mapTextView.get("nextLevel").setScaleY(alpha);
					}
				});
				
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playSequentially(aniScaleDown, aniScaleUp);
				animatorSet.start();
			}
		}
	}
	
	/**
	 * Handles press, drag and release on one booster tile and consumes every event. A press starts
	 * counting only with boosters held, booster items enabled and no animation running. A release
	 * inside the tile either opens the buy dialog when none are held or sends the counted use.
	 * Dragging out cancels both the count and the release.
	 */
	private class BoosterLongTouchListener implements View.OnTouchListener {
		private Rect rect;
		private int boosterIndex;
		private int skillBoosterCount = 0;
		private TextView textView;
		private boolean outOfRange;
		
		public BoosterLongTouchListener(int boosterIndex, TextView numberTextView) {
			this.boosterIndex = boosterIndex;
			this.textView = numberTextView;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The tile's bounds are kept in parent coordinates; MOVE adds the view's left and
				// top to the touch point, which is relative to the view, before testing it.
				rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				outOfRange = false;
				// The count is read on every press, including presses that do not start counting,
				// so the release can tell whether the tile is empty.
				skillBoosterCount = boosterInfo.getInt("skillBooster"+(boosterIndex+1));
				if(skillBoosterCount > 0 && enableBoosterItem && !isAnimating) {
					GlobalApplication.playEffect(1);
					
					// Only one booster counter is visible at a time.
					mapTextView.get("boosterCounterD").setVisibility(View.INVISIBLE);
					mapTextView.get("boosterCounterC").setVisibility(View.INVISIBLE);
					mapTextView.get("boosterCounterB").setVisibility(View.INVISIBLE);
					mapTextView.get("boosterCounterA").setVisibility(View.INVISIBLE);
					textView.setVisibility(View.VISIBLE);
					
					longPressNumber = 1;
					useBoosterIndex = boosterIndex;
					useSkillCategory = -1;
					stopLongTouchTimer = false;
					longPressTextView = textView;
					longPressTextView.setText(Integer.toString(longPressNumber) + " ");
					longTouchTimerHandler.postDelayed(longTouchTimerTask, LONG_PRESS_NUMBER_INITIAL_INCREASE_TIME);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(isAnimating)
					break;
				
				if (!outOfRange) {
					stopLongTouchTimer = true;
					
					// An empty tile opens the buy dialog only when isMaster is false and the
					// activity is ActivityGameScreen. Its callback replaces all four counts and
					// repaints the tiles.
					if(skillBoosterCount == 0 && !isMaster) {
						if(activity instanceof ActivityGameScreen) {
							buyExpBooster = DialogFragmentBuyExpBooster.newInstance(boosterIndex, skillBoosterCount, new DialogFragmentBuyExpBooster.ProcessCallback() {
								@Override
								public void processWithBuy(int gradeD, int gradeC, int gradeB, int gradeA) {
									boosterInfo.mapData.remove("skillBooster1");
									boosterInfo.mapData.remove("skillBooster2");
									boosterInfo.mapData.remove("skillBooster3");
									boosterInfo.mapData.remove("skillBooster4");
									boosterInfo.mapData.put("skillBooster1", Integer.toString(gradeD));
									boosterInfo.mapData.put("skillBooster2", Integer.toString(gradeC));
									boosterInfo.mapData.put("skillBooster3", Integer.toString(gradeB));
									boosterInfo.mapData.put("skillBooster4", Integer.toString(gradeA));
									
									updateExpBoosterButton();
								}
							});
							buyExpBooster.show(activity.getSupportFragmentManager(), "dialog");
						}
					} else if(enableBoosterItem && skillBoosterCount > 0)
						requestBoostUse(useBoosterIndex, longPressNumber);
				}
				
				// The counter is hidden on every release that is not blocked by a running
				// animation.
				textView.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				if(rect != null && !rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
					textView.setVisibility(View.INVISIBLE);
					stopLongTouchTimer = true;
					outOfRange = true;
				}
				break;
			}
			return true;
		}
	}
	
	/**
	 * Pairs each key with the view of the id at the same position, so both arrays must be the same
	 * length. An id not found under rootView stores null under its key.
	 */
	public void setTextView(View rootView, String[] tagarray, int[] idarray) {
		for (int i = 0; i < tagarray.length; i++) {
			String tag = tagarray[i];
			TextView v = (TextView) rootView.findViewById(idarray[i]);
			mapTextView.put(tag, v);
		}
	}
	
	public void setImageView(View rootView, String[] tagarray, int[] idarray) {
		for(int i=0; i<tagarray.length; i++) {
			String tag = tagarray[i];
			ImageView v = (ImageView) rootView.findViewById(idarray[i]);
			mapImageView.put(tag, v);
		}
	}
	
	public void setRelativeLayout(View rootView, String[] tagarray, int[] idarray) {
		for(int i=0; i<tagarray.length; i++) {
			String tag = tagarray[i];
			RelativeLayout v = (RelativeLayout) rootView.findViewById(idarray[i]);
			mapRelativeLayout.put(tag, v);
		}
	}
	
	/**
	 * Colours each sub-value and its caption by the stored value: 90 or more gets the best colour,
	 * 80 to 89 the good colour, anything lower the normal colour. Each group has four entries, so
	 * i % 4 gives the position within the group; e.g. i = 13 is skillD2 and reads defence[1].
	 * Captions in idarray2 follow the same order.
	 */
	private void updateSkillValueColor() {
		String[] tagarray = {
				"skillP1", "skillP2", "skillP3", "skillP4",
				"skillA1", "skillA2", "skillA3", "skillA4",
				"skillM1", "skillM2", "skillM3", "skillM4",
				"skillD1", "skillD2", "skillD3", "skillD4",
				"skillT1", "skillT2", "skillT3", "skillT4",
		};
		int[] idarray1 = {
				R.id.skillP1, R.id.skillP2, R.id.skillP3, R.id.skillP4,
				R.id.skillA1, R.id.skillA2, R.id.skillA3, R.id.skillA4,
				R.id.skillM1, R.id.skillM2, R.id.skillM3, R.id.skillM4,
				R.id.skillD1, R.id.skillD2, R.id.skillD3, R.id.skillD4,
				R.id.skillT1, R.id.skillT2, R.id.skillT3, R.id.skillT4,
		};
		int[] idarray2 = {
				R.id.str_Sprint, R.id.str_Power, R.id.str_Stamina, R.id.str_BB,
				R.id.str_Shooting, R.id.str_Crossing, R.id.str_Movement, R.id.str_Finishing, 
				R.id.str_Decision, R.id.str_Prediction, R.id.str_Aspiration, R.id.str_Leadership, 
				R.id.str_Tackling, R.id.str_Positioning, R.id.str_MM, R.id.str_Organization, 
				R.id.str_Passing, R.id.str_Dribbling, R.id.str_BK, R.id.str_Heading, 
		};
		
		for(int i=0; i<idarray1.length; i++) {
			int value = 0;
			// The first six characters of the key pick the group.
			if(tagarray[i].substring(0,6).equals("skillP")) {
				value = player.playerValue.physical[i%4];
			} else if(tagarray[i].substring(0,6).equals("skillA")) {
				value = player.playerValue.attack[i%4];
			} else if(tagarray[i].substring(0,6).equals("skillM")) {
				value = player.playerValue.mental[i%4];
			} else if(tagarray[i].substring(0,6).equals("skillT")) {
				value = player.playerValue.technique[i%4];
			} else if(tagarray[i].substring(0,6).equals("skillD")) {
				value = player.playerValue.defence[i%4];
			}
			
			int color = Define.ABILITY_TEXT_COLOR;
			if(value >= 90) color = Define.ABILITY_BEST_COLOR;
			else if(value >= 80) color = Define.ABILITY_GOOD_COLOR;
			
			TextView textValue = (TextView)view.findViewById(idarray1[i]); 
			TextView textCategory = (TextView)view.findViewById(idarray2[i]);
			textValue.setTextColor(color);
			textCategory.setTextColor(color);
		}
	}
	
	/**
	 * Shows or hides the five arrow images, their blinking and the five touch areas as one set.
	 */
	void setVisibleSkillUpButton(boolean isVisiblity) {
		if(isVisiblity) {
			mapImageView.get("skillUpP").setVisibility(View.VISIBLE);
			mapImageView.get("skillUpA").setVisibility(View.VISIBLE);
			mapImageView.get("skillUpM").setVisibility(View.VISIBLE);
			mapImageView.get("skillUpD").setVisibility(View.VISIBLE);
			mapImageView.get("skillUpT").setVisibility(View.VISIBLE);
			
			UtilityAndroid.blinkView(mapImageView.get("skillUpP"), true);
			UtilityAndroid.blinkView(mapImageView.get("skillUpA"), true);
			UtilityAndroid.blinkView(mapImageView.get("skillUpM"), true);
			UtilityAndroid.blinkView(mapImageView.get("skillUpD"), true);
			UtilityAndroid.blinkView(mapImageView.get("skillUpT"), true);
			
			mapRelativeLayout.get("skillUpPBtn").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("skillUpABtn").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("skillUpMBtn").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("skillUpDBtn").setVisibility(View.VISIBLE);
			mapRelativeLayout.get("skillUpTBtn").setVisibility(View.VISIBLE);
		} else {
			mapImageView.get("skillUpP").setVisibility(View.INVISIBLE);
			mapImageView.get("skillUpA").setVisibility(View.INVISIBLE);
			mapImageView.get("skillUpM").setVisibility(View.INVISIBLE);
			mapImageView.get("skillUpD").setVisibility(View.INVISIBLE);
			mapImageView.get("skillUpT").setVisibility(View.INVISIBLE);
			
			UtilityAndroid.blinkView(mapImageView.get("skillUpP"), false);
			UtilityAndroid.blinkView(mapImageView.get("skillUpA"), false);
			UtilityAndroid.blinkView(mapImageView.get("skillUpM"), false);
			UtilityAndroid.blinkView(mapImageView.get("skillUpD"), false);
			UtilityAndroid.blinkView(mapImageView.get("skillUpT"), false);
			
			mapRelativeLayout.get("skillUpPBtn").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("skillUpABtn").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("skillUpMBtn").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("skillUpDBtn").setVisibility(View.INVISIBLE);
			mapRelativeLayout.get("skillUpTBtn").setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Raises longPressNumber by one per run up to a cap: the held count of the pressed booster, or
	 * the spare upgrade points when a skill is pressed. When neither index is set the cap is 0 and
	 * nothing changes. The task re-posts itself only while below the cap, so counting stops on its
	 * own once the cap is reached.
	 */
	private final Runnable longTouchTimerTask = new Runnable() {
		@Override
		public void run() {
			if(stopLongTouchTimer)
				return;
			
			int maxPressCount = 0;
			if(useBoosterIndex != -1)
				maxPressCount = boosterInfo.getInt("skillBooster"+(useBoosterIndex+1));
			else if(useSkillCategory != -1)
				maxPressCount = skillUpgradeCount;
			
			if(longPressNumber < maxPressCount) {
				GlobalApplication.playEffect(1);
				
				++longPressNumber;
				if(longPressTextView != null)
					longPressTextView.setText(Integer.toString(longPressNumber) + " ");
				longTouchTimerHandler.postDelayed(this, LONG_PRESS_NUMBER_INCREASE_INTERVAL);
			}
		}
	};
	
	/**
	 * Scales the upgraded sub-values by the animated factor and, if they rose, the overall and
	 * group average by a damped factor. The overall uses max(1, 0.6 × value), so it grows only
	 * once value passes about 1.67 and peaks at 1.5 at 2.5; the average uses 0.8 and peaks at 2.0.
	 * The constructor computes both differences, so it must run after player holds the new values.
	 */
	private class SkillValueAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
		int skillCategory;
		int diffOverAll;
		int diffAverge;
		ArrayList<Integer> subIndexArray;
		String textViewPrefix;
		
		public SkillValueAnimatorListener(int index, int prevOverAll, int prevAvg, ArrayList<Integer> subIndexArray) {
			this.skillCategory = index;
			this.diffOverAll = player.overAllCost - prevOverAll;
			this.diffAverge = player.playerValue.getAverageAtIndex(index) - prevAvg;
			this.subIndexArray = subIndexArray;
			
			if(skillCategory == 0) {
				textViewPrefix = "skillP";
			} else if(skillCategory == 1) {
				textViewPrefix = "skillA";
			} else if(skillCategory == 2) {
				textViewPrefix = "skillM";
			} else if(skillCategory == 3) {
				textViewPrefix = "skillD";
			} else if(skillCategory == 4) {
				textViewPrefix = "skillT";
			}
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float value = (Float)animation.getAnimatedValue();
			for(int i=0; i<subIndexArray.size(); i++) {
				// subIndexArray holds 0-based sub indexes while the keys are 1-based; e.g. index 2
				// in the defence group scales skillD3.
				int index = subIndexArray.get(i)+1;
				mapTextView.get(textViewPrefix + index).setScaleX(value);
				mapTextView.get(textViewPrefix + index).setScaleY(value);
			}
			
			if(diffOverAll > 0) {
				float overallValue = Math.max(1, value*0.6f);
				mapTextView.get("skillOverall").setScaleX(overallValue);
				mapTextView.get("skillOverall").setScaleY(overallValue);
			}
			if(diffAverge > 0) {
				float avgValue = Math.max(1, value*0.8f);
				mapTextView.get(textViewPrefix).setScaleX(avgValue);
				mapTextView.get(textViewPrefix).setScaleY(avgValue);
			}
		}
	}
	
	/**
	 * Uses the same press, count and release scheme as the booster tiles, for one skill group. A
	 * release inside the area sends the count through requestUsePowerUpgrade. A release is ignored
	 * while an animation runs or when skill items are off.
	 */
	private class SkillUpLongTouchListener implements View.OnTouchListener {
		private int skillCategory;
		private TextView textView;
		private Rect rect;
		
		public SkillUpLongTouchListener(int skillCategory, TextView counterTextView) {
			this.skillCategory = skillCategory;
			this.textView = counterTextView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(skillUpgradeCount > 0 && enableSkillItem) {
					GlobalApplication.playEffect(1);
					
					rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					
					mapTextView.get("skillPCounter").setVisibility(View.INVISIBLE);
					mapTextView.get("skillACounter").setVisibility(View.INVISIBLE);
					mapTextView.get("skillMCounter").setVisibility(View.INVISIBLE);
					mapTextView.get("skillDCounter").setVisibility(View.INVISIBLE);
					mapTextView.get("skillTCounter").setVisibility(View.INVISIBLE);
					
					textView.setVisibility(View.VISIBLE);
					
					longPressNumber = 1;
					useSkillCategory = skillCategory;
					useBoosterIndex = -1;
					stopLongTouchTimer = false;
					
					longPressTextView = textView;
					longPressTextView.setText(Integer.toString(longPressNumber) + " ");
					longTouchTimerHandler.postDelayed(longTouchTimerTask, LONG_PRESS_NUMBER_INITIAL_INCREASE_TIME);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release outside the bounds only hides the counter.
				if(!isAnimating && enableSkillItem) {
					if(rect != null && rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY()))
					{
						stopLongTouchTimer = true;
						requestUsePowerUpgrade(longPressNumber);
					}
					
					textView.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(rect != null && !rect.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
					stopLongTouchTimer = true;
					textView.setVisibility(View.INVISIBLE);
				}
				break;
			}
			
			return true;
		}
	}
	
	/**
	 * Conversion used: P to 3, A to 0, M to 2, T to 1, and D to 4, or to 5 for goalkeepers. With
	 * no group set the method returns before anything is sent or shown.
	 */
	private void requestUsePowerUpgrade(int counter) {
		// map the on-screen category to the server's category index
		int skillCategory = -1;
		if(useSkillCategory == 0)
			skillCategory = 3;
		else if(useSkillCategory == 1)
			skillCategory = 0;
		else if(useSkillCategory == 2)
			skillCategory = 2;
		else if(useSkillCategory == 3) {
			if(Define.isGK(player.mainPosition))
				skillCategory = 5;
			else
				skillCategory = 4;
		} else if(useSkillCategory == 4)
			skillCategory = 1;
		
		if(skillCategory < 0)
			return;
		
		Bundle params = new Bundle();
		params.putString("authKey", globalApplication.authKey);
		params.putInt("playerno", player.playerno);
		params.putInt("skillCategory", skillCategory);
		params.putInt("counter", counter);
		
		String url = FBMService.getRedirectUrl() + "/player/usePowerUpgrade";
		FBMService.request(url, params, onResUsePowerUpgrade);
		dialogPlayerOverview.hud.show();
	}
	
	/**
	 * Handled the same way as onResUseBooster: only resultCode 100 applies the upgrade, and any
	 * other code shows resultMessage.
	 */
	private HttpClient.HttpCallback onResUsePowerUpgrade = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object result) {
			dialogPlayerOverview.hud.dismiss();
			try {
				JSONObject resultData = ((JSONObject)result).getJSONObject("resultData");
				int resultCode = ((JSONObject)result).getInt("resultCode");
				
				switch(resultCode) {
				case 100:
					setAbilityUpResult(resultData);
					break;
				default:
					String msg = ((JSONObject)result).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(activity, msg, null, false);
					break;
				}
			} catch(JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			dialogPlayerOverview.hud.dismiss();
		}

		@Override
		public void onFailure(int resultCode, String msg) {
			dialogPlayerOverview.hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, msg, null, false);
		}

		@Override
		public void onException(Throwable e) {
			dialogPlayerOverview.hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
		}
	};
	
	/**
	 * upgradedIndex and upgradedPoint are parallel arrays, and points for a repeated index are
	 * summed; e.g. indexes [1,1,3] with points [2,1,3] give diffPoint {0,3,0,3}. The sums are
	 * added into the group's value array, then averages and the overall are recomputed. The
	 * overall text shows old+gain, e.g. 70+2, until the animation ends.
	 */
	private void setAbilityUpResult(JSONObject resultData) {
		try {
			JSONArray upgradedIndexArray = resultData.getJSONArray("upgradedIndex");
			JSONArray upgradedPointArray = resultData.getJSONArray("upgradedPoint");
			
			skillUpgradeCount = resultData.getInt("skillUpgradeCount");
			infoData.mapDataSub.get("skill").mapData.remove("skillUpgradeCount");
			infoData.mapDataSub.get("skill").mapData.put("skillUpgradeCount", Integer.toString(skillUpgradeCount));
			
			player.skillUpgradeCount = skillUpgradeCount;
			int[] diffPoint = { 0, 0, 0, 0 };
			// The previous overall and average are captured before any value changes, so the scale
			// listeners can tell which of them grew.
			int prevOverall = player.overAllCost;
			int prevAverage = player.playerValue.getAverageAtIndex(useSkillCategory);
			ArrayList<Integer> subIndexArray = new ArrayList<Integer>();
			for(int i=0; i<upgradedIndexArray.length(); i++) {
				// Each index must be 0 to 3 to fit diffPoint.
				int upgradedIndex = upgradedIndexArray.getInt(i);	// #0~#3
				diffPoint[upgradedIndex] += upgradedPointArray.getInt(i);
				subIndexArray.add(upgradedIndex);
			}
			
			for(int i=0; i<diffPoint.length; i++) {
				int[] skillValueArray = player.playerValue.getValueArray(useSkillCategory);
				skillValueArray[i] += diffPoint[i];
			}
			
			player.playerValue.updateAverageValue();
			player.overAllCost = player.playerValue.getOverall(Define.positionFromServerValue(player.mainPosition));
			int diffOverall = player.overAllCost - prevOverall;
			if(diffOverall > 0)
				mapTextView.get("skillOverall").setText(String.format("%d+%d", prevOverall, diffOverall));
			
			// Scale goes 1.0 to 2.5 and back to 1.0, 500 ms each way; both halves get their own
			// listener built from the same before-values.
			int duration = 500;
			
			ValueAnimator aniScaleUP = ValueAnimator.ofFloat(1.0f, 2.5f);
			aniScaleUP.setDuration(duration);
			aniScaleUP.addUpdateListener(new SkillValueAnimatorListener(useSkillCategory, prevOverall, prevAverage, subIndexArray));
			
			ValueAnimator aniScaleDown = ValueAnimator.ofFloat(2.5f, 1.0f);
			aniScaleDown.setDuration(duration);
			aniScaleDown.addUpdateListener(new SkillValueAnimatorListener(useSkillCategory, prevOverall, prevAverage, subIndexArray));
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playSequentially(aniScaleUP, aniScaleDown);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				// The end listener is the only place that restores the plain overall, re-enables
				// items, resets useSkillCategory and clears isAnimating, so touches stay blocked
				// through both halves.
				@Override
				public void onAnimationEnd(Animator animation) {
					mapTextView.get("skillOverall").setText(Integer.toString(player.overAllCost));
					updateView();
					enableItemButton(true);
					useSkillCategory = -1;
					isAnimating = false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			animatorSet.start();
			// The touch listeners check this flag until the end listener clears it.
			isAnimating = true;
			
			if(dialogPlayerOverview.dialogCallback != null)
				dialogPlayerOverview.dialogCallback.onChangeSkillUpgradeCount(player.playerno, skillUpgradeCount, player.overAllCost);
			
			// A timeline object in the result opens an event dialog built from it.
			if(resultData.has("timeline")) {
				SERVER_DATA timeline = ServerQuery.getData(resultData.getJSONObject("timeline"));
				DialogFragmentEventView dialogFragmentEventView_ = DialogFragmentEventView.newInstance(timeline);
				dialogFragmentEventView_.show(activity.getSupportFragmentManager(), "dialog");
			}
		} catch (JSONException e) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Honor price of the next extension; it is refreshed both when the label is clicked and when
	 * the purchase is confirmed.
	 */
	private int needForHonor;
	
	/**
	 * Acts only when currLevel equals maxLevel with extensions left, isMaster false and rental
	 * type 0, matching the blinking case in displayLevel. It builds a three-line message, puts the
	 * price in place of the placeholder character, and shrinks and reddens the second line. The
	 * span starts at the length of line one and ends past the newline and line two; e.g. lengths
	 * 12 and 30 give 12 to 43.
	 */
	private View.OnClickListener onClickExpandMaxLevel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(maxLevelEx >= limitMaxLevelExtend)
				return;
			if(currLevel != maxLevel)
				return;
			
			int rentalType = infoData.getInt("rentalType");
			if(isMaster || rentalType != 0)
				return;
			
			String strMaxLevel = resources.getString(R.string.str_Increase_Max_Level);
			String strMaxLevelDesc = resources.getString(R.string.str_Increase_Max_Level_Desc);
			String strChargeHonor = resources.getString(R.string.str_Charge_Honor);
			String message = String.format("%s\n%s\n%s", strMaxLevel, strMaxLevelDesc, strChargeHonor);
			
			needForHonor = getNeedHonorForExtendMaxLevel(maxLevelEx);
			String needForHonorString = Integer.toString(needForHonor);
			message = message.replace("\u24a9", needForHonorString);
			
			Spannable spannable = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), message);
			int start = strMaxLevel.length();
			int end = start + 1 + strMaxLevelDesc.length();
			spannable.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			DialogFragmentBasic.showDecisionAlertMessage(activity, spannable, resources.getString(R.string.str_BUY), onConfirmExpandMaxLevel, null, false);
		}
	};
	
	private DialogFragmentBasic.OnOKClickListener onConfirmExpandMaxLevel = new DialogFragmentBasic.OnOKClickListener() {
		@Override
		public void onDialogOKClick() {
			// The cost is read again at confirm time. The local honor check runs only on
			// ActivityGameScreen, which holds the game data.
			needForHonor = getNeedHonorForExtendMaxLevel(maxLevelEx);
			
			// When the price exceeds the honor held, only the short-honor alert is shown and
			// nothing is sent; e.g. a price of 100 with 80 honor stops here.
			if(activity instanceof ActivityGameScreen && needForHonor > ((ActivityGameScreen)activity).gameData.getHonor()) {
				Spannable sp = UtilityImage.getMoneyGoldImageText(activity, resources.getString(R.string.str_Short_honor));
				DialogFragmentBasic.showBasicAlertMessage(activity, sp, null, false);
				return;
			}
			
			requestExpandMaxLevel();
		}
	};
	
	/**
	 * Sends only the auth key and player number. The local level bounds change only after
	 * onResExtendMaxLevel reports success.
	 */
	void requestExpandMaxLevel() {
		Bundle params = new Bundle();
		params.putString("authKey", globalApplication.authKey);
		params.putInt("playerno", player.playerno);
		
		String url = FBMService.getRedirectUrl() + "/player/upgradeMaxLevel";
		FBMService.request(url, params, onResExtendMaxLevel);
		dialogPlayerOverview.hud.show();
	}
	
	private HttpClient.HttpCallback onResExtendMaxLevel = new HttpClient.HttpCallback() {
		@Override
		public void onSuccess(Object result) {
			dialogPlayerOverview.hud.dismiss();
			try {
				JSONObject resultData = ((JSONObject)result).getJSONObject("resultData");
				int resultCode = ((JSONObject)result).getInt("resultCode");
				
				switch(resultCode) {
				case 100:
					// The price is read before maxLevelEx is raised, so the analytics call records
					// what this extension cost; e.g. the first extension logs 50.
					int needForHonor = getNeedHonorForExtendMaxLevel(maxLevelEx);
					
					if(activity instanceof ActivityGameScreen)
						((ActivityGameScreen)activity).setResource(resultData.getLong("currMoney"), resultData.getInt("currGold"), resultData.getLong("currHonor"));
					
					// All three rise together, keeping maxLevel and limitLevel equal to their
					// server base plus maxLevelEx. The stored maxLevelex key is updated to match,
					// so initView would compute the same bounds again.
					++maxLevelEx;
					++maxLevel;
					++limitLevel;
					
					infoData.mapData.remove("maxLevelex");
					infoData.mapData.put("maxLevelex", Integer.toString(maxLevelEx));
					
					// Redraws the bar, which now has one more level to fill before the cap.
					displayLevel(currLevel, true);
					enableItemButton(true);
					
					// Records the extension and the honor spent with the analytics helper.
					ToastAnalytics.traceEvent("선수", "최대레벨확장", player.cost + "성", "", 1.0);
					ToastAnalytics.traceHonorConsumption("최대레벨 확장", needForHonor);
					break;
				default:
					String msg = ((JSONObject)result).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(activity, msg, null, false);
					break;
				}
			} catch(JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int resultCode, String msg) {
			dialogPlayerOverview.hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, msg, null, false);
		}

		@Override
		public void onException(Throwable e) {
			dialogPlayerOverview.hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error), null, false);
		}
	};
	
	/**
	 * Price table indexed by extensions already bought: 0 bought costs 50, 3 costs 230, 9 costs
	 * 860. The index must be 0 to 9.
	 */
	private int getNeedHonorForExtendMaxLevel(int maxLevelEx) {
		int[] arrayHonor = { 50, 100, 160, 230, 310, 400, 500, 610, 730, 860 };
		int need = arrayHonor[maxLevelEx];
		return need;
	}
}
