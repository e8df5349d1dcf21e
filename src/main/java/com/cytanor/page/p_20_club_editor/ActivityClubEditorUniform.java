/*
 * Lets the user give each of three uniforms (home, away and third) one of twelve palette colors
 * for the club held in globalApplication.clubCreate, where each choice is stored as a palette
 * index and -1 means no choice yet. onCreate wires the views, redraws any colors already stored in
 * clubCreate and selects the home uniform. Tapping a preview chooses which uniform the palette
 * edits. Tapping a palette cell refuses a color already used by the other two uniforms; otherwise
 * it records the color, redraws that preview and moves the selection on. The forward arrow and the
 * done label show only once all three uniforms have a color, and the arrow opens
 * ActivityClubEditorClub.
 */
package com.cytanor.page.p_20_club_editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.ArrayList;

/**
 * One screen of the club editor; all of its state lives in the fields below and in
 * globalApplication.clubCreate, which outlives this activity.
 */
public class ActivityClubEditorUniform extends AppCompatActivity {
    GlobalApplication globalApplication;
    Resources resources;
    TextView textDone;

    ImageView imageViewClubMakeLeft;
    ImageView imageViewClubMakeRight;
    private TextView uniformHomeText, uniformAwayText, uniformThirdText;
    ImageView uniformHomePreview, uniformAwayPreview, uniformThirdPreview;
    private View uniformHomeSel, uniformAwaySel, uniformThirdSel;
    /**
     * Drawable resource ids currently shown in each preview; they start as shirts_empty and are
     * replaced by applyColorToUniform once a color is applied.
     */
    int resIdUniformHome, resIdUniformAway, resIdUniformThird;
    /**
     * Set when the matching uniform gets a color, either restored in onCreate or tapped on the
     * palette; checkUniformComplete needs all three.
     */
    boolean uniformHomeSelected = false, uniformAwaySelected = false, uniformThirdSelected = false;

    /**
     * Check-mark views for the palette cells, indexed like uniform_0 to uniform_11; an entry stays
     * null if no uniform_N_sel view is found.
     */
    private ImageView[] colorSelect = new ImageView[12];
    /**
     * One color per palette index, added in uniform_0 to uniform_11 order.
     */
    private ArrayList<Integer> shirtColorArray = new ArrayList<Integer>();
    /**
     * Which uniform the palette edits: 0 home, 1 away, 2 third; applyColorToUniform also reads it
     * to decide which resId field to update.
     */
    int selectedUniform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_club_editor_uniform);

        // Clears the application's activityWillBeChanged flag on entry; any exception from the
        // lookup is ignored.
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
            globalApplication.activityWillBeChanged = false;
        } catch (Exception e) {}

        resources = this.getResources();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_club_make);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.menu);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(11, 51, 63)));

        TextView textViewActionBarTitle =
                (TextView) actionBar.getCustomView().findViewById(R.id.textViewClubMakeActionBarTitle);
        textViewActionBarTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textViewActionBarTitle.setText(resources.getString(R.string.str_UNIFORMS));

        imageViewClubMakeLeft = (ImageView) findViewById(R.id.imageViewClubMakeLeft);
        imageViewClubMakeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and plays the slide-right animation as it leaves.
                ActivityClubEditorUniform.this.finish();
                ActivityClubEditorUniform.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });

        imageViewClubMakeRight = (ImageView) findViewById(R.id.imageViewClubMakeRight);
        imageViewClubMakeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; the next screen relies on the choices already written to
                // globalApplication.clubCreate.
                Intent intent = new Intent(ActivityClubEditorUniform.this, ActivityClubEditorClub.class);
                ActivityClubEditorUniform.this.startActivity(intent);
            }
        });
        // Only shown for a moment; enableNextStepButton at the end of onCreate hides the arrow
        // again unless all three uniforms already have colors.
        imageViewClubMakeRight.setVisibility(View.VISIBLE);

        textDone = (TextView) findViewById(R.id.textDone);
        textDone.setVisibility(View.INVISIBLE);

        uniformHomeText = (TextView) findViewById(R.id.textView249);
        uniformAwayText = (TextView) findViewById(R.id.textView247);
        uniformThirdText = (TextView) findViewById(R.id.textView248);

        uniformHomePreview = (ImageView) findViewById(R.id.uniformHomePreview);
        uniformHomePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preview only changes which uniform is being edited; it never changes a
                // color.
                selectedUniform = 0;
                updateSelection();
            }
        });

        uniformAwayPreview = (ImageView) findViewById(R.id.uniformAwayPreview);
        uniformAwayPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUniform = 1;
                updateSelection();
            }
        });

        uniformThirdPreview = (ImageView) findViewById(R.id.uniformThirdPreview);
        uniformThirdPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUniform = 2;
                updateSelection();
            }
        });

        uniformHomeSel = findViewById(R.id.uniformHomeSel);
        uniformAwaySel = findViewById(R.id.uniformAwaySel);
        // The initial highlight is on home; updateSelection at the end of onCreate sets these
        // three views again anyway.
        uniformAwaySel.setVisibility(View.INVISIBLE);
        uniformThirdSel = findViewById(R.id.uniformThirdSel);
        uniformThirdSel.setVisibility(View.INVISIBLE);

        // color palette click events
        findViewById(R.id.uniform_0).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_1).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_2).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_3).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_4).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_5).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_6).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_7).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_8).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_9).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_10).setOnClickListener(onClickUniformColorPalette);
        findViewById(R.id.uniform_11).setOnClickListener(onClickUniformColorPalette);

        // Entry i matches palette cell uniform_i, so the list index is the same number that is
        // stored in clubCreate.
        shirtColorArray.add(Color.parseColor("#FFFF0000"));    //uniform_0
        shirtColorArray.add(Color.parseColor("#FFC80000"));    //uniform_1
        shirtColorArray.add(Color.parseColor("#FF79073C"));    //uniform_2
        shirtColorArray.add(Color.parseColor("#FF960096"));    //uniform_3
        shirtColorArray.add(Color.parseColor("#FFFFF900"));    //uniform_4
        shirtColorArray.add(Color.parseColor("#FFF9A423"));    //uniform_5
        shirtColorArray.add(Color.parseColor("#FFFFFFFF"));    //uniform_6
        shirtColorArray.add(Color.parseColor("#FF000000"));    //uniform_7
        shirtColorArray.add(Color.parseColor("#FF00902A"));    //uniform_8
        shirtColorArray.add(Color.parseColor("#FF99D1FF"));    //uniform_9
        shirtColorArray.add(Color.parseColor("#FF0056D3"));    //uniform_10
        shirtColorArray.add(Color.parseColor("#FF003D95"));    //uniform_11

        // Looks up the check views by name, e.g. i = 4 gives "uniform_4_sel"; getIdentifier
        // returns 0 for a missing name, findViewById then finds nothing, and the null guard skips
        // it.
        for (int i = 0; i < 12; i++) {
            int resID = this.getResources().getIdentifier(String.format("uniform_%d_sel", i), "id", this.getPackageName());
            colorSelect[i] = (ImageView) findViewById(resID);
            if (colorSelect[i] != null) colorSelect[i].setVisibility(View.INVISIBLE);
        }

        // All three previews start from the shirts_empty drawable, which resetAllUniformBoundary
        // also falls back to for any uniform never colored.
        resIdUniformThird = this.getResources().getIdentifier("shirts_empty", "drawable", this.getPackageName());
        resIdUniformAway = this.getResources().getIdentifier("shirts_empty", "drawable", this.getPackageName());
        resIdUniformHome = this.getResources().getIdentifier("shirts_empty", "drawable", this.getPackageName());

        // selectedUniform is set before each applyColorToUniform call because that method files
        // the drawable id under whichever uniform is selected; without it a restored color would
        // update the wrong resId field.
        if (globalApplication.clubCreate.uniformThirdColor != -1) {
            selectedUniform = 2;
            applyColorToUniform(uniformThirdPreview, globalApplication.clubCreate.uniformThirdColor);
            uniformThirdSelected = true;
        }

        if (globalApplication.clubCreate.uniformAwayColor != -1) {
            selectedUniform = 1;
            applyColorToUniform(uniformAwayPreview, globalApplication.clubCreate.uniformAwayColor);
            uniformAwaySelected = true;
        }

        if (globalApplication.clubCreate.uniformHomeColor != -1) {
            selectedUniform = 0;
            applyColorToUniform(uniformHomePreview, globalApplication.clubCreate.uniformHomeColor);
            uniformHomeSelected = true;
        }

        // init default value of selection
        selectedUniform = 0;
        updateSelection();

        // Shows the forward arrow right away if a club already had all three colors stored.
        enableNextStepButton(checkUniformComplete());
        // Plays the slide-left animation as this screen comes in.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with TypekitContextWrapper so the views in this activity get the
        // typefaces set up through the Typekit library.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cast requires the app's Application class to be GlobalApplication; the pause and
        // resume calls report this activity to it.
        GlobalApplication controller = (GlobalApplication) this.getApplicationContext();
        controller.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalApplication controller = (GlobalApplication) this.getApplicationContext();
        controller.onActivityResumed(this);
    }

    /**
     * Redraws every preview from its stored resource id, so a colored uniform shows its fill
     * drawable and an uncolored one shows shirts_empty.
     */
    private void resetAllUniformBoundary() {
        uniformHomePreview.setImageDrawable(resources.getDrawable(resIdUniformHome));
        uniformAwayPreview.setImageDrawable(resources.getDrawable(resIdUniformAway));
        uniformThirdPreview.setImageDrawable(resources.getDrawable(resIdUniformThird));
    }

    /**
     * Picks the shirt fill drawable for a palette index and stores its id under the currently
     * selected uniform, not under the passed view; callers must set selectedUniform to match
     * imageView first.
     */
    private void applyColorToUniform(ImageView imageView, int colorIndex) {
        String resourceName = "shirts_fill_";
        // Each index 0 to 11 adds its own suffix, e.g. 7 gives "shirts_fill_k"; any other index
        // leaves the bare prefix.
        if (colorIndex == 0) resourceName = resourceName + "r";
        else if (colorIndex == 1) resourceName = resourceName + "r1";
        else if (colorIndex == 2) resourceName = resourceName + "p";
        else if (colorIndex == 3) resourceName = resourceName + "v";
        else if (colorIndex == 4) resourceName = resourceName + "y";
        else if (colorIndex == 5) resourceName = resourceName + "o";
        else if (colorIndex == 6) resourceName = resourceName + "w";
        else if (colorIndex == 7) resourceName = resourceName + "k";
        else if (colorIndex == 8) resourceName = resourceName + "g";
        else if (colorIndex == 9) resourceName = resourceName + "s";
        else if (colorIndex == 10) resourceName = resourceName + "b";
        else if (colorIndex == 11) resourceName = resourceName + "b1";
        int resID = resources.getIdentifier(resourceName, "drawable", this.getPackageName());
        // getIdentifier returns 0 when no drawable has that name; the preview and the stored ids
        // then stay as they were.
        if (resID != 0) {
            final Drawable drawable = resources.getDrawable(resID);
            imageView.setImageDrawable(drawable);
            if (selectedUniform == 0) resIdUniformHome = resID;
            else if (selectedUniform == 1) resIdUniformAway = resID;
            else if (selectedUniform == 2) resIdUniformThird = resID;
        }
    }

    public boolean checkUniformComplete() {
        // The flags only go from false to true on this screen, so once complete it stays complete.
        if (uniformHomeSelected && uniformAwaySelected && uniformThirdSelected) return true;
        return false;
    }

    public void enableNextStepButton(boolean enableButton) {
        // When complete, the done label and the arrow are shown and blinkView is called with true;
        // otherwise both are hidden and it is called with false.
        if (enableButton) {
            textDone.setVisibility(View.VISIBLE);
            imageViewClubMakeRight.setVisibility(View.VISIBLE);
            UtilityAndroid.blinkView(imageViewClubMakeRight, true);
        } else {
            textDone.setVisibility(View.INVISIBLE);
            imageViewClubMakeRight.setVisibility(View.INVISIBLE);
            UtilityAndroid.blinkView(imageViewClubMakeRight, false);
        }
    }

    /**
     * Syncs the uniform highlight, the label styling and the palette check mark with
     * selectedUniform.
     */
    private void updateSelection() {
        // The selected uniform's label turns white at size 12 (setTextSize(float) is in sp), and
        // the other two go to rgb(109, 181, 188) at size 9; each branch hides its own highlight
        // when not selected.
        if (selectedUniform == 0) {
            uniformHomeSel.setVisibility(View.VISIBLE);
            uniformHomeText.setTextColor(Color.rgb(255, 255, 255));
            uniformAwayText.setTextColor(Color.rgb(109, 181, 188));
            uniformThirdText.setTextColor(Color.rgb(109, 181, 188));
            uniformHomeText.setTextSize(12.0f);
            uniformAwayText.setTextSize(9.0f);
            uniformThirdText.setTextSize(9.0f);
        } else {
            uniformHomeSel.setVisibility(View.INVISIBLE);
        }
        if (selectedUniform == 1) {
            uniformAwaySel.setVisibility(View.VISIBLE);
            uniformHomeText.setTextColor(Color.rgb(109, 181, 188));
            uniformAwayText.setTextColor(Color.rgb(255, 255, 255));
            uniformThirdText.setTextColor(Color.rgb(109, 181, 188));
            uniformHomeText.setTextSize(9.0f);
            uniformAwayText.setTextSize(12.0f);
            uniformThirdText.setTextSize(9.0f);
        } else {
            uniformAwaySel.setVisibility(View.INVISIBLE);
        }
        if (selectedUniform == 2) {
            uniformThirdSel.setVisibility(View.VISIBLE);
            uniformHomeText.setTextColor(Color.rgb(109, 181, 188));
            uniformAwayText.setTextColor(Color.rgb(109, 181, 188));
            uniformThirdText.setTextColor(Color.rgb(255, 255, 255));
            uniformHomeText.setTextSize(9.0f);
            uniformAwayText.setTextSize(9.0f);
            uniformThirdText.setTextSize(12.0f);
        } else {
            uniformThirdSel.setVisibility(View.INVISIBLE);
        }

        try {
            // Only the cell whose index equals the selected uniform's stored color shows a check,
            // e.g. away color 3 shows uniform_3_sel; an unset color of -1 matches no index, so
            // every check is hidden.
            for (int i = 0; i < 12; i++) {
                if (selectedUniform == 0) {
                    if (i == globalApplication.clubCreate.uniformHomeColor)
                        colorSelect[i].setVisibility(View.VISIBLE);
                    else colorSelect[i].setVisibility(View.INVISIBLE);
                } else if (selectedUniform == 1) {
                    if (i == globalApplication.clubCreate.uniformAwayColor)
                        colorSelect[i].setVisibility(View.VISIBLE);
                    else colorSelect[i].setVisibility(View.INVISIBLE);
                } else if (selectedUniform == 2) {
                    if (i == globalApplication.clubCreate.uniformThirdColor)
                        colorSelect[i].setVisibility(View.VISIBLE);
                    else colorSelect[i].setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // a color already used by another uniform is ignored; otherwise it is applied and the next uniform is selected
    private View.OnClickListener onClickUniformColorPalette = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                RelativeLayout layout = (RelativeLayout) v;
                // The name that UtilityAndroid.getIDName returns for the tapped view's id has
                // "uniform_" removed and the rest is parsed, so uniform_7 gives index 7; a
                // non-numeric rest throws and the outer catch ignores the tap.
                int index = Integer.parseInt(UtilityAndroid.getIDName(v, R.id.class).replace("uniform_", ""));
                // A color already given to another uniform is refused so the three uniforms stay
                // distinct; e.g. with home = 3, tapping uniform_3 while editing away does nothing.
                // Unset uniforms hold -1, which no palette index equals, so they block nothing.
                if (selectedUniform == 0) {
                    if (index == globalApplication.clubCreate.uniformAwayColor)
                        return;
                    if (index == globalApplication.clubCreate.uniformThirdColor)
                        return;
                } else if (selectedUniform == 1) {
                    if (index == globalApplication.clubCreate.uniformHomeColor)
                        return;
                    if (index == globalApplication.clubCreate.uniformThirdColor)
                        return;
                } else if (selectedUniform == 2) {
                    if (index == globalApplication.clubCreate.uniformHomeColor)
                        return;
                    if (index == globalApplication.clubCreate.uniformAwayColor)
                        return;
                }

                // Records the index in clubCreate, marks the uniform done and redraws its preview
                // while selectedUniform still names it, so the drawable id goes to the right
                // field; only then does the selection move home to away to third.
                if (selectedUniform == 0) {
                    uniformHomeSelected = true;
                    globalApplication.clubCreate.uniformHomeColor = index;
                    applyColorToUniform(uniformHomePreview, index);
                    selectedUniform = 1;
                    updateSelection();
                } else if (selectedUniform == 1) {
                    uniformAwaySelected = true;
                    globalApplication.clubCreate.uniformAwayColor = index;
                    applyColorToUniform(uniformAwayPreview, index);
                    selectedUniform = 2;
                    updateSelection();
                } else if (selectedUniform == 2) {
                    uniformThirdSelected = true;
                    globalApplication.clubCreate.uniformThirdColor = index;
                    applyColorToUniform(uniformThirdPreview, index);
                    updateSelection();
                }
                // Reevaluated after every applied color, so the arrow shows the first time the
                // third uniform gets its color.
                enableNextStepButton(checkUniformComplete());
            } catch (Exception e) {}
        }
    };
}
