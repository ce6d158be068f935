/*
 * Declares one method that returns an opened android.hardware.Camera.
 */
package cn.ralralia.cqnewsnet.qrcode;

import android.hardware.Camera;

public interface OpenCameraInterface {

  Camera open();

}
