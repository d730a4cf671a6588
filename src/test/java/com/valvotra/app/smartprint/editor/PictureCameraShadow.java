/*
 * Camera shadow whose takePicture calls the shutter callback, then the JPEG callback with the
 * bytes in jpeg and the real camera, right away; the raw callback is never called.
 */
package com.valvotra.app.smartprint.editor;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, whose shutter delivers the JPEG the test put in front of the lens. */
@Implements(Camera.class)
public class PictureCameraShadow extends ShadowCamera {
    /**
     * Shared by every camera. A test sets it before pressing the shutter; until then it is empty.
     */
    static byte[] jpeg = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (picture != null) {
            picture.onPictureTaken(jpeg, camera);
        }
    }
}
