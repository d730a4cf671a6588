/*
 * Lets the user pick a print size from a grid, then one image, then crops it to that size's ratio
 * before handing it to the sheet preview. An item click stores the chosen size in currentSize and
 * opens the Matisse picker. The picked path comes back through onActivityResult, which calls
 * startCrop, and the UCrop result comes back the same way and opens CropPreviewFragment.
 * currentSize and cropFile are shared across these steps, so they must still hold the same size
 * and file when each result arrives.
 */
package com.valvotra.app.smartprint.mvp.ui.template.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.IdPhotoListDate;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.ui.template.adapter.IdPhotoAdapter;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ID photo (ContentActivity key 22): the ID-photo sizes in a two-column grid. A size picks one
 * photo, crops it to the size's width:height, and opens the sheet preview (CropPreviewFragment)
 * with that many copies.
 */
public class IdPhotoFragment extends SimpleFragment {
    /**
     * Request code for the picker. Crop results come back under UCrop.REQUEST_CROP, so
     * onActivityResult tells the two steps apart by this value.
     */
    private static final int REQUEST_PICK_ID_PHOTO = 32;

    /**
     * Cleared and refilled on each initView so repeated view setup does not duplicate sizes. The
     * adapter is given this same list.
     */
    private final List<IdPhotoListDate> photoSizes = new ArrayList<>();
    /** The size being made, between the pick and the crop result. */
    private IdPhotoListDate currentSize;
    /**
     * The same cache file is reused for every crop, so each crop overwrites the last one.
     */
    private File cropFile;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_id_photo;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.editor_id_photo_title);

        // name, size text, use, width and height in cm, copies on one sheet
        photoSizes.clear();
        // Example: width 2.2 and height 3.2 give a 2.2:3.2 crop ratio, and sum 4 asks the preview
        // for four copies.
        photoSizes.add(new IdPhotoListDate("小一寸", "22×32mm", "驾驶证、身份证", 2.2, 3.2, 4));
        photoSizes.add(new IdPhotoListDate("一寸", "25×35mm", "简历、证件", 2.5, 3.5, 2));
        photoSizes.add(new IdPhotoListDate("小二寸", "35×45mm", "护照、签证", 3.5, 4.5, 1));
        photoSizes.add(new IdPhotoListDate("二寸", "35×49mm", "毕业证、资格证", 3.5, 4.9, 1));

        RecyclerView recyclerView = mActivity.findViewById(R.id.rlv_id_photo);
        // Two columns, so the four sizes fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        IdPhotoAdapter adapter = new IdPhotoAdapter(getContext(), photoSizes);
        adapter.setActionHandler(new ItemActionHandler<IdPhotoListDate>() {
            @Override
            public void onItemClick(IdPhotoListDate item) {
                // Kept in a field because both the pick result and the crop result need the size
                // again.
                currentSize = item;
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage(), false)
                        .countable(false)
                        .maxSelectable(1)
                        .thumbnailScale(0.9f)
                        .imageEngine(new Glide4Engine())
                        .forResult(REQUEST_PICK_ID_PHOTO);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops end here, as does any result that arrives before a size was
        // chosen.
        if (resultCode != Activity.RESULT_OK || currentSize == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_ID_PHOTO && data != null) {
            // maxSelectable(1) allows only one image, so only the first path is used.
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                startCrop(paths.get(0));
            }
        } else if (requestCode == UCrop.REQUEST_CROP && cropFile != null && cropFile.exists()) {
            // Reached only when the crop file exists, so a crop that wrote nothing opens no
            // preview.
            CropPreviewFragment.launch(getContext(), Uri.fromFile(cropFile).toString(),
                    currentSize.width, currentSize.height, currentSize.sum);
        }
    }

    private void startCrop(String path) {
        // Needs an attached fragment, because getContext() supplies the cache directory.
        cropFile = new File(getContext().getCacheDir(), "PhotoCropImage.png");
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        // Keeps the crop box locked to the ratio set below, so the output keeps the size's
        // proportions.
        options.setFreeStyleCropEnabled(false);
        options.setExtraResultLayer(false);
        options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        // Only the ratio of width to height matters, so the centimetre units cancel out.
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(cropFile))
                .withAspectRatio((float) currentSize.width, (float) currentSize.height)
                .withOptions(options)
                .start(getActivity());
    }

    /**
     * Left empty because all setup happens in initView.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
