/*
 * Shows a popup listing saved lineups, titled for saving or loading according to the isSave
 * argument. The popup passes itself to the list adapter, and redirectSaveLineupActivity and
 * loadLineup are the public entry points for a chosen slot. Before either can run, onCreateView
 * resolves the four lineup page fragments (formation, player roles, strategy, chemistry) from
 * lineup A or lineup B, chosen by the global isLineupB flag. Saving goes through a separate naming
 * activity; when it returns, the page fragments are flagged so each knows whether its own page or
 * another triggered the save. Loading copies a FormationInfo into the global lineup lists and
 * makes the formation, role and strategy pages refresh.
 */
package com.cytanor.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.LineupSaveLoadListViewAdapter;
import com.cytanor.model.FormationInfo;
import com.cytanor.page.p_02_lineup_a.FragmentLineupChemistry;
import com.cytanor.page.p_02_lineup_a.FragmentLineupFormation;
import com.cytanor.page.p_02_lineup_a.FragmentLineupPlayerRoles;
import com.cytanor.page.p_02_lineup_a.FragmentLineupStrategy;

import java.util.ArrayList;

public class DialogFragmentLineupSaveLoad extends DialogFragmentBasedServerData {
    /**
     * The four fragment fields are filled at the end of onCreateView, and onActivityResult and
     * loadLineup dereference them, so those must run only after the view has been created.
     */
    ActivityGameScreen activityGameScreen;
    GlobalApplication globalApplication;
    Resources resources;
    FragmentLineupFormation fragmentFormation;
    FragmentLineupPlayerRoles fragmentLineupPlayerRoles;
    FragmentLineupStrategy fragmentLineupStrategy;
    FragmentLineupChemistry fragmentLineupChemistry;
    boolean isSave;
    ArrayList<FormationInfo> arrayList;
    ListView listView;
    LineupSaveLoadListViewAdapter adapter;

    public static DialogFragmentLineupSaveLoad newInstance(boolean isSave, ArrayList<FormationInfo> arrayList) {
        DialogFragmentLineupSaveLoad dialogFragment = new DialogFragmentLineupSaveLoad();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSave", isSave);
        bundle.putSerializable("arrayList", arrayList);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Any exception here is swallowed and leaves globalApplication null.
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
        }

        isSave = getArguments().getBoolean("isSave");
        // Unchecked cast of the serialized list, which is handed to the adapter in onCreateView.
        arrayList = (ArrayList<FormationInfo>) getArguments().getSerializable("arrayList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_lineup_saveload, container, false);

        resources = getResources();
        activityGameScreen = (ActivityGameScreen) getActivity();
        if (isSave) {
            ((TextView) v.findViewById(R.id.title)).setText(resources.getString(R.string.str_Save_Lineup));
        } else {
            ((TextView) v.findViewById(R.id.title)).setText(resources.getString(R.string.str_Load_Lineup));
        }

        listView = (ListView) v.findViewById(R.id.listviewSaveLoad);
        // The adapter gets this fragment along with the save/load mode and the saved lineups.
        adapter = new LineupSaveLoadListViewAdapter(getActivity(), this, isSave, arrayList);
        listView.setAdapter(adapter);

        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Pager positions 0 to 3 of the chosen lineup are expected to hold the formation, roles,
        // strategy and chemistry pages in that order; any other order makes the casts fail.
        if (globalApplication.isLineupB) {
            fragmentFormation = (FragmentLineupFormation) activityGameScreen.mFragmentLineupB.mAdapter.getItem(0);
            fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles) activityGameScreen.mFragmentLineupB.mAdapter.getItem(1);
            fragmentLineupStrategy = (FragmentLineupStrategy) activityGameScreen.mFragmentLineupB.mAdapter.getItem(2);
            fragmentLineupChemistry = (FragmentLineupChemistry) activityGameScreen.mFragmentLineupB.mAdapter.getItem(3);
        } else {
            fragmentFormation = (FragmentLineupFormation) activityGameScreen.mFragmentLineupA.mAdapter.getItem(0);
            fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles) activityGameScreen.mFragmentLineupA.mAdapter.getItem(1);
            fragmentLineupStrategy = (FragmentLineupStrategy) activityGameScreen.mFragmentLineupA.mAdapter.getItem(2);
            fragmentLineupChemistry = (FragmentLineupChemistry) activityGameScreen.mFragmentLineupA.mAdapter.getItem(3);
        }

        return v;
    }

    /**
     * The index is forwarded as an extra to the naming activity, and request code 1001 is what
     * onActivityResult matches on.
     */
    public void redirectSaveLineupActivity(int index) {
        Intent intent = new Intent(getActivity(), ActivityLineupSaveLoadName.class);
        intent.putExtra("index", index);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so the flags are set and the dialog closes whatever
        // result the naming activity returned.
        if (requestCode == 1001) {
            // The page at the pager's selectedIndex gets onResumeFromSaveLineupFromMyself and the
            // other pages get the FromOthers flag. For example, selectedIndex 1 marks the roles
            // page as the origin. Any other index, including 3 for the chemistry page, sets no
            // flag at all.
            if (globalApplication.isLineupB) {
                if (activityGameScreen.mFragmentLineupB.mAdapter.selectedIndex == 0) {
                    fragmentFormation.onResumeFromSaveLineupFromMyself = true;
                    fragmentLineupPlayerRoles.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupStrategy.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupChemistry.onResumeFromSaveLineupFromOthers = true;
                } else if (activityGameScreen.mFragmentLineupB.mAdapter.selectedIndex == 1) {
                    fragmentFormation.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupPlayerRoles.onResumeFromSaveLineupFromMyself = true;
                    fragmentLineupStrategy.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupChemistry.onResumeFromSaveLineupFromOthers = true;
                } else if (activityGameScreen.mFragmentLineupB.mAdapter.selectedIndex == 2) {
                    fragmentFormation.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupPlayerRoles.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupStrategy.onResumeFromSaveLineupFromMyself = true;
                    fragmentLineupChemistry.onResumeFromSaveLineupFromOthers = true;
                }
            } else {
                if (activityGameScreen.mFragmentLineupA.mAdapter.selectedIndex == 0) {
                    fragmentFormation.onResumeFromSaveLineupFromMyself = true;
                    fragmentLineupPlayerRoles.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupStrategy.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupChemistry.onResumeFromSaveLineupFromOthers = true;
                } else if (activityGameScreen.mFragmentLineupA.mAdapter.selectedIndex == 1) {
                    fragmentFormation.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupPlayerRoles.onResumeFromSaveLineupFromMyself = true;
                    fragmentLineupStrategy.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupChemistry.onResumeFromSaveLineupFromOthers = true;
                } else if (activityGameScreen.mFragmentLineupA.mAdapter.selectedIndex == 2) {
                    fragmentFormation.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupPlayerRoles.onResumeFromSaveLineupFromOthers = true;
                    fragmentLineupStrategy.onResumeFromSaveLineupFromMyself = true;
                    fragmentLineupChemistry.onResumeFromSaveLineupFromOthers = true;
                }
            }

            // Runs for every 1001 result, whichever branch was taken.
            dismiss();
        }
    }

    /**
     * Overwrites entries of the existing global lists with set(), so each target list must already
     * be long enough for its loop (30, 7, 13 and 6 entries), and formationArray must hold at least
     * 37 entries, or the loops throw.
     */
    public void loadLineup(FormationInfo info) {
        // formationArray holds 30 formation slots followed by 7 substitutes
        if (globalApplication.isLineupB) {
            for (int i = 0; i < 30; i++) {
                globalApplication.arrayListPlayernoFormationB.set(i, info.formationArray.get(i));
            }

            for (int i = 0; i < 7; i++) {
                // Substitute slot i reads formationArray entry i + 30; for example, slot 2 reads
                // entry 32.
                globalApplication.arrayListPlayernoSubstituteB.set(i, info.formationArray.get(i + 30));
            }

            for (int i = 0; i < 13; i++) {
                globalApplication.arrayListPlayernoRolesB.set(i, info.roleDic.get(i));
            }

            for (int i = 0; i < 6; i++) {
                globalApplication.arrayListStrategyB.set(i, info.tacticsDic.get(i));
            }
        } else {
            for (int i = 0; i < 30; i++) {
                globalApplication.arrayListPlayernoFormationA.set(i, info.formationArray.get(i));
            }

            for (int i = 0; i < 7; i++) {
                globalApplication.arrayListPlayernoSubstituteA.set(i, info.formationArray.get(i + 30));
            }

            for (int i = 0; i < 13; i++) {
                globalApplication.arrayListPlayernoRolesA.set(i, info.roleDic.get(i));
            }

            for (int i = 0; i < 6; i++) {
                globalApplication.arrayListStrategyA.set(i, info.tacticsDic.get(i));
            }
        }

        // onResume is called directly here rather than by the framework, and the flag marks this
        // call as a refresh after a load.
        fragmentFormation.onResumeFromLoadLineup = true;
        fragmentFormation.onResume();

        // The cost check runs after the formation page has refreshed from the loaded data. When
        // the total cost is not allowed, the save button is disabled instead of checking for
        // lineup changes.
        if (fragmentFormation.checkTotalCostPossible()) {
            fragmentFormation.checkLineupChange();
        } else {
            fragmentFormation.enableSaveButton(false);
        }

        // The roles and strategy pages are refreshed the same way, while the chemistry page gets
        // no refresh here.
        fragmentLineupPlayerRoles.onResumeFromLoadLineup = true;
        fragmentLineupPlayerRoles.onResume();

        fragmentLineupStrategy.onResumeFromLoadLineup = true;
        fragmentLineupStrategy.onResume();
    }
}
