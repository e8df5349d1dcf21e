/*
 * Backs a two-row-type list: the starting players come first, one separator row at position 11
 * holds the substitute button and the count of substitutions left, and the bench players follow.
 * Code outside the adapter sets selectedStartingIndex and selectedSubIndex. Those indices drive
 * the row highlight and, through canSubstitute, whether the button in the separator is enabled.
 * swapSelectedPlayer exchanges the two selected entries, and reduceSubstituteCount recomputes the
 * remaining count and redraws the separator. Several tutorial methods mark one starter row, one
 * bench row or the button with a circle and a hand animation.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.ResizeAnimation;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;
import com.cytanor.model.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import org.cocos2dx.cpp.GameActivity;

public class PlayerSubstAdapter extends BaseAdapter 
{	
	public static final int LABEL_GK_RES = R.drawable.rect_ffc000_r3;
	public static final int LABEL_DF_RES = R.drawable.rect_0090ff_r3;
	public static final int LABEL_MF_RES = R.drawable.rect_6dde5e_r3;
	public static final int LABEL_FW_RES = R.drawable.rect_e84e4e_r3;
	public static final int PLAYER_NORMAL_RES = R.drawable.rect_cae4e4_r5;
	public static final int PLAYER_SUBSTITUTED_RES = R.drawable.rect_dadada_r5;
	public static final int SUBSTITUTE_ENABLE_RES = R.drawable.rect_103e4d_r10;
	public static final int SUBSTITUTE_DISABLE_RES = R.drawable.rect_b9b9b9_r10;
	public static final int ACTIVE_FATIGUE_RES = R.drawable.rect_00bd97_r5;
	public static final int INACTIVE_FATIGUE_RES = R.drawable.rect_a4a4a4_r5;
	
	public static final int NAME_NORMAL_COLOR = Color.rgb(0x34, 0x34, 0x34);
	public static final int OVERALL_NORMAL_COLOR = Color.rgb(0x34, 0x34, 0x34);
	public static final int RATING_NORMAL_COLOR = Color.rgb(0x00, 0x52, 0x42);
	public static final int TEXT_SUBSTITUED_COLOR = Color.rgb(0x72, 0x72, 0x72);
	
	private static final int TUTORIAL_SELECT_STARTPLAYER = 0; 
	private static final int TUTORIAL_SELECT_SUBPLAYER = 1; 
	private static final int TUTORIAL_SELECT_BUTTON = 2; 
	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	
	private static final int DISP_CONDITION = 0;
	private static final int DISP_RATE = 1;
	
	/**
	 * Holds DISP_CONDITION or DISP_RATE; changeDisplayType toggles it, and displayPlayerView reads
	 * it to choose between the condition icon and the rating text.
	 */
	int displayType;
	
	private GameActivity activity;
	/**
	 * Starters occupy indices 0 to 10, a null placeholder sits at 11 for the separator, and bench
	 * players start at 12.
	 */
	private ArrayList<Player> playerArray = new ArrayList<Player>();
	/**
	 * Positions that render as separator rows; the constructor only ever adds 11.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
		
	/**
	 * Both selection indices use -1 for "nothing selected"; canSubstitute and
	 * reduceSubstituteCount depend on that value.
	 */
	public int selectedStartingIndex;
	public int selectedSubIndex;
	/**
	 * Substitutions still available. It starts equal to allSubstituteCount and is lowered only
	 * through reduceSubstituteCount.
	 */
	public int substituteCount;
	int allSubstituteCount;
	
	/**
	 * These are captured when the separator row is inflated in getView and are shared by
	 * displaySectionView and the tutorial helpers. Calling those helpers before the separator has
	 * been inflated finds them null.
	 */
	private RelativeLayout substituteSectionRelative;
	private RelativeLayout substituteRelative;
	private ImageView substituteImageView;
	private TextView substituteCountTextView;
	
	/**
	 * Recomputed from the row's layout widths on every bind to size the fatigue bar.
	 */
	private int zeroWidth;
	private int totalWidth;
	
	/**
	 * Both tutorial row indices use -1 for "no row marked", so no row matches them in
	 * displayPlayerView.
	 */
	private int tutorialStartPlayerIndex = -1;
	private int tutorialSubPlayerIndex = -1;
	private int tutorialSelect = -1;
	
	public PlayerSubstAdapter(GameActivity activity, ArrayList<Player> allPlayerArray, int startingPlayers[], int subPlayers[])
	{
		this.activity = activity;
		displayType = DISP_CONDITION;
		
		selectedStartingIndex = -1;
		selectedSubIndex = -1;
		
		// The total is read once at construction. Later calls only subtract the used count from
		// this value.
		allSubstituteCount = GameActivity.getSubstituteCountFromSimulator();
		substituteCount = allSubstituteCount;
		
		// Both arrays are walked from the end, so the list shows each group in reverse array
		// order.
		for (int i = startingPlayers.length-1; i > -1; i--)
		{
			playerArray.add(allPlayerArray.get(startingPlayers[i]));
		}
		
		for (int i = subPlayers.length-1; i > -1; i--)
		{
			playerArray.add(allPlayerArray.get(subPlayers[i]));
		}
		
		// Inserting at 11 assumes at least 11 starters have already been added; with fewer, the
		// insert throws. Any players beyond 11 in startingPlayers would shift past the separator.
		playerArray.add(11, null);
		sectionHeader.add(11);
	}
	
	public void setTutorialSelectStartPlayer()
	{
		tutorialSelect = TUTORIAL_SELECT_STARTPLAYER;
	}
	
	public void setTutorialSelectSubPlayer()
	{
		tutorialSelect = TUTORIAL_SELECT_SUBPLAYER;
	}
	
	public void setTutorialSelectButton()
	{
		tutorialSelect = TUTORIAL_SELECT_BUTTON;
	}
	
	/**
	 * Marks the starter row whose playerno equals tutorialPlayerId, keeping the last match. If no
	 * starter matches, the start index keeps its previous value.
	 */
	public void setTutorialStartAndSubPlayerIndex(int tutorialPlayerId)
	{
		for (int i = 0; i < 11; i++)
		{
			Player player = playerArray.get(i);
			if (player.playerno == tutorialPlayerId)
				tutorialStartPlayerIndex = i;
		}
		
		// Scans indices 12 to 18 for a midfielder and keeps the last one found, so the list must
		// hold at least 19 entries. If none is found it falls back to row 13.
		for (int i = 12; i < 19; i++)
		{
			Player player = playerArray.get(i);
			if (Define.isMF(player.mainPosition))
				tutorialSubPlayerIndex = i;
		}
		
		if (tutorialSubPlayerIndex == -1)
			tutorialSubPlayerIndex = 13;
	}
	
	public void resetTutorialStartPlayerIndex()
	{
		tutorialStartPlayerIndex = -1;
	}
	
	public void resetTutorialSubPlayerIndex()
	{
		tutorialSubPlayerIndex = -1;
	}
	
	public int getTutorialStartPlayerIndex()
	{
		return tutorialStartPlayerIndex;
	}
	
	public int getTutorialSubPlayerIndex()
	{
		return tutorialSubPlayerIndex;
	}
	
	public void changeDisplayType()
	{
		if (displayType == DISP_CONDITION)
		{
			displayType = DISP_RATE;
		}
		else
		{
			displayType = DISP_CONDITION;
		}
	}
	
	/**
	 * Any out-of-range index gives null instead of throwing. Index 11 also gives null because it
	 * holds the separator placeholder.
	 */
	public Player getSelectedStartingPlayer()
	{
		if (selectedStartingIndex < 0 || selectedStartingIndex >= playerArray.size())
			return null;
		else
			return playerArray.get(selectedStartingIndex);
	}
	
	public Player getSelectedSubPlayer()
	{
		if (selectedSubIndex < 0 || selectedSubIndex >= playerArray.size())
			return null;
		else
			return playerArray.get(selectedSubIndex);
	}
	
	/**
	 * Both indices must already be valid; with -1 Collections.swap throws. Selections are not
	 * cleared here.
	 */
	public void swapSelectedPlayer()
	{
		Collections.swap(playerArray, selectedStartingIndex, selectedSubIndex);
	}
	
	/**
	 * A pair of selections is needed. While substitutions remain, any pair enables the button. At
	 * zero remaining, a pair is refused only when the starter-row player has lineupAKind 1 and the
	 * bench-row player does not. For example, two players that both have lineupAKind 1 still
	 * enable the button.
	 */
	private boolean canSubstitute()
	{
		boolean canSubstitute = false;
		if (selectedStartingIndex != -1 && selectedSubIndex != -1)
		{
			if (substituteCount == 0)
			{
				Player startingPlayer = getSelectedStartingPlayer();
				Player subPlayer = getSelectedSubPlayer();
				
				boolean startingPlayerIsStarting = startingPlayer.lineupAKind == 1;
				boolean subPlayerIsStarting = subPlayer.lineupAKind == 1;      
				if (startingPlayerIsStarting && !subPlayerIsStarting)
					canSubstitute = false;
				else
					canSubstitute = true;
			}
			else
			{
				canSubstitute = true;
			}
		}
		return canSubstitute;
	}
	
	/**
	 * Converts a used count into a remaining one: with allSubstituteCount 3 and subCount 1,
	 * substituteCount becomes 2. It clears both selections and redraws the separator, which needs
	 * the separator views to exist already.
	 */
	public void reduceSubstituteCount(int subCount)
	{
		substituteCount = allSubstituteCount - subCount;
		selectedStartingIndex = -1;
		selectedSubIndex = -1;
		displaySectionView();
	}
	
	// for list adapter
	@Override
	public int getItemViewType(int position)
	{
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Must match the two constants returned by getItemViewType so ListView keeps separate
		// recycling pools.
		return 2;
	}
	
	@Override
    public int getCount()
	{
        return playerArray.size();
    }
	
	@Override
    public Object getItem(int position)
	{
        return playerArray.get(position);
    }
	
	@Override
    public long getItemId(int position)
	{
        return position;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder playerViewHolder = null;
		int rowType = getItemViewType(position);
		
		// On first inflation, item rows get a cached ViewHolder. The separator instead stores its
		// views in adapter fields and wires the button click to the activity.
		if (convertView == null)
		{
			LayoutInflater layInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			switch (rowType)
			{
			case TYPE_ITEM:
				convertView = layInflater.inflate(R.layout.custom_list_item_game_player_sub, parent, false);
				playerViewHolder = new ViewHolder(convertView);
				convertView.setTag(playerViewHolder);
				break;
				
			case TYPE_SEPARATOR:
				convertView = layInflater.inflate(R.layout.custom_list_item_game_player_sub_separator, parent, false);
				substituteSectionRelative = (RelativeLayout)convertView.findViewById(R.id.substituteSection);
				substituteRelative = (RelativeLayout)convertView.findViewById(R.id.substituteRelative);
				substituteImageView = (ImageView)convertView.findViewById(R.id.substituteImage);
				substituteCountTextView = (TextView)convertView.findViewById(R.id.countText);
				substituteRelative.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						GlobalApplication.playEffect(1);
						activity.pressedSubstituteButton();
					}
				});
				break;
			}
		}
		else
		{
			// A recycled separator needs no lookup because the adapter fields still point at its
			// views.
			switch (rowType)
			{
	        case TYPE_ITEM:
	        	playerViewHolder = (ViewHolder)convertView.getTag();
	        	break;
			}
		}
		
		// Content is refreshed on every call, new or recycled, so a recycled row never keeps
		// another player's data.
		switch (rowType)
		{
		case TYPE_ITEM:
			displayPlayerView(playerViewHolder, position);
			break;
				
		case TYPE_SEPARATOR:
			displaySectionView();
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Starter rows compare against the starting selection and all other rows against the bench
	 * selection, so one row in each section can be highlighted at once.
	 */
	private int getSelectedIndex(int position)
	{
		return position < 11 ? selectedStartingIndex : selectedSubIndex;
	}
	
	public void displayPlayerView(ViewHolder playerViewHolder, int position)
	{
		Player player = playerArray.get(position);
		int selectIndex = getSelectedIndex(position);
		if (position == selectIndex)
		{
			playerViewHolder.selectionImageView.setVisibility(View.VISIBLE);
			playerViewHolder.playerSelectionView.setVisibility(View.VISIBLE);
		}
		else
		{
			playerViewHolder.selectionImageView.setVisibility(View.INVISIBLE);
			playerViewHolder.playerSelectionView.setVisibility(View.INVISIBLE);
		}
		
		// A starter row keeps the normal background only with lineupBKind 1, no red card and fewer
		// than two yellows. A bench row is greyed only when lineupBKind is 4.
		if (position < 11)
		{
			if (player.lineupBKind == 1 && player.redCard == 0 && player.yellowCard < 2)
			{
				playerViewHolder.playerView.setBackgroundResource(PLAYER_NORMAL_RES);
			}
			else
			{
				playerViewHolder.playerView.setBackgroundResource(PLAYER_SUBSTITUTED_RES);
			}
		}
		else
		{
			if (player.lineupBKind == 4)
			{
				playerViewHolder.playerView.setBackgroundResource(PLAYER_SUBSTITUTED_RES);
			}
			else
			{
				playerViewHolder.playerView.setBackgroundResource(PLAYER_NORMAL_RES);
			}
		}
		
		// The current position label appears only for starter rows whose player is not sent off.
		// It is looked up through the activity's lineup index.
		if (position < 11 && player.redCard == 0 && player.yellowCard < 2)
		{
			playerViewHolder.currentPosTextView.setVisibility(View.VISIBLE);
			int lineupIndex = activity.getPlayerLineupIndex(player.playerno);
			int currentPos = Player.getPlayerPosFromLineupIndex(lineupIndex);
			playerViewHolder.currentPosTextView.setText(Player.localizedMainStringResFromPos(currentPos));
		}
		else
		{
			playerViewHolder.currentPosTextView.setVisibility(View.INVISIBLE);
		}
		
		if (player.isYouthPlayer())
		{
			// Youth players show the first character of the localized youth string instead of a
			// back number.
			String youth = activity.getResources().getString(R.string.str_YOUTH).substring(0, 1);
			playerViewHolder.backNumTextView.setText(youth);
		}
		else
		{
			playerViewHolder.backNumTextView.setText(player.getDisplayBackNumStr());
		}
		
		int pos = player.mainPosition;
		// Defaults to the goalkeeper colour, so a position that none of the checks recognise is
		// shown with the goalkeeper label.
		int posRes = LABEL_GK_RES;
		if (Define.isFW(pos))
			posRes = LABEL_FW_RES;
		else if (Define.isMF(pos))
			posRes = LABEL_MF_RES;
		else if (Define.isDF(pos))
			posRes = LABEL_DF_RES;
		else if (Define.isGK(pos))
			posRes = LABEL_GK_RES;
		
		playerViewHolder.mainPosTextView.setBackgroundResource(posRes);
		playerViewHolder.mainPosTextView.setText(Player.localizedMainStringResFromServerPos(pos));
		
		playerViewHolder.nameTextView.setTextColor(NAME_NORMAL_COLOR);
		playerViewHolder.nameTextView.setText(player.playerName);
		int overall = 0;
		
		// For an active starter, the overall comes from the lineup slot. If that lookup throws, it
		// falls back to the player's main position value. Bench and sent-off players use the main
		// position converted by positionFromServerValue.
		if (position < 11 && player.redCard == 0 && player.yellowCard < 2)
		{
			try
			{
				int lineupIndex = activity.getPlayerLineupIndex(player.playerno);
				overall = player.playerValue.getOverallFromIndex(lineupIndex);
			}
			catch (Exception e)
			{
				overall = player.playerValue.getOverall(player.mainPosition);
			}
		}
		else 
		{
			int position1 = Define.positionFromServerValue(player.mainPosition);
			overall = player.playerValue.getOverall(position1);
		}
		
		playerViewHolder.overAllTextView.setTextColor(OVERALL_NORMAL_COLOR);
		playerViewHolder.overAllTextView.setText("" + overall);
		
		// Visibility is decided in layers that override each other. First the display mode is
		// applied. Then the condition icon is forced on for lineupAKind 2 or a send-off, and a
		// zero rate hides the rating. Later, the greying block can override both again.
		if (displayType == DISP_RATE)
		{
			playerViewHolder.ratingTextView.setVisibility(View.VISIBLE);
			playerViewHolder.conditionImageView.setVisibility(View.INVISIBLE);
		}
		else
		{
			playerViewHolder.ratingTextView.setVisibility(View.INVISIBLE);
			playerViewHolder.conditionImageView.setVisibility(View.VISIBLE);
		}
		
		if (player.lineupAKind == 2 || player.redCard > 0 || player.yellowCard > 1)
		{
			playerViewHolder.conditionImageView.setVisibility(View.VISIBLE);
		}
		
		if (player.rate == 0)
		{
			playerViewHolder.ratingTextView.setVisibility(View.INVISIBLE);
		}
		else
		{
			playerViewHolder.ratingTextView.setVisibility(displayType == DISP_RATE ? View.VISIBLE : View.INVISIBLE);
		}
		
		playerViewHolder.ratingTextView.setTextColor(RATING_NORMAL_COLOR);
		playerViewHolder.ratingTextView.setText(String.format("%.1f", player.rate));
		
		// Only conditions 0 to 4 set an image. Any other value leaves whatever icon the recycled
		// row last showed.
		switch (player.condition)
		{
		case 0:
			playerViewHolder.conditionImageView.setImageResource(R.drawable.c1_best);
			break;
		case 1:
			playerViewHolder.conditionImageView.setImageResource(R.drawable.c2_good);
			break;
		case 2:
			playerViewHolder.conditionImageView.setImageResource(R.drawable.c3_normal);
			break;
		case 3:
			playerViewHolder.conditionImageView.setImageResource(R.drawable.c4_bad);
			break;
		case 4:
			playerViewHolder.conditionImageView.setImageResource(R.drawable.c5_worst);
			break;
		}
		
		boolean isFirstImage = false;
		boolean isSecondImage = false;
		int firstImageId = 0;
		int secondImageId = 0;
		// For an injured player, the injury icon comes first and a card icon second: red for a red
		// card or two yellows, yellow for a single yellow. Without injury, a red card shows red
		// alone, one yellow shows yellow, and exactly two yellows show yellow followed by red.
		if (player.injury > 0)
		{
			isFirstImage = true;
			firstImageId = R.drawable.ind_inj_big;
			playerViewHolder.overAllTextView.setTextColor(Color.rgb(0xff, 0x00, 0x00));
			
			if (player.yellowCard > 1 || player.redCard > 0)
			{
				isSecondImage = true;
				secondImageId = R.drawable.ind_rc_big;
			}
			else if (player.yellowCard == 1)
			{
				isSecondImage = true;
				secondImageId = R.drawable.ind_yc_big;
			}
		}
		else if (player.redCard > 0 || player.yellowCard > 0)
		{
			if (player.redCard > 0)
			{
				isFirstImage = true;
				firstImageId = R.drawable.ind_rc_big;
			}
			else if (player.yellowCard == 1)
			{
				isFirstImage = true;
				firstImageId = R.drawable.ind_yc_big;
			}
			else if (player.yellowCard == 2)
			{
				isFirstImage = true;
				isSecondImage = true;
				firstImageId = R.drawable.ind_yc_big;
				secondImageId = R.drawable.ind_rc_big;
			}
		}
		
		
		if (isFirstImage)
		{
			// Only the first slot is resized to its drawable's width; the second keeps its layout
			// width.
			int width = UtilityImage.getImageWidth(activity.getBaseContext(), firstImageId);
			playerViewHolder.firstCardImageView.getLayoutParams().width = width;
			playerViewHolder.firstCardImageView.setImageResource(firstImageId);
		}
		else
		{
			playerViewHolder.firstCardImageView.setImageDrawable(null);
		}

		if (isSecondImage)
		{
			playerViewHolder.secondCardImageView.setImageResource(secondImageId);
		}
		else
		{
			playerViewHolder.secondCardImageView.setImageDrawable(null);
		}

		playerViewHolder.fatigueView.setBackgroundResource(ACTIVE_FATIGUE_RES);
		
		// fatigue bar width scales with health (0..10000) between the back number width and the full row width
		zeroWidth = playerViewHolder.backNumTextView.getLayoutParams().width;
		totalWidth = playerViewHolder.playerView.getLayoutParams().width;
		int nHealth = player.health;
		// Example: with zeroWidth 40, totalWidth 440 and health 5000, the width is 40 + 400 × 0.5
		// = 240. Health 0 gives 40 and health 10000 gives 440. Both widths are read from layout
		// params, so they must be fixed sizes.
		int width = (int)(zeroWidth + (totalWidth - zeroWidth)*nHealth*1.0/10000.0);
		// Starts from the view's current layout width, which on a recycled row belongs to the
		// previous player. The zero duration moves it straight to the target.
		ResizeAnimation animation = new ResizeAnimation(playerViewHolder.fatigueView);
		animation.setDuration(0);
		animation.setWidthParams(playerViewHolder.fatigueView.getLayoutParams().width, width);
		
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
		
		playerViewHolder.fatigueView.startAnimation(animation);
		
		// Because && binds tighter than ||, the bench-row check applies only to lineupBKind 4. A
		// red card or two yellows grey the row in either section. In that case the rating is shown
		// even when the rate is zero.
		if (position >= 11 && player.lineupBKind == 4 || player.redCard > 0 || player.yellowCard > 1)
		{
			playerViewHolder.nameTextView.setTextColor(TEXT_SUBSTITUED_COLOR);
			playerViewHolder.overAllTextView.setTextColor(TEXT_SUBSTITUED_COLOR);
			playerViewHolder.ratingTextView.setTextColor(TEXT_SUBSTITUED_COLOR);
			playerViewHolder.fatigueView.setBackgroundResource(INACTIVE_FATIGUE_RES);
			playerViewHolder.conditionImageView.setVisibility(View.INVISIBLE);
			playerViewHolder.ratingTextView.setVisibility(View.VISIBLE);
		}
		
		// Outside the tutorial these views are not touched here, so they keep their layout
		// visibility.
		if (GlobalApplication.isTutorial())
		{
			if ((tutorialSelect == TUTORIAL_SELECT_STARTPLAYER && position == tutorialStartPlayerIndex) ||
				(tutorialSelect == TUTORIAL_SELECT_SUBPLAYER && position == tutorialSubPlayerIndex))
			{
				playerViewHolder.tutorialCircleImageView.setVisibility(View.VISIBLE);
				playerViewHolder.tutorialHandImageView.setVisibility(View.VISIBLE);
				// The flag stops each rebind from restarting the hand animation. It is cleared
				// when the row stops being the tutorial target, so the animation can start again
				// later.
				if (playerViewHolder.isHandAnimationStarted == false)
				{
					playerViewHolder.isHandAnimationStarted = true;
					Animation tutorialHandAnimation = AnimationUtils.loadAnimation(activity, R.anim.tutorial_hand);
					playerViewHolder.tutorialHandImageView.startAnimation(tutorialHandAnimation);
				}
			}
			else
			{
				if (playerViewHolder.isHandAnimationStarted == true)
				{
					playerViewHolder.isHandAnimationStarted = false;
					playerViewHolder.tutorialHandImageView.clearAnimation();
				}
				playerViewHolder.tutorialCircleImageView.setVisibility(View.INVISIBLE);
				playerViewHolder.tutorialHandImageView.setVisibility(View.INVISIBLE);
			}
		}
	}
		
	public void displaySectionView()
	{
		if (canSubstitute())
		{
			substituteRelative.setEnabled(true);
			substituteRelative.setBackgroundResource(SUBSTITUTE_ENABLE_RES);
			substituteImageView.setImageResource(R.drawable.subs_1);
		}
		else
		{
			substituteRelative.setEnabled(false);
			substituteRelative.setBackgroundResource(SUBSTITUTE_DISABLE_RES);
			substituteImageView.setImageResource(R.drawable.subs_0);
		}
		
		// The count is shown as "X " followed by the number of substitutions left.
		substituteCountTextView.setText("X " + substituteCount);
	}
	
	/**
	 * The centre is computed from the button's position inside its parent, so the button must
	 * already be laid out. Before layout, the width, height and position are zero.
	 */
	public void addTutorialCircleHandImageToSubstitute()
	{
		float centerX = substituteRelative.getX() + substituteRelative.getWidth()/2;
		float centerY = substituteRelative.getY() + substituteRelative.getHeight()/2;
		UtilityImage.addTutorialCircleHandImage(activity, substituteSectionRelative, centerX, centerY);
	}
	
	public void removeTutorialCircelHandImageFromSubstitute()
	{
		UtilityImage.removeTutorialCircleHandImage(substituteSectionRelative);
	}
	
	/**
	 * Caches one item row's view lookups so recycled rows skip findViewById. It also tracks
	 * whether that row's hand animation is running.
	 */
	public class ViewHolder
	{
		private RelativeLayout contentRelative;
		private TextView currentPosTextView;
		private ImageView selectionImageView;
		private RelativeLayout playerView;
		private View fatigueView;
		private TextView backNumTextView;
		private TextView mainPosTextView;
		private TextView nameTextView;
		private TextView overAllTextView;
		private TextView ratingTextView;
		private ImageView conditionImageView;
		private View playerSelectionView;
		private ImageView firstCardImageView;
		private ImageView secondCardImageView;
		private ImageView tutorialCircleImageView;
		private ImageView tutorialHandImageView;
		
		private boolean isHandAnimationStarted;
		
		public ViewHolder(View convertView)
		{
			contentRelative = (RelativeLayout)convertView.findViewById(R.id.content);
			currentPosTextView = (TextView)convertView.findViewById(R.id.currentPosText);
			selectionImageView = (ImageView)convertView.findViewById(R.id.selectionImageView);
			playerView = (RelativeLayout)convertView.findViewById(R.id.playerView);
			fatigueView = (View)convertView.findViewById(R.id.fatigueView);
			backNumTextView = (TextView)convertView.findViewById(R.id.backNumText);
			mainPosTextView = (TextView)convertView.findViewById(R.id.mainPosText);
			nameTextView = (TextView)convertView.findViewById(R.id.nameText);
			overAllTextView = (TextView)convertView.findViewById(R.id.overAllText);
			ratingTextView = (TextView)convertView.findViewById(R.id.ratingText);
			conditionImageView = (ImageView)convertView.findViewById(R.id.conditionImageView);
			playerSelectionView = (View)convertView.findViewById(R.id.selectView);
			firstCardImageView = (ImageView)convertView.findViewById(R.id.firstCardImageView);
			secondCardImageView = (ImageView)convertView.findViewById(R.id.secondCardImageView);
			tutorialCircleImageView = (ImageView)convertView.findViewById(R.id.tutorial_circle_image);
			tutorialHandImageView = (ImageView)convertView.findViewById(R.id.tutorial_hand_image);
			
			isHandAnimationStarted = false;
		}
	}
}
