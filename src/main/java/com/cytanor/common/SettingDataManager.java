/*
 * Keeps app settings in a static string map that is mirrored to a private text file, one "key
 * value" line per entry. The constructor stores the context and loads the file. The static
 * getters, updater and saver all depend on that context and map, so an instance must be created
 * first. If the file cannot be read, defaults taken from the device locale are stored and written
 * out.
 */
package com.cytanor.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class SettingDataManager {

    private static Context context;
    private static String settingKeyMetaFile = "fbmSettingData.txt";

    /**
     * Shared by every instance and static call; loading adds to it without clearing it first.
     */
    private static HashMap<String, String> settingKeyHashMap = new HashMap<String, String>();

    public SettingDataManager(Context context) {
        this.context = context;

        this.loadSettingData();
    }

    public void loadSettingData() {
        try {
            FileInputStream fis = context.openFileInput(settingKeyMetaFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);

                // Lines are split on the first space only, so values may contain spaces; a line
                // without a space throws, and the catch resets all settings to defaults.
                String[] split = line.split(" ", 2);
                settingKeyHashMap.put(split[0], split[1]);
            }

            reader.close();
            fis.close();

            Log.d("com.cytanor", "File contents: " + sb);

        } catch (Exception e) {
            Log.d("com.cytanor", "Setting File not exist");

            String language;
            Locale userLocale = Locale.getDefault();

            String languageCode = userLocale.getLanguage();
            // A device language outside this list falls back to English; for example, a device set
            // to "nl" gets "en".
            if ( languageCode.equals("de") || languageCode.equals("en") || languageCode.equals("es")
                || languageCode.equals("fr") || languageCode.equals("it") || languageCode.equals("ja")
                    || languageCode.equals("ko") || languageCode.equals("pt") || languageCode.equals("zh")) {
                language = languageCode;
            }
            else {
                language = "en";
            }
            userLocale = new Locale(language);

            //$기본 세팅값 설정$
            settingKeyHashMap.put("volumeBgm", "50");
            settingKeyHashMap.put("volumeEffect", "50");
            settingKeyHashMap.put("languageCode", language);
            // languageName is given in the device's default locale, while countryName is given in
            // the chosen language.
            settingKeyHashMap.put("languageName", userLocale.getDisplayLanguage());
            settingKeyHashMap.put("countryCode", Locale.getDefault().getCountry());
            settingKeyHashMap.put("countryName", Locale.getDefault().getDisplayCountry(userLocale));
            settingKeyHashMap.put("alertNoti", "Y");

            this.saveSettingData();
        }
    }

    /**
     * Rewrites the whole file from the map, in HashMap iteration order. Keys must hold no space
     * and values no line break, or the next load splits them differently. Errors are only printed,
     * leaving whatever was written so far.
     */
    public static void saveSettingData() {
        try {
            FileOutputStream fos = context.openFileOutput(settingKeyMetaFile, context.MODE_PRIVATE);

            Set<String> settingKeySet = settingKeyHashMap.keySet();
            Iterator<String> settingKeyIterator = settingKeySet.iterator();

            while (settingKeyIterator.hasNext()) {
                String settingKey = (String)settingKeyIterator.next();
                fos.write(settingKey.getBytes());
                fos.write(" ".getBytes());
                fos.write(settingKeyHashMap.get(settingKey).getBytes());
                fos.write("\n".getBytes());
            }

            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole map back to the file on every change.
     */
    public static void updateSettigData(String key, String value) {
        settingKeyHashMap.remove(key);

        settingKeyHashMap.put(key, value);

        saveSettingData();
    }

    /**
     * For an unknown key the map returns null, and toString then throws a NullPointerException.
     */
    public static String getSettingData(String key) {
        return settingKeyHashMap.get(key).toString();
    }

    /**
     * Also throws NumberFormatException for a value that is not a number, such as the one stored
     * under languageCode.
     */
    public static int getIntSettingData(String key) {
        return Integer.parseInt(settingKeyHashMap.get(key).toString());
    }

    /**
     * Removes only the file; the map keeps its values, and the next save writes the file again.
     */
    private void deleteMetaFile(String metafile) {
        File file = new File(context.getFilesDir() + "/" + metafile);
        file.delete();
    }
}
