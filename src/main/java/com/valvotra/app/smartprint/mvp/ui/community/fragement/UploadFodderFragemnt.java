/*
 * Collects images for a community upload in a three-column grid, with a caption box and character
 * counter, and passes them on from the toolbar menu. Items come from the starting intent, from the
 * album picker (Matisse) or from a drafts screen, and are deleted from the full-screen preview.
 * Grid state is three parallel lists indexed by grid position (paths, draft flags, types), two
 * maps that key draft items by grid position, and the Uris of album picks kept for reselection.
 * Every add or delete must keep all of these aligned and then call notifyDataSetChanged on the
 * adapter.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.ui.view.imagewatcher.DefaultProjectProvider;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcher;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcherHelper;
import com.valvotra.app.common.ui.view.imagewatcher.SimpleLoader;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.adapter.PhotoAdapter;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.valvotra.app.common.utils.tool.Logger2;

/**
 * 上传素材
 */
public class UploadFodderFragemnt extends SimpleFragment {

    /**
     * Set from the ButterKnife binding made in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.rlv_upload) RecyclerView rlvUpload;
    @BindView(R.id.v_line) View vLine;
    @BindView(R.id.et_upload_fodder) AppCompatEditText etUploadFodder;
    @BindView(R.id.tv_upload_num) TextView tvUploadNum;
    @BindView(R.id.toolbar_bottom_line) View toolbarBottomLine;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;

    private PhotoAdapter photoAdapter;
    /**
     * Upper bound on grid items: the album limit subtracts the draft count, while the drafts limit
     * subtracts the whole grid size.
     */
    private int maxPhotoCount = 9;
    private ArrayList<String> photoPaths;//rlv的数据
    private ArrayList<Boolean> projectFlags;//是否是项目
    /**
     * Uris of the album-picked (non-draft) items in grid order, handed back to Matisse so they
     * stay preselected; draft items never enter this list.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    private static final int requestCodeSelectPhoto = 23;
    private ImageWatcherHelper imageWatcherHelper;
    private ArrayList<Integer> projectTypes;//项目类型
    /**
     * Keys are the grid positions of draft items and must be renumbered, together with draftTypes,
     * whenever an item before them is removed or inserted.
     */
    private LinkedHashMap<Integer, String> draftPaths;//草稿箱存储路径
    private LinkedHashMap<Integer, Integer> draftTypes;//草稿箱存储类型
    private static int requestCodeDrafts = 101;
    /**
     * Set to 0 in initData when the starting intent carries history image paths, otherwise stays
     * 1; forwarded unchanged to the next screen.
     */
    private int fileType = 1;//关于上传项目类型 草稿个数为n时， 0-已存在制作历史（n+）,他1是用户本地的照片（-1）

    public static UploadFodderFragemnt newInstance() {
        return new UploadFodderFragemnt();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_fodder;
    }

    @Override
    public void initView(Bundle bundle) {
        initToolbar();
    }

    @Override
    public void initData() {
        initImageWatcher();
        rlvUpload.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoPaths = new ArrayList<>();
        projectFlags = new ArrayList<>();
        projectTypes = new ArrayList<>();

        // A non-null path list from the starting intent means the session starts from history
        // items, which switches fileType to 0.
        photoPaths = mActivity.getIntent().getStringArrayListExtra("key_community_upload_image_his");
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        } else {//有草稿
            fileType = 0;
        }
        Logger2.d("photoPaths:" + (photoPaths != null ? photoPaths.toString() : "null"));
        projectTypes = mActivity.getIntent().getIntegerArrayListExtra("key_community_upload_project_type_his");

        if (projectTypes == null) {
            projectTypes = new ArrayList<>();
        }

        // Each boolean is one grid item's draft flag; with the history marker each path at the
        // same index is also resolved to a media Uri so the album picker shows it as already
        // selected, which needs the path list to be at least as long as the flag array.
        boolean[] projectsHis = mActivity.getIntent().getBooleanArrayExtra("key_community_upload_project_his");
        String projectTypeType = mActivity.getIntent().getStringExtra("key_community_upload_project_type_type");
        if (projectsHis != null) {
            for (int i = 0; i < projectsHis.length; i++) {
                projectFlags.add(projectsHis[i]);
                if (projectTypeType != null && photoPaths != null && projectTypeType.equals("key_community_upload_project_type_type_his")) {
                    selectedUris.add(getMediaUriFromPath(getContext(), photoPaths.get(i)));
                }
            }
        }
        draftPaths = new LinkedHashMap<Integer, String>() {
        };
        draftTypes = new LinkedHashMap<Integer, Integer>() {
        };
        // With the drafts marker every starting item is treated as a draft at its own position,
        // e.g. three paths give keys 0, 1 and 2 in both maps; projectTypes must then have at least
        // as many entries as photoPaths.
        if (projectTypeType != null && photoPaths != null && projectTypes != null && projectTypeType.equals("key_community_upload_project_type_type_drafts")) {
            for (int i = 0; i < photoPaths.size(); i++) {
                draftPaths.put(i, photoPaths.get(i));
                draftTypes.put(i, projectTypes.get(i));
            }
        }


        etUploadFodder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the count, e.g. 12 characters show "12/60"; nothing here stops
                // input past 60.
                int beforeCount = s.length();
                tvUploadNum.setText(beforeCount + "/60");
            }
        });
        rlvUpload.setNestedScrollingEnabled(false);

        // The adapter receives these same list objects; later code mutates them in place and calls
        // notifyDataSetChanged rather than replacing them.
        photoAdapter = new PhotoAdapter(getContext(), photoPaths, projectFlags);
        photoAdapter.setListener(new PhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onAddClick(int position) {
                Logger2.d("onAddItemSelected点击了：" + position);
                showAddPhotoDialog();
            }

            @Override
            public void onPhotoClick(int position, ImageView view) {
                Logger2.d("onPhotoItemSelected点击了：" + position);
                showPhotoPreview(position, view);
            }
        });


        rlvUpload.setAdapter(photoAdapter);

    }

    /**
     * 显示弹窗
     */
    void showPhotoPreview(int position, ImageView imageView) {
        // Every grid item gets a file Uri and a placeholder ImageView at its index; only the
        // clicked position holds the real on-screen view, which the preview is shown from.
        final SparseArray<ImageView> imgContainer = new SparseArray<>();
        ArrayList<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            uriList.add(Uri.fromFile(new File(photoPaths.get(i))));
            imgContainer.put(i, new ImageView(getContext()));
        }
        imgContainer.put(position, imageView);

        imageWatcherHelper.setProjectList(projectFlags);
        imageWatcherHelper.show(imageView, imgContainer, uriList);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 将已选择的图片path转换为Uri
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            mediaUri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                mediaUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }


    /**
     * Rebuilds the map so every key above position drops by one, keeping iteration order; e.g.
     * keys {0, 3, 5} with position 2 become {0, 2, 4}. The entry at position must be removed
     * first, or the key above it would overwrite it.
     */
    private static <T> void shiftKeysAfter(LinkedHashMap<Integer, T> map, int position) {
        LinkedHashMap<Integer, T> shifted = new LinkedHashMap<>();
        for (Map.Entry<Integer, T> entry : map.entrySet()) {
            int key = entry.getKey();
            shifted.put(key > position ? key - 1 : key, entry.getValue());
        }
        map.clear();
        map.putAll(shifted);
    }

    private void showAddPhotoDialog() {
        new ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The album limit counts only drafts because an album result replaces
                        // every non-draft item; e.g. 3 drafts leave room for 6 picks.
                        Logger2.d("photoPaths.size():" + draftPaths.size() + "," + (maxPhotoCount - draftPaths.size()) + ",maxPhoto:" + maxPhotoCount);
                        // Preselecting selectedUris makes the result the full album selection, not
                        // just the new picks; camera capture stores through the app's FileProvider
                        // authority.
                        Matisse.from(UploadFodderFragemnt.this)
                                .choose(MimeType.ofImage(), false) // 选择 mime 的类型
                                .countable(true)
                                .capture(true, true)
                                .selectedUris(selectedUris)                         // 已选择的图片
                                .captureStrategy(new CaptureStrategy(true, "com.valvotra.app.smartprint.FileProvider", "deli"))
                                .maxSelectable(maxPhotoCount - draftPaths.size())     // 最大选择图片数量
                                .thumbnailScale(0.9f)
                                .imageEngine(new Glide4Engine())    // 图片加载方式，Glide4需要自定义实现
                                .autoHideToolbarOnSingleTap(true)
                                .forResult(requestCodeSelectPhoto);
                    }
                })
                .addSheetItem("草稿箱", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Current draft paths are sent in key order with a limit of free grid
                        // slots, e.g. 9 minus 4 items gives 5; the returned drafts are appended in
                        // onActivityResult.
                        ArrayList<String> list = new ArrayList<>();
                        for (Map.Entry<Integer, String> entry : draftPaths.entrySet()) {
                            list.add(entry.getValue());
                        }
                        UploadFodderFragemnt.this.startActivityForResult(
                                new Intent(getContext(), ContentActivity.class)
                                        .putExtra("key_fragment", 39)
                                        .putExtra("key_select_drafts_list_max", maxPhotoCount - photoPaths.size())
                                        .putExtra("key_select_drafts_list_path", list)
                                ,
                                requestCodeDrafts);
                    }
                })
                .show();
    }

    /**
     * Configures the full-screen preview once; the only callback with a body is the item-setting
     * one, which deletes the shown item from the grid state.
     */
    public void initImageWatcher() {
        imageWatcherHelper =
                ImageWatcherHelper.with(getActivity(), new SimpleLoader())
                        .setTranslucentStatus(0)
                        .setProjectList(projectFlags)
                        .setProjectProvider(new DefaultProjectProvider())
                        .setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {

                            @Override
                            public void onPictureLongPress(ImageView v, final Uri uri, int pos) {
                            }
                        })
                        .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                            @Override
                            public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int actionType) {

                            }

                            @Override
                            public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {

                            }

                            @Override
                            public void onItemSettingClickListener(ImageWatcher imageWatcher, int position, Uri uri, int type, Boolean isProject) {
                                Logger2.d("点击了item [" + position + "]" + uri + ",type:" + type + ",isProject:"
                                        + isProject + "," + photoPaths.size() + "," + projectFlags.size() + ","
                                        + projectTypes.size() + "," + draftPaths.size() + "," + draftTypes.size() + "," + selectedUris.size());

                                // The item leaves all three parallel lists first, so every
                                // position after it now sits one lower.
                                photoPaths.remove(position);
                                projectFlags.remove(position);
                                projectTypes.remove(position);

                                if (isProject) {//删除草稿
                                    // For a draft, its map entries are dropped before later keys
                                    // shift, so no shifted key overwrites a live entry;
                                    // selectedUris is untouched because drafts are never in it.
                                    draftPaths.remove(position);
                                    draftTypes.remove(position);
                                    shiftKeysAfter(draftPaths, position);
                                    shiftKeysAfter(draftTypes, position);
                                } else {
                                    // For an album item, its index in selectedUris is its grid
                                    // position minus the drafts at or before it; e.g. grid [draft,
                                    // photo, draft, photo] deleting position 3 counts 2 drafts and
                                    // removes selectedUris index 1.
                                    int less = 0, more = 0;
                                    Set<Integer> keySet = draftPaths.keySet();
                                    for (Integer key : keySet) {
                                        if (key <= position) {
                                            less++;
                                        } else {
                                            more++;
                                        }
                                    }
                                    Logger2.d("selectedUriList，remove:" + less + "," + (position - less) + "," + more);
                                    selectedUris.remove(position - less);
                                    //前面有草稿不用修改，后面有草稿需要修改
                                    if (more > 0) {
                                        // Walking a copy in insertion order, each draft key above
                                        // the deleted position is re-put one lower and the old key
                                        // removed, the same renumbering shiftKeysAfter gives the
                                        // draft branch.
                                        LinkedHashMap projectMapCopy = new LinkedHashMap();
                                        projectMapCopy.putAll(draftPaths);
                                        for (Object object : projectMapCopy.entrySet()) {
                                            Map.Entry tempMap = (Map.Entry) object;
                                            int tempMapKey = (int) tempMap.getKey();
                                            String tempMapValue = (String) tempMap.getValue();
                                            Logger2.d("projectMap:" + tempMapKey + "," + tempMapValue);
                                            if (tempMapKey > position) {
                                                draftPaths.put(tempMapKey - 1, tempMapValue);
                                                draftPaths.remove(tempMapKey);
                                            }
                                        }
                                        LinkedHashMap projectTypeMapCopy = new LinkedHashMap();
                                        projectTypeMapCopy.putAll(draftTypes);
                                        for (Object object : projectTypeMapCopy.entrySet()) {
                                            Map.Entry tempTypeMap = (Map.Entry) object;
                                            int tempTypeMapKey = (int) tempTypeMap.getKey();
                                            Integer tempTypeMapValue = (Integer) tempTypeMap.getValue();
                                            Logger2.d("projectTypeMap:" + tempTypeMapKey + "," + tempTypeMapValue);
                                            if (tempTypeMapKey > position) {
                                                draftTypes.put(tempTypeMapKey - 1, tempTypeMapValue);
                                                draftTypes.remove(tempTypeMapKey);
                                            }
                                        }
                                    }
                                }
                                Logger2.d("selectedUriList:" + selectedUris.size() + "," + selectedUris.toString());
                                Logger2.d("..photoPaths:" + photoPaths.size() + "," + photoPaths.toString());
                                photoAdapter.notifyDataSetChanged();

                            }
                        })
                        .setDefaultItemProvider(1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matisse returns the whole selection including preselected Uris, so album items are
        // rebuilt from scratch as non-drafts with type -1 and selectedUris takes the returned
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeSelectPhoto) {
            List<String> photos = Matisse.obtainPathResult(data);
            selectedUris = Matisse.obtainResult(data);
            Logger2.d("photos:" + photos.size() + "," + photos.toString());
            photoPaths.clear();
            projectFlags.clear();
            projectTypes.clear();
            for (int i = 0; i < photos.size(); i++) {
                projectFlags.add(false);
                projectTypes.add(-1);
                photoPaths.add(photos.get(i));
            }


            // Drafts are re-inserted in map order at their old positions, or appended when the
            // position is past the current end, and rekeyed to where they land; e.g. photos [a, b]
            // with drafts {0: d0, 5: d5} give [d0, a, b, d5] and keys {0, 3}.
            LinkedHashMap<Integer, String> newDraftPaths = new LinkedHashMap<>();
            LinkedHashMap<Integer, Integer> newDraftTypes = new LinkedHashMap<>();
            for (Map.Entry<Integer, String> entry : draftPaths.entrySet()) {
                int key = entry.getKey();
                String value = entry.getValue();
                int newKey = key;
                Logger2.d("key:" + key + ",value:" + value + ",photoPaths:" + photoPaths.size() + "," + draftTypes.get(key));
                if (key < projectFlags.size()) {
                    projectFlags.add(key, true);
                } else {
                    projectFlags.add(true);
                }
                if (key < projectTypes.size()) {
                    projectTypes.add(key, draftTypes.get(key));
                } else {
                    projectTypes.add(draftTypes.get(key));
                }
                if (key < photoPaths.size()) {
                    photoPaths.add(key, value);
                } else {
                    photoPaths.add(value);
                    // The draft now sits at the end of the grid.
                    newKey = photoPaths.size() - 1;
                }
                newDraftPaths.put(newKey, value);
                newDraftTypes.put(newKey, draftTypes.get(key));
            }
            // The old maps are replaced only after the loop because the loop still reads
            // draftTypes by the old keys.
            draftPaths.clear();
            draftPaths.putAll(newDraftPaths);
            draftTypes.clear();
            draftTypes.putAll(newDraftTypes);
            Logger2.d("~~photos:" + photoPaths.size() + "," + photoPaths.toString());
            Logger2.d("~~isProjicts:" + projectFlags.size() + "," + projectFlags.toString());
            Logger2.d("~~projectType:" + projectTypes.size() + "," + projectTypes.toString());
            for (Map.Entry<Integer, Integer> entry : draftTypes.entrySet()) {
                Logger2.d("~~projectTypeMap:" + entry.getKey() + "," + entry.getValue());
            }
            photoAdapter.notifyDataSetChanged();
        }
        // This branch checks only the request code and non-null data, not the result code. Each
        // returned draft is appended after the current items and keyed by its new position, e.g. 4
        // items plus 2 drafts give keys 4 and 5.
        if (requestCode == requestCodeDrafts && data != null) {
            // These locals shadow the map fields of the same names, which is why the loop writes
            // to the maps through this.
            ArrayList<String> draftPaths = data.getStringArrayListExtra("key_select_drafts_list");
            ArrayList<Integer> draftTypes = data.getIntegerArrayListExtra("key_select_drafts_type_list");
            Logger2.d("收到草稿了，" + draftPaths.size() + "," + draftPaths.get(0) + "," + draftTypes.get(0));
            int originPhotoNum = photoPaths.size();
            for (int i = 0; i < draftPaths.size(); i++) {
                Logger2.d("projectMap.put:" + (originPhotoNum + i));
                projectFlags.add(true);
                projectTypes.add(draftTypes.get(i));
                this.draftPaths.put(originPhotoNum + i, draftPaths.get(i));
                this.draftTypes.put(originPhotoNum + i, draftTypes.get(i));
                photoPaths.add(draftPaths.get(i));
            }
            Logger2.d("~~~~photos:" + photoPaths.size() + "," + photoPaths.toString());
            Logger2.d("~~~~isProjicts:" + projectFlags.size() + "," + projectFlags.toString());
            Logger2.d("~~~~projectType:" + projectTypes.size() + "," + projectTypes.toString());
            photoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout; ButterKnife then fills the annotated fields from it,
        // and the returned Unbinder is released in onDestroyView.
        View origin = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, origin);
        return origin;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initToolbar() {
        // The toolbar is looked up in the host activity rather than through the bound field, then
        // installed as the support action bar with its built-in title hidden so only the custom
        // title view shows text.
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("上传素材");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add the custom menu
        inflater.inflate(R.menu.menu_nex, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_nex:
                //下一步  到上传内容页面
                String context = etUploadFodder.getText().toString().trim();

                // An empty grid shows a toast and stops here; an empty caption is allowed.
                if (photoPaths.size() <= 0) {
                    ToastUtils.showToast("请添加上传内容");
                    break;
                }
                // The intent extra takes a primitive array, so the flag list is copied to
                // boolean[] in grid order.
                boolean[] isProject = new boolean[projectFlags.size()];
                for (int i = 0; i < projectFlags.size(); i++) {
                    isProject[i] = projectFlags.get(i);
                }
                Logger2.d("photoPaths:" + photoPaths.size() + "," + isProject.toString() + "," + isProject.length);
                // Hands the paths, draft flags, types, trimmed caption and fileType to the content
                // screen selected by fragment key 40.
                startActivity(new Intent(getContext(), ContentActivity.class)
                        .putStringArrayListExtra("key_community_upload_image", photoPaths)
                        .putExtra("key_community_upload_project", isProject)
                        .putExtra("key_community_upload_project_type", projectTypes)
                        .putExtra("key_community_upload_content", context)
                        .putExtra("key_community_upload_file_type", fileType)
                        .putExtra("key_fragment", 40));
                break;
        }
        // Both the handled and the unhandled cases fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldHandleBack() {
        // When the preview handles back itself, the press is reported as handled here.
        if (imageWatcherHelper.handleBackPressed()) {
            return true;
        }
        return super.shouldHandleBack();

    }

    @Override
    public void handleBack() {
        Logger2.d("fanhui");
        // Delegates back to the preview without using its result.
        imageWatcherHelper.handleBackPressed();
    }
}
