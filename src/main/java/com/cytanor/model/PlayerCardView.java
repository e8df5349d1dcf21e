/*
 * Binds one player list row. setPlayerCardView looks up the row's child views once and hides the
 * optional badges; setPlayerInfo then fills in the name, numbers, position, cost, condition,
 * health bar, duplicate mark and enhancement mark from a Player, and either
 * setPlayerAdditionalInfo overload adds the card, injury and lineup tags. The view fields are the
 * state these steps share, so setPlayerCardView must run before the others, and every view the
 * later methods touch without a null check must exist in the row.
 */
package com.cytanor.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;

import java.util.ArrayList;

/**
 * Holds references to one row's child views so each bind call reuses them instead of searching the
 * view tree again.
 */
public class PlayerCardView {
public ImageView portrait_bg;
public ImageView playerPic;
public ImageView tag_new;
public ImageView tag_loan;
public ImageView warning_card;
public TextView yellowCardNumbers;
public ImageView category_color;
public ImageView injury;
public ImageView transferMarketSelected;
public ImageView playerInfo;
public ImageView playerTradeButton;
public ImageView duplicateYN;
public ImageView enhanceTag;
public ImageView tag_position_bg;
public TextView mainPosition;
public TextView startingSubPosition;
public TextView skillOverall;
public ImageView condition;
public ImageView cost;
public ProgressBar playerCondition;
public TextView backNumber;
public TextView playerName;
public ImageView selectionMark;
public RelativeLayout mainPositionBackground;
public RelativeLayout disableBG;
	/**
	 * Each lookup returns null when the row has no view with that id. The badges below are guarded
	 * for that case, but setPlayerInfo and setPlayerAdditionalInfo use the fields they read
	 * without any check.
	 */
	public void setPlayerCardView(View cardview_player_list)
	{
		portrait_bg = (ImageView) cardview_player_list.findViewById(R.id.portrait_bg);
		playerPic = (ImageView) cardview_player_list.findViewById(R.id.playerPic);
		tag_new = (ImageView) cardview_player_list.findViewById(R.id.tag_new);
		tag_loan = (ImageView) cardview_player_list.findViewById(R.id.tag_loan);
		warning_card = (ImageView) cardview_player_list.findViewById(R.id.warning_card);
		yellowCardNumbers = (TextView) cardview_player_list.findViewById(R.id.yellowCardNumbers);
		category_color = (ImageView) cardview_player_list.findViewById(R.id.category_color);
		injury = (ImageView) cardview_player_list.findViewById(R.id.injury);
		transferMarketSelected = (ImageView) cardview_player_list.findViewById(R.id.transferMarketSelected);
		playerInfo = (ImageView) cardview_player_list.findViewById(R.id.playerInfo);
		playerTradeButton = (ImageView) cardview_player_list.findViewById(R.id.playerTradeButton);
		duplicateYN = (ImageView) cardview_player_list.findViewById(R.id.iconDuplicate);
		enhanceTag = (ImageView) cardview_player_list.findViewById(R.id.enhanceTag);
		tag_position_bg = (ImageView) cardview_player_list.findViewById(R.id.tag_position_bg);
		mainPosition = (TextView) cardview_player_list.findViewById(R.id.mainPosition);
		startingSubPosition = (TextView) cardview_player_list.findViewById(R.id.startingSubPosition);
		skillOverall = (TextView) cardview_player_list.findViewById(R.id.skillOverall);
		condition = (ImageView) cardview_player_list.findViewById(R.id.condition);
		cost = (ImageView) cardview_player_list.findViewById(R.id.cost);
		playerCondition = (ProgressBar) cardview_player_list.findViewById(R.id.playerCondition);
		backNumber = (TextView) cardview_player_list.findViewById(R.id.backNumber);
		playerName = (TextView) cardview_player_list.findViewById(R.id.playerName);
		selectionMark = (ImageView) cardview_player_list.findViewById(R.id.selectionMark);
		disableBG = (RelativeLayout) cardview_player_list.findViewById(R.id.disableBG);
		
		//tag_new, tag_loan, warning_card, yellowCardNumbers, category_color, injury, transferMarketSelected, playerInfo, playerTradeButton 비활성
		//startingSubPosition, tag_position_bg 도 비활성 
		//tag_new
		if (tag_new != null)
		{
			// Badges start INVISIBLE rather than GONE, so they keep their layout space and the row
			// does not shift when a later bind shows one.
			tag_new.setVisibility(View.INVISIBLE);
		}
		//tag loan 
		if (tag_loan != null)
		{
			tag_loan.setVisibility(View.INVISIBLE);
		}
		//warning card
		if (warning_card != null)
		{
			warning_card.setVisibility(View.INVISIBLE);
		}
		//yellow card stack
		if (yellowCardNumbers != null)
		{
			yellowCardNumbers.setVisibility(View.INVISIBLE);
		}
		//category color
		if (category_color != null)
		{
			category_color.setVisibility(View.INVISIBLE);
		}
		//injury
		if (injury != null)
		{
			injury.setVisibility(View.INVISIBLE);
		}
		//transferMarketSelected
		if (transferMarketSelected != null)
		{
			transferMarketSelected.setVisibility(ImageView.INVISIBLE);
		}
		//playerInfo 버튼
		if (playerInfo != null)
		{
			playerInfo.setVisibility(View.INVISIBLE);
		}
		//playerTradeButton
		if (playerTradeButton != null)
		{
			playerTradeButton.setVisibility(ImageView.INVISIBLE);
		}
		//startingSubPosition
		if (startingSubPosition != null)
		{
			startingSubPosition.setVisibility(View.INVISIBLE);
		}
		//tag_position_bg
		if (tag_position_bg != null)
		{
			tag_position_bg.setVisibility(View.INVISIBLE);
		}
		//selectionMark
		if (selectionMark != null)
		{
			selectionMark.setVisibility(View.INVISIBLE);
		}
		// Hidden here and shown again in setPlayerInfo only when the player's duplicateYN flag is
		// set; setPlayerInfo hides it otherwise, so a recycled row does not keep it.
		if (duplicateYN != null)
		{
			duplicateYN.setVisibility(View.INVISIBLE);
		}
		if (enhanceTag != null)
		{
			enhanceTag.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sets both the shown and the hidden state of the duplicate and enhancement marks, so a reused
	 * row never keeps the previous player's marks.
	 */
	public void setPlayerInfo(Context ctx, Player player)
	{
		// With a null player the row is left untouched and keeps whatever an earlier bind put in
		// it.
		if (player == null)
		{
			return;
		}		
		Resources rc =  ctx.getResources();
		
		playerName.setText(player.playerName);
		backNumber.setText(Integer.toString(player.backNumber));
		// A three-digit value such as 105 is squeezed to 70% width, while 99 and below use normal
		// width. The scale is set on every bind because the view may be reused.
		skillOverall.setText(Integer.toString(player.overAllCost));
		//cost에 따라 텍스트 가로 넓이 조절
		if (player.overAllCost >= 100)
			skillOverall.setTextScaleX(0.7f);
		else
			skillOverall.setTextScaleX(1f);
		
		// The server position code is turned into a localized label through Player's resource id,
		// and the same code picks the label's background colour.
		String posStr = rc.getString(Player.localizedMainStringResFromServerPos(player.mainPosition));
		
		mainPosition.setText(posStr);
		mainPosition.setBackgroundResource(getPositionBackgroundResID(player.mainPosition));
		
		//코스트 세팅 
		cost.setImageResource(UtilityCytaNor.getCostResId(player.cost));
	
		//컨디션 세팅 
		condition.setImageResource(UtilityCytaNor.getConditionResId(player.condition));
		
		// Health is scaled out of 10000: with a bar max of 100, health 7500 gives 7500*100/10000 =
		// 75. Integer division truncates, so health 99 gives 0.
		int healthBarMaxValue = playerCondition.getMax();
		int progressValue = ((player.health * healthBarMaxValue) / 10000);
		playerCondition.setProgress(progressValue);
		if (player.duplicateYN)
		{
			duplicateYN.setVisibility(View.VISIBLE);
		}
		else
		{
			duplicateYN.setVisibility(View.INVISIBLE);
		}
		// enhanceCount picks both the tag image and the portrait background; at 0 or below the tag
		// is hidden and the plain grey background is restored.
		if (player.enhanceCount > 0)
		{
			enhanceTag.setVisibility(View.VISIBLE);
			enhanceTag.setImageResource(getEnhanceResID(player.enhanceCount));
			portrait_bg.setImageResource(getEnhanceBgResID(player.enhanceCount));
		}
		else
		{
			enhanceTag.setVisibility(View.INVISIBLE);
			portrait_bg.setImageResource(R.drawable.rect_e6e6e6_r3);
		}
		
		// The loader is only constructed, with the portrait view, the player's picture value and a
		// crop constant; no reference to it is kept here.
		new PlayerImage(ctx, playerPic, player.playerPic, Define.PLAYER_CROP_LONG_RECT);
	}

	/**
	 * Shows at most one status indicator, chosen in the order injury, red card, yellow card, and a
	 * lineup tag for the lineup selected by the application's isLineupB flag.
	 */
	public void setPlayerAdditionalInfo(Context ctx, Player player)
	{
		if (player == null)
		{
			return;
		}		
		Resources rc =  ctx.getResources();

		// All status and lineup views are reset first, so a reused row shows none of them unless
		// this player's data turns one on.
		warning_card.setVisibility(View.INVISIBLE);
		injury.setVisibility(View.INVISIBLE);
		yellowCardNumbers.setVisibility(View.INVISIBLE);
		startingSubPosition.setVisibility(View.INVISIBLE);
		tag_position_bg.setVisibility(View.INVISIBLE);
		
		//warning card 관련 처리
		if (player.injury > 0)
		{
			// Example: a player with injury 1 and redCard 1 shows only the injury icon. The count
			// text appears only in the yellow case, so yellowCard 2 shows the yellow icon with
			// "2".
			injury.setVisibility( View.VISIBLE );
		}
		else if (player.redCard > 0)
		{
			warning_card.setVisibility( View.VISIBLE );
			warning_card.setImageDrawable( rc.getDrawable(R.drawable.ind_rc) );
		}
		else if (player.yellowCard > 0)
		{
			warning_card.setVisibility( View.VISIBLE );
			warning_card.setImageDrawable( rc.getDrawable(R.drawable.ind_yc) );
			yellowCardNumbers.setVisibility( View.VISIBLE );
			yellowCardNumbers.setText( Integer.toString(player.yellowCard) );
		}

		// The lineup choice below reads isLineupB and findLineupIndex from this application
		// object.
		GlobalApplication app = null;
		try
		{
			app = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//lineup 처리 
		int linupKind = player.lineupAKind;
		if (app.isLineupB)
		{
			linupKind = player.lineupBKind;
		}
		// 1: 선발, 2: 교체
		if (linupKind == 1)
		{
			// Kind 1 shows the starting slot name, taken from the player's index in the
			// application's current lineup and drawn in white. Kind 2 shows the SUB string in the
			// main position colour. Any other kind leaves both lineup views hidden.
			tag_position_bg.setVisibility( ImageView.VISIBLE );
			startingSubPosition.setVisibility( TextView.VISIBLE );
			int lineupIndex = app.findLineupIndex(player.playerno);
			int startPos    = Player.getPlayerPosFromLineupIndex(lineupIndex);
			String str_name = Player.POSITION_STR_ARRAY[startPos];
			startingSubPosition.setText( str_name );
			startingSubPosition.setTextColor(Color.WHITE);
		}
		else if (linupKind == 2)
		{
			tag_position_bg.setVisibility( ImageView.VISIBLE );
			startingSubPosition.setVisibility( TextView.VISIBLE );
			startingSubPosition.setText( rc.getText(R.string.str_SUB) );
			startingSubPosition.setTextColor( Player.getMainPosColor(player.mainPosition) );
		}
	}

	/**
	 * Shows the same indicators as the other overload, but isLineUpA picks the lineup (true reads
	 * lineupAKind, false reads lineupBKind), and the slot index comes from the given list of
	 * player numbers rather than from the application object.
	 */
	public void setPlayerAdditionalInfo(Context ctx, Player player, boolean isLineUpA, ArrayList<Integer> arrayListFormationPlayerno)
	{
		if (player == null)
		{
			return;
		}		
		Resources rc =  ctx.getResources();

		warning_card.setVisibility(View.INVISIBLE);
		injury.setVisibility(View.INVISIBLE);
		yellowCardNumbers.setVisibility(View.INVISIBLE);
		startingSubPosition.setVisibility(View.INVISIBLE);
		tag_position_bg.setVisibility(View.INVISIBLE);
		
		//warning card 관련 처리
		if (player.injury > 0)
		{
			injury.setVisibility( View.VISIBLE );
		}
		else if (player.redCard > 0)
		{
			warning_card.setVisibility( View.VISIBLE );
			warning_card.setImageDrawable( rc.getDrawable(R.drawable.ind_rc) );
		}
		else if (player.yellowCard > 0)
		{
			warning_card.setVisibility( View.VISIBLE );
			warning_card.setImageDrawable( rc.getDrawable(R.drawable.ind_yc) );
			yellowCardNumbers.setVisibility( View.VISIBLE );
			yellowCardNumbers.setText( Integer.toString(player.yellowCard) );
		}

		
		//lineup 처리 
		int linupKind = player.lineupAKind;
		if (!isLineUpA)
		{
			linupKind = player.lineupBKind;
		}
		// 1: 선발, 2: 교체
		if (linupKind == 1)
		{
			tag_position_bg.setVisibility( ImageView.VISIBLE );
			startingSubPosition.setVisibility( TextView.VISIBLE );
			int lineupIndex = -1;
			// Linear search for the first matching playerno; its list position becomes the lineup
			// index, so a player at position 3 gets index 3. If the number is absent, -1 is passed
			// on unchanged.
			for (int i = 0 ; i < arrayListFormationPlayerno.size(); i++)
			{
				if (player.playerno == arrayListFormationPlayerno.get(i))
				{
					lineupIndex = i;
					break;
				}
			}
			int startPos    = Player.getPlayerPosFromLineupIndex(lineupIndex);
			String str_name = Player.POSITION_STR_ARRAY[startPos];
			startingSubPosition.setText( str_name );
			startingSubPosition.setTextColor(Color.WHITE);
		}
		else if (linupKind == 2)
		{
			tag_position_bg.setVisibility( ImageView.VISIBLE );
			startingSubPosition.setVisibility( TextView.VISIBLE );
			startingSubPosition.setText( rc.getText(R.string.str_SUB) );
			startingSubPosition.setTextColor( Player.getMainPosColor(player.mainPosition) );
		}
	}
	/**
	 * Tests forward, midfield, defence and goalkeeper in that order, and the first match wins; a
	 * code that matches none gets the midfield background.
	 */
	public int getPositionBackgroundResID(int mainPosition)
	{
		int backgroundResID = R.drawable.rect_mf_r3;
		if (Define.isFW(mainPosition))
		{
			backgroundResID = R.drawable.rect_fw_r3;
		}
		else if (Define.isMF(mainPosition))
		{
			backgroundResID = R.drawable.rect_mf_r3;
		}
		else if (Define.isDF(mainPosition))
		{
			backgroundResID = R.drawable.rect_df_r3;
		}
		else if (Define.isGK(mainPosition))
		{
			backgroundResID = R.drawable.rect_gk_r3;
		}
		return backgroundResID; 
	}
	
	//강화 tag 리소스 아이디 구하기
	public int getEnhanceResID(int enhanceCount)
	{
		// Counts 1 to 7 each map to their own tag image; any other count, such as 0 or 8, falls
		// back to the first tag image.
		int enhanceTagResId = R.drawable.powerup_s1;
		if(enhanceCount==1)
			enhanceTagResId = R.drawable.powerup_s1;
		else if(enhanceCount==2)
			enhanceTagResId = R.drawable.powerup_s2;
		else if(enhanceCount==3)
			enhanceTagResId = R.drawable.powerup_s3;
		else if(enhanceCount==4)
			enhanceTagResId = R.drawable.powerup_s4;
		else if(enhanceCount==5)
			enhanceTagResId = R.drawable.powerup_s5;
		else if(enhanceCount==6)
			enhanceTagResId = R.drawable.powerup_s6;
		else if(enhanceCount==7)
			enhanceTagResId = R.drawable.powerup_s7;

		return enhanceTagResId;
	}

	//강화 tag 배경리소스 아이디 구하기
	public int getEnhanceBgResID(int enhanceCount)
	{
		// Counts 1 to 7 map to their own wall image. Any other count falls back to the plain
		// background that setPlayerInfo also uses for unenhanced players, so count 8 shows tag s1
		// on a plain background.
		int enhanceBgResID = R.drawable.rect_e6e6e6_r3;
		if(enhanceCount==1)
			enhanceBgResID = R.drawable.power_wall1;
		else if(enhanceCount==2)
			enhanceBgResID = R.drawable.power_wall2;
		else if(enhanceCount==3)
			enhanceBgResID = R.drawable.power_wall3;
		else if(enhanceCount==4)
			enhanceBgResID = R.drawable.power_wall4;
		else if(enhanceCount==5)
			enhanceBgResID = R.drawable.power_wall5;
		else if(enhanceCount==6)
			enhanceBgResID = R.drawable.power_wall6;
		else if(enhanceCount==7)
			enhanceBgResID = R.drawable.power_wall7;

		return enhanceBgResID;
	}
}
