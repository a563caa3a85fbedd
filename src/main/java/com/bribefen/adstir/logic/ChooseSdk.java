/*
 * Picks which ad network a spot shows next, using the weight, state and priority preference files
 * that Weights writes. Networks that are not enabled in the adapter map, or that are marked out of
 * stock, are left out. A weighted random draw runs first, and priority order is used only when no
 * eligible network has a positive weight. The result goes into the static CHOOSE_ID, read through
 * getChooseSDKId, and stays "0" when nothing qualifies.
 */
package com.bribefen.adstir.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bribefen.adstir.AdstirView;
import com.bribefen.adstir.adapters.AdapterBase;
import com.bribefen.adstir.util.AdstirUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class ChooseSdk extends Base {
	private static final String TAG = ChooseSdk.class.getSimpleName();
	private AdstirView view;
	private String selectionSDK = "0";
	static final Integer enableSDK = 1;
	/**
	 * Every instance shares this field, so it holds the pick of the last execute call for any
	 * spot.
	 */
	public static String CHOOSE_ID;

	public ChooseSdk(Context context, AdstirView adstirView) {
		this.context = context;
		this.view = adstirView;
	}

	public static String getChooseSDKId(){
	  return CHOOSE_ID;
		
	}
	
	public void execute() {
		Map<Integer, Integer> stock = AdapterBase.getAdapterExist(view);
		SharedPreferences sharedPreference = context
				.getSharedPreferences(AdstirUtil.getPreferenceWeightKey(view.getSpotNo()), Context.MODE_PRIVATE);
		SharedPreferences sharedPrioritys = context
				.getSharedPreferences(AdstirUtil.getPreferencePriorityKey(view.getSpotNo()), Context.MODE_PRIVATE);
		Map<String, ?> sdkWeights = sharedPreference.getAll();
		Map<String, String> targetWeights = new HashMap<String, String>();
		List<String> selectSDKs = new ArrayList<String>();
		Map<String, String> sortPriority = new TreeMap<String, String>();

		SharedPreferences stockOverCheck = context
				.getSharedPreferences(AdstirUtil.getPreferenceWeightStatusKey(view.getSpotNo()), Context.MODE_PRIVATE);

		Log.i(TAG, "preferencesKey = " + AdstirUtil.getPreferenceWeightStatusKey(view.getSpotNo()));
		Log.i(TAG, "SpotNo = " + view.getSpotNo());

		for (String sdk_id : sdkWeights.keySet()) {
			Log.i(TAG, "StockOverCheck " + sdk_id + " = "+stockOverCheck.getBoolean(sdk_id, true));
		}

		for (String sdk_id : sdkWeights.keySet()) {
			if (stock == null || !stock.containsKey(Integer.valueOf(sdk_id))
					|| stock.get(Integer.valueOf(sdk_id)) != enableSDK) {
				continue;
			}
			String weightStr = sdkWeights.get(sdk_id).toString();
			int weight = Integer.valueOf(weightStr);
			// A network with no state entry counts as in stock here.
			if (stockOverCheck.getBoolean(sdk_id, true) == false) {
				Log.i(TAG, "StockOverCheck");
				continue;
			}
			if (100 >= weight && weight >= 0) {
				if (weight == 0) {
					String priotity = sharedPrioritys.getString(sdk_id, "0");
					Log.i(TAG, "priority = "+priotity);
					// a weight of 0 means the SDK is chosen by priority instead
					if (stockOverCheck.getBoolean(sdk_id, false) && (!priotity.equals("0") && !priotity.equals("null"))) {
						// Unlike the earlier state check, the one above defaults to false. The
						// TreeMap orders these priority strings lexically, so "10" sorts before
						// "2", and the priorities "0" and "null" are never entered.
						sortPriority.put(priotity, sdk_id);
					}
					continue;
				}
				// Each weight point is one ticket. Weights 30 and 10 give 40 entries, so the first
				// network wins 30 draws in 40.
				for (int i = 0; i < weight; i++) {
					selectSDKs.add(sdk_id);
				}
				targetWeights.put(sdk_id, weightStr);
			}
		}

		int selectSdkSize = selectSDKs.size();
		if (selectSdkSize == 0) {
			if (!sortPriority.isEmpty()) {
				Log.d(TAG, "select with priority.");
				SharedPreferences.Editor editor = sharedPrioritys.edit();
				editor.clear();
				int flag = 0;
				for (String key : sortPriority.keySet()) {
					String id = sortPriority.get(key);
					// Takes the first id in priority order whose stock entry is not explicitly
					// disabled. Once flag is set, every later id falls into this branch.
					if (flag != 0 || stock.containsKey(Integer.valueOf(id)) && stock.get(Integer.valueOf(id)) != 1) {
						editor.putString(id, key);
						continue;
					} else {
						selectionSDK = id;
						editor.putString(id, key);
						flag++;
					}
				}
			}
		} else if (selectSdkSize > 0) {
			Log.d(TAG, "select with weight.");
			Random rand = new Random();
			int selectId = rand.nextInt(selectSdkSize);
			selectionSDK = selectSDKs.get(selectId);
			Log.d(TAG, "selected sdk=" + selectionSDK);
		} else {
			Log.d(TAG, "select target sdk is none.");
		}
		CHOOSE_ID = selectionSDK;
	}
}
