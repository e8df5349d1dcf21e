/*
 * Drives the position-proficiency panel of a player overview for sixteen positions. The
 * constructor binds numbered views by resource name, then updateView grades each position from
 * infoData's position sub-data and colours its box. The training button flips viewType between
 * viewing and training. In training mode, eligible positions show a train button that opens
 * DialogFragmentBuyBall for the points still missing to the top grade. A completed purchase
 * deducts gold, stores the new total and redraws. Tapping a box switches it between its grade
 * letter and its point count.
 */
package com.cytanor.popup;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerValueModel;
import com.cytanor.network.server_query.SERVER_DATA;

public class PlayerOverViewPositionController {
	
	private enum ViewType 
	{
		Position_View,
		Position_Train
	}
	
	// View
	private View view;
	
	private TextView trainingBtnTextView;
	private RelativeLayout trainingButton;
	private View descBox;
	private TextView descTextTview;
	
	// Init Var
	private FragmentActivity activity;
	private Resources resources;
	
	// Player Info
	private Player player;
	private SERVER_DATA infoData;
	
	private ViewType viewType;
	// Member Var
	private String[] gradeStrArray = { PlayerValueModel.POS_GRADE_S, PlayerValueModel.POS_GRADE_A,
			PlayerValueModel.POS_GRADE_B, PlayerValueModel.POS_GRADE_C, PlayerValueModel.POS_GRADE_D,
			PlayerValueModel.POS_GRADE_E, PlayerValueModel.POS_GRADE_F
	};
	
	private int[] gradePointArray = { PlayerValueModel.POS_GRADE_S_POINT, PlayerValueModel.POS_GRADE_A_POINT,
			PlayerValueModel.POS_GRADE_B_POINT, PlayerValueModel.POS_GRADE_C_POINT, PlayerValueModel.POS_GRADE_D_POINT,
			PlayerValueModel.POS_GRADE_E_POINT, PlayerValueModel.POS_GRADE_F_POINT
	};

	/**
	 * Grade strings, thresholds and colours share one index, with S at index 0; the colours run
	 * from dark green for S toward yellow-green for F.
	 */
	private int[] gradeColorArray = { Color.rgb(0, 128, 0), Color.rgb(32, 160, 0),
			Color.rgb(64, 192, 0), Color.rgb(96, 224, 0), Color.rgb(128, 240, 0),
			Color.rgb(192, 255, 0), Color.rgb(224, 255, 0) 
	};
	
	/**
	 * Sized 16 to match the loop in initView and the indexes into Player.POSITION_STR_ARRAY used
	 * by updateView.
	 */
	private RelativeLayout[] posRlArray = new RelativeLayout[16];
	private TextView[] posGradeArry = new TextView[16];
	private TextView[] posPointArry = new TextView[16];
	private View[] posTrainBtnArray = new View[16];
	/**
	 * For each box, true while the grade letter is shown and the point text hidden; all start
	 * true, matching the points made invisible in initView.
	 */
	private boolean[] isGradeShow;
	
	private boolean isMaster;
	
	/**
	 * Index of the last tapped train button, read later by the purchase callback to know which
	 * position to credit.
	 */
	private int selectedPosition;
	
	public PlayerOverViewPositionController(FragmentActivity activity, View view,
			Player player, SERVER_DATA infoData, boolean master) {
		
		this.view = view;
		this.activity = activity;
		this.resources = activity.getResources();
		this.player = player;
		this.infoData = infoData;
		this.isMaster = master;
		this.viewType = ViewType.Position_View;
		
		initView();
		updateView();
	}
	
	private void initView() {
		
		descBox = view.findViewById(R.id.noticeBox);
		descTextTview = (TextView) view.findViewById(R.id.noticeText);
		
		trainingButton = (RelativeLayout) view.findViewById(R.id.trainingBtn);
		trainingBtnTextView = (TextView) view.findViewById(R.id.trainingBtnText);
		trainingButton.setOnClickListener(onTrainingPositionTrainListener);
		
		isGradeShow = new boolean[16];
		
		for (int i = 0; i < 16; i++) {
			
			// Views are found by name with the index appended, for example positionBox_3, so the
			// layout must hold ids 0 through 15 for every kind.
			String rlName = String.format("positionBox_%d", i);
			String gradeName = String.format("gradeStr_%d", i);
			String pointName = String.format("gradePoint_%d", i);
			String btnName = String.format("trainBtn_%d", i);
			
			int resIdBox = resources.getIdentifier(rlName, "id", activity.getPackageName());
			posRlArray[i] = (RelativeLayout) view.findViewById(resIdBox);
			// The index is stored as the tag so the shared listeners can tell which position was
			// tapped.
			posRlArray[i].setTag((Integer) i);
			posRlArray[i].setOnClickListener(onClickPositionListener);
			
			int resIdGrade = resources.getIdentifier(gradeName, "id", activity.getPackageName());
			posGradeArry[i] = (TextView) view.findViewById(resIdGrade);
			
			int resIdPoint = resources.getIdentifier(pointName, "id", activity.getPackageName());
			posPointArry[i] = (TextView) view.findViewById(resIdPoint);
			posPointArry[i].setVisibility(View.INVISIBLE);
			
			int resIdBtn = resources.getIdentifier(btnName, "id", activity.getPackageName());
			posTrainBtnArray[i] = (View) view.findViewById(resIdBtn);
			posTrainBtnArray[i].setTag((Integer) i);
			posTrainBtnArray[i].setOnClickListener(onPositionTrainListener);
			
			isGradeShow[i] = true;
		}
		
		// Master data hides both the description and the training button. Otherwise the button is
		// hidden for goalkeepers, when getExpireKind returns 2, or when rentalType is 1 to 4.
		if (isMaster) {
			descBox.setVisibility(View.INVISIBLE);
			trainingButton.setVisibility(View.INVISIBLE);	
		} else {
			
			int mainPosition = player.mainPosition;
			int rentalType = infoData.getInt("rentalType");
			int leftContract = infoData.getInt("leftContract");
			int age = infoData.getInt("age");
			
			int expireKind = Player.getExpireKind(leftContract, mainPosition, age);
			
			if (Define.isGK(mainPosition) || expireKind == 2 || rentalType == 1
					|| rentalType == 2 || rentalType == 3 || rentalType == 4)
				trainingButton.setVisibility(View.INVISIBLE);
			
		}
	}
	
	private void updateView() {
		
		String strDesc;
		
		if (viewType == ViewType.Position_View)
			strDesc = String.format("\u2731 %s", resources.getString(R.string.str_Position_Desc));
		else 
			strDesc = String.format("\u2731 %s", resources.getString(R.string.str_Position_Action));
		
		SpannableString spannable = new SpannableString(strDesc);
		// Only the first character, the marker symbol, is coloured opaque yellow.
		spannable.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descTextTview.setText(spannable);
		
		if (viewType == ViewType.Position_View)
			trainingBtnTextView.setText(R.string.str_Position_Training);
		else 
			trainingBtnTextView.setText(R.string.str_Positions);
		
		// Points come from the position sub-data, keyed by the strings in
		// Player.POSITION_STR_ARRAY.
		SERVER_DATA positionData = infoData.mapDataSub.get("position");
		
		for (int i = 0; i < posRlArray.length; i++) {
			
			String posStr = Player.POSITION_STR_ARRAY[i];
			int position = Player.playerPositionFromString(posStr);
			int gradePoint = positionData.getInt(posStr);
			
			int viewColor = 0;
			String gradeStr = "";
			
			if (gradePoint == 0) {
				// Nothing to do
			} else {
				// The scan takes the first grade in S-to-F order whose threshold gradePoint
				// reaches, so it yields the highest grade only while the thresholds descend. Zero
				// points, or points below every threshold, leave colour 0, which is transparent,
				// and an empty grade.
				for (int j = 0; j < gradePointArray.length; j++) {
					if (gradePoint >= gradePointArray[j]) {
						viewColor = gradeColorArray[j];
						gradeStr = gradeStrArray[j];
						break;
					}
				}
			}
			
			posRlArray[i].setBackgroundColor(viewColor);
			posGradeArry[i].setText(gradeStr);
			// The denominator is always the S threshold, so if that were 100 and the position held
			// 40, this would read 40 / 100.
			posPointArry[i].setText(String.format("%d / %d", gradePoint, 
					gradePointArray[0]));
			
			if (viewType == ViewType.Position_View)
				posTrainBtnArray[i].setVisibility(View.INVISIBLE);
			else {
				// A train button appears only where the slot and the player's main position agree
				// on being goalkeeper or not, and only while the points are below the S threshold.
				int mainPosition = player.mainPosition;
				
				// 15 : GK
				if ((position == 15 && !Define.isGK(mainPosition)) || 
						(position != 15 && Define.isGK(mainPosition))) {
					posTrainBtnArray[i].setVisibility(View.INVISIBLE);
				} else {
					
					if (gradePoint >= gradePointArray[0]) {
						// already max grade
						posTrainBtnArray[i].setVisibility(View.INVISIBLE);
					} else {
						// have to occur visible 
						posTrainBtnArray[i].setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private View.OnClickListener onPositionTrainListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			GlobalApplication.playEffect(1);
			
			selectedPosition = (Integer) view.getTag();
			
			SERVER_DATA positionData = infoData.mapDataSub.get("position");
			int point = positionData.getInt(Player.POSITION_STR_ARRAY[selectedPosition]);
			// The number bought is the gap to the S threshold, so with a threshold of 100 and 40
			// held, 60 are offered.
			int numBuyPosition = gradePointArray[0] - point;
			
			DialogFragmentBuyBall buyballFragment = DialogFragmentBuyBall.newInstance(
					DialogFragmentBuyBall.BuyType.Buy_Position, numBuyPosition, player.playerno, selectedPosition, 
					new DialogFragmentBuyBall.ProcessCallback() {
						
						@Override
						public void processWithBuy(int numBall) {
							
							// Gold is reduced by the ball count one for one, and the displayed
							// gold is updated through setGold.
							int usedGold = numBall;
							ActivityGameScreen activityGameScreen = (ActivityGameScreen) activity;
							activityGameScreen.setGold(activityGameScreen.gameData.getGold() - usedGold);
							
							SERVER_DATA positionData = infoData.mapDataSub.get("position");
							String posStr = Player.POSITION_STR_ARRAY[selectedPosition];
							// The new total is the stored value plus the balls bought, written
							// back as a string into the same position data object that updateView
							// reads.
							int totalPoint = positionData.getInt(posStr) + numBall;
							
							positionData.mapData.remove(posStr);
							positionData.mapData.put(posStr, Integer.toString(totalPoint));
							
							// The points text is refreshed, then updateView redraws the grade label,
							// colour and train button for the new total.
							posPointArry[selectedPosition].setText(String.format("%d / %d", totalPoint, 
									gradePointArray[0]));
							updateView();
							
							ToastAnalytics.traceEvent("선수", "포지션숙련도", player.cost + 
									"성", "", numBall);
							ToastAnalytics.traceGoldConsumption("포지션 숙련도", numBall);
						}
				
					});
		    
			buyballFragment.show(activity.getSupportFragmentManager(), "Dialog");
		}
	};
	
	private View.OnClickListener onClickPositionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			int position = (Integer) view.getTag();
			GlobalApplication.playEffect(1);
			
			// Each tap flips only this box between its grade letter and its points text, and the
			// flag is then inverted to match.
			if (isGradeShow[position] == true) {
				posGradeArry[position].setVisibility(View.INVISIBLE);
				posPointArry[position].setVisibility(View.VISIBLE);
			} else {
				posGradeArry[position].setVisibility(View.VISIBLE);
				posPointArry[position].setVisibility(View.INVISIBLE);
			}
			
			isGradeShow[position] = ! isGradeShow[position]; 
		}
	};
	
	private View.OnClickListener onTrainingPositionTrainListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			GlobalApplication.playEffect(1);
			
			// Switching mode changes the description text, the button label and whether the train
			// buttons show, all applied by updateView.
			if (viewType == ViewType.Position_View)
				viewType = ViewType.Position_Train;
			else viewType = ViewType.Position_View;
			
			updateView();
		}
	};
	
}
