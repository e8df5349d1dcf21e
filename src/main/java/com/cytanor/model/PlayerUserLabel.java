/*
 * Keeps a process-wide map from player number to a user-chosen label number and stores it with
 * Java serialization in a file under the activity's files directory. initInstance must run before
 * load or save, because both build the file path from the stored activity, and getInstance alone
 * can create the instance without one. Labels are read and changed in memory and reach the file
 * only on save. The image helpers turn a player's label into a large or small drawable id.
 */
package com.cytanor.model;

import android.app.Activity;

import com.cytanor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PlayerUserLabel {
    private static PlayerUserLabel instance = null;

    private final String USER_PLAYER_LABEL_FILE = "userPlayerLabel.map";
    /**
     * Raw map whose keys are autoboxed player numbers and whose values are autoboxed label
     * numbers, as put by setPlayerLabel.
     */
    public Map mapUserPlayerLabel = new HashMap();
    public Activity activity;

    private PlayerUserLabel()
    {
    }

    /**
     * Creates the shared instance on the first call and replaces its activity on every call, so
     * the latest activity's files directory is used.
     */
    public static void initInstance(Activity activity)
    {
        if (instance == null)
        {
            instance = new PlayerUserLabel();
        }
        instance.activity = activity;
    }

    public static PlayerUserLabel getInstance()
    {
        if(instance == null)
        {
            instance = new PlayerUserLabel();
        }

        return instance;
    }

    public void load() {
        try {
            // When no file exists yet, the current map (empty on first run) is written so that
            // later loads find one; otherwise the map is replaced by the object read back. Any
            // exception is caught and the map stays as it was.
            File file = new File(activity.getFilesDir() + "/" + USER_PLAYER_LABEL_FILE);
            if(!file.exists()) {
                FileOutputStream fos = new FileOutputStream( file );
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(mapUserPlayerLabel);
                oos.close();
            }
            else {
                FileInputStream fis = new FileInputStream( file );
                ObjectInputStream ois = new ObjectInputStream( fis );
                mapUserPlayerLabel = (Map)ois.readObject();

                ois.close();
            }
        } catch (Exception e) {

        }
    }

    public void save() {
        try {
            // Overwrites the whole file with the current map each time.
            File file = new File(activity.getFilesDir() + "/" + USER_PLAYER_LABEL_FILE);
            FileOutputStream fos = new FileOutputStream( file );
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(mapUserPlayerLabel);
            oos.close();

        } catch (Exception e) {
        }
    }

    // 라벨이 지정되지 않은 선수는 0
    public int getPlayerLabel(int playerno)
    {
        // playerno is boxed for the lookup and the stored Integer is unboxed by the cast, so equal
        // numbers find the same entry.
        return mapUserPlayerLabel.containsKey(playerno) ? (int)mapUserPlayerLabel.get(playerno) : 0 ;
    }

    public void setPlayerLabel(int playerno, int labelType)
    {
        // Leaves exactly one entry per playerno; labelType is stored as given, with no range
        // check.
        if (mapUserPlayerLabel.containsKey(playerno))
        {
            mapUserPlayerLabel.remove(playerno);
        }
        mapUserPlayerLabel.put(playerno, labelType);
    }

    public int getPlayerLabelImageResId(int playerno) {

        int resImageId;
        // Labels 0 to 9 each have an image; any other stored value shows the label 0 image, so 12
        // gives label_0.
        switch (getPlayerLabel(playerno)) {
            case 0:
                resImageId = R.drawable.label_0;
                break;
            case 1:
                resImageId = R.drawable.label_1;
                break;
            case 2:
                resImageId = R.drawable.label_2;
                break;
            case 3:
                resImageId = R.drawable.label_3;
                break;
            case 4:
                resImageId = R.drawable.label_4;
                break;
            case 5:
                resImageId = R.drawable.label_5;
                break;
            case 6:
                resImageId = R.drawable.label_6;
                break;
            case 7:
                resImageId = R.drawable.label_7;
                break;
            case 8:
                resImageId = R.drawable.label_8;
                break;
            case 9:
                resImageId = R.drawable.label_9;
                break;
            default:
                resImageId = R.drawable.label_0;
                break;
        }
        return resImageId;
    }

    public int getPlayerLabelSmallImageResId(int playerno) {

        int resImageId;
        // Unlabelled players and values outside 1 to 9 return 0, which is not a valid resource id,
        // so they get no small image.
        switch (getPlayerLabel(playerno)) {
            case 0:
                resImageId = 0;
                break;
            case 1:
                resImageId = R.drawable.label_small_1;
                break;
            case 2:
                resImageId = R.drawable.label_small_2;
                break;
            case 3:
                resImageId = R.drawable.label_small_3;
                break;
            case 4:
                resImageId = R.drawable.label_small_4;
                break;
            case 5:
                resImageId = R.drawable.label_small_5;
                break;
            case 6:
                resImageId = R.drawable.label_small_6;
                break;
            case 7:
                resImageId = R.drawable.label_small_7;
                break;
            case 8:
                resImageId = R.drawable.label_small_8;
                break;
            case 9:
                resImageId = R.drawable.label_small_9;
                break;
            default:
                resImageId = 0;
                break;
        }
        return resImageId;
    }

}
