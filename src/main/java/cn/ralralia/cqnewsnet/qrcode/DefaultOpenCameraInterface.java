/*
 * Opens the device camera by calling Camera.open() with no camera id.
 */
package cn.ralralia.cqnewsnet.qrcode;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
  @Override
  public Camera open() {
    return Camera.open();
  }
}
