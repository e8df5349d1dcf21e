/*
 * Shows the outcome of a training run from one SERVER_DATA record. newInstance stores the record
 * in the arguments, and onCreateView binds the views through the base class's key maps before
 * setServerData picks one of two layouts. When teamSpirit is "Y", the head-coach box shows a
 * morale bar animated from the old value to the new one; otherwise the other box lists per-player
 * growth rows. The close icon and the OK text both dismiss the dialog and then call the
 * OnCloseListener if one is set.
 */
package com.cytanor.popup;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.PlayerGrowthAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.define.Define;
import com.cytanor.model.PlayerGrowth;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;

public class DialogFragmentPlayerTrainingResult extends DialogFragmentBasedServerData {

    private SERVER_DATA serverData;

    /**
     * Keys and view ids pair by index. The base class setters fill mapTextView, mapImageView and
     * mapRelativeLayout under these keys, and setServerData looks them up by the same strings, so
     * renaming a key here means renaming it there too.
     */
    public String[] keysTextView           = new String[]{"title" ,     "textMent",     "textValue", "textHeadMent"};
    public int[] resIdsTextView            = new int[]   {R.id.title,   R.id.textMent,  R.id.textValue, R.id.textHeadMent};

    String[] keysImageView                 = new String[] {"staffPic"};
    int[] resIdsImageView                  = new int[]    {R.id.staffPic};

    public String[] keysRelativeLayout     = new String[]{"headCoachBox","otherCoathBox"};
    public int[] resIdsRelativeLayout      = new int[]   {R.id.headCoachBox,R.id.otherCoathBox};

    private ProgressBar headCoachProgress;
    private ArrayList<PlayerGrowth> playerGrowthArray;
    private PlayerGrowthAdapter adapter;
    private ListView listView;

    private boolean isTeamSprit;
    private OnCloseListener onCloseListener;

    /**
     * Only serverData goes into the Bundle; the listener is kept in a plain field, so it is lost
     * if the fragment is recreated.
     */
    public static DialogFragmentPlayerTrainingResult newInstance(SERVER_DATA serverData, OnCloseListener listener){

        DialogFragmentPlayerTrainingResult dialogFragment = new DialogFragmentPlayerTrainingResult();

        Bundle args = new Bundle();
        args.putSerializable("serverData", serverData);


        dialogFragment.setArguments(args);
        dialogFragment.setOnCloseListener(listener);

        return dialogFragment;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_player_experience, container, false);

        setTextView(view, keysTextView, resIdsTextView);
        setImageView(view, keysImageView, resIdsImageView);
        setRelativeLayout( view, keysRelativeLayout, resIdsRelativeLayout);

        setCancelable(false); // 닫기잘못된 누름을 방지하기 위함.

        // These three assignments must come before setServerData, which reads serverData, listView
        // and headCoachProgress along with the view maps filled above.
        serverData = (SERVER_DATA) getArguments().getSerializable("serverData");
        listView = (ListView) view.findViewById(R.id.growthListView);
        headCoachProgress = (ProgressBar) view.findViewById(R.id.progressBar);

        setServerData();

        // 닫기 버튼
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });

        // 확인 버튼
        TextView ok = (TextView) view.findViewById(R.id.textOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });

        return view;
    }

    /**
     * Reads "teamSpirit", "mention" and "pic" from the record first; any teamSpirit value other
     * than "Y" selects the player growth branch.
     */
    private void setServerData() {

        //extract기본데이터 정의하기
        if(serverData.getString("teamSpirit").equals("Y"))
            isTeamSprit = true;
        else
            isTeamSprit = false;

        mapTextView.get("textMent").setText(serverData.getString("mention"));

        //스탭사진정의하기
        new PlayerImage(getActivity(), mapImageView.get("staffPic"), serverData.getString("pic"), Define.PLAYER_CROP_RECT);

        //분기를 진행함.
        if(isTeamSprit){

            mapTextView.get("title").setText(R.string.str_TEAM_MORALE);

            mapRelativeLayout.get("headCoachBox").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("otherCoathBox").setVisibility(View.INVISIBLE);

            int beforeValue = serverData.getInt("beforeTeamSpirit");
            int afterValue = serverData.getInt("afterTeamSpirit");

            //값전송하기
            mapTextView.get("textValue").setText(Integer.toString(afterValue));

            //애니메이션적용하기
            int progreassMax = headCoachProgress.getMax();
            // Scales a 0–100 value to the bar's maximum with integer division. For example, a
            // before value of 45 with a max of 250 gives 45*250/100 = 112. The primary and
            // secondary progress both start at this value.
            headCoachProgress.setProgress(beforeValue * progreassMax / 100);
            headCoachProgress.setSecondaryProgress(beforeValue * progreassMax / 100);

            // 애니메이션 실행 효과
            ObjectAnimator animation = ObjectAnimator.ofInt(headCoachProgress, "secondaryProgress", headCoachProgress.getSecondaryProgress(), afterValue * progreassMax / 100);
            animation.setDuration(2000);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();

        }else {

            mapTextView.get("title").setText(R.string.str_PLAYER_GROWTH);

            mapRelativeLayout.get("headCoachBox").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("otherCoathBox").setVisibility(View.VISIBLE);

            playerGrowthArray = new ArrayList<PlayerGrowth>();

            // Each SERVER_DATA in "listPlayers" becomes one PlayerGrowth, kept in order; an empty
            // list yields an empty ListView.
            ArrayList<SERVER_DATA> listPlayers = serverData.mapDataArraySub.get("listPlayers");

            for (int i = 0; i < listPlayers.size(); i++) {
                PlayerGrowth playerGrowth = new PlayerGrowth();
                playerGrowth.setInfo(listPlayers.get(i));
                playerGrowthArray.add(playerGrowth);
            }

            adapter = new PlayerGrowthAdapter(this, playerGrowthArray);

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both close controls call this after dismiss.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
