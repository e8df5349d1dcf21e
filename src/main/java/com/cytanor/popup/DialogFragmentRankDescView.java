/*
 * Shows a frameless popup that explains one ranking menu. newInstance stores an integer menu code
 * in the arguments, and onCreateView matches that code against the RankMenuType values to pick a
 * title and description string for the inflated layout. The close icon dismisses the popup.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.R;

public class DialogFragmentRankDescView extends DialogFragment {
    /**
     * Each constant carries the integer code that callers pass to newInstance and that
     * onCreateView compares against; the codes run 0 through 6 in declaration order.
     */
    public enum RankMenuType {

        // 클럽순위
        MenuClub(0),

        // 베스트 라인업
        MenuLineup(1),

        // 획득트로피
        MenuTrophy(2),

        // 클럽가치
        MenuClubValue(3),

        // 클럽 팬
        MenuFan(4),

        // 랭크매치
        MenuRankMatch(5),

        // 챌린지 매치
        MenuChallenge(6);

        public final int value;

        RankMenuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants one by one and returns null for a code that has none, such as 7 or
         * -1, so callers must handle null.
         */
        public static RankMenuType fromValue(int value) {
            for (RankMenuType status : RankMenuType.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }


    /**
     * Keeps the menu code in the arguments Bundle rather than a field, so the code survives when
     * the framework recreates the fragment from its arguments.
     */
    public static DialogFragmentRankDescView newInstance(int rankMenu) {
        DialogFragmentRankDescView f = new DialogFragmentRankDescView();
        Bundle args = new Bundle();
        args.putInt("rankMenu", rankMenu);
        f.setArguments(args);

        return f;
    }


    /**
     * The framework recreates fragments through this public no-argument constructor, so all setup
     * state has to travel through the newInstance arguments.
     */
    public DialogFragmentRankDescView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the frameless style and theme apply before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // 실제 레이아웃 inflate 등 기타 작업
        View v = inflater.inflate(R.layout.popup_rank_desc, container, false);
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView titleView = (TextView) v.findViewById(R.id.textTitle);
        TextView descView = (TextView) v.findViewById(R.id.textDesc);

        // Compares the stored code against each enum value in turn; a code outside 0 to 6 matches
        // no branch, so the title and description keep whatever text the layout defines.
        int rankMenu = getArguments().getInt("rankMenu");
        if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuClub.getValue()) {
            titleView.setText(R.string.str_CLUB_RANKING);
            descView.setText(R.string.str_Rank_Club_Desc);

        } else if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuLineup.getValue()) {
            titleView.setText(R.string.str_OVERALL);
            descView.setText(R.string.str_Rank_Lineup_Desc);

        } else if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuTrophy.getValue()) {
            titleView.setText(R.string.str_TROPHIES);
            descView.setText(R.string.str_Rank_Trophy_Desc);

        } else if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuClubValue.getValue()) {
            titleView.setText(R.string.str_CLUB_VALUE);
            descView.setText(R.string.str_Rank_ClubValue_Desc);

        } else if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuFan.getValue()) {
            titleView.setText(R.string.str_Rank_Supporters);
            descView.setText(R.string.str_Rank_Fan_Desc);

        } else if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuRankMatch.getValue()) {
            titleView.setText(R.string.str_Rank_RankedMatch);
            descView.setText(R.string.str_Rank_RankMaster_Desc);

        } else if (rankMenu == DialogFragmentRankDescView.RankMenuType.MenuChallenge.getValue()) {
            titleView.setText(R.string.str_Rank_Challenge);
            descView.setText(R.string.str_Rank_Challenge_Desc);
        }

        return v;
    }

}
