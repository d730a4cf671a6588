/*
 * Opens the back camera in onResume once the CAMERA permission is held, shows its preview on a
 * SurfaceView, and releases it in onPause. The shutter calls takePicture, and onJpegTaken writes
 * the JPEG to the cache folder, releases the camera and starts CameraPreviewActivity with the file
 * path and the sensor orientation as a string. The taking flag blocks further shutter presses
 * until the picture fails to save or the camera is released.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.utils.ToolbarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DIY print, step 1: a camera preview and a shutter. The JPEG is written to the cache folder and
 * handed to {@link CameraPreviewActivity} together with the sensor orientation (the degrees the
 * picture must be turned to stand upright).
 */
@SuppressWarnings("deprecation")
public class DiyCameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Sensor orientation in degrees, read when the camera opens; it keeps its previous value, 0 at
     * first, if no info was read.
     */
    private int cameraOrientation;
    private boolean taking;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_diy_camera);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.editor_diy_camera_title);

        surfaceView = findViewById(R.id.sv_diy_camera);
        surfaceView.getHolder().addCallback(this);
        ImageView takeButton = findViewById(R.id.iv_diy_camera_take);
        takeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission, opening waits for onPermissionResult.
        if (checkAndRequestPermission(Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onPermissionResult(boolean granted, String permission) {
        // A denial of any permission shows the message; a grant of some other permission does
        // nothing.
        if (granted && Manifest.permission.CAMERA.equals(permission)) {
            openCamera();
        } else if (!granted) {
            showMessage("需要相机权限才能拍照");
        }
    }

    private void openCamera() {
        // Prevents a second open, e.g. when both onResume and onPermissionResult reach here.
        if (camera != null) {
            return;
        }
        try {
            // Falls back to camera 0 when no back-facing camera is listed.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                showMessage("无法打开相机");
                return;
            }
            // With no cameras the orientation keeps its earlier value.
            if (Camera.getNumberOfCameras() > 0) {
                Camera.getCameraInfo(cameraId, info);
                cameraOrientation = info.orientation;
            }
            camera.setDisplayOrientation(cameraOrientation);
            startPreview(surfaceView.getHolder());
        } catch (RuntimeException e) {
            Logger2.e("openCamera:" + e.getMessage());
            // Camera.open throws a RuntimeException when the camera is in use or disabled;
            // resetting the field lets a later onResume try again.
            camera = null;
            showMessage("无法打开相机");
        }
    }

    /**
     * Called both after opening and from surfaceCreated, since either the camera or the surface
     * can be ready first; failures are only logged.
     */
    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger2.e("startPreview:" + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Clearing the flag here lets a new shot start once the camera reopens.
        taking = false;
    }

    @Override
    public void onClick(View v) {
        // takePicture must not be called again before its callback has run, which the taking flag
        // ensures.
        if (v.getId() == R.id.iv_diy_camera_take && camera != null && !taking) {
            taking = true;
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    onJpegTaken(data);
                }
            });
        }
    }

    private void onJpegTaken(byte[] data) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File file = new File(getCacheDir(), "deli_camera_" + time + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            // A null JPEG still produces an empty file, and the flow goes on with it.
            out.write(data == null ? new byte[0] : data);
            out.flush();
        } catch (IOException e) {
            taking = false;
            // The preview stops once a picture is taken, so it is restarted to allow another try.
            startPreview(surfaceView.getHolder());
            showMessage("保存照片失败");
            return;
        }
        // The camera is released before leaving; coming back reopens it in onResume.
        releaseCamera();
        startActivity(new Intent(this, CameraPreviewActivity.class)
                .putExtra("key_diy_preview_path", file.getAbsolutePath())
                .putExtra("key_diy_preview_degree", String.valueOf(cameraOrientation)));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
