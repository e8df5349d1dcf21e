/*
 * Shows a frameless, translucent, full-screen dialog that draws one team's lineup on a formation
 * pitch, with a title and the club emblem. newInstance packs every input into the arguments
 * Bundle, and onCreate reads them back. onCreateView then builds the views and passes the players
 * and formation to FragmentLineupFormation's static helpers. The dialog closes through a close
 * button when hasClose is set, or by itself four seconds after its view is built. Each close path
 * dismisses first and calls the DismissCallback 100 ms later on the main looper, passing false
 * only for the automatic home close.
 */
package com.cytanor.popup;

import android.app.DialogFragment;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.Player;
import com.cytanor.page.p_02_lineup_a.FragmentLineupFormation;

import java.util.ArrayList;

public class DialogFragmentFormation extends DialogFragment {
    private final static String TAG = DialogFragmentFormation.class.getName();

    /**
     * Created lazily on the main looper by whichever close path runs first, then reused for every
     * later delayed post.
     */
    private Handler mHandler;
    private DialogFragmentFormation.DismissCallback dismissCallback = null;
    /**
     * Both automatic close delays are 4000 ms, so home and away formations stay on screen equally
     * long before closing.
     */
    private final static long DISAPPEAR_HOME_INTERVAL_TIME = 4000;
    private final static long DISAPPEAR_AWAY_INTERVAL_TIME = 4000;

    private boolean hasClose;
    private boolean isHome;
    private boolean isMyPlayer;
    private boolean isLineupA;
    private Bundle emblemBundle;

    private String title;

    ArrayList<RelativeLayout> arrayListPositionViewOnFormation;
    ArrayList<Integer> arrayListPlayerChemistryOnFormation;
    ArrayList<Player> allPlayerArray = null;
    ArrayList<Integer> formationArray = null;

    /**
     * Set to the newest instance in onCreate and not cleared anywhere here, so it refers to the
     * last dialog created even after that dialog is dismissed.
     */
    public static DialogFragmentFormation dialogFormation;

    /**
     * All values go into the arguments Bundle because the framework re-creates fragments through
     * the empty constructor; the two lists are stored as Serializable and cast back in onCreate.
     */
    public static DialogFragmentFormation newInstance(boolean hasClose, boolean isHome, boolean isMyPlayer, boolean isLineupA, String title, Bundle emblemBundle, ArrayList<Player> allPlayerArray, ArrayList<Integer> formationArray) {
        DialogFragmentFormation f = new DialogFragmentFormation();

        Bundle args = new Bundle();
        args.putBoolean("hasClose", hasClose);
        args.putBoolean("isHome", isHome);
        args.putBoolean("isMyPlayer", isMyPlayer);
        args.putBoolean("isLineupA", isLineupA);
        args.putString("title", title);
        args.putBundle("emblemBundle", emblemBundle);
        args.putSerializable("allPlayerArray", allPlayerArray);
        args.putSerializable("formationArray", formationArray);
        f.setArguments(args);

        return f;
    }

    public DialogFragmentFormation() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogFormation = this;

        // Applied in onCreate, before the dialog is built, so the frameless translucent
        // full-screen theme takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        hasClose = getArguments().getBoolean("hasClose");
        isHome = getArguments().getBoolean("isHome");
        isMyPlayer = getArguments().getBoolean("isMyPlayer");
        isLineupA = getArguments().getBoolean("isLineupA");
        title = getArguments().getString("title");
        emblemBundle = getArguments().getBundle("emblemBundle");
        // Unchecked casts; they rely on newInstance having stored an ArrayList of Player and an
        // ArrayList of Integer under these keys.
        allPlayerArray = (ArrayList<Player>) getArguments().getSerializable("allPlayerArray");
        formationArray = (ArrayList<Integer>) getArguments().getSerializable("formationArray");
    }

    public void setDismissCallback(DialogFragmentFormation.DismissCallback callback) {
        dismissCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Repeats the frameless, translucent full-screen style already set in onCreate, where it
        // takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = inflater.inflate(R.layout.fragment_formation, container, false);

        TextView titleText = v.findViewById(R.id.title);
        titleText.setText(title);

        RelativeLayout formationBackground = v.findViewById(R.id.formation_background);
        // Lineup A gets the default pitch background and any other lineup the blue one.
        if(isLineupA)   formationBackground.setBackgroundResource(R.drawable.bg_full);
        else            formationBackground.setBackgroundResource(R.drawable.bg_full_blue);

        ImageView closeImgView = v.findViewById(R.id.close);
        if(hasClose) {
            closeImgView.setVisibility(View.VISIBLE);
            closeImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // A dismiss failure, for example after the host has saved its state, is
                        // swallowed so the callback below is still scheduled.
                        dismiss();
                    } catch (Exception e) {
                    }

                    if (dismissCallback != null) {
                        if (mHandler == null)
                            mHandler = new Handler(Looper.getMainLooper());
                        // Reports true 100 ms after the dismissal, the same value the automatic
                        // away close sends.
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                // 화면이 Dismiss 되고 일정시간이 지난 다음 콜백함수를 불르게 한다.
                                dismissCallback.onDismissFormation(true);
                            }
                        }, 100);
                    }
                }
            });
        }
        else {
            closeImgView.setVisibility(View.INVISIBLE);

            // With no close button the dialog closes itself: the home runnable later reports false
            // and the away runnable reports true.
            if (isHome) {
                if (mHandler == null)
                    mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new CloseHomeFormationRunnable(), DISAPPEAR_HOME_INTERVAL_TIME);
            } else {
                if (mHandler == null)
                    mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new CloseAwayFormationRunnable(), DISAPPEAR_AWAY_INTERVAL_TIME);
            }
        }

        ImageView emblemImageView = v.findViewById(R.id.emblem_image);
        // The emblem is composed from three layer values and three colours read from the emblem
        // bundle; a missing key reads as 0.
        Drawable drawableEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), emblemBundle.getInt("emblem1"),
                emblemBundle.getInt("emblem2"),
                emblemBundle.getInt("emblem3"),
                emblemBundle.getInt("emblem1Color"),
                emblemBundle.getInt("emblem2Color"),
                emblemBundle.getInt("emblem3Color"));
        emblemImageView.setImageDrawable(drawableEmblem);

        ImageView emblemImageBGView = v.findViewById(R.id.emblem_image_bg);
        // The base layer is chosen from the first emblem value only.
        emblemImageBGView.setImageResource(UtilityImage.getEmblemBaseResID(getActivity(), emblemBundle.getInt("emblem1")));

        float brightness = 100;
        // Averages R, G and B into gray and adds 100 to each channel while keeping alpha, which
        // gives a lightened grayscale. For example, pixel (90, 120, 150) becomes 0.33·360 + 100 =
        // 218.8 on every channel.
        float[] matrix = new float[]{
                0.33f, 0.33f, 0.33f, 0, brightness,
                0.33f, 0.33f, 0.33f, 0, brightness,
                0.33f, 0.33f, 0.33f, 0, brightness,
                0, 0, 0, 1, 0,
        };

        ColorFilter colorFilter = new android.graphics.ColorMatrixColorFilter(matrix);
        // colorFilter를 사용하여 비활성화시 Alpha값도 조절해 주어야 한다.
        emblemImageBGView.setColorFilter(colorFilter);
        // The filter alone only lightens the base, so the alpha is lowered as well to make it look
        // disabled.
        emblemImageBGView.setAlpha(0.7f);

        arrayListPositionViewOnFormation = new ArrayList<>();
        arrayListPlayerChemistryOnFormation = new ArrayList<>();

        // The chemistry list then gets one zero per position view, so both lists have the same
        // size when passed to displayStartingFormation.
        FragmentLineupFormation.initArrayList(v, arrayListPositionViewOnFormation, null);
        for(int i=0; i<arrayListPositionViewOnFormation.size(); i++) {
            arrayListPlayerChemistryOnFormation.add(0);
        }

        // Unboxed into an int array for the two helpers that take int[];
        // rearrangeFormationLocation below still receives the original list.
        int [] formations = new int[formationArray.size()];
        for(int i=0; i<formations.length; i++) {
            formations[i] = formationArray.get(i);
        }

        // Players are placed first, then the visibility of the position views is set for the same
        // formation, and finally the views are moved to their formation locations.
        FragmentLineupFormation.displayStartingFormation( getActivity(), container, isMyPlayer, arrayListPositionViewOnFormation, allPlayerArray, formations, arrayListPlayerChemistryOnFormation, false);
        FragmentLineupFormation.setFormationVisibility(arrayListPositionViewOnFormation, false, formations);

        FragmentLineupFormation.rearrangeFormationLocation(arrayListPositionViewOnFormation, formationArray, -1, true);

        return v;
    }

    /**
     * Runs once, DISAPPEAR_HOME_INTERVAL_TIME after the view is built. dismissAllowingStateLoss
     * lets it close even if the host already saved its state, and it then reports false to the
     * callback.
     */
    class CloseHomeFormationRunnable implements Runnable {
        @Override
        public void run() {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }

            if (dismissCallback != null) {
                if (mHandler == null)
                    mHandler = new Handler(Looper.getMainLooper());

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        // 화면이 Dismiss 되고 일정시간이 지난 다음 콜백함수를 불르게 한다.
                        dismissCallback.onDismissFormation(false);
                    }
                }, 100);
            }
        }
    }

    /**
     * Same as the home runnable, but runs after DISAPPEAR_AWAY_INTERVAL_TIME and reports true.
     */
    class CloseAwayFormationRunnable implements Runnable {
        @Override
        public void run() {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }

            if (dismissCallback != null) {
                if (mHandler == null)
                    mHandler = new Handler(Looper.getMainLooper());

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        // 화면이 Dismiss 되고 일정시간이 지난 다음 콜백함수를 불르게 한다.
                        dismissCallback.onDismissFormation(true);
                    }
                }, 100);
            }
        }
    }

    /**
     * 팝업의 Dismiss 되는 경우를 컨트롤하기 위한 콜백함수 설정
     */
    public interface DismissCallback {
        /**
         * @param isAwayFormation 어웨이포메이션이 자동으로 Dismiss 되었거나 닫기 버튼으로 닫힌 경우 true, 홈포메이션이 자동으로 Dismiss 된 경우 false
         */
        public void onDismissFormation(boolean isAwayFormation);
    }
}
