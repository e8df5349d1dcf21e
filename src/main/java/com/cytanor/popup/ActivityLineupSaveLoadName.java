/*
 * Runs as a popup that returns a result, and its only shared state is the GlobalApplication
 * instance. isLineupB picks which set of lists saveLineup copies. lineupName prefills the field
 * and is updated on save, so the next opening shows the saved name. The slot is written before the
 * result is set, so the caller gets a result for data already stored.
 */
package com.cytanor.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.model.FormationInfo;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.ArrayList;

/**
 * Name input for saving the active lineup (A or B) into a preset slot. DialogFragmentLineupSaveLoad
 * starts it with the slot "index"; OK stores the lineup with the typed name in that slot of
 * GlobalApplication.arrayListFormationInfo and returns RESULT_OK with "index" and "name"; cancel
 * returns RESULT_CANCELED.
 */
public class ActivityLineupSaveLoadName extends AppCompatActivity {
	GlobalApplication globalApplication;
	EditText editTextLineupName;
	int index;

	/**
	 * Wrapping the base context lets Typekit apply its fonts to every view this activity inflates.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lineup_saveload_name);

		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
		}

		// Without the extra, slot 0 is written.
		index = getIntent().getIntExtra("index", 0);

		((TextView) findViewById(R.id.title)).setText(R.string.str_Save_Lineup);

		// The slot's current name, set by the list when the slot was picked, is offered again.
		editTextLineupName = (EditText) findViewById(R.id.editTextLineupName);
		editTextLineupName.setText(globalApplication.lineupName);
		// Puts the cursor after the prefilled name.
		editTextLineupName.setSelection(editTextLineupName.getText().length());

		findViewById(R.id.okText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are dropped, so a name of only spaces counts as empty and the
				// stored name is the trimmed one.
				String name = editTextLineupName.getText().toString().trim();
				// An empty name marks an unused slot, so it is not accepted.
				if (name.length() == 0)
					return;

				GlobalApplication.playEffect(1);
				saveLineup(name);

				Intent data = new Intent();
				data.putExtra("index", index);
				data.putExtra("name", name);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.playEffect(1);
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Copies the active lineup into the slot: 30 formation places then 7 substitutes, 13 roles and
	 * 6 tactics, the layout DialogFragmentLineupSaveLoad.loadLineup reads back.
	 */
	private void saveLineup(String name) {
		// All four lists come from the same lineup, so a slot never mixes A and B.
		ArrayList<Integer> formation, substitute, roles, strategy;
		if (globalApplication.isLineupB) {
			formation = globalApplication.arrayListPlayernoFormationB;
			substitute = globalApplication.arrayListPlayernoSubstituteB;
			roles = globalApplication.arrayListPlayernoRolesB;
			strategy = globalApplication.arrayListStrategyB;
		} else {
			formation = globalApplication.arrayListPlayernoFormationA;
			substitute = globalApplication.arrayListPlayernoSubstituteA;
			roles = globalApplication.arrayListPlayernoRolesA;
			strategy = globalApplication.arrayListStrategyA;
		}

		// Adds empty slots until index exists; with 3 slots and index 5 it adds three, at
		// positions 3, 4 and 5.
		while (globalApplication.arrayListFormationInfo.size() <= index)
			globalApplication.arrayListFormationInfo.add(new FormationInfo(""));

		// The slot object is updated in place, so the list the popup shows sees the change.
		FormationInfo info = globalApplication.arrayListFormationInfo.get(index);
		info.name = name;
		// Wall-clock time in milliseconds.
		info.saveTime = System.currentTimeMillis();
		for (int i = 0; i < 30; i++)
			info.formationArray.set(i, formation.get(i));
		// Substitutes follow the 30 places at positions 30 to 36, so formationArray must hold at
		// least 37 entries; set does not grow a list and throws on a shorter one.
		for (int i = 0; i < 7; i++)
			info.formationArray.set(i + 30, substitute.get(i));
		for (int i = 0; i < 13; i++)
			info.roleDic.set(i, roles.get(i));
		for (int i = 0; i < 6; i++)
			info.tacticsDic.set(i, strategy.get(i));

		globalApplication.lineupName = name;
	}
}
