/*
 * Supplies shared helpers for the app's player screens: orderings for server records, PlayerValue
 * and Player objects, placement of a popup over a dimmed backdrop, and lookups from position, cost
 * and condition codes to label strings and drawables. Every comparator turns its integer key into
 * a zero-padded string with getIntegerComparatorObject and passes the two strings to its own
 * Collator, so numeric order comes from comparing equal-width digit strings. filterViewClicked
 * shows a popup and then calls dimBackground on it. setPlayerPositionLabel pairs
 * getPositionString's text with the same FW/MF/DF/GK background choice that
 * getPositionBackgroundResID returns.
 */
package com.cytanor.common;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerValue;
import com.cytanor.network.server_query.SERVER_DATA;

import java.text.Collator;
import java.util.Comparator;

/**
 * Has only static members, and no state is shared between calls except each comparator's own
 * Collator instance.
 */
public class UtilityCytaNor {
    /**
     * Sorts SERVER_DATA records by their "leftContract" integer, smallest first, by comparing the
     * first object's key with the second's. Each Asc/Desc pair below has the same shape and
     * differs only in the key read and in the order of the two operands.
     */
    public static final Comparator<SERVER_DATA> comparatorContractAsc = new Comparator<SERVER_DATA>() {
        // Collator.getInstance() uses the default locale, and each comparator builds its own
        // instance when the class is initialised.
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            // Padding makes both strings five characters wide, so 42 and 100 become "00042" and
            // "00100" and compare in numeric order.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("leftContract"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("leftContract"));
            // The collator's sign is returned unchanged, so equal padded strings give 0 and tie.
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Compares the second object against the first, so a larger leftContract sorts first.
     */
    public static final Comparator<SERVER_DATA> comparatorContractDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("leftContract"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("leftContract"));
            // Swapping the operands is the only difference from comparatorContractAsc. With 3 on
            // object1 and 12 on object2, the call compares "00012" against "00003" and returns a
            // positive number, which places 12 ahead of 3.
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    /**
     * Orders records by "skillOverall", lowest first.
     */
    public static final Comparator<SERVER_DATA> comparatorSkillOverallAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("skillOverall"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("skillOverall"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "skillOverall" key, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorSkillOverallDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("skillOverall"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("skillOverall"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    /**
     * The key read here is the "cost" field, lowest first.
     */
    public static final Comparator<SERVER_DATA> comparatorClassAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("cost"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("cost"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "cost" key, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorClassDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("cost"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("cost"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    /**
     * Orders by the raw "mainPosition" server code, lowest first, so the order follows the numbers
     * and not the labels that getPositionString produces.
     */
    public static final Comparator<SERVER_DATA> comparatorPositionAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("mainPosition"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("mainPosition"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "mainPosition" code, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorPositionDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("mainPosition"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("mainPosition"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    /**
     * Orders by the "condition" code, lowest first. getConditionResId maps codes 0 to 4 to
     * drawables in this same order.
     */
    public static final Comparator<SERVER_DATA> comparatorConditionAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("condition"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("condition"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "condition" code, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorConditionDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("condition"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("condition"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };

    /**
     * Orders by "backNumber", lowest first.
     */
    public static final Comparator<SERVER_DATA> comparatorBackNumberAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("backNumber"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("backNumber"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "backNumber" key, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorBackNumberDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("backNumber"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("backNumber"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };

    /**
     * Orders by "currLevel", lowest first.
     */
    public static final Comparator<SERVER_DATA> comparatorCurrLevelAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("currLevel"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("currLevel"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "currLevel" key, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorCurrLevelDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("currLevel"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("currLevel"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };

    /**
     * Orders by "skillUpgradeCount", lowest first.
     */
    public static final Comparator<SERVER_DATA> comparatorUpgradeCountAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("skillUpgradeCount"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("skillUpgradeCount"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "skillUpgradeCount" key, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorUpgradeCountDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("skillUpgradeCount"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("skillUpgradeCount"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };

    /**
     * Orders by "age", lowest first.
     */
    public static final Comparator<SERVER_DATA> comparatorCurrAgeAsc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("age"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("age"));
            return collator.compare(compValue1.toString(), compValue2.toString());
        }
    };
    /**
     * Same "age" key, highest first.
     */
    public static final Comparator<SERVER_DATA> comparatorCurrAgeDesc = new Comparator<SERVER_DATA>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(SERVER_DATA object1, SERVER_DATA object2) {
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.getInt("age"));
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.getInt("age"));
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };

    /* Optimal Team Formation */
    public static final Comparator<PlayerValue> comparatorCaptain = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // Every PlayerValue comparator from here on puts the higher score first, because it
            // compares the second object's string against the first's. This one ranks by mental[3]
            // alone.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.mental[3]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.mental[3]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorPlayMaker = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // The score is technique[0] plus mental[0]. For 60 and 70 the padded key is "00130".
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.technique[0] + object1.mental[0]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.technique[0] + object2.mental[0]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorTarget = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // The score is defence[1] plus attack[0].
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.defence[1] + object1.attack[0]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.defence[1] + object2.attack[0]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorCB = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // Ranks by attack[0] alone.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.attack[0]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.attack[0]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorCounter = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // Ranks by physical[0] alone.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.physical[0]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.physical[0]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorFreekickLeft = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // A player whose footType is 1 has the score scaled to 80 percent. Every other
            // footType value keeps full weight.
            float footTypeWeight1 = (object1.footType == 1) ? 0.8f : 1.0f;
            float footTypeWeight2 = (object2.footType == 1) ? 0.8f : 1.0f;
            // The base score is technique[0] plus attack[0], computed before any weighting.
            int compValue1 = object1.technique[0] + object1.attack[0];
            int compValue2 = object2.technique[0] + object2.attack[0];
            // The compound assignment multiplies in float and casts back to int by truncation. A
            // score of 151 becomes 120 (from 120.8) and a score of 150 also becomes 120, so those
            // two players then tie.
            compValue1 *= footTypeWeight1;
            compValue2 *= footTypeWeight2;
            Object comp1 = UtilityCytaNor.getIntegerComparatorObject(compValue1);
            Object comp2 = UtilityCytaNor.getIntegerComparatorObject(compValue2);
            return collator.compare(comp2.toString(), comp1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorFreekickRight = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // Works like comparatorFreekickLeft, except that the 0.8 weight applies to footType 2
            // instead of 1.
            float footTypeWeight1 = (object1.footType == 2) ? 0.8f : 1.0f;
            float footTypeWeight2 = (object2.footType == 2) ? 0.8f : 1.0f;
            int compValue1 = object1.technique[0] + object1.attack[0];
            int compValue2 = object2.technique[0] + object2.attack[0];
            compValue1 *= footTypeWeight1;
            compValue2 *= footTypeWeight2;
            Object comp1 = UtilityCytaNor.getIntegerComparatorObject(compValue1);
            Object comp2 = UtilityCytaNor.getIntegerComparatorObject(compValue2);
            return collator.compare(comp2.toString(), comp1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorFreekickLong = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // The score is technique[0] plus physical[1], with no foot weighting.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.technique[0] + object1.physical[1]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.technique[0] + object2.physical[1]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorCornerLeft = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // footType 1 is scaled by 0.8, and the score is attack[1] alone.
            float footTypeWeight1 = (object1.footType == 1) ? 0.8f : 1.0f;
            float footTypeWeight2 = (object2.footType == 1) ? 0.8f : 1.0f;
            int compValue1 = object1.attack[1];
            int compValue2 = object2.attack[1];
            // For a footType 1 player, attack[1] of 99 becomes 79 (from 79.2, truncated). An
            // unweighted 80 on another player therefore ranks above it.
            compValue1 *= footTypeWeight1;
            compValue2 *= footTypeWeight2;
            Object comp1 = UtilityCytaNor.getIntegerComparatorObject(compValue1);
            Object comp2 = UtilityCytaNor.getIntegerComparatorObject(compValue2);
            return collator.compare(comp2.toString(), comp1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorCornerRight = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // Same attack[1] score, but the 0.8 weight applies to footType 2.
            float footTypeWeight1 = (object1.footType == 2) ? 0.8f : 1.0f;
            float footTypeWeight2 = (object2.footType == 2) ? 0.8f : 1.0f;
            int compValue1 = object1.attack[1];
            int compValue2 = object2.attack[1];
            compValue1 *= footTypeWeight1;
            compValue2 *= footTypeWeight2;
            Object comp1 = UtilityCytaNor.getIntegerComparatorObject(compValue1);
            Object comp2 = UtilityCytaNor.getIntegerComparatorObject(compValue2);
            return collator.compare(comp2.toString(), comp1.toString());
        }
    };
    public static final Comparator<PlayerValue> comparatorPenalty = new Comparator<PlayerValue>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(PlayerValue object1, PlayerValue object2) {
            // The score is attack[0] plus attack[3].
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.attack[0] + object1.attack[3]);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.attack[0] + object2.attack[3]);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    /* Optimal Team Formation */

    /* Compare cls Player */
    public static final Comparator<Player> comparatorClassDescPlayer = new Comparator<Player>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(Player object1, Player object2) {
            // Orders Player objects by their cost field, highest first.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.cost);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.cost);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    public static final Comparator<Player> comparatorOverallDescPlayer = new Comparator<Player>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(Player object1, Player object2) {
            // Orders Player objects by their overAllCost field, highest first.
            Object compValue1 = UtilityCytaNor.getIntegerComparatorObject(object1.overAllCost);
            Object compValue2 = UtilityCytaNor.getIntegerComparatorObject(object2.overAllCost);
            return collator.compare(compValue2.toString(), compValue1.toString());
        }
    };
    /* Compare cls Player */
    public static void filterViewClicked(final Activity activity, View anchorView, PopupWindow mPopupWindow) {
        // getLocationInWindow fills this array with the anchor's x and y relative to its window.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // UtilityAndroid.getPixels converts the values 10 and 120 into the pixel margin and
        // popover width used below.
        int margin = (int) UtilityAndroid.getPixels(10);
        int popoverWidth = (int) UtilityAndroid.getPixels(120);
        // Centres a popover of popoverWidth pixels under the anchor. An anchor at x 200 with width
        // 100 and a popover of 240 pixels gives 200 + 50 - 120 = 130.
        int xValue = location[0] + anchorView.getWidth() / 2 - popoverWidth / 2;
        // The popup's top sits margin pixels above the anchor's bottom edge, so it overlaps the
        // anchor slightly. A top of 300, a height of 80 and a margin of 20 give 360.
        int yValue = location[1] + anchorView.getHeight() - margin;
        // With Gravity.NO_GRAVITY, the x and y values are offsets from the top-left of the
        // anchor's window.
        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xValue, yValue);
        // This call must follow showAtLocation. dimBackground walks up from the content view to
        // the popup's window container and updates that window, which is attached only once the
        // popup is showing.
        dimBackground(activity, mPopupWindow);
    }

    /**
     * Dim the background when the popupWindow is set.
     * @param activity activity
     * @param popupWindow popupWindow
     */
    public static void dimBackground(final Activity activity, final PopupWindow popupWindow) {
        View container;
        // Above API level 22 the popup's window view is the content view's grandparent. At level
        // 22 and below it is the direct parent.
        if (Build.VERSION.SDK_INT > 22) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        else {
            container = (View) popupWindow.getContentView().getParent();
        }

        final WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        // The cast works only because the container is the popup window's root view, whose params
        // are WindowManager.LayoutParams.
        final WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Assigning the value instead of OR-ing it in leaves FLAG_DIM_BEHIND as the only flag on
        // these params.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0 (no dimming) to 1 (fully dark). A value of 0.3 darkens what lies
        // behind the popup lightly.
        p.dimAmount = 0.3f;
        // updateViewLayout applies the changed params to the already attached popup window, so the
        // dim takes effect at once.
        wm.updateViewLayout(container, p);
    }

    public static void setPlayerPositionLabel(Resources resources, int mainPosition, TextView textViewPosition, RelativeLayout hiddenRelativeLayout) {
        // The label text comes from getPositionString, which first converts the server code with
        // Define.positionFromServerValue.
        String mainPositionText = UtilityCytaNor.getPositionString(resources, mainPosition);
        textViewPosition.setText(mainPositionText);

        // Starts with the MF background so that a position matching none of the four checks still
        // gets one. The checks run in the order FW, MF, DF, GK, and the first match wins. They
        // receive mainPosition unconverted, unlike the label text.
        int resourceId = R.drawable.rect_mf_r3;

        if (Define.isFW(mainPosition)) {
            resourceId = R.drawable.rect_fw_r3;
        }
        else if (Define.isMF(mainPosition)) {
            resourceId = R.drawable.rect_mf_r3;
        }
        else if (Define.isDF(mainPosition)) {
            resourceId = R.drawable.rect_df_r3;
        }
        else if (Define.isGK(mainPosition)) {
            resourceId = R.drawable.rect_gk_r3;
        }
        // Sets the chosen drawable as hiddenRelativeLayout's background through
        // UtilityAndroid.setRelativeLayoutBackground.
        UtilityAndroid.setRelativeLayoutBackground(resources,
                hiddenRelativeLayout,
                resourceId);
    }

    public static String getPositionString(Resources resources, int position) {
        // The string stays empty when the converted position is outside 0 to 15, because the
        // switch has no default case.
        String posString = "";
        int mainPosition = Define.positionFromServerValue(position);

        switch (mainPosition) {
            case 0:
                posString = resources.getString(R.string.str_CF);
                break;
            // Codes 1 and 2 share the WF label. In the same way, 4 and 7 share LM, 5 and 8 share
            // RM, 10 and 13 share LB, and 11 and 14 share RB.
            case 1:
            case 2:
                posString = resources.getString(R.string.str_WF);
                break;
            case 3:
                posString = resources.getString(R.string.str_AM);
                break;
            case 4:
            case 7:
                posString = resources.getString(R.string.str_LM);
                break;
            case 5:
            case 8:
                posString = resources.getString(R.string.str_RM);
                break;
            case 6:
                posString = resources.getString(R.string.str_CM);
                break;
            case 9:
                posString = resources.getString(R.string.str_DM);
                break;
            case 10:
            case 13:
                posString = resources.getString(R.string.str_LB);
                break;
            case 11:
            case 14:
                posString = resources.getString(R.string.str_RB);
                break;
            case 12:
                posString = resources.getString(R.string.str_CB);
                break;
            case 15:
                posString = resources.getString(R.string.str_GK);
                break;
        }
        return posString;
    }

    public static int getServerPositionValueFromString(final String position) {
        // Codes run from 0 to 15 in the order of the chain below, with GK as 0 and RB as 15. Any
        // string that matches none of the sixteen names returns -1.
        int serverValue = -1;

        // Matching uses String.equals, so it is exact and case sensitive and "gk" gives -1. A null
        // position throws NullPointerException at this first comparison.
        if (position.equals("GK")) {
            serverValue = 0;
        }
        else if (position.equals("ST")) {
            serverValue = 1;
        }
        else if (position.equals("LWF")) {
            serverValue = 2;
        }
        else if (position.equals("RWF")) {
            serverValue = 3;
        }
        else if (position.equals("CAM")) {
            serverValue = 4;
        }
        else if (position.equals("LWM")) {
            serverValue = 5;
        }
        else if (position.equals("RWM")) {
            serverValue = 6;
        }
        else if (position.equals("CM")) {
            serverValue = 7;
        }
        else if (position.equals("LM")) {
            serverValue = 8;
        }
        else if (position.equals("RM")) {
            serverValue = 9;
        }
        else if (position.equals("CDM")) {
            serverValue = 10;
        }
        else if (position.equals("LWB")) {
            serverValue = 11;
        }
        else if (position.equals("RWB")) {
            serverValue = 12;
        }
        else if (position.equals("CB")) {
            serverValue = 13;
        }
        else if (position.equals("LB")) {
            serverValue = 14;
        }
        else if (position.equals("RB")) {
            serverValue = 15;
        }
        return serverValue;
    }

    public static int getCostResId(int cost) {
        int resId;
        // Maps costs 1 to 7 to the star drawable with the same number. Any other cost, including 0
        // or a negative value, gives 0, which Android never uses as a resource id, so callers must
        // check for it.
        switch (cost) {
            case 1:
                resId = R.drawable.star_1;
                break;
            case 2:
                resId = R.drawable.star_2;
                break;
            case 3:
                resId = R.drawable.star_3;
                break;
            case 4:
                resId = R.drawable.star_4;
                break;
            case 5:
                resId = R.drawable.star_5;
                break;
            case 6:
                resId = R.drawable.star_6;
                break;
            case 7:
                resId = R.drawable.star_7;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    public static int getConditionResId(int condition) {
        int resId;
        // Maps condition codes 0 to 4 to the five condition drawables. Any other code gives 0,
        // which is not a valid resource id.
        switch (condition) {
            case 0:
                resId = R.drawable.c1_best;
                break;
            case 1:
                resId = R.drawable.c2_good;
                break;
            case 2:
                resId = R.drawable.c3_normal;
                break;
            case 3:
                resId = R.drawable.c4_bad;
                break;
            case 4:
                resId = R.drawable.c5_worst;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    public static int getPositionBackgroundResID(int mainPosition) {
        // Uses the same defaulting and FW, MF, DF, GK order as setPlayerPositionLabel, and returns
        // the id instead of applying it.
        int backgroundResID = R.drawable.rect_mf_r3;

        if (Define.isFW(mainPosition)) {
            backgroundResID = R.drawable.rect_fw_r3;
        }
        else if (Define.isMF(mainPosition)) {
            backgroundResID = R.drawable.rect_mf_r3;
        }
        else if (Define.isDF(mainPosition)) {
            backgroundResID = R.drawable.rect_df_r3;
        }
        else if (Define.isGK(mainPosition)) {
            backgroundResID = R.drawable.rect_gk_r3;
        }
        return backgroundResID;
    }

    // Left-pads the value with zeros to 5 characters so that string comparison follows numeric order.
    public static final Object getIntegerComparatorObject(Object compValue) {
        // The int arguments that the comparators pass are autoboxed to Integer, whose toString
        // gives the decimal digits. A value already five or more characters long leaves padCount
        // at zero or below and is returned unchanged. "-7" becomes "000-7".
        int padCount = 5 - compValue.toString().length();
        while (padCount > 0) {
            // After the first pad the result is a String, even when an Integer was passed in. An
            // unpadded value comes back as the original object, so callers convert either case
            // with toString().
            compValue = "0" + compValue;
            padCount--;
        }
        return compValue;
    }
}
