/*
 * Shows a swipeable set of images passed in through the host intent, with a position counter in
 * the toolbar, and after a long press and confirmation downloads the page on screen to external
 * storage. When the extra marks the view as an avatar editor, the toolbar offers a menu that gets
 * a new image from the camera or the gallery. onActivityResult runs that image through crop and
 * compression, and the result is uploaded through the UploadPresenter built in createPresenter.
 * After the upload, showUploadResult rebuilds the pager around the compressed image. Touch events
 * reach a GestureDetector through a listener registered with PhotoBrowserActivity, and of all its
 * callbacks only long press acts.
 */
package com.valvotra.app.smartprint.mvp.ui.common.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.dialog.EasyAlertDialogHelper;
import com.valvotra.app.common.ui.view.widget.MultipleTouchViewPager;
import com.valvotra.app.common.utils.sys.PermissionsHintDialogUtils;
import com.valvotra.app.common.utils.sys.PictureUtils;
import com.valvotra.app.common.utils.sys.SystemFileUtils;
import com.valvotra.app.common.utils.tool.PermissionsUtil;
import com.valvotra.app.common.utils.tool.ProgressUtil;
import com.valvotra.app.http.utils.MultipartUtils;
import com.valvotra.app.http.utils.RemoteBytesLoader;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.common.PhoneBrowserExtra;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.PhotoBrowserActivity;
import com.valvotra.app.smartprint.mvp.ui.common.photo.PhotoPagerAdapter;
import com.valvotra.app.smartprint.mvp.ui.user.presenter.UploadPresenter;
import com.valvotra.app.smartprint.mvp.ui.user.view.UploadView;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Serves as the toolbar menu listener in avatar mode and as the UploadView that receives upload
 * results from the presenter.
 */
public class PhotoBrowserFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, UploadView {
    private MultipleTouchViewPager photoViewPager;
    private GestureDetector mDetector;
    /**
     * Carries the image list, the zero-based start index and the avatar flag, all read in
     * initView.
     */
    private PhoneBrowserExtra browserExtra = null;
    private int imageCount = 0;
    /**
     * One-based position used in the toolbar counter; the matching pager index is always curPos -
     * 1.
     */
    private int curPos = 1;
    private TextView toolbarTitle;
    /**
     * 是否允许修改图片，适用于修改头像时
     */
    private boolean isUpdateImg = false;
    private Toolbar mToolbar;
    private PhotoPagerAdapter photoAdapter;
    /**
     * The list currently shown by the pager, in pager order.
     */
    private List<?> shownUrls;
    /**
     * Request codes for the gallery, camera and crop launches, matched in onActivityResult.
     * REQUEST_CAMERA is also the permission request code checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;

    /**
     * 拍照以获取大图的Uri。
     */
    private Uri cameraImageUri;
    /**
     * 剪裁后的大图的uri
     */
    private Uri cropImageUri = null;
    /**
     * 压缩后的小图的uri
     */
    private Uri compressedUri;

    /**
     * Delegates to newPresenter so the presenter is an UploadPresenter, which uploadAvatar relies
     * on when it casts getPresenter().
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_browser;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The touchListener registered with the activity is what forwards touch events to
        // mDetector for long-press detection.
        super.onCreateView(inflater, container, savedInstanceState);
        ((PhotoBrowserActivity) getActivity()).addTouchListener(touchListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = Hp.getIntent();
        browserExtra = (PhoneBrowserExtra) intent.getSerializableExtra("key_phone_browser_extra");
        if (browserExtra != null) {
            imageCount = browserExtra.getRequestImageUrls().size();
            // The extra's start index is zero-based, so one is added. For example, a start index
            // of 2 with five urls gives curPos 3, a title of 3/5 and pager item 2.
            curPos = browserExtra.getCurPos() + 1;
        }
        isUpdateImg = browserExtra.isUpdateImg();
        initToolbar();
        photoViewPager = Hp.findViewById(R.id.photoViewPager);
        // shownUrls and the adapter get the same list, so pager index i maps to shownUrls.get(i)
        // when a long press saves the current page.
        shownUrls = browserExtra.getRequestImageUrls();
        photoAdapter = new PhotoPagerAdapter(Hp, browserExtra.getRequestImageUrls());
        photoViewPager.setAdapter(photoAdapter);
        photoViewPager.setCurrentItem(curPos - 1);
        photoViewPager.addOnPageChangeListener(pageChangeListener);
        // Only onLongPress does anything; every other callback returns false, so the detector
        // consumes none of those events.
        mDetector = new GestureDetector(Hp, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                // Asks for confirmation before downloading; the cancel action does nothing.
                EasyAlertDialogHelper.createOkCancelDialog(Hp, "", "是否保存图片", "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        // Saves the page on screen, because the pager index matches the order of
                        // shownUrls.
                        saveImage(shownUrls.get(photoViewPager.getCurrentItem()));
                    }
                }).show();
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }

    /**
     * //使用toolbar作为标题栏
     */
    private void initToolbar() {
        mToolbar = Hp.findViewById(R.id.toolbar);
        toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        // The counter title is set only in browse mode. Avatar mode shows a fixed title and
        // inflates menu_update, whose item is handled in onMenuItemClick.
        if (!isUpdateImg) {
            toolbarTitle.setText(curPos + "/" + imageCount);
        } else {
            toolbarTitle.setText("个人头像");
            mToolbar.inflateMenu(R.menu.menu_update);
            mToolbar.setOnMenuItemClickListener(this);
        }
        // The navigation button leaves through goBack, which reports RESULT_OK.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * 下载并保存图片
     */
    private void saveImage(Object url) {
        // Only non-empty String entries can be fetched; any other element type, such as a Uri
        // object, fails at once with a toast.
        if (!(url instanceof String) || TextUtils.isEmpty(((String) url))) {
            ToastUtils.showToast("图片保存失败");
            return;
        }
        // Files go to a fixed folder under external storage and are named with the current time in
        // milliseconds, so saves made in different milliseconds get distinct names.
        final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Acme/smartprint/";
        // The download runs on the io scheduler, and its callbacks run on the main thread. The
        // progress dialog opens in onSubscribe and closes in onError or onComplete. The bytes are
        // written in onNext, before onComplete reports success.
        new RemoteBytesLoader()
                .fetchBytes((String) url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onNext(byte[] bs) {
                        saveBytes(bs);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ProgressUtil.displaySpecialProgress(Hp, "正在保存请稍后...", true, null);
                    }

                    private void saveBytes(byte[] value) {
                        // Runs on the main thread, because observeOn moved delivery there.
                        PictureUtils.createFileWithByte(value, savePath, "boardat_" + System.currentTimeMillis() + ".jpg");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressUtil.displaySpecialProgress(Hp, "正在保存请稍后...", false, null);
                        ToastUtils.showToast("图片保存失败");
                    }

                    @Override
                    public void onComplete() {
                        ProgressUtil.displaySpecialProgress(Hp, "正在保存请稍后...", false, null);
                        ToastUtils.showToast("图片保存成功");
                    }
                });
    }

    @Override
    public boolean isShowToolbar() {
        return true;
    }

    @Override
    public void goBack() {
                // Sets RESULT_OK whether or not an avatar was uploaded, then finishes.
                Hp.setResult(Activity.RESULT_OK);
                Hp.finish();

    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Reads mDetector on each event rather than at construction, since the detector is only
     * created in initView.
     */
    PhotoBrowserActivity.TouchListener touchListener = new PhotoBrowserActivity.TouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mDetector.onTouchEvent(event);
        }
    };


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the zero-based page back to the one-based counter; for example, page 0 of 4
            // shows 1/4.
            curPos = position + 1;
            toolbarTitle.setText(curPos + "/" + imageCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false in every case, so the click is reported as not consumed.
        switch (item.getItemId()) {
            case R.id.menu_update:
                showAvatarSourceDialog();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 显示头像更换来源对话框。
     */
    private void showAvatarSourceDialog() {
        new ActionSheetDialog(Hp)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                .addSheetItem(getString(R.string.take_photo),
                        ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Keeps the Uri that the capture is handed; the REQUEST_CAMERA
                                // branch of onActivityResult reads it on API 24 and up.
                                cameraImageUri = PictureUtils.takePictureFromCamera(PhotoBrowserFragment.this, REQUEST_CAMERA);
                            }
                        })
                .addSheetItem(getResources().getString(R.string.select_picture_from_gallery),
                        ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The picked image's Uri comes back in the result intent, so no
                                // field is kept here.
                                PictureUtils.takePictureFromAlbum(PhotoBrowserFragment.this, REQUEST_GALLERY);
                            }
                        })
                .show();
    }


    /**
     * 用户选择头像来源后，处理图片的剪裁和压缩。
     *
     * @param requestCode 请求来源
     * @param resultCode  返回来源
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PhotoBrowserFragment", "requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Cancelled or failed results are ignored, leaving the shown image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    // Starts the crop on the picked image and remembers the crop output Uri for
                    // the REQUEST_CROP step. If the crop cannot start, the callback compresses the
                    // original image and uploads it directly, skipping the crop.
                    cropImageUri = PictureUtils.startPhotoZoom(this,
                            data.getData(),
                            REQUEST_CROP, new PictureUtils.StartZoomFailCallback() {
                                @Override
                                public void onStartZoomFail(Uri uri) {
                                    if (uri != null) {
                                        String path = SystemFileUtils.uriToPath(Hp, uri);
                                        PictureUtils.pictureZip(Hp, path, new PictureUtils.Callback() {
                                            @Override
                                            public void onPictureZipDone(Uri uri) {
                                                compressedUri = uri;
                                                uploadAvatar(compressedUri);
                                            }
                                        });
                                    }
                                }
                            });
                    break;
                }
                case REQUEST_CAMERA:
                    // On API 24 and up, the Uri saved when the camera was launched is used. Below
                    // that, a file Uri is built from a fixed temp path under external storage. The
                    // fallback on crop failure works as in the gallery case.
                    cropImageUri = PictureUtils.startPhotoZoom(this,
                            Build.VERSION.SDK_INT >= 24 ? cameraImageUri : Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                                    + "/Acme/photos/temp.jpg")),
                            REQUEST_CROP, new PictureUtils.StartZoomFailCallback() {
                                @Override
                                public void onStartZoomFail(Uri uri) {
                                    if (uri != null) {
                                        String path = SystemFileUtils.uriToPath(Hp, uri);
                                        PictureUtils.pictureZip(Hp, path, new PictureUtils.Callback() {
                                            @Override
                                            public void onPictureZipDone(Uri uri) {
                                                compressedUri = uri;
                                                uploadAvatar(compressedUri);
                                            }
                                        });
                                    }
                                }
                            });
                    break;
                case REQUEST_CROP:
                    // When cropImageUri is null, nothing is compressed or uploaded.
                    if (cropImageUri != null) {
                        PictureUtils.pictureZip(Hp, cropImageUri, new PictureUtils.Callback() {
                            @Override
                            public void onPictureZipDone(Uri uri) {
                                compressedUri = uri;
                                uploadAvatar(compressedUri);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 上传头像
     *
     * @param uri 头像的uri
     */
    private void uploadAvatar(Uri uri) {
        // An empty path from the Uri conversion stops the upload with a toast.
        String avatarPath = SystemFileUtils.uriToPath(Hp, uri);
        Logger2.d("上传头像，地址：" + avatarPath);
        if (TextUtils.isEmpty(avatarPath)) {
            Toast.makeText(Hp, "头像不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        File avatarFile = new File(avatarPath);
        // The multipart fields are the uid taken from the stored user id, a type of image, and the
        // avatar file itself.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("uid", MultipartUtils.textPart(UserPrefs.getUserId(Hp)));
        map.put("type", MultipartUtils.textPart("image"));
        // The key embeds quote characters so that, written as the part name, it also carries the
        // file's name as the filename. The part's content type is multipart/form-data.
        map.put("file\"; filename=\"" + avatarFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile));
        ((UploadPresenter) getPresenter()).upload(map);

    }

    /**
     * 处理权限授予的结果。
     *
     * @param requestCode  请求来源。
     * @param permissions  请求的权限。
     * @param grantResults 权限状态。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger2.d("上传头像, 权限授予grantResults:" + grantResults + " requestCode:" + requestCode);
        // An empty result array means the permission request was cancelled, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA://相机
                // On a camera grant, the camera launches only if write permission is also held. On
                // a denial, a dialog explains where to enable the camera permission in the
                // settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionsUtil.hasWritePermissions(this)) {
                        cameraImageUri = PictureUtils.takePictureFromCameraForN(this, REQUEST_CAMERA);
                    }

                } else {
                    PermissionsHintDialogUtils.showPermissionsDialogCanCancel(Hp, "需要获得相机权限，以正常使用扫一扫、拍照等功能；设置路径：设置→应用→示例打印→权限→相机");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showUploadResult(FileUploadDate data) {
        //刷新当前照片
        List<Object> updatePhoto = new ArrayList<>();
        // The pager is reduced to the compressed image alone, stored as a String so that saveImage
        // accepts it on a long press.
        updatePhoto.add(compressedUri.toString());
        // shownUrls is swapped along with the adapter so that long-press saves keep matching the
        // pager.
        shownUrls = updatePhoto;
        photoAdapter = new PhotoPagerAdapter(Hp, updatePhoto);
        photoViewPager.setAdapter(photoAdapter);
        photoViewPager.setCurrentItem(curPos - 1);
        photoViewPager.addOnPageChangeListener(pageChangeListener);
        //设置结果码
        Hp.setResult(Activity.RESULT_OK);
    }

    @NonNull
    public UploadPresenter newPresenter() {
        // Builds a new presenter on each call.
        return new UploadPresenter(Hp);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the toolbar layout in landscape and shows it in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Hp.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
        } else {
            Hp.findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
        }
    }
}
