/*
 * Shows a language-picker popup over a fixed list of nine languages, and highlights and scrolls to
 * the code passed to newInstance. The chosen language travels on the OK view itself. Its code and
 * name are stored as tags on that view, refreshed at creation and on every row tap, so the OK
 * callback receives a view from which the caller can read the choice. The row highlight lives in
 * each Language object's selected flag, and the adapter is notified after each change so the rows
 * redraw.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytanor.R;
import com.cytanor.adapter.array_list_view.LanguageListViewAdapter;
import com.cytanor.page.p_08_setting.Language;

import java.util.ArrayList;

public class DialogFragmentLanguageSelecter extends DialogFragmentBasedServerData {
    private static final String TAG = DialogFragmentLanguageSelecter.class.getName();
    /**
     * Called by the OK handler after dismiss(); assign it with setOKClickCallback before the user
     * can press OK.
     */
    private OnOKClickListener okListener = null;

    private ListView listview = null;
    private ArrayList<Language> languages;
    private String headingLanguageCode;
    private String headingLanguageName;
    private LanguageListViewAdapter languageAdapter;
    /**
     * Index of the row matching the code given to newInstance, found by scrollToHeadingLanguage;
     * it stays 0 when nothing matches, so the initial OK tags then fall back to the first entry,
     * English.
     */
    int nowPosition = 0;

    /**
     * Keys paired by position with resIdsTextView; the same keys later fetch the cancel and OK
     * views from mapTextView.
     */
    String[] keysTextView = {
            "language_cancel"
            , "language_ok"
    };
    int[] resIdsTextView = {
            R.id.language_cancel
            , R.id.language_ok
    };

    String[] keysRelativeLayout = {
            "popup_box"
    };
    int[] resIdsRelativeLayout = {
            R.id.popup_box
    };


    public static DialogFragmentLanguageSelecter newInstance(String languageCode) {
        DialogFragmentLanguageSelecter dialogFragment = new DialogFragmentLanguageSelecter();
        Bundle bundle = new Bundle();
        bundle.putString("code", languageCode);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    public interface OnOKClickListener {
        void onDialogOKClick(View v);
    }

    public void setOKClickCallback(OnOKClickListener obj) {
        okListener = obj;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_setting_language_selecter, container, false);
        setTextView(v, keysTextView, resIdsTextView);
        setRelativeLayout(v, keysRelativeLayout, resIdsRelativeLayout);

        listview = (ListView) v.findViewById(R.id.languageList);

        // May be null if newInstance was given null; the helpers below then do nothing and no row
        // starts highlighted.
        headingLanguageCode = getArguments().getString("code");

        // Every language starts unselected; the order here is the row order, and index 0 is the
        // fallback choice.
        languages = new ArrayList<Language>();
        languages.add(new Language("en", "English", false));
        languages.add(new Language("ko", "한국어", false));
        languages.add(new Language("fr", "Français", false));
        languages.add(new Language("de", "Deutsch", false));
        languages.add(new Language("sc", "简体中文", false));
        languages.add(new Language("ja", "日本語", false));
        languages.add(new Language("it", "italiano", false));
        languages.add(new Language("es", "Español", false));
        languages.add(new Language("pt", "Português", false));

        languageAdapter = new LanguageListViewAdapter(getActivity(), getResources(), languages);
        listview.setAdapter(languageAdapter);
        setHeadingLanguage();

        languageAdapter.notifyDataSetChanged();
        scrollToHeadingLanguage();
        // The OK view carries the chosen language code and name as tags
        headingLanguageCode = ((Language) listview.getItemAtPosition(nowPosition)).code;
        mapTextView.get("language_ok").setTag(R.id.language_ok, headingLanguageCode);
        headingLanguageName = ((Language) listview.getItemAtPosition(nowPosition)).name;
        // The name is keyed by the cancel view's id although it is set on the OK view, so whoever
        // reads the tags must use these two ids.
        mapTextView.get("language_ok").setTag(R.id.language_cancel, headingLanguageName);

        listview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                headingLanguageCode = ((Language) listview.getItemAtPosition(position)).code;
                mapTextView.get("language_ok").setTag(R.id.language_ok, headingLanguageCode);
                headingLanguageName = ((Language) listview.getItemAtPosition(position)).name;
                mapTextView.get("language_ok").setTag(R.id.language_cancel, headingLanguageName);

                // Moves the highlight to the tapped row, and notifyDataSetChanged then redraws the
                // rows.
                resetHeadingLanguage(position);
                languageAdapter.notifyDataSetChanged();
            }
        });

        mapTextView.get("language_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mapTextView.get("language_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the OK view, carrying its code and name tags, to the
                // listener.
                dismiss();
                okListener.onDialogOKClick(v);
            }
        });

        return v;
    }

    /**
     * Clears every row's selected flag except the one at seledtPosition, so exactly one row stays
     * highlighted. The null check always passes here because headingLanguageCode was already taken
     * from a list entry.
     */
    private void resetHeadingLanguage(int seledtPosition) {
        if (headingLanguageCode != null) {
            for (int i = 0; i < listview.getCount(); i++) {
                if (i == seledtPosition) {
                    ((Language) listview.getItemAtPosition(i)).setSelected(true);
                } else {
                    ((Language) listview.getItemAtPosition(i)).setSelected(false);
                }
            }
        }
    }

    /**
     * Marks the first row whose code equals headingLanguageCode as selected and stops there. It
     * does not clear other rows, which works because all rows start unselected.
     */
    private void setHeadingLanguage() {
        if (headingLanguageCode != null) {
            for (int i = 0; i < listview.getCount(); i++) {
                if (((Language) listview.getItemAtPosition(i)).code.equals(headingLanguageCode)) {
                    ((Language) listview.getItemAtPosition(i)).setSelected(true);
                    return;
                }
            }
        }
    }

    /**
     * Scrolls to the matching row and records its index in nowPosition; for example, with the code
     * "fr" the loop finds index 2.
     */
    private void scrollToHeadingLanguage() {
        if (headingLanguageCode != null) {
            for (int i = 0; i < listview.getCount(); i++) {
                if (((Language) listview.getItemAtPosition(i)).code.equals(headingLanguageCode)) {
                    listview.setSelection(i);
                    nowPosition = i;
                }
            }
        }
    }


}
