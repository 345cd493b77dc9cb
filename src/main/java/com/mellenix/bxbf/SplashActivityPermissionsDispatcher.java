/*
 * Drives two runtime permission flows for SplashActivity, one for location and one for storage,
 * and routes each outcome back to the activity's own methods. Each flow starts with a
 * ...WithPermissionCheck call, which runs the guarded action at once if the permissions are held,
 * hands a PermissionRequest to the activity's rationale method, or asks the system directly. The
 * activity must forward its onRequestPermissionsResult here. The static request codes and
 * permission arrays are shared by the request side and the result side, which is how a result is
 * matched back to its flow.
 */
package com.mellenix.bxbf;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Class that help to setup permission request without boilerplate code.
 */
@SuppressWarnings("all")
final class SplashActivityPermissionsDispatcher {
  /**
   * Request code 0 selects the location case in onRequestPermissionsResult; it must stay different
   * from REQUEST_SHOWSTORAGE or results would go to the wrong flow.
   */
  private static final int REQUEST_SHOWLOCATION = 0;

  /**
   * Both location permissions are checked and requested together as one group.
   */
  private static final String[] PERMISSION_SHOWLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_SHOWSTORAGE = 1;

  private static final String[] PERMISSION_SHOWSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};


  private SplashActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: the permissions are already held so showLocation runs now; a rationale is due
   * so the activity decides later through the request object; or the system dialog is shown and
   * the answer arrives in onRequestPermissionsResult.
   */
  static void showLocationWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION)) {
      target.showLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
        target.showRationaleForLocation(new SplashActivityShowLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
      }
    }
  }

  /**
   * Holds the activity weakly so that a rationale dialog outliving the activity does not keep it
   * alive; once the activity is collected, proceed and cancel silently do nothing.
   */
  private static final class SplashActivityShowLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashActivity> weakTarget;

    private SplashActivityShowLocationPermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<SplashActivity>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same request code as the direct request, so a result after the rationale takes
      // the same result path.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
    }

    @Override
    public void cancel() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale counts as a plain denial and never reaches the never-ask-again
      // callback.
      target.onLocationDenied();
    }
  }

  /**
   * Same three-way branch as the location check, applied to the storage permission and its
   * callbacks.
   */
  static void showStorageWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSTORAGE)) {
      target.showStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWSTORAGE)) {
        target.showRationaleForStorage(new SplashActivityShowStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWSTORAGE, REQUEST_SHOWSTORAGE);
      }
    }
  }

  private static final class SplashActivityShowStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<SplashActivity> weakTarget;

    private SplashActivityShowStoragePermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<SplashActivity>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWSTORAGE, REQUEST_SHOWSTORAGE);
    }

    @Override
    public void cancel() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      target.onStorageDenied();
    }
  }

  /**
   * Picks the flow by request code; on a grant it runs the guarded action, and otherwise checks
   * the rationale flag again to tell a plain denial from a permanent one.
   */
  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWLOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showLocation();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
            // The location never-ask-again case is routed to onLocationNeverAskAgain.
            target.onLocationNeverAskAgain();
          } else {
            target.onLocationDenied();
          }
        }
        break;
      case REQUEST_SHOWSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showStorage();
        } else {
          // As for location, a denial with no rationale left to show is treated as
          // never-ask-again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWSTORAGE)) {
            target.onStorageNeverAskAgain();
          } else {
            target.onStorageDenied();
          }
        }
        break;
      // Unknown codes are ignored, so the activity can pass every result through here.
      default:
        break;
    }
  }
}
