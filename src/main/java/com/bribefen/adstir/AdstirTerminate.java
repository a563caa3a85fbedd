/*
 * Reads the app id and version from manifest meta-data, then, for each spot key in the reporting
 * preferences, sets that spot's SDK-settings flag false and, if the network is up, starts a
 * NoticeOfResultsTask for it. All work runs from the constructor through init. The key "-1" maps
 * to a null spot number.
 */
package com.bribefen.adstir;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bribefen.adstir.logic.NoticeOfResultsTask;
import com.bribefen.adstir.util.AdstirUtil;

import java.util.Map;

public class AdstirTerminate
{
  private final String TAG = "Terminate";
  private Context context;
  private String ADSTIR_APP_ID;
  private String ADSTIR_APP_VERSION;

  public AdstirTerminate(Context context)
  {
    this.context = context;

    init();
  }

  public void init()
  {
    try {
      ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);

      this.ADSTIR_APP_ID = ai.metaData.getString("ADSTIR_APP_ID");
      this.ADSTIR_APP_VERSION = ai.metaData.getString("ADSTIR_APP_VERSION");
    } catch (Exception e) {
      Log.e(this.TAG, "Exception", e);
    }
    SharedPreferences reportingPref = this.context.getSharedPreferences(AdstirUtil.PREFERENCE_REPORTING_KEY, Context.MODE_PRIVATE);
    Map<String, ?> reporting = reportingPref.getAll();
    for (String reportKey : reporting.keySet())
      try {
        // Key "3" gives spot 3 and "-1" gives null. A non-numeric key throws
        // NumberFormatException, which is caught below, so only that key is skipped.
        Integer reportSpotNo = "-1".equals(reportKey) ? null : Integer.valueOf(reportKey);

        SharedPreferences setSt = this.context.getSharedPreferences(AdstirUtil.getPreferenceSettingSdkDataKey(reportSpotNo), Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = setSt.edit();
        // The flag is cleared before the network check, so it is off even when no report is sent.
        edit.putBoolean(AdstirUtil.SDK_SETTINGS, false);
        edit.commit();

        if (AdstirUtil.networkStateCheck(this.context)) {
          new NoticeOfResultsTask(this.context, this.ADSTIR_APP_ID, this.ADSTIR_APP_VERSION, reportSpotNo).execute();

          Log.d(this.TAG, "notifiedSelectAdResults.");
        } else {
          Log.d(this.TAG, "Netowok is Not connect");
          // Later spots are still cleared.
          continue;
        }
      } catch (NumberFormatException e) {
        Log.e(this.TAG, "Convert Integer reportSpotNoKey", e);
      }
  }
}
