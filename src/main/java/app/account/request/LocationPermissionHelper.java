/*
 * Asks the given activity's user for fine location permission and reads the answer back. The
 * activity's permission-result handler must pass its arguments to isLocationGranted, which matches
 * them by request code 4.
 */
package app.account.request;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public class LocationPermissionHelper {

  private Activity activity;
  public static final int LOCATION_REQUEST_CODE = 4;
  public LocationPermissionHelper(Activity activity){
    this.activity=activity;
  }

  public void requestLocationPermission(){
    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},LOCATION_REQUEST_CODE);
  }

  public boolean isLocationGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Returns false for another request code or a null or empty result array; otherwise the first
    // result alone decides.
    return (requestCode==LOCATION_REQUEST_CODE&&grantResults!=null&&grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED)?true:false;
  }


}
