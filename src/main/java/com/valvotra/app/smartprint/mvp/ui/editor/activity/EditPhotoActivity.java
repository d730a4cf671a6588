/*
 * Lets the user decorate one chosen photo with brush strokes, text boxes, emoji-style images, a
 * colour filter and a frame overlay, and then save it as a draft or open a print preview. Taps
 * reach onClick, which opens one bottom panel at a time: a toggle method calls hidePanels, then
 * layoutToolsPanel or layoutSinglePanel, then applyConstraintSet. Adapter callbacks
 * (onToolSelected, onFilterSelected, onItemSelected) turn a picked list position into a
 * PhotoEditor call. PhotoEditor reports added, removed and touched views back through the listener
 * methods, which keep currentView, currentViewType and the text and image counters up to date.
 * Saving renders the picture with saveAsFile; saveDraft then writes a folder holding copied
 * images, an info.json of saveFormat and a database row, and restoreDraft rebuilds the editor from
 * such an info.json.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import com.valvotra.app.common.utils.tool.Logger2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.photoedit.PhotoEditor;
import com.valvotra.app.photoedit.listener.GLStyleSelectListener;
import com.valvotra.app.photoedit.listener.OnPhotoEditorListener;
import com.valvotra.app.photoedit.photoframe.PhotoFrame;
import com.valvotra.app.photoedit.type.PhotoFilter;
import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.photoedit.utils.DensityDpUtils;
import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter2.EditingFrameAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter2.OnFrameSelectListener;
import com.valvotra.app.smartprint.mvp.ui.editor.filter.FilterAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.filter.ToolItemClickListener;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.OnToolSelectedListener;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.ToolsAdapter;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintPreviewFragment;
import com.valvotra.app.smartprint.utils.JsonUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.CommentEditDialog;
import com.valvotra.app.smartprint.view.TabRadioButton;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the listener for view clicks, editor events, frame picks, filter picks and tool
 * picks. onCreate and initViews register it with `this`, so every callback below runs on this one
 * instance and shares its fields.
 */
public class EditPhotoActivity extends BaseActivity implements View.OnClickListener,
        OnPhotoEditorListener,
        PhotoEditorView.onClickBlackViewListener,
        OnFrameSelectListener,
        ToolItemClickListener, OnToolSelectedListener {
    private static final String TAG = EditPhotoActivity.class.getSimpleName();
    /**
     * Request code for the camera capture that onPermissionResult starts once the CAMERA
     * permission is granted.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 52;
    private static final int REQUEST_CODE_EXTRA = 53;
    public static final String EXTRA_IMAGE_PATHS = "extra_image_paths";
    /**
     * Filled from the "image_photo_uri_list" extra. Only element 0 is read: it becomes the shown
     * source image, and for a new draft it is the file copied as photobg.png.
     */
    private ArrayList<String> imagePaths;
    private PhotoEditorView photoEditorView;
    private TextView tvSave;
    private ConstraintLayout rootView;
    private RecyclerView rlvTools;
    private RadioButton rbScrawl;
    private RadioButton rbText;
    private RadioButton rbEmoji;
    private RadioButton rbFrame;
    private RadioGroup rgTools;
    private RadioGroup rgScrawl;
    private RadioGroup rgEmoji;

    private RadioGroup rgText;
    private RecyclerView rlvScrawl;
    private RecyclerView rlvFrame;
    private TextView rbTvScrawlClean;
    private TabRadioButton rbTvScrawlMin;
    private TabRadioButton rbTvScrawlZhong;
    private TabRadioButton rbTvScrawlMax;
    private CheckBox rbTvScrawlEraser;
    private View vRbScrawlTop;
    private View otherRlvView;
    private Guideline guideline;
    private View topView;
    private LinearLayout toolsLayout;
    /**
     * One shared ConstraintSet. Each layout method calls clone(rootView) before editing it, so
     * constraints left from an earlier call never carry over.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();
    /**
     * Opaque black in ARGB form. It is used as the colour of new text boxes until a colour is
     * picked, and onClick for rb_text resets it to this value.
     */
    private int textColor = 0xFF000000;
    /**
     * Typeface for the next text box. A font pick sets it, and it is null when "default.ttf" is
     * chosen.
     */
    private Typeface textTypeface = Typeface.DEFAULT;
    private PhotoEditor photoEditor;
    private TabRadioButton rbTvTextFont;
    private TabRadioButton rbTvTextColor;
    private TabRadioButton rbTvTextBubble;
    private TabRadioButton emojiTabEmoji;

    // Tools use: Paint, Text, Emoji
    private ToolsAdapter toolsAdapter;
    private EditingFrameAdapter frameAdapter;
    private FilterAdapter styleAdapter;
    private Uri sourceUri;
    private RadioButton rbStyle;
    /**
     * Draft description built up while editing. restoreDraft and the filter and frame picks set
     * photobg, photobgindex and border; saveDraft fills the remaining fields and serialises the
     * object to info.json.
     */
    private ImageSaveFormatJson saveFormat = new ImageSaveFormatJson();
    /**
     * Index into the brush colour list. The eraser toggle reads it to restore the brush colour
     * when erasing is switched off.
     */
    private int scrawlColorIndex;
    /**
     * Positions of the current text font, colour and bubble in the toolsAdapter lists. They are
     * copied from a touched text view's tags and are used to re-mark the adapter selection and to
     * pass the indices into PhotoEditor.
     */
    private int textFontIndex;
    private int textColorIndex;
    private int textBubbleIndex;
    /**
     * The editor child most recently added or touched, and its type. The remove callback uses them
     * to decide which counter to decrease, and then clears them.
     */
    private ViewType currentViewType;
    private View currentView;
    /**
     * Per-tool usage flags. saveImage reports them as analytics events only for ACTION_PRINT. Each
     * flag is set by its own handler: brush touch, bubble pick, emoji add, filter pick or frame
     * pick.
     */
    private boolean scrawlUsed = false;
    private boolean textUsed = false;
    private boolean emojiUsed = false;
    private boolean styleUsed = false;
    private boolean frameUsed = false;

    private TextView toolbarTitle;

    /**
     * onCreate reads the extras, binds the views, wires one adapter per list and creates the
     * PhotoEditor. Any draft restore is deferred until the editor view has been laid out.
     */
    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_edit_photo);
        Intent intent = getIntent();
        // A non-null draftsPath means an existing draft folder's info.json is being reopened.
        // diyPhotoSure is only passed on to the print preview.
        imagePaths = intent.getStringArrayListExtra("image_photo_uri_list");
        diyPhotoSure = intent.getBooleanExtra("image_diy_photo_sure", false);
        draftsPath = intent.getStringExtra("image_photo_drafts");
        // initViews must run before the adapter wiring below, because it fills every view field
        // those lines use.
        initViews();
        initData();
        rlvTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlvScrawl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlvFrame.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsAdapter = new ToolsAdapter(this, this);
        frameAdapter = new EditingFrameAdapter(this, this);
        styleAdapter = new FilterAdapter(this, this);

        // The same toolsAdapter instance backs both rlvScrawl and rlvTools. setType(1) puts it on
        // the brush colour list, and the toggles later switch its type to match the open panel.
        rlvScrawl.setAdapter(toolsAdapter);
        toolsAdapter.setType(1);
        rlvTools.setAdapter(toolsAdapter);
        rlvFrame.setAdapter(frameAdapter);

        // PhotoEditor draws on photoEditorView. Pinch scaling of text is enabled, and its events
        // come back to this activity through setOnPhotoEditorListener.
        photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .build();
        photoEditor.setOnPhotoEditorListener(this);
        // When no path is passed, the source view stays empty here. A draft restore then supplies
        // the image from its photobg file.
        if (imagePaths != null && imagePaths.size() > 0) {
            sourceUri = Uri.fromFile(new File(imagePaths.get(0)));
            photoEditorView.getSource().setImageURI(sourceUri);
        }

        // Posting defers the restore until after the view's layout pass. restoreDraft sizes its
        // filter and frame bitmaps from photoEditorView.getWidth() and getHeight(), which are 0
        // before layout.
        photoEditorView.post(new Runnable() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void run() {
                if (draftsPath != null) {//初始化设置草稿
                    restoreDraft(draftsPath);
                }
            }
        });
    }

    /**
     * restoreDraft reads the info.json at path and rebuilds the editor from it in a fixed order:
     * background image with its filter, frame overlay, brush layer, photos, then face and text
     * items. Stored file names are relative and are resolved against the folder that holds
     * info.json.
     */
    private void restoreDraft(String path) {
        try {
            // Everything before "info.json" is the draft folder. For example "/files/D/info.json"
            // gives "/files/D/". Stored names such as "/photobg.png" are appended to it, and
            // java.io.File collapses the doubled separator.
            String undirpath = path.split("info.json")[0];
            ImageSaveFormatJson formatJson = JsonUtils.readJsonFromFile(path);
            Logger2.d("undirpath:" + undirpath + "," + path);
            Gson gson = new Gson();
            String fileString = gson.toJson(formatJson);
            Log.e(TAG, "formatJson:" + formatJson);
            if (formatJson != null) {
                // A draft without photobg skips the background, filter and frame steps entirely.
                // Only the brush, photo and face sections are then applied.
                if (formatJson.photobg != null && !formatJson.photobg.isEmpty()) {
                    Uri sourceUri = Uri.fromFile(new File(undirpath + formatJson.photobg));
                    saveFormat.photobg = formatJson.photobg;
                    // A photobgindex of "0", empty or missing means no filter, so the file is
                    // shown as is in the else branch. Any other value is a position in
                    // styleAdapter.getFilterPairs().
                    if (formatJson.photobgindex != null && !formatJson.photobgindex.isEmpty() && !formatJson.photobgindex.equals("0")) {
                        Bitmap photoBmp = UriToBitmap(sourceUri);
                        if (photoBmp != null) {
                            //设置滤镜效果
                            PhotoFilter photoFilter = styleAdapter.getFilterPairs().get(Integer.parseInt(formatJson.photobgindex)).second;
                            Logger2.d("滤镜恢复的photoBmp:" + photoBmp.getHeight() + "," + photoBmp.getWidth());
                            // This callback can fire after restoreDraft has returned. It only
                            // replaces the source image; the border is shown in the frame overlay
                            // set up below.
                            photoEditor.setFilterEffect(photoFilter, photoBmp, photoEditorView.getWidth(), photoEditorView.getHeight(), new GLStyleSelectListener() {
                                @Override
                                public void onGLBitmapReady(Bitmap bitmap) {
                                    Logger2.d("滤镜恢复的onGLBitmapReady:" + bitmap.getHeight() + "," + bitmap.getWidth());
                                    photoEditorView.getSource().setImageBitmap(bitmap);
                                }
                            });
                            // The filter index is copied into saveFormat only when the background
                            // decoded. A later save then keeps the same filter on the restored
                            // background.
                            saveFormat.photobgindex = formatJson.photobgindex;
                        }
                    } else {
                        photoEditorView.getSource().setImageURI(sourceUri);
                    }
                    // The border is stored as the frame list position, and "0" means no frame,
                    // matching position 0 in onItemSelected. The pair's first string is a drawable
                    // resource name looked up at run time.
                    if (formatJson.border != null && !formatJson.border.isEmpty() && !formatJson.border.equals("0")) {
                        Pair<String, String> framePair = frameAdapter.getPhotoFrames().get(Integer.parseInt(formatJson.border));
                        int id = getResources().getIdentifier(framePair.first,
                                "drawable", getPackageName());
                        // A blank ARGB bitmap the size of the editor view is handed to PhotoFrame
                        // as the canvas that combineFrameRes draws the frame resource onto.
                        Bitmap mBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                        // photoFrame may already exist because onResume built it, in which case it
                        // is reused and given the new frame resource and canvas.
                        if (photoFrame == null) photoFrame = new PhotoFrame(this, mBitmap);
                        photoFrame.setFrameType(1);
                        photoFrame.setFrameResources(id);
                        photoFrame.setmBitmap(mBitmap);
                        photoEditorView.getFrameImg().setVisibility(View.VISIBLE);
                        photoEditorView.getFrameImg().setImageBitmap(photoFrame.combineFrameRes());
                        // Same order as in onItemSelected: the frame overlay is shown first, then
                        // setBrushViewToTop is called.
                        photoEditorView.setBrushViewToTop();
                        saveFormat.border = formatJson.border;
                    }
                }
                // Brush mode is switched on only around drawBrushBitmapViews and then off again,
                // so the restored strokes are placed without leaving the editor in drawing mode.
                if (formatJson.scrawl != null && !formatJson.scrawl.isEmpty()) {
                    photoEditor.setBrushDrawingMode(true);
                    Bitmap bitmap = BitmapFactory.decodeFile(undirpath + formatJson.scrawl);
                    photoEditor.drawBrushBitmapViews(bitmap);
                    photoEditor.setBrushDrawingMode(false);
                }
                // Each saved photo keeps a cropped file (imageUrl) and an original file
                // (originalImageUrl). The transform values are strings written by saveDraft: the
                // centre as a fraction of view size, scale as a factor, and rotation in radians.
                if (formatJson.pictures != null && formatJson.pictures.size() > 0) {
                    for (int i = 0; i < formatJson.pictures.size(); i++) {
                        ImageSaveFormatJson.PicturesBean bean = formatJson.pictures.get(i);
                        if (bean != null) {
                            Log.e(TAG, "PicturesBean:" + bean.toString());
                            String size = bean.scale;
                            String centerX = bean.centerX;
                            String centerY = bean.centerY;
                            String rotation = bean.arg;
                            String filter = bean.filter;
                            if (bean.imageUrl != null && bean.originalImageUrl != null && !bean.imageUrl.isEmpty()
                                    && !bean.originalImageUrl.isEmpty()) {//有图片添加
                                Uri imageUri = Uri.fromFile(new File(undirpath + bean.imageUrl));
                                Uri imageUriOld = Uri.fromFile(new File(undirpath + bean.originalImageUrl));
                                // Type 0 here matches the "image_tag_type_0" photos that saveDraft
                                // writes into the pictures list.
                                photoEditor.addImageConversion(imageUri, imageUriOld, 0, Float.parseFloat(size), Float.parseFloat(rotation), Float.parseFloat(centerX), Float.parseFloat(centerY));
                                // A non-"0" filter index means the photo was filtered. The cropped
                                // file is decoded and filtered again at its own size, and the
                                // result is attached through the original Uri, which identifies
                                // the restored view.
                                if (filter != null && !filter.isEmpty() && !filter.equals("0")) {//有图片滤镜
                                    Log.e(TAG, "filter:" + filter);
                                    if (imageUri != null) {
                                        Bitmap bitmap = (BitmapToUriUtils.getPngBitmapFormUri(this, imageUri));
                                        if (bitmap != null) {
                                            //设置滤镜效果
                                            PhotoFilter photoFilter = styleAdapter.getFilterPairs().get(Integer.parseInt(filter)).second;
                                            photoEditor.setFilterEffect(photoFilter, bitmap, bitmap.getWidth(), bitmap.getHeight(), new GLStyleSelectListener() {
                                                @Override
                                                public void onGLBitmapReady(Bitmap bitmap) {
                                                    Log.e(TAG, "滤镜恢复的onGLBitmapReady:" + bitmap.getHeight() + "," + bitmap.getWidth() + "," + imageUriOld);
                                                    photoEditor.setImageConversionBitmap(imageUriOld, bitmap, photoFilter, filter);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Face entries come in two kinds. "face" is an emoji, sticker or accessory image,
                // and "word" is a text box.
                if (formatJson.faces != null && formatJson.faces.size() > 0) {
                    for (int i = 0; i < formatJson.faces.size(); i++) {
                        ImageSaveFormatJson.FacesBean bean = formatJson.faces.get(i);
                        if (bean.type != null && !bean.type.isEmpty()) {
                            String size = bean.scale;
                            String centerX = bean.centerX;
                            String centerY = bean.centerY;
                            String rotation = bean.arg;
                            if (bean.type.equals("face")) {//表情，贴纸，挂件
                                String faceType = bean.faceType;
                                String faceIndex = bean.faceIndex;
                                if (faceType != null && faceIndex != null && !faceType.isEmpty()
                                        && !faceIndex.isEmpty()) {
                                    List<Pair<String, String>> numberItems = new ArrayList<>();
                                    // faceType 0, 1 and 2 select the expression, sticker and
                                    // accessory lists. These are the values addEmojiImage stores
                                    // for adapter types 5, 6 and 7.
                                    if (faceType.equals("0")) {
                                        numberItems = toolsAdapter.getExpressionItems();
                                    } else if (faceType.equals("1")) {
                                        numberItems = toolsAdapter.getStickerItems();
                                    } else if (faceType.equals("2")) {
                                        numberItems = toolsAdapter.getAccessoryItems();
                                    }
                                    Pair<String, String> string = numberItems.get(Integer.parseInt(faceIndex));
                                    int mEmojiList = getResources().getIdentifier(string.second,
                                            "drawable", getPackageName());
                                    Bitmap emojiBitmap = BitmapToUriUtils.decodeBitmapResource(getResources(), mEmojiList);
                                    // The only use of alias.txt is this existence check. Whether
                                    // the file is present in the draft folder is passed to the
                                    // editor as a flag.
                                    boolean hasAlias = new File(undirpath + "alias.txt").exists();
                                    photoEditor.addImageConversion(emojiBitmap, 1, Integer.parseInt(faceType), Integer.parseInt(faceIndex), Float.parseFloat(size), Float.parseFloat(rotation), Float.parseFloat(centerX), Float.parseFloat(centerY), hasAlias);
                                }
                            } else if (bean.type.equals("word")) {//添加文字
                                // Defaults for a text box: no background drawable (0), colour
                                // value 0 and the default typeface. Each is replaced only when its
                                // saved index is present and not "0".
                                int background = 0;
                                int bubble = 0;
                                Typeface typeface = Typeface.DEFAULT;
                                String back = bean.popIndex;
                                String font = bean.fontIndex;
                                String color = bean.colorIndex;

                                // popIndex is a bubble list position, resolved to a drawable id by
                                // resource name.
                                if (back != null && !back.isEmpty() && !back.equals("0")) {
                                    List<Pair<String, String>> numberItems = toolsAdapter.getPupItems();
                                    Pair<String, String> image = numberItems.get(Integer.parseInt(back));
                                    int mEmojiList = getResources().getIdentifier(image.second,
                                            "drawable", getPackageName());
                                    background = mEmojiList;
                                }
                                // colorIndex is an outline colour list position, resolved first to
                                // a colour resource id and then to a colour value held in bubble.
                                if (color != null && !color.isEmpty() && !color.equals("0")) {
                                    List<Pair<String, String>> numberItems = toolsAdapter.getOutlineColors();
                                    Pair<String, String> image = numberItems.get(Integer.parseInt(color));
                                    int mEmojiList = getResources().getIdentifier(image.second,
                                            "color", getPackageName());
                                    bubble = getResources().getColor(mEmojiList);
                                }
                                // fontIndex selects a font file name that is loaded from the
                                // assets "fonts/" folder.
                                if (font != null && !font.isEmpty() && !font.equals("0")) {
                                    List<Pair<String, String>> fontItems = toolsAdapter.getFontItems();
                                    Pair<String, String> string = fontItems.get(Integer.parseInt(font));
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + string.second);
                                }
                                // The raw indices are passed along with the resolved values, so
                                // the new text view carries them for a later save or edit.
                                photoEditor.addTextConversion(typeface, bean.word, bubble, background, Float.parseFloat(size), Float.parseFloat(rotation), Float.parseFloat(centerX), Float.parseFloat(centerY), Integer.parseInt(back), Integer.parseInt(font), Integer.parseInt(color));
                            }
                        }
                    }
                }
            }
            // Any progress indicator is dismissed and a completion message is shown, whether or
            // not info.json held any items.
            dismissProgress();
            showMessage("恢复完成");
            // The helper box is cleared 300 ms later through a main-thread Handler, after the
            // restored views have been added above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoEditor.clearTextHelperBox();
                }
            }, 300);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "恢复：" + e.getMessage());
            dismissProgress();
            showMessage("恢复失败");
        }

    }

    private void initData() {
    }

    /**
     * initViews finds every view and registers this activity as the click listener. The confirm
     * buttons and the emoji sub-tabs are kept only as locals, because nothing else needs them
     * after their listeners are set.
     */
    private void initViews() {
        initToolbar();
        photoEditorView = (PhotoEditorView) findViewById(R.id.photoEditorView);
        tvSave = (TextView) findViewById(R.id.tv_edit_sava);
        photoEditorView.setonClickBlackViewListener(this);
        tvSave.setOnClickListener(this);
        rootView = (ConstraintLayout) findViewById(R.id.rootView);
        rlvTools = (RecyclerView) findViewById(R.id.rlv_tools);
        rlvScrawl = (RecyclerView) findViewById(R.id.rlv_scrawl);
        rlvFrame = (RecyclerView) findViewById(R.id.rlv_frame);
        // bringToFront moves rlvTools and rgTools to the end of rootView's child order, so they
        // draw above the sibling panels that share their area.
        rlvTools.bringToFront();
        rbScrawl = (RadioButton) findViewById(R.id.rb_scrawl);
        rbText = (RadioButton) findViewById(R.id.rb_text);
        rbEmoji = (RadioButton) findViewById(R.id.rb_emoji);
        rbFrame = (RadioButton) findViewById(R.id.rb_frame);
        rbStyle = (RadioButton) findViewById(R.id.rb_style);
        rbTvScrawlClean = (TextView) findViewById(R.id.rb_tv_scrawl_clean);
        rbTvScrawlMin = (TabRadioButton) findViewById(R.id.rb_tv_scrawl_min);
        rbTvScrawlZhong = (TabRadioButton) findViewById(R.id.rb_tv_scrawl_zhong);
        rbTvScrawlMax = (TabRadioButton) findViewById(R.id.rb_tv_scrawl_max);
        rbTvScrawlEraser = (CheckBox) findViewById(R.id.rb_tv_scrawl_eraser);
        View rbTvScrawlSure = (ImageView) findViewById(R.id.rb_tv_scrawl_sure);
        rbTvTextFont = (TabRadioButton) findViewById(R.id.rb_tv_text_font);
        rbTvTextColor = (TabRadioButton) findViewById(R.id.rb_tv_text_color);
        rbTvTextBubble = (TabRadioButton) findViewById(R.id.rb_tv_text_bubble);
        View rbTvTextSure = (ImageView) findViewById(R.id.rb_tv_text_sure);
        emojiTabEmoji = (TabRadioButton) findViewById(R.id.rb_tv_emoji_emoji);
        TabRadioButton emojiTabImage = (TabRadioButton) findViewById(R.id.rb_tv_emoji_image);
        TabRadioButton emojiTabOrnament = (TabRadioButton) findViewById(R.id.rb_tv_emoji_ornament);
        View rbTvEmojiSure = (ImageView) findViewById(R.id.rb_tv_emoji_sure);
        rgTools = (RadioGroup) findViewById(R.id.rg_tools);
        rgScrawl = (RadioGroup) findViewById(R.id.rg_scrawl);
        rgEmoji = (RadioGroup) findViewById(R.id.rg_emoji);
        rgText = (RadioGroup) findViewById(R.id.rg_text);
        rgTools.bringToFront();
        vRbScrawlTop = findViewById(R.id.v_rb_scrawl_top);
        otherRlvView = findViewById(R.id.v_other_rlv);
        guideline = (Guideline) findViewById(R.id.guideline);
        topView = findViewById(R.id.v_top);
        toolsLayout = (LinearLayout) findViewById(R.id.ll_tools);
        rootView.setOnClickListener(this);
        rbScrawl.setOnClickListener(this);
        rbText.setOnClickListener(this);
        rbEmoji.setOnClickListener(this);
        rbFrame.setOnClickListener(this);
        rbStyle.setOnClickListener(this);
        rbTvScrawlClean.setOnClickListener(this);
        rbTvScrawlMin.setOnClickListener(this);
        rbTvScrawlZhong.setOnClickListener(this);
        rbTvScrawlMax.setOnClickListener(this);
        rbTvScrawlEraser.setOnClickListener(this);
        rbTvScrawlSure.setOnClickListener(this);
        rbTvTextFont.setOnClickListener(this);
        rbTvTextColor.setOnClickListener(this);
        rbTvTextBubble.setOnClickListener(this);
        rbTvTextSure.setOnClickListener(this);
        emojiTabEmoji.setOnClickListener(this);
        emojiTabImage.setOnClickListener(this);
        emojiTabOrnament.setOnClickListener(this);
        rbTvEmojiSure.setOnClickListener(this);
    }

    /**
     * initToolbar hides the default title and sets the custom title view. The navigation icon
     * shows the same exit confirmation as onBackPressed.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("照片打印");
    }

    /**
     * Read from the "image_diy_photo_sure" extra, with default false. It is only forwarded to
     * PrintPreviewFragment.start when printing.
     */
    private boolean diyPhotoSure = false;

    /**
     * Each resume rebuilds photoFrame from the current source bitmap when there is one.
     * onItemSelected ignores frame picks while photoFrame is null, so frames cannot be applied
     * before a source bitmap exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (photoEditorView.getSource() != null && photoEditorView.getSource().getBitmap() != null) {
            photoFrame = new PhotoFrame(this, photoEditorView.getSource().getBitmap());
        }
    }

    /**
     * Editing an existing text box opens a CommentEditDialog on its TextView. The dialog's result
     * text replaces the box's text through editText, with the original colorCode kept.
     */
    @Override
    public void onEditTextChangeListener(final View rootView, final TextView textView, String text, final int colorCode) {
        FragmentManager fm = getFragmentManager();
        CommentEditDialog dialogEdit = new CommentEditDialog(textView);
        dialogEdit.setOnLiveCommentResultListener(new CommentEditDialog.liveCommentResult() {
            @Override
            public void onResult(boolean result, String comment) {
                Log.e(this.getClass().getSimpleName(), "重新编辑文字result:" + comment);
                photoEditor.editText(rootView, comment, colorCode);
            }
        });
        dialogEdit.show(fm,"CommentEditDialog");
    }

    /**
     * Both popup fields are static. They outlive a single showCommentPopup call and are cleared in
     * onDestroy.
     */
    private static View sPopupView;
    private static PopupWindow sPopupWindow;

    /** 显示评论输入框 */
    @SuppressLint("WrongConstant")
    public void showCommentPopup(Activity activity, View parent, final TextView textView, @Nullable final OnResultListener onResultListener) {
        // The popup view and window are static. They are created on the first call and reused by
        // later calls until the activity is destroyed. The listeners are replaced
        // on each call.
        if (sPopupView == null) {
            // The view is inflated only on the first call and reused after that. The listeners set
            // below therefore always refer to the latest call's textView and callback.
            sPopupView = activity.getLayoutInflater().inflate(R.layout.popup_edit_text, null);
        }

        if (sPopupWindow == null) {
            sPopupWindow = new PopupWindow(sPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        sPopupWindow.setFocusable(true);
        sPopupWindow.setOutsideTouchable(true);
        sPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        sPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup is anchored to the bottom of the parent's window and spans its full width.
        sPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        //弹出输入法
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling the soft keyboard as the popup opens brings up input for the EditText. The
        // dismiss listener below hides it again.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        final ImageView sendView = (ImageView) sPopupView.findViewById(R.id.popup_edit_iv_comment_send);
        final EditText editText = (EditText) sPopupView.findViewById(R.id.popup_edit_comment_edit);
        // When a TextView is given, its text without trailing whitespace, its colour and its
        // typeface are copied into the field, and the cursor is placed at the end.
        if (textView != null) {
            // 获取可能已存在的评论信息
            String history = textView.getText().toString();
            editText.setText(trimTrailingSpaces(history));
            editText.setTextColor(textView.getCurrentTextColor());
            editText.setTypeface(textView.getTypeface());
            editText.setSelection(editText.length());
        }

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = trimTrailingSpaces(editText.getText().toString());
                // Text that is empty after trimming is ignored, and the popup stays open. The
                // callback is optional, and without one, send never closes the popup.
                if (null != onResultListener && s.length() != 0) {
                    onResultListener.onResult(true, s);
                    sPopupWindow.dismiss();
                }
            }
        });

        // Dismissing the popup by any route (send, outside tap or back) hides the keyboard using
        // the EditText's window token.
        sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Scans backward while the last character is at or below ' ', which covers space, tab, newline
     * and other control characters. "ab \n" becomes "ab", an all-whitespace string becomes "", and
     * leading whitespace is kept. The same instance is returned when nothing is trimmed.
     */
    public String trimTrailingSpaces(String input) {
        int len = input.length();
        while (0 < len && input.charAt(len - 1) <= ' ') {
            len--;
        }
        return len < input.length() ? input.substring(0, len) : input;
    }

    /**
     * 响应Listener
     */
    public interface OnResultListener {
        /**
         * Called with true and the trimmed text when send is tapped with non-empty input.
         */
        void onResult(boolean result, String comment);
    }

    /**
     * A tap on the blank editor area clears the selection box and closes whatever panel is open.
     */
    @Override
    public void onClickBlackViewListener() {
        photoEditor.clearTextHelperBox();
        hidePanels(-1);
    }

    /**
     * Counts editor images whose ImageView has no tag_iv_type Uri, which are the emoji-style
     * images added from resources. isEmojiLimitReached compares it with maxEmojiCount (50). Photos
     * carrying a Uri are not counted.
     */
    private int imageCount = 0;

    /**
     * PhotoEditor reports every added view here. It becomes the current view, a brush layer turns
     * the clean button blue to show there is something to clear, and the image and text counters
     * are raised.
     */
    @Override
    public void onAddViewListener(View view, ViewType viewType, int numberOfAddedViews) {
        Log.e(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
        currentView = view;
        currentViewType = viewType;
        if (viewType == ViewType.BRUSH_DRAWING) {
            rbTvScrawlClean.setTextColor(getResources().getColor(R.color.tv_color_blue));
        }
        if (viewType == ViewType.IMAGE) {
            Uri imageUri = ((Uri) ((ImageView) view.findViewById(R.id.imgPhotoEditorImage)).getTag(R.id.tag_iv_type));
            if (imageUri == null) {
                imageCount++;
            }
        }
        if (viewType == ViewType.TEXT) {
            // textSize counts text boxes and is checked against the limit of 10 in onClick and
            // onToolSelected.
            textSize += 1;
        }
    }

    /**
     * The counters are lowered using currentView and currentViewType, the view last added or
     * touched, not anything derived from the argument. The selection box is cleared, panels are
     * closed and the current view is forgotten.
     */
    @Override
    public void onRemoveViewListener(int i, boolean isImage) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + i + "]");
        if (currentViewType == ViewType.IMAGE) {
            Uri imageUri = ((Uri) ((ImageView) currentView.findViewById(R.id.imgPhotoEditorImage)).getTag(R.id.tag_iv_type));
            if (imageUri == null) {
                imageCount--;
            }
        }
        if (currentViewType == ViewType.TEXT) {
            currentViewType = null;
            textSize -= 1;
        }
        photoEditor.clearTextHelperBox();
        hidePanels(-1);
        currentView = null;
        currentViewType = null;
    }

    /**
     * True once 50 counted images exist. addEmojiImage then shows a toast instead of adding.
     */
    private boolean isEmojiLimitReached() {
        return imageCount >= maxEmojiCount;
    }

    private int maxEmojiCount = 50;

    /**
     * A touch starting on an editor child makes it current. A brush touch marks brush use. For
     * other views, the root's tag decides the behaviour: "image_tag_type_1" (emoji) closes panels
     * unless the emoji panel is open, and "image_tag_type_2" (text) loads the box's colour, font
     * and indices so later picks apply to it.
     */
    @Override
    public void onStartViewChangeListener(ViewType viewType, View rootView) {
        photoEditorView.setBrushViewToTop();
        currentView = rootView;
        currentViewType = viewType;
        if (viewType == ViewType.BRUSH_DRAWING) {
            photoEditor.clearTextHelperBox();
            scrawlUsed = true;
        } else {
            photoEditor.onTouchViewChange(rootView, viewType);
            String type = (String) rootView.getTag(R.id.tag_rootview_type);
            if (type != null) {
                if (type.equals("image_tag_type_1")) {
                    if (!emojiShown) {
                        photoEditor.clearTextHelperBox();
                        hidePanels(-1);
                    }
                } else if (type.equals("image_tag_type_2")) {
                    TextView textView = (TextView) rootView.findViewById(R.id.tvPhotoEditorText);
                    textColor = textView.getCurrentTextColor();
                    textTypeface = textView.getTypeface();
                    // The index tags are cast to int directly. Every text view created through
                    // addText or addTextConversion carries them, since saveDraft reads the same
                    // three tags.
                    int mTextFont = (int) rootView.getTag(R.id.tag_text_fontindex);
                    int mTextColor = (int) rootView.getTag(R.id.tag_text_colorindex);
                    int mTextBubble = (int) rootView.getTag(R.id.tag_text_bubbleindex);
                    textColorIndex = mTextColor;
                    textFontIndex = mTextFont;
                    textBubbleIndex = mTextBubble;
                    // With the text panel closed, it opens on the bubble tab with the box's bubble
                    // marked. With it open, the mark moves to this box's index for whichever tab
                    // is checked.
                    if (!textShown) {
                        rbTvTextBubble.setChecked(true);
                        toolsAdapter.markChecked(textBubbleIndex);
                        toolsAdapter.setSelectedPosition(textBubbleIndex);
                        toggleText();
                    } else {
                        if (rbTvTextFont.isChecked()) {
                            toolsAdapter.resetSelection();
                            toolsAdapter.markChecked(textFontIndex);
                            toolsAdapter.setSelectedPosition(textFontIndex);
                        }
                        if (rbTvTextColor.isChecked()) {
                            toolsAdapter.resetSelection();
                            toolsAdapter.markChecked(textColorIndex);
                            toolsAdapter.setSelectedPosition(textColorIndex);
                        }
                        if (rbTvTextBubble.isChecked()) {
                            toolsAdapter.resetSelection();
                            toolsAdapter.markChecked(textBubbleIndex);
                            toolsAdapter.setSelectedPosition(textBubbleIndex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType, View rootView) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    /**
     * onClick routes every registered view through one switch on the view id. Tool tabs toggle
     * their panel, sub-tabs switch toolsAdapter's list type, confirm buttons close panels, and
     * save starts an ACTION_SAVE.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_emoji:
                emojiTabEmoji.setChecked(true);
                toggleEmoji();
                photoEditor.clearTextHelperBox();
                break;
            // The frame list first selects its default, then, if a border was saved or restored,
            // re-selects that stored position.
            case R.id.rb_frame:
                toggleFrame();
                photoEditor.clearTextHelperBox();
                frameAdapter.selectDefault();
                if (saveFormat.border != null) {
                    frameAdapter.selectPosition(Integer.parseInt(saveFormat.border));
                }
                break;
            // Opening the brush panel resets the brush to black and marks colour 0, matching
            // toggleScrawl's reset of scrawlColorIndex to 0. updateEraser then re-applies the
            // eraser if its checkbox is still checked.
            case R.id.rb_scrawl:
                photoEditor.setBrushColor(getResources().getColor(R.color.ic_color_black));
                toggleScrawl();
                photoEditor.clearTextHelperBox();
                updateEraser((int) photoEditor.getBrushSize());
                toolsAdapter.markChecked(0);
                break;
            case R.id.rb_style:
                toggleStyle();
                photoEditor.clearTextHelperBox();
                styleAdapter.selectDefault();
                break;
            case R.id.rb_text:
                // With 10 or more text boxes, a toast is shown and the panels are closed. The text
                // panel stays shut.
                if (textSize >= 10) {
                    photoEditor.setBrushDrawingMode(false);
                    photoEditor.clearTextHelperBox();
                    hidePanels(-1);
                    ToastUtils.showToast("最多只能插入10个文字框");
                    break;
                }
                // A new text starts from font 0, colour 0, black and the default typeface.
                // textBubbleIndex is left as it was.
                textColorIndex = 0;
                textFontIndex = 0;
                textColor = 0xFF000000;
                textTypeface = Typeface.DEFAULT;
                rbTvTextBubble.setChecked(true);
                toggleText();
                photoEditor.clearTextHelperBox();
                break;
            // The sub-tabs map to adapter types 5 (expressions), 6 (stickers) and 7 (accessories).
            // onToolSelected uses the same numbers.
            case R.id.rb_tv_emoji_emoji:
                toolsAdapter.setType(5);
                break;
            case R.id.rb_tv_emoji_image:
                toolsAdapter.setType(6);
                break;
            case R.id.rb_tv_emoji_ornament:
                toolsAdapter.setType(7);
                break;
            case R.id.rb_tv_emoji_sure:
                photoEditor.clearTextHelperBox();
                hidePanels(-1);
                break;
            // Removes all brush strokes and greys the clean label. It turns blue again on the next
            // brush view added.
            case R.id.rb_tv_scrawl_clean:
                photoEditor.clearBrushAllViews();
                rbTvScrawlClean.setTextColor(getResources().getColor(R.color.tv_color_name_default));
                break;
            // Unchecking the eraser restores the brush colour at scrawlColorIndex from the fill
            // colour list and re-marks it. Checking it switches to erasing at the current brush
            // size.
            case R.id.rb_tv_scrawl_eraser:
                updateEraser((int) photoEditor.getBrushSize());
                if (!rbTvScrawlEraser.isChecked()) {
                    toolsAdapter.clearSelection();
                    List<Pair<String, String>> mScrawlList = toolsAdapter.getFillColors();
                    int mScrawlListInt = getResources().getIdentifier(mScrawlList.get(scrawlColorIndex).second,
                            "color", getPackageName());
                    photoEditor.setBrushColor(getResources().getColor(mScrawlListInt));
                    toolsAdapter.markChecked(scrawlColorIndex);
                    toolsAdapter.setSelectedPosition(scrawlColorIndex);
                }
                break;
            // Brush sizes 30, 10 and 20 are the three values onToolSelected maps back to the max,
            // min and middle size buttons.
            case R.id.rb_tv_scrawl_max:
                photoEditor.setBrushSize(30);
                updateEraser(30);
                break;
            case R.id.rb_tv_scrawl_min:
                photoEditor.setBrushSize(10);
                updateEraser(10);
                break;
            case R.id.rb_tv_scrawl_sure:
                photoEditor.setBrushDrawingMode(false);
                photoEditor.clearTextHelperBox();
                hidePanels(-1);
                break;
            case R.id.rb_tv_scrawl_zhong:
                photoEditor.setBrushSize(20);
                updateEraser(20);
                break;
            case R.id.rb_tv_text_bubble:
                toolsAdapter.setType(4);
                break;
            case R.id.rb_tv_text_color:
                toolsAdapter.setType(3);
                toolsAdapter.markChecked(textColorIndex);
                toolsAdapter.setSelectedPosition(textColorIndex);
                break;
            case R.id.rb_tv_text_font:
                toolsAdapter.setType(2);
                toolsAdapter.markChecked(textFontIndex);
                toolsAdapter.setSelectedPosition(textFontIndex);
                break;
            case R.id.rb_tv_text_sure:
                photoEditor.clearTextHelperBox();
                hidePanels(-1);
                break;
            case R.id.rootView:
                photoEditor.setBrushDrawingMode(false);
                photoEditor.clearTextHelperBox();
                hidePanels(-1);
                break;
            case R.id.tv_edit_sava:
                // saving blocks a second tap until the save finishes or fails.
                if (!saving) {
                    saving = true;
                    pendingAction = ACTION_SAVE;
                    saveImage(ACTION_SAVE);
                }
                break;
        }
    }

    /**
     * Only acts while the eraser box is checked: colour selection is cleared and a transparent
     * eraser of the given size is set before erase mode starts. Otherwise the call does nothing.
     */
    private void updateEraser(int size) {
        if (rbTvScrawlEraser.isChecked()) {
            toolsAdapter.clearSelection();
            photoEditor.setBrushEraserSize(size);
            photoEditor.setBrushEraserColor(Color.TRANSPARENT);
            photoEditor.brushEraser();
        }
    }

    /**
     * Open state of each bottom panel. Each toggle first calls hidePanels with its own number, so
     * after any toggle at most one flag is true.
     */
    private boolean scrawlShown = false;
    private boolean textShown = false;
    private boolean emojiShown = false;
    private boolean frameShown = false;
    private boolean styleShown = false;
    private PhotoFrame photoFrame;

    /**
     * The frame and style panels share rlvFrame, so the frame adapter is set again on each open
     * and given list type 8, which onItemSelected checks for. The flag is passed as isHide before
     * it is flipped: false lays the panel out open, and the flag becomes true.
     */
    private void toggleFrame() {
        photoEditor.setBrushDrawingMode(false);
        rlvFrame.setAdapter(frameAdapter);
        frameAdapter.setListType(8);
        hidePanels(4);
        rbFrame.setChecked(!frameShown);
        layoutSinglePanel(rlvFrame, frameShown);
        frameShown = !frameShown;
    }

    /**
     * Uses the same rlvFrame as the frame panel, with styleAdapter, so whichever of the two was
     * toggled last owns the list.
     */
    private void toggleStyle() {
        photoEditor.setBrushDrawingMode(false);
        rlvFrame.setAdapter(styleAdapter);// 使用作为样式适配器
        hidePanels(5);
        rbStyle.setChecked(!styleShown);
        layoutSinglePanel(rlvFrame, styleShown);
        styleShown = !styleShown;
    }

    /**
     * Emoji and text share rlvTools and otherRlvView. The adapter starts on expressions (type 5),
     * matching emojiTabEmoji being checked in onClick.
     */
    private void toggleEmoji() {
        photoEditor.setBrushDrawingMode(false);
        toolsAdapter.setType(5);
        rlvTools.setAdapter(toolsAdapter);
        hidePanels(3);
        rbEmoji.setChecked(!emojiShown);
        layoutToolsPanel(rgEmoji, rlvTools, otherRlvView, emojiShown);
        emojiShown = !emojiShown;
    }

    /**
     * Opens with the bubble list (type 4). onClick and onStartViewChangeListener check the bubble
     * tab before calling this.
     */
    private void toggleText() {
        photoEditor.setBrushDrawingMode(false);
        toolsAdapter.setType(4);
        rlvTools.setAdapter(toolsAdapter);
        hidePanels(2);
        rbText.setChecked(!textShown);
        layoutToolsPanel(rgText, rlvTools, otherRlvView, textShown);
        textShown = !textShown;
    }

    /**
     * Brush mode is turned on at the start and turned off again when this call closes the panel,
     * so drawing is active only while the brush panel is open.
     */
    private void toggleScrawl() {
        photoEditor.setBrushDrawingMode(true);
        toolsAdapter.setType(1);
        rlvTools.setAdapter(toolsAdapter);
        hidePanels(1);
        rbScrawl.setChecked(!scrawlShown);
        layoutToolsPanel(rgScrawl, rlvTools, vRbScrawlTop, scrawlShown);
        scrawlShown = !scrawlShown;
        if (!scrawlShown) {
            photoEditor.setBrushDrawingMode(false);
        }
        scrawlColorIndex = 0;
    }

    /**
     * Closes every open panel except the given one: 1 brush, 2 text, 3 emoji, 4 frame, 5 style,
     * and -1 closes all. Each open panel is laid out with isHide true before its flag is cleared.
     * The tool radio group is unchecked every time.
     */
    private void hidePanels(int type) {
        rgTools.clearCheck();
        if (type != 1 && scrawlShown) {
            layoutToolsPanel(rgScrawl, rlvTools, vRbScrawlTop, scrawlShown);
            scrawlShown = false;
        }
        if (type != 2 && textShown) {
            layoutToolsPanel(rgText, rlvTools, otherRlvView, textShown);
            textShown = false;
        }
        if (type != 3 && emojiShown) {
            layoutToolsPanel(rgEmoji, rlvTools, otherRlvView, emojiShown);
            emojiShown = false;
        }
        if (type != 4 && frameShown) {
            layoutSinglePanel(rlvFrame, frameShown);
            frameShown = false;
        }
        if (type != 5 && styleShown) {
            layoutSinglePanel(rlvFrame, styleShown);
            styleShown = false;
        }

    }

    /**
     * pendingAction keeps the requested action so onPermissionResult can repeat it after a
     * permission prompt. saving blocks a second save until onPostExecute, onFailure or a refusal
     * clears it.
     */
    private static final int ACTION_SAVE = 0;
    private static final int ACTION_PRINT = 1;
    private int pendingAction = ACTION_SAVE;
    private boolean saving;

    /**
     * saveImage renders the edited picture to a timestamped JPEG in the cache dir and then saves a
     * draft or opens the print preview, depending on action. When checkAndRequestPermission
     * returns false nothing else happens here, and onPermissionResult calls back with
     * pendingAction.
     */
    @SuppressLint("MissingPermission")
    private void saveImage(final int action) {
        if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (action == ACTION_SAVE) {
                showProgress("保存中...");
            } else if (action == ACTION_PRINT) {
                showProgress("打印准备中...");
                // Usage events are sent only on print, one per tool used in this session. Saving a
                // draft sends none.
                if (scrawlUsed) {
                    HashMap<String, String> count = new HashMap<>();
                    count.put("type", "scrawl");//涂鸦
                    UMengCountUtils.complexUCount("photoEditCount", count);
                }
                if (textUsed) {
                    HashMap<String, String> count = new HashMap<>();
                    count.put("type", "text");
                    UMengCountUtils.complexUCount("photoEditCount", count);
                }
                if (emojiUsed) {
                    HashMap<String, String> count = new HashMap<>();
                    count.put("type", "emoji");
                    UMengCountUtils.complexUCount("photoEditCount", count);
                }
                if (styleUsed) {
                    HashMap<String, String> count = new HashMap<>();
                    count.put("type", "style");
                    UMengCountUtils.complexUCount("photoEditCount", count);
                }
                if (frameUsed) {
                    HashMap<String, String> count = new HashMap<>();
                    count.put("type", "frame");
                    UMengCountUtils.complexUCount("photoEditCount", count);
                }
            }
            // The name has one-second resolution: two renders within the same second share a file
            // name, and createNewFile returns false without error when the file already exists.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            final File file = new File(getCacheDir() + File.separator + "deli_" + format + ".jpg");
            Log.e(this.getClass().getSimpleName(), "saveImage......" + file.getAbsolutePath());
            try {
                file.createNewFile();
                photoEditor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(@NonNull final String imagePath) {
                        // For ACTION_SAVE the rendered file becomes the thumbnail source for
                        // saveDraft, whose onPostExecute dismisses progress and clears saving. For
                        // ACTION_PRINT the path goes straight to the print preview.
                        if (action == ACTION_SAVE) {
                            saveDraft(Uri.fromFile(new File(imagePath)));
                        } else if (action == ACTION_PRINT) {
                            Log.e(TAG, "打印imagepath:" + imagePath);
                            dismissProgress();
                            PrintPreviewFragment.start(EditPhotoActivity.this, 2, diyPhotoSure, imagePath);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dismissProgress();
                        if (action == ACTION_SAVE) {
                            saving = false;
                            showMessage("保存失败");
                        } else if (action == ACTION_PRINT) {
                            showMessage("打印创建失败");
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgress();
                if (action == ACTION_SAVE) {
                    saving = false;
                }
                showMessage(e.getMessage());
            }
        }
    }

    /**
     * A granted storage permission repeats the pending action. A refused one clears saving only
     * for ACTION_SAVE, so the save button works again. A granted camera permission launches image
     * capture with REQUEST_IMAGE_CAPTURE.
     */
    @Override
    public void onPermissionResult(boolean isOk, String permission) {
        if (isOk && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(pendingAction);
        }
        if (!isOk && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && pendingAction == ACTION_SAVE) {
            saving = false;
        }
        if (isOk && permission.equals(Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * The confirm button finishes the activity, and the cancel button only closes the dialog.
     * Edits are not saved on exit.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否退出本次编辑?");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The static popup window is dismissed and both static fields are cleared. The next
     * showCommentPopup then inflates and builds them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sPopupWindow != null) {
            sPopupWindow.dismiss();
            sPopupWindow = null;
        }
        sPopupView = null;
    }

    /**
     * Open state (isHide false): t is placed on top of t4, t3 on t, t2 on t3, and topView on t2,
     * each right edge to the parent's right. Closed state: t is moved under t4, and t2, t3 and
     * topView are pinned as the existing comment describes.
     */
    public void layoutSidePanel(View t, View t2, View t3, View t4, boolean isHide) {
        mConstraintSet.clone(rootView);
        if (!isHide) {
            mConstraintSet.clear(t.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(t2.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(t3.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(topView.getId(), ConstraintSet.BOTTOM);

            mConstraintSet.clear(t.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(t2.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(t3.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(topView.getId(), ConstraintSet.TOP);

            mConstraintSet.clear(t2.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(t3.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(topView.getId(), ConstraintSet.RIGHT);

            mConstraintSet.connect(t2.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            mConstraintSet.connect(t3.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            mConstraintSet.connect(topView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);


            mConstraintSet.connect(t.getId(), ConstraintSet.BOTTOM, t4.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(t3.getId(), ConstraintSet.BOTTOM, t.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(t2.getId(), ConstraintSet.BOTTOM, t3.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(topView.getId(), ConstraintSet.BOTTOM, t2.getId(), ConstraintSet.TOP);


        } else {
            mConstraintSet.clear(t.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(t.getId(), ConstraintSet.TOP);

            mConstraintSet.clear(t2.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(t3.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(topView.getId(), ConstraintSet.RIGHT);

            mConstraintSet.clear(t2.getId(), ConstraintSet.LEFT);
            mConstraintSet.clear(t3.getId(), ConstraintSet.LEFT);
            mConstraintSet.clear(topView.getId(), ConstraintSet.LEFT);


            mConstraintSet.connect(t.getId(), ConstraintSet.TOP, t4.getId(), ConstraintSet.BOTTOM);


            mConstraintSet.connect(t2.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            mConstraintSet.connect(t3.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            mConstraintSet.connect(topView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);


            // the right edges are pinned to the parent's left edge to move the panels off screen
            mConstraintSet.connect(t2.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            mConstraintSet.connect(t3.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            mConstraintSet.connect(topView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

        }
        applyConstraintSet();
    }

    /**
     * root is a sub-tab group, newGuide the item list and vTop a spacer. Open stacks them
     * bottom-up from the guideline: list, spacer, tabs, then topView. Closed pins every top to the
     * guideline's bottom so the block sits below it. Both vertical anchors are cleared first so
     * the new ones don't conflict with the old.
     */
    public void layoutToolsPanel(View root, View newGuide, View vTop, boolean isHide) {
        mConstraintSet.clone(rootView);

        mConstraintSet.clear(root.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(newGuide.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(vTop.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(topView.getId(), ConstraintSet.BOTTOM);

        mConstraintSet.clear(root.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(newGuide.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(vTop.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(topView.getId(), ConstraintSet.TOP);
        Log.e(TAG, "showScrawl:" + scrawlShown);
        if (!isHide) {
            mConstraintSet.connect(newGuide.getId(), ConstraintSet.BOTTOM, guideline.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(vTop.getId(), ConstraintSet.BOTTOM, newGuide.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(root.getId(), ConstraintSet.BOTTOM, vTop.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(topView.getId(), ConstraintSet.BOTTOM, root.getId(), ConstraintSet.TOP);
        } else {
            mConstraintSet.connect(root.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(newGuide.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(vTop.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(topView.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
        }
        applyConstraintSet();
    }

    /**
     * Single-list version of layoutToolsPanel. Only the list and topView move: the list goes above
     * the guideline when open and below it when closed.
     */
    public void layoutSinglePanel(View root, boolean isHide) {
        mConstraintSet.clone(rootView);

        mConstraintSet.clear(root.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(root.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(topView.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(topView.getId(), ConstraintSet.TOP);
        Log.e(TAG, "showScrawl:" + scrawlShown);
        if (!isHide) {
            mConstraintSet.connect(root.getId(), ConstraintSet.BOTTOM, guideline.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(topView.getId(), ConstraintSet.BOTTOM, root.getId(), ConstraintSet.TOP);
        } else {
            mConstraintSet.connect(root.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(topView.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
        }
        applyConstraintSet();
    }

    /**
     * Elevation is updated before the constraints are applied. Callers run this before flipping
     * their shown flag, so updateElevation sees the state from before the toggle: opening the
     * first panel still takes the raised branch.
     */
    public void applyConstraintSet() {
        updateElevation();
        mConstraintSet.applyTo(rootView);
    }

    /**
     * With every flag false, the tool bar gets 17dp and all panel views 16dp, converted by dip2px.
     * Otherwise the bar drops to 2 px and the panel views to 0.
     */
    private void updateElevation() {
        if (!scrawlShown && !textShown && !emojiShown && !styleShown && !frameShown) {
            toolsLayout.setElevation(DensityDpUtils.dip2px(17));
            rgEmoji.setElevation(DensityDpUtils.dip2px(16));
            rgScrawl.setElevation(DensityDpUtils.dip2px(16));
            rgText.setElevation(DensityDpUtils.dip2px(16));
            rlvFrame.setElevation(DensityDpUtils.dip2px(16));
            rlvScrawl.setElevation(DensityDpUtils.dip2px(16));
            rlvTools.setElevation(DensityDpUtils.dip2px(16));
            otherRlvView.setElevation(DensityDpUtils.dip2px(16));
            topView.setElevation(DensityDpUtils.dip2px(16));
            vRbScrawlTop.setElevation(DensityDpUtils.dip2px(16));
        } else {
            toolsLayout.setElevation(2f);
            rgEmoji.setElevation(0f);
            rgScrawl.setElevation(0f);
            rgText.setElevation(0f);
            rlvFrame.setElevation(0f);
            rlvScrawl.setElevation(0f);
            rlvTools.setElevation(0f);
            otherRlvView.setElevation(0f);
            topView.setElevation(0f);
            vRbScrawlTop.setElevation(0f);
        }
    }

    /**
     * Back shows the same exit confirmation as the toolbar navigation icon.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * textSize is the live count of text boxes, raised in onAddViewListener and lowered in
     * onRemoveViewListener. maxTextCount is the limit checked when a bubble pick adds text.
     */
    private int textSize = 0;
    private int maxTextCount = 10;

    /**
     * The list type decides the action: 1 brush colour, 2 font, 3 text colour, 4 bubble (which
     * adds or restyles a text box), and 5 to 7 emoji lists. Colours, drawables and fonts are
     * looked up by the name in each pair's second string.
     */
    @Override
    public void onToolSelected(int position, int type) {
        Log.e(this.getClass().getSimpleName(), toolsAdapter.getCurrentItems().size()
                + ",选择的position:" + position + ",Type:" + type);
        if (type == 1) {
            // While erasing, a colour tap only clears the mark. The colour is not stored, so
            // unchecking the eraser restores the earlier scrawlColorIndex.
            if (rbTvScrawlEraser.isChecked()) {
                toolsAdapter.clearSelection();
            } else {
                scrawlColorIndex = position;
                List<Pair<String, String>> mScrawlList = toolsAdapter.getFillColors();
                int mScrawlListInt = getResources().getIdentifier(mScrawlList.get(position).second,
                        "color", getPackageName());
                Log.e(TAG, "getmScrawlList:" + mScrawlListInt + "," + mScrawlList.get(position).second);

                photoEditor.setBrushColor(getResources().getColor(mScrawlListInt));
                // Brush sizes of exactly 10, 20 or 30 re-check the matching size button. Any other
                // size checks none.
                float brushSize = photoEditor.getBrushSize();
                if (brushSize == 10) {
                    rbTvScrawlMin.setChecked(true);
                } else if (brushSize == 20) {
                    rbTvScrawlZhong.setChecked(true);
                } else if (brushSize == 30) {
                    rbTvScrawlMax.setChecked(true);
                }
            }
        } else if (type == 2) {
            List<Pair<String, String>> mFontList = toolsAdapter.getFontItems();
            Typeface typeface = null;
            // "default.ttf" leaves typeface null, which is then stored and passed on as the text
            // typeface.
            if (!mFontList.get(position).second.equals("default.ttf")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + mFontList.get(position).second);
                Log.e(this.getClass().getSimpleName(), "选择了字体：" + typeface.toString()+","+currentViewType);
            }
            textFontIndex = position;
            if (currentViewType!=null&&currentViewType == ViewType.TEXT){
                //编辑文本
                ImageView imgPhotoEditorClose = ((ImageView) currentView.findViewById(R.id.imgPhotoEditorClose));
                // The close icon's visibility decides whether the current text box is edited now.
                // When it is GONE, the font is only stored for the next text box.
                if (imgPhotoEditorClose.getVisibility()==View.GONE){
                    textTypeface = typeface;
                }else{
                    textTypeface = typeface;
                    TextView textView = (TextView) currentView.findViewById(R.id.tvPhotoEditorText);
                    photoEditor.editText(currentView, textTypeface, textView.getText().toString(), textColor,textBubbleIndex,textFontIndex,textColorIndex);
                }
            }else{
                textTypeface = typeface;
            }
        } else if (type == 3) {
            List<Pair<String, String>> mOutColorList = toolsAdapter.getOutlineColors();
            int mOutColorListInt = getResources().getIdentifier(mOutColorList.get(position).second,
                    "color", getPackageName());
            Log.e(this.getClass().getSimpleName(), "选择了颜色：" + mOutColorListInt+currentViewType);
            textColorIndex = position;
            if (currentViewType!=null&&currentViewType == ViewType.TEXT){
                //编辑文本
                ImageView imgPhotoEditorClose = ((ImageView) currentView.findViewById(R.id.imgPhotoEditorClose));
                // Same rule as fonts: the picked colour is applied to the current box only while
                // its close icon is visible, and otherwise only stored.
                if (imgPhotoEditorClose.getVisibility()==View.GONE){
                    textColor = getResources().getColor(mOutColorListInt);
                }else{
                    textColor = getResources().getColor(mOutColorListInt);
                    TextView textView = (TextView) currentView.findViewById(R.id.tvPhotoEditorText);
                    photoEditor.editText(currentView, textTypeface, textView.getText().toString(), textColor,textBubbleIndex,textFontIndex,textColorIndex);
                }
            }else{
                textColor = getResources().getColor(mOutColorListInt);
            }
        } else if (type == 4) {
            List<Pair<String, String>> mBubbleList = toolsAdapter.getPupItems();
            int mEmojiList = getResources().getIdentifier(mBubbleList.get(position).second,
                    "drawable", getPackageName());
            // Position 0 uses the rounded_border_tv drawable instead of the resolved list entry.
            if (position == 0) {
                mEmojiList = R.drawable.rounded_border_tv;
            }
            Log.e(this.getClass().getSimpleName(), "选择了气泡：" + mEmojiList);
            textUsed = true;
            if (currentViewType!=null && currentViewType == ViewType.TEXT) {
                //编辑文本
                ImageView imgPhotoEditorClose = ((ImageView) currentView.findViewById(R.id.imgPhotoEditorClose));
                // With the close icon visible, only the current box's background changes.
                // Otherwise a new text box is added if fewer than maxTextCount exist.
                if (imgPhotoEditorClose.getVisibility()==View.VISIBLE){
                    textBubbleIndex = position;
                    photoEditor.editBackground(currentView, mEmojiList, position);
                }else{
                    int sum=textSize;
                    if (sum >= maxTextCount) {
                        ToastUtils.showToast("最多只能添加" + maxTextCount + "个文本");
                    } else {
                        textBubbleIndex = position;
                        photoEditor.addText(textTypeface, getString(R.string.addtext_default), textColor,mEmojiList, position,textFontIndex,textColorIndex);
                        // Marks the current type as text right after adding, so following picks
                        // take the text-view branch above.
                        currentViewType = ViewType.TEXT;
                    }
                }
            } else {
                int sum=textSize;
                if (sum >= maxTextCount) {
                    ToastUtils.showToast("最多只能添加" + maxTextCount + "个文本");
                } else {
                    textBubbleIndex=position;
                    photoEditor.addText(textTypeface, getString(R.string.addtext_default), textColor,mEmojiList, position,textFontIndex,textColorIndex);
                    currentViewType = ViewType.TEXT;
                }
            }
        } else if (type == 5) {
            List<Pair<String, String>> mEmojiListArr = toolsAdapter.getExpressionItems();
            int mEmojiList = getResources().getIdentifier(mEmojiListArr.get(position).second,
                    "drawable", getPackageName());
            // The third argument (0, 1 or 2) records which list the image came from. restoreDraft
            // passes the same value back as faceType.
            addEmojiImage(position, mEmojiList, 0);
        } else if (type == 6) {
            List<Pair<String, String>> mEmojiListArr = toolsAdapter.getStickerItems();
            int mEmojiList = getResources().getIdentifier(mEmojiListArr.get(position).second,
                    "drawable", getPackageName());
            addEmojiImage(position, mEmojiList, 1);
        } else if (type == 7) {
            List<Pair<String, String>> mEmojiListArr = toolsAdapter.getAccessoryItems();
            int mEmojiList = getResources().getIdentifier(mEmojiListArr.get(position).second,
                    "drawable", getPackageName());
            addEmojiImage(position, mEmojiList, 2);
        }
    }

    /**
     * Both branches add the image the same way after the 50-image limit check. addImage receives
     * the decoded resource bitmap, 1, the list kind and the list position.
     */
    private void addEmojiImage(int position, int mEmojiList, int type) {
        emojiUsed = true;
        if (currentView != null) {
            if (isEmojiLimitReached()) {
                ToastUtils.showToast("最多只能添加" + maxEmojiCount + "个表情");
            } else {
                photoEditor.addImage(BitmapToUriUtils.decodeBitmapResource(getResources(), mEmojiList)
                        , 1, type, position);
            }
        } else {
            if (isEmojiLimitReached()) {
                ToastUtils.showToast("最多只能添加" + maxEmojiCount + "个表情");
            } else {
                photoEditor.addImage(BitmapToUriUtils.decodeBitmapResource(getResources(), mEmojiList)
                        , 1, type, position);
            }
        }
    }

    /**
     * Each filter is applied to the unfiltered background file, so filters replace each other
     * rather than stack. For a reopened draft without sourceUri, the file is photobg under the
     * draft folder.
     */
    @Override
    public void onFilterSelected(PhotoFilter photoFilter, int filterPosition) { // position 滤镜选择位置
        Log.e(this.getClass().getSimpleName(), styleAdapter.getFilterPairs().size()
                + ",滤镜选择的position:" + photoFilter.name() + "," + filterPosition);
        Uri uri = sourceUri;
        styleUsed = true;
        if (sourceUri == null) {
            String undirpath = draftsPath.split("info.json")[0];
            uri = Uri.fromFile(new File(undirpath + saveFormat.photobg));
        }
        try {
            photoEditor.setFilterEffect(photoFilter,
                    BitmapToUriUtils.getPngBitmapFormUri(EditPhotoActivity.this, uri),
                    photoEditorView.getWidth(), photoEditorView.getHeight(), new GLStyleSelectListener() {
                        @Override
                        public void onGLBitmapReady(Bitmap bitmap) {
                            // The filter position is recorded only when a bitmap arrives. A null
                            // result shows a wait message and leaves photobgindex unchanged.
                            if (bitmap != null) {
                                saveFormat.photobgindex = String.valueOf(filterPosition);
                                photoEditorView.getSource().setImageBitmap(bitmap);
                            } else {
                                showMessage("滤镜装载中，请稍后..");
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("滤镜装载失败");
        }
    }

    /**
     * Frame picks act only for list type 8 and only once photoFrame exists, which needs a source
     * bitmap. The position is stored as the border index that saveDraft and restoreDraft use.
     */
    @Override
    public void onItemSelected(int position, int type) { // position 边框选择位置
        Log.e(this.getClass().getSimpleName(), frameAdapter.getCurrentList().size()
                + ",背景选择的position:" + position + "," + type);
        photoEditor.clearTextHelperBox();
        if (type == 8 && photoFrame != null) {
            frameUsed = true;
            saveFormat.border = String.valueOf(position);
            // "None" replaces the overlay with a blank bitmap and hides it, while border is still
            // stored as "0".
            if (position == 0) { // 选择了无
                Bitmap mBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                photoEditorView.getFrameImg().setImageBitmap(mBitmap);
                photoEditorView.getFrameImg().setVisibility(View.GONE);
            } else {
                Bitmap mBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                List<Pair<String, String>> photoFrames = frameAdapter.getPhotoFrames();
                int id = getResources().getIdentifier(photoFrames.get(position).first,
                        "drawable", getPackageName());
                photoFrame.setFrameType(1);
                photoFrame.setFrameResources(id);
                photoFrame.setmBitmap(mBitmap);
                photoEditorView.getFrameImg().setVisibility(View.VISIBLE);
                photoEditorView.getFrameImg().setImageBitmap(photoFrame.combineFrameRes());
                photoEditorView.setBrushViewToTop();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_print, menu);
        return true;
    }

    /**
     * Print starts right away without checking saving. Save is guarded the same way as the save
     * button in onClick.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_print:
                pendingAction = ACTION_PRINT;
                saveImage(ACTION_PRINT);
                break;
            case R.id.menu_save:
                if (!saving) {
                    saving = true;
                    pendingAction = ACTION_SAVE;
                    saveImage(ACTION_SAVE);
                }
                break;
        }
        // The superclass result is returned rather than true, after either action.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty until the first successful draft write, then set to that folder. Later saves reuse it
     * instead of creating a new timestamped folder.
     */
    private String projectDir = null;
    private String draftsPath;

    /**
     * saveDraft writes the draft off the main thread: background copy, brush PNG, thumbnail,
     * copies of placed photos, info.json, and a database row. The result comes back as an
     * Exception, and null means success.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveDraft(final Uri sourceUri) {
        new AsyncTask<String, String, Exception>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Exception doInBackground(String... strings) {
                Exception ex = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                    String time = sdf.format(new Date(System.currentTimeMillis()));
                    File newfile = null;
                    // A new draft folder is named by time under the app files dir, for example
                    // files/<yyyyMMdd_HHmmss>. Once projectDir is set, every later save writes
                    // into that same folder.
                    if (projectDir != null) {
                        //存在草稿箱路径
                        newfile = new File(projectDir);
                    } else {
                        newfile = new File(getFilesDir() + File.separator + time);
                    }
                    if (!newfile.exists()) {
                        newfile.mkdirs();
                    }
                    if (draftsPath != null) {//草稿路径
                        // Splitting on "/info.json" keeps no trailing separator, so
                        // "/f/D/info.json" gives "/f/D", and the stored "/photobg.png" is
                        // appended. After a first save draftsPath points into newfile, so source
                        // and target match and copyFile skips the copy.
                        String oldUrl = draftsPath.split("/info.json")[0];
                        copyFile(oldUrl + saveFormat.photobg, newfile.getAbsolutePath() + "/photobg.png");
                    } else {
                        copyFile(imagePaths.get(0), newfile.getAbsolutePath() + "/photobg.png");
                    }
                    saveFormat.photobg = ("/photobg.png");
                    saveFormat.source = time;
                    saveFormat.editType = "photoPrint";
                    //Save Scrawl Image
                    Bitmap scrawlMap = photoEditor.saveBrushToBitmap();
                    if (scrawlMap != null) {
                        BitmapToUriUtils.compressPngImageToFile(scrawlMap, newfile.getAbsolutePath() + "/Resources/scrawl.png");
                        saveFormat.scrawl = "/Resources/scrawl.png";
                    }

                    //Save thumb Image
                    if (sourceUri != null) {
                        Bitmap map = UriToBitmap(sourceUri);
                        if (map != null) {
                            BitmapToUriUtils.compressImageToFile(map, newfile.getAbsolutePath() + "/thumbnail.jpg");
                        }
                    }

                    ArrayList<ImageSaveFormatJson.PicturesBean> images = new ArrayList<>();
                    ArrayList<ImageSaveFormatJson.FacesBean> faces = new ArrayList<>();
                    // Only children with a tag_rootview_type tag are saved. Tag "image_tag_type_0"
                    // marks photos, "image_tag_type_1" emoji-style images and "image_tag_type_2"
                    // text boxes.
                    for (int index = 0; index < photoEditorView.getChildCount(); index++) {
                        View v = photoEditorView.getChildAt(index);
                        if (v.getTag(R.id.tag_rootview_type) != null) {
                            // The centre is stored as a fraction of view size. Width 1000 with
                            // translationX 250 gives (500 + 250) / 1000 = 0.75, and restoreDraft
                            // parses these values back.
                            float centerX = (photoEditorView.getWidth() / 2f + v.getTranslationX()) / photoEditorView.getWidth();//中心点比率
                            float centerY = (photoEditorView.getHeight() / 2f + v.getTranslationY()) / photoEditorView.getHeight();
                            float size = v.getScaleX(); // size
                            // Degrees are converted to radians: a rotation of 90 is stored as
                            // about 1.5708.
                            float rotation = (float) ((v.getRotation() * Math.PI) / 180); // rotation
                            if (((String) v.getTag(R.id.tag_rootview_type)).equals("image_tag_type_0")) {//　图片
                                // A restored picture's files are copied into newfile under the same
                                // names, so later saves into newfile find them there.
                                ImageView iv = v.findViewById(R.id.imgPhotoEditorImage);
                                // Both Uris are read from the ImageView tags. Only each file's
                                // name is kept, so two photos with the same file name map to the
                                // same Resources entry.
                                String originalSource = ((Uri) iv.getTag(R.id.tag_iv_type)).getPath();
                                String imageSource = ((Uri) iv.getTag(R.id.tag_iv_type_crop)).getPath();
                                String original = "/Resources/" + new File(originalSource).getName();
                                String image = "/Resources/" + new File(imageSource).getName();
                                new File(newfile, "Resources").mkdirs();
                                copyFile(originalSource, newfile.getAbsolutePath() + original);
                                copyFile(imageSource, newfile.getAbsolutePath() + image);
                                images.add(new ImageSaveFormatJson.PicturesBean(original, image, (String) iv.getTag(R.id.tag_iv_isfilter_index),
                                        String.valueOf(centerX), String.valueOf(centerY), String.valueOf(size), String.valueOf(rotation)));
                            } else if (((String) v.getTag(R.id.tag_rootview_type)).equals("image_tag_type_1")) {//　表情，贴纸，挂件
                                int currentEmoji = (int) v.getTag(R.id.tag_face_type);
                                int getmEmojiItem = (int) v.getTag(R.id.tag_face_index);
                                faces.add(new ImageSaveFormatJson.FacesBean("face", String.valueOf(currentEmoji), String.valueOf(getmEmojiItem),
                                        String.valueOf(centerX), String.valueOf(centerY), String.valueOf(size), String.valueOf(rotation)));
                            } else if (((String) v.getTag(R.id.tag_rootview_type)).equals("image_tag_type_2")) {//　文本
                                TextView t = ((TextView) v.findViewById(R.id.tvPhotoEditorText));
                                String text = t.getText().toString().trim(); // text
                                int index2 = (int) v.getTag(R.id.tag_text_bubbleindex);
                                int index3 = (int) v.getTag(R.id.tag_text_fontindex);
                                int index4 = (int) v.getTag(R.id.tag_text_colorindex);
                                faces.add(new ImageSaveFormatJson.FacesBean("word", text,
                                        String.valueOf(index2), String.valueOf(index3), String.valueOf(index4),
                                        String.valueOf(centerX), String.valueOf(centerY), String.valueOf(size), String.valueOf(rotation)));
                            }
                        }
                    }
                    // The lists are assigned only when non-empty. Otherwise saveFormat keeps
                    // whatever value the field already had.
                    if (images.size() > 0)
                        saveFormat.pictures = (images);
                    if (faces.size() > 0)
                        saveFormat.faces = (faces);
                    String saveFormatJson = new Gson().toJson(saveFormat);
                    Log.e(TAG, "~~~~~saveFormatJson:" + saveFormatJson);
                    try {
                        JsonUtils.writerJsonToFile(newfile.getAbsolutePath() + "/info.json", saveFormatJson);
                        long currentTime = System.currentTimeMillis();
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        String time2 = format.format(new Date(currentTime));
                        //存储草稿箱数据库
                        PrinterSQLiteManage sqLiteManage = PrinterSQLiteManage.getSQLiteManage();
                        // The new draft number starts from the count of type "0" drafts and moves
                        // up while a draft named by the toolbar-title prefix plus (n + 1) already
                        // exists. With a count of 3 and names ending 4 and 5 taken, typeNum ends
                        // at 5 and the name ends in 6.
                        int typeNum = sqLiteManage.queryDraftsTypeNum("0");
                        if (typeNum == 0) {
                            typeNum = 0;
                        }
                        Logger2.d("编号位置：" + typeNum);
                        while (PrinterSQLiteManage.getSQLiteManage().hasDraftsData("照片打印" + (typeNum + 1))) {//已经存在，继续往下找
                            typeNum++;
                        }
                        long dataTime = 0;
                        // The stored time of an existing row is found by its info.json path. A
                        // non-zero time updates that row to the new paths and the current time,
                        // and 0 inserts a new row.
                        if (draftsPath != null) {
                            dataTime = sqLiteManage.queryDraftsTime(draftsPath);
                        } else if (projectDir != null) {
                            dataTime = sqLiteManage.queryDraftsTime(projectDir + "/info.json");
                        }
                        Logger2.d("时间标记：" + dataTime + ",编号位置：" + typeNum);
                        if (dataTime != 0) {
                            //存在，更新数据库信息
                            sqLiteManage.updateDraftsAll(dataTime, newfile.getAbsolutePath() + "/thumbnail.jpg", newfile.getAbsolutePath() + "/info.json");
                            sqLiteManage.updateDraftsTime(newfile.getAbsolutePath() + "/info.json", "time", String.valueOf(System.currentTimeMillis()));
                        } else {
                            //插入草稿箱新数据
                            sqLiteManage.insertDraftsData("照片打印" + (typeNum + 1), newfile.getAbsolutePath() + "/thumbnail.jpg", newfile.getAbsolutePath() + "/info.json", 0, System.currentTimeMillis());
                        }
                        // deleteOldDraft starts true, so the first save from a reopened draft
                        // removes the old folder, because the data now lives in a new timestamped
                        // one. It is then set false for the rest of the activity.
                        if (draftsPath != null && deleteOldDraft) {
                            //如果是草稿箱进入设置
                            String undirpath = draftsPath.split("info.json")[0];
                            File file = new File(undirpath);
                            deleteFile(file);
                            deleteOldDraft = false;
                        }
                        // From here on, saves target this folder and this info.json.
                        projectDir = newfile.getAbsolutePath();
                        draftsPath = newfile.getAbsolutePath() + "/info.json";
                        deleteOldDraft = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ex = e;
                    }
                } catch (Exception ex2) {
                    Logger2.d("savaProjectFile，Exception：" + ex2.getMessage());
                    ex = ex2;
                }
                return ex;
            }

            // Runs on the main thread: dismisses progress, re-enables saving and reports success
            // or the exception message.
            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                dismissProgress();
                saving = false;
                if (e == null) {
                    showMessage("成功保存于草稿箱");
                } else {
                    showMessage("保存失败," + e.getMessage());
                }
            }

        }.execute();
    }

    /**
     * Parent folders and the file are created only when the file doesn't exist yet. The bitmap is
     * then written as PNG, which is lossless, so the quality value 100 has no effect.
     */
    public static File saveBitmap(Bitmap bitmap, String path) throws IOException {
        File placeImgFile = new File(path);
        if (!placeImgFile.exists()) {
            placeImgFile.getParentFile().mkdirs();
            placeImgFile.createNewFile();
        }
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(placeImgFile));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return placeImgFile;
    }

    //读取资源formuri
    public Bitmap UriToBitmap(Uri uri) {
        // Returns null instead of throwing when the Uri can't be read. Callers check for null
        // before using the bitmap.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapToUriUtils.getPngBitmapFormUri(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "UriToBitmap:," + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Guards the one-time removal of a reopened draft's old folder in saveDraft.
     */
    boolean deleteOldDraft = true;

    /**
     * copyFile copies in 1 KB chunks. Identical paths return at once, a missing source file does
     * nothing, and any exception is only logged, so callers get no failure signal.
     */
    public void copyFile(String oldPath, String newPath) {
        Logger2.d("copyFiles,oldPath:" + oldPath + ",newPath:" + newPath);
        try {
            if (oldPath != null && newPath != null && oldPath.equals(newPath)) return;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {   //文件存在时
                InputStream inStream = new FileInputStream(oldPath);  //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int bytesum = 0;
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;   //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                fs.close();
                inStream.close();
            }
        } catch (Exception e) {
            Logger2.d("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 删除file文件
     */
    public void deleteFile(File file) {
        //是文件则直接删除
        if (file.isFile()) {
            // A plain file is deleted directly, and the result of delete is not checked.
            file.delete();
            return;
        }
        //判断file是否为目录
        if (file.isDirectory()) {
            // Children are deleted first, recursing into subfolders, because File.delete fails on
            // a non-empty directory. The folder itself is deleted last.
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {//文件夹中没有文件，直接删除文件夹
                file.delete();
            } else {
                for (File f : files) {
                    deleteFile(f);//逐个删除文件
                }
                file.delete();//删除文件夹
            }
        }
    }

}
