/*
 * Feeds PlayerGrowth records into ListView rows that show a position-tinted back number, a name, a
 * level, an experience bar of two stacked views and a status indicator. getView supplies a row and
 * its cached ViewHolder, and displayView does all binding. On an item's first showing it runs a
 * 2000 ms ResizeAnimation on growView, chained through a second run when the level rose, and ends
 * in setImageFromLevel. The per-item isAnimDone flag lets every later binding jump straight to the
 * end state. The fragment used here is the platform android.app.Fragment, and the animation
 * callbacks hold no item check of their own.
 */
package com.cytanor.adapter.array_list_view;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.common.ResizeAnimation;
import com.cytanor.define.Define;
import com.cytanor.model.PlayerGrowth;

import java.util.ArrayList;

/**
 * Works on the caller's ArrayList in place; every bar width is a share of baseRelative's
 * layout-params width.
 */
public class PlayerGrowthAdapter2 extends BaseAdapter {
    /**
     * Holds the looked-up child views of one inflated row so rebinding skips findViewById.
     */
    public class ViewHolder {
        private TextView backNumTextView;
        private TextView levelTextView;
        private TextView nameTextView;
        private TextView statusTextView;
        private ImageView statusImageView;
        private RelativeLayout baseRelative;
        private View currentView;
        private View growView;
        public ViewHolder(final View convertView) {
            backNumTextView = (TextView)convertView.findViewById(R.id.backNumText);
            levelTextView = (TextView)convertView.findViewById(R.id.levelText);
            nameTextView = (TextView)convertView.findViewById(R.id.nameText);
            statusTextView = (TextView)convertView.findViewById(R.id.statusText);
            statusImageView = (ImageView)convertView.findViewById(R.id.statusImageView);
            baseRelative = (RelativeLayout)convertView.findViewById(R.id.baseRelative);
            currentView = (View)convertView.findViewById(R.id.currentView);
            growView = (View)convertView.findViewById(R.id.growView);
        }
    }
    /**
     * Shared with the caller; clearArray and addItem modify this same list.
     */
    private ArrayList<PlayerGrowth> itemsArray;
    private Fragment fragment;

    /**
     * Sizes in dip: 9 for the level-up label, 12 for the limit and max labels.
     */
    public static final int LEVEL_UP_FONT_SIZE = 9;
    public static final int LIMIT_MAX_FONT_SIZE = 12;
    /**
     * LEVEL_UP_COLOR doubles as the normal bar color. The ON_ colors paint the bar and label at
     * the limit or max level, and the BELOW_ colors only tint the label one level short of them.
     */
    public static final int LEVEL_UP_COLOR = Color.rgb(0, 180, 255);
    public static final int BELOW_LIMIT_COLOR = Color.rgb(178, 178, 178);
    public static final int ON_LIMIT_COLOR = Color.rgb(255, 192, 0);
    public static final int BELOW_MAX_COLOR = Color.rgb(128, 128, 128);
    public static final int ON_MAX_COLOR = Color.rgb(255, 110, 110);
    /**
     * One back-number background per main position; GK's drawable is also used when no position
     * check matches.
     */
    public static final int FW_BACKNUM_RES = R.drawable.rect_e84e4e_r5;
    public static final int MF_BACKNUM_RES = R.drawable.rect_6dde5e_r5;
    public static final int DF_BACKNUM_RES = R.drawable.rect_3ca6f7_r5;
    public static final int GK_BACKNUM_RES = R.drawable.rect_ffde00_r5;

    /**
     * The fragment supplies the activity for inflation and the resources for the level label.
     */
    public PlayerGrowthAdapter2(Fragment frag, ArrayList<PlayerGrowth> list)
    {
        fragment = frag;
        itemsArray = list;
    }
    /**
     * No notifyDataSetChanged is issued here or in addItem; the caller must trigger the refresh.
     */
    public void clearArray() {
        itemsArray.clear();
    }
    public void addItem(final PlayerGrowth item) {
        itemsArray.add(item);
    }
    /**
     * The live list is returned, so changes through it affect the adapter directly.
     */
    public ArrayList<PlayerGrowth> getPlayerGrowthArray() {
        return itemsArray;
    }

    @Override
    public int getCount() {
        return itemsArray.size();
    }
    @Override
    public Object getItem(int position) {
        return itemsArray.get(position);
    }
    /**
     * Positions serve as ids and do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Inflates and tags a row only when nothing is offered for reuse, otherwise it takes the
     * holder back from the tag. displayView then overwrites each field, which any newly added row
     * element must also follow.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Relies on the fragment being attached, because the inflater is taken from its
            // activity.
            LayoutInflater inflater = (LayoutInflater)fragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_list_item_player_growth, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        displayView(holder, position);
        return convertView;
    }
    /**
     * Binds one position. Example with a bar width of 300 and experience from 20% to 50%:
     * currentView and growView both start at 60, and growView is the layer that moves toward 150.
     */
    public void displayView(ViewHolder holder, final int position) {
        final PlayerGrowth item = itemsArray.get(position);
        final String levelStr = fragment.getResources().getString(R.string.str_Lv);
        final int injury = item.getStatusInjury();
        int mainPosition = item.getMainPosition();

        String backNum = ""+item.getBackNumber();
        holder.backNumTextView.setText(backNum);
        // First matching check among FW, MF, DF and GK decides; without a match the GK drawable
        // stays.
        int backNumBackground = GK_BACKNUM_RES;
        if(Define.isFW(mainPosition)) {
            backNumBackground = FW_BACKNUM_RES;
        }
        else if(Define.isMF(mainPosition)) {
            backNumBackground = MF_BACKNUM_RES;
        }
        else if(Define.isDF(mainPosition)) {
            backNumBackground = DF_BACKNUM_RES;
        }
        else if(Define.isGK(mainPosition)) {
            backNumBackground = GK_BACKNUM_RES;
        }
        holder.backNumTextView.setBackgroundResource(backNumBackground);

        // Shows the previous level until the level-up sweep ends or the item is found already
        // animated.
        holder.levelTextView.setText(levelStr + " " + item.getPrevLevel());
        holder.nameTextView.setText(item.getPlayerName());

        final int prevLevel = item.getPrevLevel();
        final int currLevel = item.getCurrLevel();
        final int prevExpLevel = item.getPrevExperiencePercent();
        final int currExpLevel = item.getCurrExperiencePercent();
        int _currWidth = getProgressWidth(holder, prevExpLevel);
        int _growWidth = getProgressWidth(holder, currExpLevel);
        final int limitLevel = item.getLimitLevel();
        final int maxLevel = item.getMaxLevel();

        // Restores the default bar color, since a recycled row may keep the limit or max color
        // from another item.
        holder.currentView.setBackgroundColor(LEVEL_UP_COLOR);

        // A recycled row may still run the previous item's bar animation; stop it without its
        // end callback before binding this item.
        Animation running = holder.growView.getAnimation();
        if(running != null) {
            running.setAnimationListener(null);
            holder.growView.clearAnimation();
        }

        // Already animated: set widths and level text to their end values at once. A zero
        // currentView after a level change leaves only the new experience visible.
        boolean isAnimDone = item.isAnimDone();
        if(isAnimDone) {
            if(prevLevel == currLevel) {
                holder.currentView.getLayoutParams().width = _currWidth;
            }
            else {
                holder.currentView.getLayoutParams().width = 0;
            }
            holder.growView.getLayoutParams().width = _growWidth;
            holder.levelTextView.setText(levelStr + " " + item.getCurrLevel());
            setImageFromLevel(holder, prevLevel, currLevel, limitLevel, maxLevel, injury);
        }
        else {
            // Marked before the animation starts, so binding the item again while the animation
            // runs skips straight to the final state.
            item.setIsAnimDone(true);
            // Starting both layers at the previous percentage makes the new experience appear to
            // extend the old.
            holder.currentView.getLayoutParams().width = _currWidth;
            holder.growView.getLayoutParams().width = _currWidth;
            final ViewHolder _holder = holder;
            final int _prevLevel = prevLevel;
            final int _currLevel = currLevel;
            final int _limitLevel = limitLevel;
            final int _maxLevel = maxLevel;
            final int _injury = injury;
            // Same level: one pass widens growView from the previous to the current percentage, 60
            // to 150 in the example above.
            if(prevLevel == currLevel) {
                // 経験値上昇アニメーション
                ResizeAnimation anim = new ResizeAnimation(holder.growView);
                anim.setDuration(2000);
                anim.setWidthParams(holder.growView.getLayoutParams().width, _growWidth);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    // Runs only while this listener is still attached to the animation;
                    // displayView detaches it when the row is rebound.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // ステータス表示変更
                        setImageFromLevel(_holder, _prevLevel, _currLevel, _limitLevel, _maxLevel, _injury);
                    }
                });
                holder.growView.startAnimation(anim);
            }
            else {
                // レベルアップアニメーション
                final String _levelStr = levelStr;
                // Level up: the first pass fills the whole bar regardless of how many levels were
                // gained, then its callback restarts from zero.
                ResizeAnimation anim = new ResizeAnimation(holder.growView);
                anim.setDuration(2000);
                anim.setWidthParams(holder.growView.getLayoutParams().width, holder.baseRelative.getLayoutParams().width);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing both layers removes the old level's experience before the
                        // second pass; at width 300 with 80% then 10%, growView goes from 240 to
                        // 300, then from 0 to 30.
                        _holder.currentView.getLayoutParams().width = 0;
                        _holder.growView.getLayoutParams().width = 0;
                        // レベル変更
                        _holder.levelTextView.setText(_levelStr + " " + _currLevel);
                        if(_growWidth > 0) {
                        }
                        // 経験値上昇アニメーション
                        ResizeAnimation anim = new ResizeAnimation(_holder.growView);
                        anim.setDuration(2000);
                        anim.setWidthParams(0, _growWidth);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // 経験値上昇終了
                                // 画像変更
                                setImageFromLevel(_holder, _prevLevel, _currLevel, _limitLevel, _maxLevel, _injury);
                            }
                        });
                        _holder.growView.startAnimation(anim);
                    }
                });
                holder.growView.startAnimation(anim);
            }
        }
    }
    /**
     * Status priority: injury shows the image alone, then current level at max, at max minus one,
     * at limit, at limit minus one, then any rise over the previous level; anything else hides
     * both views. Example: limit 20, max 30, current 19 gives the LIMIT label in
     * BELOW_LIMIT_COLOR.
     */
    private void setImageFromLevel(final ViewHolder holder, final int prevLevel, final int currLevel, final int limitLevel
            , final int maxLevel, final int injury)
    {
        if(injury > 0) {
            holder.statusTextView.setVisibility(View.INVISIBLE);
            holder.statusImageView.setVisibility(View.VISIBLE);
        } else if(currLevel == maxLevel) {
            holder.statusImageView.setVisibility(View.INVISIBLE);
            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setTextColor(ON_MAX_COLOR);
            holder.statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LIMIT_MAX_FONT_SIZE);
            holder.statusTextView.setText(R.string.str_MAX);
        } else if(currLevel == maxLevel - 1) {
            holder.statusImageView.setVisibility(View.INVISIBLE);
            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setTextColor(BELOW_MAX_COLOR);
            holder.statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LIMIT_MAX_FONT_SIZE);
            holder.statusTextView.setText(R.string.str_MAX);
        } else if(currLevel == limitLevel) {
            holder.statusImageView.setVisibility(View.INVISIBLE);
            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setTextColor(ON_LIMIT_COLOR);
            holder.statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LIMIT_MAX_FONT_SIZE);
            holder.statusTextView.setText(R.string.str_LIMIT);
        } else if(currLevel == limitLevel - 1) {
            holder.statusImageView.setVisibility(View.INVISIBLE);
            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setTextColor(BELOW_LIMIT_COLOR);
            holder.statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LIMIT_MAX_FONT_SIZE);
            holder.statusTextView.setText(R.string.str_LIMIT);
        } else if(currLevel > prevLevel) {
            holder.statusImageView.setVisibility(View.INVISIBLE);
            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setTextColor(LEVEL_UP_COLOR);
            holder.statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LEVEL_UP_FONT_SIZE);
            holder.statusTextView.setText(R.string.str_LEVEL_UP);
        } else {
            holder.statusImageView.setVisibility(View.INVISIBLE);
            holder.statusTextView.setVisibility(View.INVISIBLE);
        }

        // Runs after the status choice, even for injured players: at the max or limit level
        // currentView spans the full bar in that color, with max checked first.
        if(currLevel == maxLevel) {
            holder.currentView.getLayoutParams().width = holder.baseRelative.getLayoutParams().width;
            holder.currentView.setBackgroundColor(ON_MAX_COLOR);
        }
        else if(currLevel == limitLevel) {
            holder.currentView.getLayoutParams().width = holder.baseRelative.getLayoutParams().width;
            holder.currentView.setBackgroundColor(ON_LIMIT_COLOR);
        }
    }
    /**
     * Turns a percentage into a pixel width of baseRelative's layout params, truncating: 33% of
     * 300 gives 99. Input outside 0 to 100 is not clamped.
     */
    private int getProgressWidth(final ViewHolder holder, int percent) {
        int Width = holder.baseRelative.getLayoutParams().width;
        return (int)(percent*1.0/100.0*Width);
    }
}
