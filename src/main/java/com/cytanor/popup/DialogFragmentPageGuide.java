/*
 * Shows a full-screen guide overlay for one screen of the app. The caller picks a page with
 * newInstance, and the kind travels through the fragment arguments to onCreate. onCreateView then
 * uses the kind to load one guide image with Glide, choose the numbered description strings and
 * place the description block at the top, middle or bottom. The description rows come from an
 * inner adapter that reads the same guideDescriptions array the switch fills, so that array must
 * be set before the list is bound. A tap on the list or the root view plays a sound, dismisses the
 * overlay and then notifies any DismissCallback through the handler.
 */
package com.cytanor.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;

public class DialogFragmentPageGuide extends DialogFragment {

    /**
     * Page kinds accepted by newInstance; each value selects one case in the switch in
     * onCreateView. Only these values set guideDescriptions, which the list adapter reads, so
     * callers must pass one of them.
     */
    public static final int Guide_Page_Home                 = 0;
    public static final int Guide_Page_Fixture01            = 1;
    public static final int Guide_Page_Fixture02            = 2;
    public static final int Guide_Page_League01             = 3;
    public static final int Guide_Page_League02             = 4;
    public static final int Guide_Page_Cup                  = 5;
    public static final int Guide_Page_Formation01          = 6;
    public static final int Guide_Page_Formation02          = 7;
    public static final int Guide_Page_Role                 = 8;
    public static final int Guide_Page_Strategy             = 9;
    public static final int Guide_Page_Chemistry            = 10;
    public static final int Guide_Page_ManagePlayers        = 11;
    public static final int Guide_Page_Training             = 12;
    public static final int Guide_Page_Scouting01           = 13;
    public static final int Guide_Page_Scouting02           = 14;
    public static final int Guide_Page_LoanMarket           = 15;
    public static final int Guide_Page_YouthCenter          = 16;
    public static final int Guide_Page_ClubInfo             = 17;
    public static final int Guide_Page_Facility             = 18;
    public static final int Guide_Page_Staff                = 19;
    public static final int Guide_Page_Sponsor              = 20;
    public static final int Guide_Page_Financial            = 21;
    public static final int Guide_Page_RankedMatch          = 22;
    public static final int Guide_Page_Challenge            = 23;
    public static final int Guide_Page_Friends              = 24;
    public static final int Guide_Page_MakeFriends          = 25;

    /**
     * Where the description block sits over the guide image. onCreateView turns each value into
     * one RelativeLayout rule: top becomes ALIGN_PARENT_TOP, bottom becomes ALIGN_PARENT_BOTTOM
     * and middle becomes CENTER_IN_PARENT.
     */
    public static final int Description_Pos_Top             = 0;
    public static final int Description_Pos_Middle          = 1;
    public static final int Description_Pos_Bottom          = 2;

    private static final String TAG = DialogFragmentPageGuide.class.getName();
    /**
     * Static reference to the most recently created instance, assigned in onCreate; nothing in
     * this class resets it.
     */
    public static DialogFragmentPageGuide dialogPageGuide = null;


    private int guidePageKind;
    private ListView descListView;
    private GuideDescAdapter descAdapter;
    /**
     * String resource ids of the description lines, in display order. The switch in onCreateView
     * fills it and GuideDescAdapter reads it, so its length is the number of rows.
     */
    int[] guideDescriptions;

    /**
     * Created in onCreate on the thread that runs the fragment lifecycle, so the dismiss callback
     * posted through it runs on that same thread.
     */
    private Handler mHandler;

    private DismissCallback dismissCallback = null;

    /**
     * The kind goes into the argument Bundle rather than a field, so onCreate can read it back
     * when the framework recreates the fragment from its arguments.
     */
    public static DialogFragmentPageGuide newInstance(int guidePageKind) {
        DialogFragmentPageGuide dialogFragmentPageGuide = new DialogFragmentPageGuide();

        Bundle args = new Bundle();
        args.putInt("guidePageKind", guidePageKind);
        dialogFragmentPageGuide.setArguments(args);

        return dialogFragmentPageGuide;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // 위도우 사이즈 변경
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the framework builds the dialog, or it does
        // not apply to that dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        dialogPageGuide = this;

        // getArguments is non-null only when the fragment was made through newInstance; an
        // instance constructed directly would fail on this read.
        guidePageKind = getArguments().getInt("guidePageKind");

        mHandler = new Handler();
    }

    /**
     * The callback is held only in a plain field, so it is not restored if the framework recreates
     * the fragment and must be set again on the new instance.
     */
    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_page_guide, container, false);

        ImageView guideImageView = (ImageView) view.findViewById(R.id.guide_image);
        // Stays Top if guidePageKind matches none of the cases, so the block is then aligned to
        // the top.
        int descPos = Description_Pos_Top;
        // Each case pairs one drawable with its description ids and a position. For example,
        // Guide_Page_Fixture02 (2) loads guidefixture02, gives two rows numbered 1 and 2, and pins
        // the block to the bottom.
        switch (guidePageKind) {
            case Guide_Page_Home:
                // Glide.with(this) ties the image request to this fragment's lifecycle, so loading
                // stops when the fragment goes away.
                Glide.with(this).load(R.drawable.guidehome).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Club_Home_Guide_1, R.string.str_Club_Home_Guide_2, R.string.str_Club_Home_Guide_3};
                descPos = Description_Pos_Top;
                break;

            case Guide_Page_Fixture01:
                Glide.with(this).load(R.drawable.guidefixture01).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Fixture_Guide_p1_1, R.string.str_Fixture_Guide_p1_2, R.string.str_Fixture_Guide_p1_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Fixture02:
                Glide.with(this).load(R.drawable.guidefixture02).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Fixture_Guide_p2_1, R.string.str_Fixture_Guide_p2_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_League01:
                Glide.with(this).load(R.drawable.guideleague01).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Division_Status_Guide_p1_1, R.string.str_Division_Status_Guide_p1_2, R.string.str_Division_Status_Guide_p1_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_League02:
                Glide.with(this).load(R.drawable.guideleague02).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Division_Status_Guide_p2_1, R.string.str_Division_Status_Guide_p2_2, R.string.str_Division_Status_Guide_p2_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Cup:
                Glide.with(this).load(R.drawable.guidecup).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Cup_Status_Guide_1, R.string.str_Cup_Status_Guide_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Formation01:
                Glide.with(this).load(R.drawable.guideformation01).into(guideImageView);
                // Six entries, the longest list of any page here, so this page shows rows numbered
                // 1 to 6.
                guideDescriptions = new int[] { R.string.str_Formation_Guide_p1_1, R.string.str_Formation_Guide_p1_2, R.string.str_Formation_Guide_p1_3, R.string.str_Formation_Guide_p1_4, R.string.str_Formation_Guide_p1_5, R.string.str_Formation_Guide_p1_6};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Formation02:
                Glide.with(this).load(R.drawable.guideformation02).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Formation_Guide_p2_1, R.string.str_Formation_Guide_p2_2, R.string.str_Formation_Guide_p2_3};
                // Along with Home, this is one of only two pages that keep the description at the
                // top. ClubInfo alone centres it, and every other page pins it to the bottom.
                descPos = Description_Pos_Top;
                break;

            case Guide_Page_Role:
                Glide.with(this).load(R.drawable.guiderole).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Player_Roles_Guide_1, R.string.str_Player_Roles_Guide_2, R.string.str_Player_Roles_Guide_3, R.string.str_Player_Roles_Guide_4};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Strategy:
                Glide.with(this).load(R.drawable.guidestrategy).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Strategy_Guide_1, R.string.str_Strategy_Guide_2, R.string.str_Strategy_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Chemistry:
                Glide.with(this).load(R.drawable.guidechemistry).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Chemistry_Guide_1, R.string.str_Chemistry_Guide_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_ManagePlayers:
                Glide.with(this).load(R.drawable.guidemanageplayers).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Manage_Players_Guide_1, R.string.str_Manage_Players_Guide_2, R.string.str_Manage_Players_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Training:
                Glide.with(this).load(R.drawable.guidetraining).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Training_Guide_1, R.string.str_Training_Guide_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Scouting01:
                Glide.with(this).load(R.drawable.guidescouting01).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Scouting_Guide_p1_1, R.string.str_Scouting_Guide_p1_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Scouting02:
                Glide.with(this).load(R.drawable.guidescouting02).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Scouting_Guide_p2_1, R.string.str_Scouting_Guide_p2_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_LoanMarket:
                Glide.with(this).load(R.drawable.guideloanmarket).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Loan_Market_Guide_1, R.string.str_Loan_Market_Guide_2, R.string.str_Loan_Market_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_YouthCenter:
                Glide.with(this).load(R.drawable.guideyouthcenter).into(guideImageView);
                // One entry gives a one-row list numbered 1; YouthCenter and Financial are the
                // only single-row pages.
                guideDescriptions = new int[] { R.string.str_YouthCenter_Guide_1};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_ClubInfo:
                Glide.with(this).load(R.drawable.guideclubinfo).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Club_Info_Guide_1, R.string.str_Club_Info_Guide_2};
                descPos = Description_Pos_Middle;
                break;

            case Guide_Page_Facility:
                Glide.with(this).load(R.drawable.guidefacility).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Facilities_Guide_1, R.string.str_Facilities_Guide_2};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Staff:
                Glide.with(this).load(R.drawable.guidestaff).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Staff_Guide_1, R.string.str_Staff_Guide_2, R.string.str_Staff_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Sponsor:
                Glide.with(this).load(R.drawable.guidesponsor).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Sponsors_Guide_1, R.string.str_Sponsors_Guide_2, R.string.str_Sponsors_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Financial:
                Glide.with(this).load(R.drawable.guidefinancial).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Finance_Guide_1};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_RankedMatch:
                Glide.with(this).load(R.drawable.guiderankedmatch).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Ranked_Match_Guide_1, R.string.str_Ranked_Match_Guide_2, R.string.str_Ranked_Match_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Challenge:
                Glide.with(this).load(R.drawable.guidechallenge).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Challenge_Guide_1, R.string.str_Challenge_Guide_2, R.string.str_Challenge_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_Friends:
                Glide.with(this).load(R.drawable.guidefriends).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Friends_Guide_1, R.string.str_Friends_Guide_2, R.string.str_Friends_Guide_3};
                descPos = Description_Pos_Bottom;
                break;

            case Guide_Page_MakeFriends:
                Glide.with(this).load(R.drawable.guidemakefriends).into(guideImageView);
                guideDescriptions = new int[] { R.string.str_Make_Friends_Guide_1, R.string.str_Make_Friends_Guide_2};
                descPos = Description_Pos_Bottom;
                break;
        }


        descListView = (ListView) view.findViewById(R.id.desc_list);
        // The adapter is created after the switch, so its getCount already sees the filled array.
        // getActivity() serves as its context for inflating rows and reading strings.
        descAdapter = new GuideDescAdapter(getActivity());
        descListView.setAdapter(descAdapter);

        // The ListView handles taps on its own rows, so it needs this listener in addition to the
        // root listener below for any tap to close the guide.
        descListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                dismissPopup();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        RelativeLayout descView = (RelativeLayout) view.findViewById(R.id.description_view);
        // Reuses the params inflated from the layout, so the sizes and rules defined there stay in
        // place, and then adds one vertical placement rule.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
        if (descPos == Description_Pos_Top) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (descPos == Description_Pos_Bottom) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (descPos == Description_Pos_Middle) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        // Reapplying the params after addRule makes the view pick up the new rule.
        descView.setLayoutParams(layoutParams);
        return view;
    }
    /**
     * Plays effect 1 and dismisses at once. The callback is not called directly but posted through
     * mHandler with a 100 ms delay, so it runs after this click handler returns and the dismissal
     * has started.
     */
    private void dismissPopup() {
        GlobalApplication.playEffect(1);
        dismiss();
        if (dismissCallback != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissCallback.onDismissGuidePopup();
                }
            }, 100);
        }
    }

    /**
     * Lists one row per string id in guideDescriptions, reading the outer field directly, so it
     * must not be bound before the switch has set that field.
     */
    private class GuideDescAdapter extends BaseAdapter {
        private Context mContext = null;

        public GuideDescAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return guideDescriptions.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed string resource id, not the resolved text.
            return guideDescriptions[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id because the list of rows never changes while the
            // dialog is shown.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // First inflation caches the two TextViews in the row's tag; recycled rows fetch them
            // back from the tag instead of searching the view tree again.
            ViewHolder viewHolder = null;

            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_guide_desc, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.numberText = (TextView) convertView.findViewById(R.id.number_text);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.desc_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Numbers start at 1: position 0 shows "1" and position 2 shows "3".
            viewHolder.numberText.setText("" + (position + 1));
            // Resolves the id when the row is bound, using the adapter's context resources.
            String descStr = mContext.getResources().getString(guideDescriptions[position]);
            viewHolder.descText.setText(descStr);

            return convertView;
        }

        private class ViewHolder {
            private TextView numberText;
            private TextView descText;
        }
    }

    /**
     * Implemented by the screen that opened the guide. dismissPopup calls it once per dismissal,
     * 100 ms after dismiss, on the handler's thread.
     */
    public interface DismissCallback {
        void onDismissGuidePopup();
    }
}
