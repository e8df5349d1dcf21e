/*
 * Holds purchase state as string key/value pairs in a static map and mirrors that map to the
 * app-private file fbmShopData.txt, with one space-separated "key value" pair per line. The
 * constructor records the activity and then loads the file. The static save, init and update
 * methods all use that activity, so an instance must be created before they are called. Any
 * failure while loading writes defaults for isComplete, productId and receipt back to the file.
 */
package com.cytanor.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ShopDataManager {
	private static String shopKeyMetaFile = "fbmShopData.txt";
	/**
	 * Static, so every instance and every static method read and write the same map.
	 */
	private static HashMap<String,String> shopKeyHashMap = new HashMap<>();

	private static Activity activity;

	public ShopDataManager( Activity activity) {
		ShopDataManager.activity	= activity;

		loadShopData();
	}

	public void loadShopData() {
		try {
			FileInputStream fis = activity.openFileInput(shopKeyMetaFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// Only the first two space-separated tokens are used, so "receipt ab cd" stores
				// "ab"; a line with no space throws on strings[1] and lands in the last catch
				// below.
				String strings[] = line.split(" ");

				shopKeyHashMap.put(strings[0], strings[1]);
			}

			reader.close();
			fis.close();

			Log.d("File", "File contents: " + sb);
		} catch (FileNotFoundException e) {
			// A missing file, as before the first save, ends here and creates the file with the
			// defaults.
			initShopData();
		} catch (IOException e) {
			initShopData();
		} catch (Exception e) {
			initShopData();
		}

	}

	public static void initShopData() {
		shopKeyHashMap.put("isComplete", "Y");
		shopKeyHashMap.put("productId", "productId");
		shopKeyHashMap.put("receipt", "receipt");
		saveShopData();
	}

	public static void saveShopData() {
		try {
			FileOutputStream fos = activity.openFileOutput(shopKeyMetaFile,  Context.MODE_PRIVATE);

			// one "key value" pair per line
			Set<String> s = shopKeyHashMap.keySet();
			Iterator it = s.iterator();
			while(it.hasNext()) {
				String name = (String)it.next();

				fos.write(name.getBytes());
				fos.write(" ".getBytes());
				fos.write(shopKeyHashMap.get(name).getBytes());
				fos.write("\n".getBytes());
			}

			fos.close();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateShopData(String isComplete, String productId, String receipt) {
		shopKeyHashMap.remove("isComplete");
		shopKeyHashMap.put("isComplete", isComplete);

		shopKeyHashMap.remove("productId");
		shopKeyHashMap.put("productId", productId);

		shopKeyHashMap.remove("receipt");
		shopKeyHashMap.put("receipt", receipt);


		saveShopData();
	}

	public static String getShopData(String key) {
		// The key must already be in the map, as a missing key gives null here.
		return shopKeyHashMap.get(key).toString();
	}

	public static int getIntShopData(String key) {
		return Integer.parseInt(shopKeyHashMap.get(key).toString());
	}

	private void deleteMetaFile(String metafile) {
		File dir = new File(activity.getFilesDir() + "/" + metafile);
		dir.delete();
	}

}
