/*
 * Runs a photo-editing screen where the user builds a printable picture from picked photos,
 * stickers, text boxes, doodles, a frame and a background, all drawn through PhotoEditor onto a
 * PhotoEditorView. The bottom tool tabs open and close option panels by re-anchoring views around
 * a guideline with a ConstraintSet, and hideOtherPanels keeps at most one of the six panel flags
 * set. Editor callbacks record the child view last added or touched in currentView and
 * currentViewType, and the adapter callbacks (onToolSelected, onFilterSelected, onItemSelected)
 * apply the user's choice to that view. Saving renders the canvas to a cache JPEG, then saveDraft
 * writes each child's position, scale, rotation and resource indexes to info.json beside PNG
 * resources and records a database row; restoreDraft reads that JSON back and re-adds the same
 * elements. Printing renders the same way and hands the file to the print preview.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import com.valvotra.app.common.utils.tool.Logger2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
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
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.photoedit.PhotoEditor;
import com.valvotra.app.photoedit.listener.GLStyleSelectListener;
import com.valvotra.app.photoedit.listener.OnPhotoEditorListener;
import com.valvotra.app.photoedit.photoframe.PhotoFrame;
import com.valvotra.app.photoedit.type.PhotoFilter;
import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.photoedit.utils.DensityDpUtils;
import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.EditAddImageService;
import com.valvotra.app.smartprint.mvp.ui.editor.FilterAddService;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageAddService;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.OnToolSelectedListener;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.ToolsAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.filter.FilterAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.filter.ToolItemClickListener;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter2.EditingFrameAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter2.OnFrameSelectListener;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintJob;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintPreviewFragment;
import com.valvotra.app.smartprint.utils.JsonUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.view.CommentEditDialog;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.valvotra.app.smartprint.view.TabRadioButton;
import com.google.gson.Gson;
import com.yalantis.ucrop.BitmapBean;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;

/**
 * One instance serves as the click handler, the editor's add, remove and touch listener, the
 * blank-area tap listener, the frame and background picker listener, the filter listener and the
 * tool-list listener, so all UI events arrive here and share the fields below.
 */
public class EditImageNewActivity extends BaseActivity implements View.OnClickListener, OnPhotoEditorListener, PhotoEditorView.onClickBlackViewListener, OnFrameSelectListener, ToolItemClickListener, OnToolSelectedListener {

    private static final String TAG = EditImageNewActivity.class.getSimpleName();

    public static final String EXTRA_IMAGE_PATHS = "extra_image_paths";
    /**
     * Passed to the image picker's forResult and matched in onActivityResult to add the picked
     * photos.
     */
    private static final int REQUEST_CODE_MATISSE = 22;
    /**
     * Used to start the system camera once the camera permission result arrives in
     * onPermissionResult.
     */
    private static final int REQUEST_CODE_CAMERA = 52;
    private static final int REQUEST_CODE_EXTRA = 53;

    private PhotoEditorView photoEditorView;
    private TextView toolbarTitle;
    private RecyclerView rlvTools;
    private RecyclerView scrawlList;
    private ConstraintLayout rootLayout;

    /**
     * Reused by every layout update; each update first clones rootLayout so edits start from the
     * layout as it is on screen, not from an earlier set.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();

    private RecyclerView frameList;
    private Guideline guideline;
    private View topView;
    private TextView saveButton;
    private TextView rbTvScrawlClean;
    private RadioGroup rgTools;
    private RadioButton imageRadio;
    private RadioButton rbScrawl;
    private RadioButton rbText;
    private RadioButton emojiRadio;
    private RadioButton frameRadio;
    private RadioButton backgroundRadio;
    private ToolsAdapter toolAdapter;
    private FilterAdapter imageAdapter;
    private EditingFrameAdapter frameAdapter;
    private PhotoEditor photoEditor;
    private TabRadioButton rbTvTextColor;
    private TabRadioButton rbTvTextBubble;
    private TabRadioButton rbTvTextFont;
    private LinearLayout toolsLayout;
    private RadioGroup rgScrawl;
    private RadioGroup emojiGroup;
    private RadioGroup rgText;
    private TabRadioButton rbTvScrawlZhong;
    private TabRadioButton rbTvScrawlMin;
    private TabRadioButton rbTvScrawlMax;

    /**
     * The editor child view last added or touched, with its type on the next field; crop, filter,
     * font, colour and bubble picks act on this pair, and onRemoveViewListener clears both.
     */
    private View currentView;
    /**
     * Style for the next text box, or for the focused one; the text tab button resets it to black
     * and the default typeface before opening the panel.
     */
    private int textColor = Color.BLACK;
    private Typeface textTypeface = Typeface.DEFAULT;
    private ViewType currentViewType;
    /**
     * Bitmap currently used for each picked photo, keyed by the photo's URI tag; filled when
     * EditAddImageService finishes loading and replaced by a crop result, read as the filter
     * source and written as the cropped image on save.
     */
    private HashMap<Uri, Bitmap> uriBitmapMap = new HashMap<>();
    private View otherListView;
    private TabRadioButton emojiEmojiButton;
    private View scrawlTopView;
    private PhotoFrame photoFrame;
    /**
     * Collects the draft description; background and border hold list-index strings as the user
     * picks them, and null in both means no background or frame was ever chosen, which the exit
     * and save checks rely on.
     */
    private ImageSaveFormatJson saveFormatJson = new ImageSaveFormatJson();
    /**
     * Selected bubble, font and colour positions for the text panel; copied from a touched text
     * view's tags and passed to the editor so they end up on the view and in the saved JSON.
     */
    private int bubbleIndex = 0, fontIndex = 0, colorIndex = 0;
    /**
     * Panel open flags for image, doodle, text, sticker, frame and background; each toggle lays
     * out with the old value and then flips it, and hideOtherPanels lowers all but one.
     */
    private boolean isPhotoShow = false;
    private boolean isScrawlShow = false;
    private boolean isTextShow = false;
    private boolean isEmojiShow = false;
    private boolean isFrameShow = false;
    private boolean isBackgroundShow = false;
    /**
     * Set when the crop screen is launched and cleared in onResume, so a second crop tap is
     * ignored until the user comes back.
     */
    private boolean isCropping = false;
    /**
     * Remembers whether a save or a print asked for the storage permission, so onPermissionResult
     * can rerun the same mode once it is granted.
     */
    private int pendingMode = 0;
    private int MODE_SAVE = 0;
    private int MODE_PRINT = 1;

    /**
     * Folder of the draft written by this screen; once set, later saves reuse it so the same draft
     * is overwritten instead of a new folder being made.
     */
    private String draftDirPath = null;
    /**
     * Path of the info.json being edited, taken from the intent when a draft is reopened and set
     * to the new file after each save; its folder is the base for every relative resource path.
     */
    private String draftPath;
    /**
     * Number of picked photos on the canvas, raised by picks and restored pictures and lowered on
     * removal; the photo picker is capped so this stays at most 9.
     */
    private int pictureCount = 0;
    /**
     * Last brush colour position, used to put the colour back when the eraser is turned off.
     */
    private int scrawlColorIndex = 0;
    /**
     * Guards against starting a second save while one is still running; cleared on every save
     * outcome.
     */
    private boolean isSaving = false;
    private ImageAddService imageAddService;
    private int MAX_EMOJI_COUNT = 50;
    private int MAX_TEXT_COUNT = 10;
    /**
     * Counts image views without a URI tag, that is stickers, and is compared with MAX_EMOJI_COUNT
     * before another is added.
     */
    private int imageCount = 0;
    /**
     * Number of text boxes on the canvas, raised in onAddViewListener and lowered on removal;
     * checked against 10 and MAX_TEXT_COUNT before adding text.
     */
    private int textSize = 0;
    /**
     * Flag from the launching intent, passed unchanged to the print preview.
     */
    private boolean isSureMode = false;
    private TabRadioButton imageStyleButton;
    private CheckBox rbTvScrawlEraser;
    private FilterAddService filterAddService;
    private EditAddImageService editAddImageService;
    /**
     * Live subscription for crop results; kept so it can be replaced on the next crop and released
     * in onDestroy.
     */
    private Subscription bitmapSubscription;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the draft path and mode flag before building views; views must be found before the
        // adapters and the editor are attached to them.
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_edit_image_new);
        Intent intent = getIntent();
        draftPath = intent.getStringExtra("image_diy_photo_drafts");
        isSureMode = intent.getBooleanExtra("image_diy_photo_sure", false);
        initViews();
        initData();
        rlvTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        scrawlList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        toolAdapter = new ToolsAdapter(this, this);
        imageAdapter = new FilterAdapter(this, this);
        frameAdapter = new EditingFrameAdapter(this, this);
        // The same ToolsAdapter instance backs both the doodle list and the main tool list, so
        // whichever type was set last decides what both lists show.
        scrawlList.setAdapter(toolAdapter);
        toolAdapter.setType(1);
        rlvTools.setAdapter(toolAdapter);
        frameList.setAdapter(frameAdapter);
        // The editor is built only after the views exist, since it wraps photoEditorView; the
        // listener is set before any draft is restored so added views are counted.
        photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build();
        photoEditor.setOnPhotoEditorListener(this);
        // Posting defers the restore until photoEditorView has been laid out; the border step
        // creates a bitmap from the view's width and height, which would be zero before layout.
        photoEditorView.post(new Runnable() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void run() {
                if(draftPath!=null) {
                    restoreDraft(draftPath);
                }
            }
        });
        initGuide();
    }

    /**
     * Shows a two-page overlay guide that cannot be dismissed by tapping anywhere; the v_mask_add
     * view on the first page moves to page index 1 and the same view on the second page removes
     * the guide, with showing again governed by the library through the label and
     * alwaysShow(false).
     */
    private void initGuide() {
        NewbieGuide.with(this).setLabel("listener1")
                .alwaysShow(false)
                .addGuidePage(
                        GuidePage.newInstance().setLayoutRes(R.layout.fragment_mask_two, new int[0])
                                .setEverywhereCancelable(false)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View v, final Controller controller) {
                                        v.findViewById(R.id.v_mask_add).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                controller.showPage(1);
                                            }
                                        });
                                    }
                                })
                ).addGuidePage(
                GuidePage.newInstance().setLayoutRes(R.layout.fragment_mask_three, new int[0])
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View v, final Controller controller) {
                                v.findViewById(R.id.v_mask_add).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controller.remove();
                                    }
                                });
                            }
                        })
        )
                .show();

    }

    /**
     * Rebuilds the canvas from a saved info.json; splitting the path on the file name gives its
     * folder with the trailing separator, for example "/data/x/info.json" becomes "/data/x/", and
     * relative paths from the JSON are appended to it. Background and border come first, then the
     * doodle layer, pictures and faces, so later items are added above the earlier ones. Only
     * IOException is caught here and turned into a failure message.
     */
    private void restoreDraft(String path) {
        try {
            String undirpath=path.split("info.json")[0];
            ImageSaveFormatJson formatJSONGson = JsonUtils.readJsonFromFile(path);
            Logger2.d("undirpath:"+undirpath+","+ path);
            new Gson().toJson(formatJSONGson);
            Logger2.d("formatJson:"+formatJSONGson);
            // A missing or unreadable JSON is turned into an IOException so the catch below
            // reports the failure.
            if(formatJSONGson==null) {
                throw new IOException("info.json is empty");
            }
            if(formatJSONGson!=null) {
                // Background and border are stored as index strings into the adapter's lists, with
                // "0" meaning none; the pair's first part is a drawable name resolved at run time
                // through getIdentifier.
                if(formatJSONGson.background != null&&!formatJSONGson.background.isEmpty()) {
                    if (!formatJSONGson.background.equals("0")) {
                        List<Pair<String, String>> backgrounds = frameAdapter.getBackgrounds();
                        Pair<String, String> stringStringPair = backgrounds.get(Integer.parseInt(formatJSONGson.background));
                        int bgBitmapRes = getResources().getIdentifier(stringStringPair.first, "drawable", getPackageName());
                        photoEditorView.getSource().setImageDrawable(getResources().getDrawable(bgBitmapRes));
                        saveFormatJson.background = formatJSONGson.background;
                    }
                }
                // Rebuilds the frame on a transparent bitmap the size of the editor view and shows
                // the combined result in the frame image, then raises the brush view to the top so
                // doodles are drawn above the frame.
                if(formatJSONGson.border != null&&!formatJSONGson.border.isEmpty()) {
                    if (!formatJSONGson.border.equals("0")) {
                        List<Pair<String, String>> photoFrames = frameAdapter.getPhotoFrames();
                        Pair<String, String> stringStringPair = photoFrames.get(Integer.parseInt(formatJSONGson.border));
                        int bgBitmapRes = getResources().getIdentifier(stringStringPair.first, "drawable", getPackageName());
                        Bitmap mBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                        if (photoFrame == null) photoFrame = new PhotoFrame(this, mBitmap);
                        photoFrame.setmBitmap(mBitmap);
                        photoFrame.setFrameType(1);
                        photoFrame.setFrameResources(bgBitmapRes);
                        photoEditorView.getFrameImg().setVisibility(View.VISIBLE);
                        photoEditorView.getFrameImg().setImageBitmap(photoFrame.combineFrameRes());
                        photoEditorView.setBrushViewToTop();
                        saveFormatJson.border = formatJSONGson.border;
                    }
                }
                // Drawing mode is turned on only while the saved doodle bitmap is drawn into the
                // brush layer and off again afterwards; the stored path becomes absolute here, and
                // saveDraft replaces it with the relative path when it writes a new doodle file.
                if (formatJSONGson.scrawl!= null&&!formatJSONGson.scrawl.isEmpty()) {
                    photoEditor.setBrushDrawingMode(true);
                   String scrawlPath= undirpath + formatJSONGson.scrawl;
                   saveFormatJson.scrawl=scrawlPath;
                    Bitmap scrawBitmap = BitmapFactory.decodeFile(scrawlPath);
                    photoEditor.drawBrushBitmapViews(scrawBitmap);
                    photoEditor.setBrushDrawingMode(false);
                }

                // Each saved picture raises pictureCount so the nine-photo limit counts restored
                // photos, and is handed with the folder prefix to FilterAddService, which has the
                // editor and the filter adapter.
                if (formatJSONGson.pictures != null && formatJSONGson.pictures.size() > 0) {
                    filterAddService=new FilterAddService();
                    filterAddService.setEditorAndProvider(photoEditor,imageAdapter);
                    for (int i = 0; i < formatJSONGson.pictures.size(); i++) {
                        pictureCount++;
                        ImageSaveFormatJson.PicturesBean picturesBean = formatJSONGson.pictures.get(i);
                        Logger2.d("formatJson:picturesBean"+picturesBean.toString());
                        filterAddService.startFilterAdd(this,undirpath,picturesBean);

                    }
                }
                // Faces are stickers ("face") or text boxes ("word"); entries with no type are
                // skipped, and the saved centre, scale and rotation strings are parsed into floats
                // for the editor.
                if (formatJSONGson.faces!= null && formatJSONGson.faces.size() > 0) {
                    for (int i = 0; i < formatJSONGson.faces.size(); i++) {
                        ImageSaveFormatJson.FacesBean facesBean = formatJSONGson.faces.get(i);
                        Logger2.d("formatJson:facesBean"+facesBean.toString());
                        if(facesBean.type==null||facesBean.type.isEmpty()){
                            continue;
                        }
                        String scale=facesBean.scale;
                        String positionX=facesBean.centerX;
                        String positionY=facesBean.centerY;
                        String rotation=facesBean.arg;
                        if(facesBean.type.equals("face")) {
                            Bitmap emptyBitmap;
                            if (facesBean.faceType != null && facesBean.faceIndex != null) {
                                if(facesBean.faceType.isEmpty()||facesBean.faceIndex.isEmpty()){
                                    continue;
                                }
                                List<Pair<String, String>> outlineColors = new ArrayList<>();
                                // The face type picks the list the index refers to: "0"
                                // expressions, "1" stickers, "2" accessories, the same numbering
                                // addEmojiImage uses when stickers are added.
                                if(facesBean.faceType.equals("0")){
                                    //表情
                                    outlineColors = toolAdapter.getExpressionItems();
                                }else  if(facesBean.faceType.equals("1")){
                                    //图片
                                    outlineColors = toolAdapter.getStickerItems();
                                }else  if(facesBean.faceType.equals("2")){
                                    //饰品
                                    outlineColors = toolAdapter.getAccessoryItems();
                                }
                                Pair<String, String> stringStringPair = outlineColors.get(Integer.parseInt(facesBean.faceIndex));
                                int emojiBitmapRes = getResources().getIdentifier(stringStringPair.second, "drawable", getPackageName());
                                emptyBitmap = BitmapToUriUtils.decodeBitmapResource(getResources(), emojiBitmapRes);
                                // Whether the draft folder holds an alias.txt file is passed on to
                                // the editor along with the saved values.
                                boolean isDirty = new File(undirpath+"alias.txt").exists();
                                // centerX and centerY are fractions of the editor size and arg is
                                // the rotation in radians, as saveDraft writes them.
                                photoEditor.addImageConversion( emptyBitmap,1,Integer.parseInt(facesBean.faceType),Integer.parseInt(facesBean.faceIndex),Float.parseFloat(scale),Float.parseFloat(rotation),Float.parseFloat(positionX),Float.parseFloat(positionY),isDirty);
                            }
                        }else if(facesBean.type.equals("word")) {
                            Typeface typefaceConversion =Typeface.DEFAULT;
                            int textBgRes=0;
                            int textColor=0;
                            if (facesBean.popIndex != null && !facesBean.popIndex.isEmpty()) {
                                if (!facesBean.popIndex.equals("0")) {
                                    List<Pair<String, String>> pupItems = toolAdapter.getPupItems();
                                    Pair<String, String> stringStringPair = pupItems.get(Integer.parseInt(facesBean.popIndex));
                                    textBgRes = getResources().getIdentifier(stringStringPair.second, "drawable", getPackageName());
                                }
                            }
                            if (facesBean.colorIndex != null && !facesBean.colorIndex.isEmpty()) {
                                if (!facesBean.colorIndex.equals("0")) {
                                    List<Pair<String, String>> outlineColors = toolAdapter.getOutlineColors();
                                    Pair<String, String> stringStringPair = outlineColors.get(Integer.parseInt(facesBean.colorIndex));
                                    int colorRes = getResources().getIdentifier(stringStringPair.second, "color", getPackageName());
                                    textColor = getResources().getColor(colorRes);
                                }
                            }
                            if (facesBean.fontIndex != null && !facesBean.fontIndex.isEmpty()) {
                                if (!facesBean.fontIndex.equals("0")) {
                                    List<Pair<String, String>> fontItems = toolAdapter.getFontItems();
                                    typefaceConversion = Typeface.createFromAsset(getAssets(), "fonts/" + fontItems.get(Integer.parseInt(facesBean.fontIndex)).second);
                                }
                            }
                            // The three indexes are handed to the editor along with the style so
                            // the text view carries them again for the next save.
                            photoEditor.addTextConversion(typefaceConversion, facesBean.word,textColor ,textBgRes, Float.parseFloat(scale),Float.parseFloat(rotation),Float.parseFloat(positionX),Float.parseFloat(positionY),Integer.parseInt(facesBean.popIndex),Integer.parseInt(facesBean.fontIndex), Integer.parseInt(facesBean.colorIndex));

                        }
                    }
                }
            }
            dismissProgress();
            showMessage("恢复完成");
            // The helper frames are cleared after a 300 ms delay so views added during the restore
            // have had a chance to show theirs first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoEditor.clearTextHelperBox();
                }
            },300);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"恢复："+e.getMessage());
            dismissProgress();
            showMessage("恢复失败");
        }
    }

    private void initData() {

    }

    /**
     * Finds every view and routes each tool button to onClick; the tool list and the tab group are
     * brought to the front so they draw above the editor.
     */
    private void initViews() {
        initToolbar();
        photoEditorView = findViewById(R.id.photoEditorView);
        saveButton = findViewById(R.id.tv_edit_sava);
        photoEditorView.setonClickBlackViewListener(this);
        saveButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootView);
        rlvTools = findViewById(R.id.rlv_tools);
        scrawlList = findViewById(R.id.rlv_scrawl);
        frameList = findViewById(R.id.rlv_frame);
        rlvTools.bringToFront();
        imageRadio = findViewById(R.id.rb_image);
        rbScrawl = findViewById(R.id.rb_scrawl);
        rbText = findViewById(R.id.rb_text);
        emojiRadio = findViewById(R.id.rb_emoji);
        frameRadio = findViewById(R.id.rb_frame);
        backgroundRadio = findViewById(R.id.rb_background);
        rbTvScrawlClean = findViewById(R.id.rb_tv_scrawl_clean);
        rbTvScrawlMin = findViewById(R.id.rb_tv_scrawl_min);
        rbTvScrawlZhong = findViewById(R.id.rb_tv_scrawl_zhong);
        rbTvScrawlMax = findViewById(R.id.rb_tv_scrawl_max);
        rbTvScrawlEraser = findViewById(R.id.rb_tv_scrawl_eraser);
        ImageView rb_tv_scrawl_sure = findViewById(R.id.rb_tv_scrawl_sure);
        rbTvTextFont = findViewById(R.id.rb_tv_text_font);
        rbTvTextColor = findViewById(R.id.rb_tv_text_color);
        rbTvTextBubble = findViewById(R.id.rb_tv_text_bubble);
        ImageView rb_tv_text_sure = findViewById(R.id.rb_tv_text_sure);
        emojiEmojiButton = findViewById(R.id.rb_tv_emoji_emoji);
        TabRadioButton rb_tv_emoji_image = findViewById(R.id.rb_tv_emoji_image);
        TabRadioButton rb_tv_emoji_ornament = findViewById(R.id.rb_tv_emoji_ornament);
        ImageView rb_tv_emoji_sure = findViewById(R.id.rb_tv_emoji_sure);
        imageStyleButton = findViewById(R.id.rb_tv_image_style);
        TabRadioButton rb_tv_image_crop = findViewById(R.id.rb_tv_image_crop);
        ImageView rb_tv_image_sure = findViewById(R.id.rb_tv_image_sure);
        rgTools = findViewById(R.id.rg_tools);
        rgScrawl = findViewById(R.id.rg_scrawl);
        imageGroup = findViewById(R.id.rg_image);
        emojiGroup = findViewById(R.id.rg_emoji);
        rgText = findViewById(R.id.rg_text);
        rgTools.bringToFront();
        scrawlTopView = findViewById(R.id.v_rb_scrawl_top);
        otherListView = findViewById(R.id.v_other_rlv);
        guideline = findViewById(R.id.guideline);
        topView = findViewById(R.id.v_top);
        toolsLayout = findViewById(R.id.ll_tools);
        rootLayout.setOnClickListener(this);
        imageRadio.setOnClickListener(this);
        rbScrawl.setOnClickListener(this);
        rbText.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        frameRadio.setOnClickListener(this);
        backgroundRadio.setOnClickListener(this);
        rbTvScrawlClean.setOnClickListener(this);
        rbTvScrawlMin.setOnClickListener(this);
        rbTvScrawlZhong.setOnClickListener(this);
        rbTvScrawlMax.setOnClickListener(this);
        rbTvScrawlEraser.setOnClickListener(this);
        rb_tv_scrawl_sure.setOnClickListener(this);
        rbTvTextFont.setOnClickListener(this);
        rbTvTextColor.setOnClickListener(this);
        rbTvTextBubble.setOnClickListener(this);
        rb_tv_text_sure.setOnClickListener(this);
        emojiEmojiButton.setOnClickListener(this);
        rb_tv_emoji_image.setOnClickListener(this);
        rb_tv_emoji_ornament.setOnClickListener(this);
        rb_tv_emoji_sure.setOnClickListener(this);
        imageStyleButton.setOnClickListener(this);
        rb_tv_image_crop.setOnClickListener(this);
        rb_tv_image_sure.setOnClickListener(this);

        // Loaded bitmaps arrive keyed by their URI and are merged into uriBitmapMap, which filters
        // and saves read later.
        editAddImageService = new EditAddImageService();
        editAddImageService.setListener(new EditAddImageService.ImageBitmapsListener() {
            @Override
            public void onBitmapsReady(HashMap<Uri, Bitmap> bitmaps) {
                for (Map.Entry<Uri, Bitmap> entry : bitmaps.entrySet()) {
                    Uri uri = entry.getKey();
                    Logger2.d("setUpdateUI："+uri);
                    Bitmap bitmap = entry.getValue();
                    uriBitmapMap.put(uri,bitmap);
                }
        
            }
        });
    }

    /**
     * The back arrow leaves without asking only when the editor cache is empty and neither a
     * background nor a frame was picked, the same test onBackPressed uses; otherwise it shows the
     * exit dialog.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoEditor.isCacheEmpty()&&(saveFormatJson==null||(saveFormatJson.background==null&&saveFormatJson.border==null))) {
                    finish();
                }else{

                    showExitDialog();
                }

            }
        });
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.tv_edit_image));
    }

    /**
     * Rebuilds photoFrame from the source image when it has a bitmap, which also runs after
     * returning from the picker or the crop screen; clearing isCropping here allows the next crop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (photoEditorView.getSource() != null && photoEditorView.getSource().getBitmap() != null) {
            photoFrame = new PhotoFrame(this, photoEditorView.getSource().getBitmap());
        }
        isCropping = false;
    }

    @Override
    public void onEditTextChangeListener(View rootView, final TextView textView, String text, final int index) {
      FragmentManager fragmentManager= getFragmentManager();
        CommentEditDialog commentEditDialog = new CommentEditDialog(textView);
        commentEditDialog.setOnLiveCommentResultListener(new CommentEditDialog.liveCommentResult() {
            @Override
            public void onResult(boolean isOk, String result) {
                Log.e(getClass().getSimpleName(),"重新编辑文字result:"+result);

                photoEditor.editText(rootView,result,index);
            }
        });
        commentEditDialog.show(fragmentManager,"CommentEditDialog");
    }
    /**
     * The popup and its inflated layout are static, created on first use and reused on every later
     * call.
     */
    private static PopupWindow editTextPopup;
    private static View editTextPopupView;
    @SuppressLint("WrongConstant")
    public void showEditTextPopup(Activity act, View parent, TextView defaultValue, final ResultCallback callback) {
        if (editTextPopupView == null) {
            editTextPopupView = act.getLayoutInflater().inflate(R.layout.popup_edit_text, null);
        }
        if (editTextPopup == null) {
            editTextPopup = new PopupWindow(editTextPopupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        editTextPopup.setFocusable(true);
        editTextPopup.setOutsideTouchable(true);
        editTextPopup.setBackgroundDrawable(new BitmapDrawable());
        editTextPopup.setSoftInputMode(1);
        editTextPopup.setSoftInputMode(16);
        editTextPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
        inputManager.toggleSoftInput(0, 2);
        ImageView send = (ImageView) editTextPopupView.findViewById(R.id.popup_edit_iv_comment_send);
        final EditText commentEdit = ((EditText) editTextPopupView.findViewById(R.id.popup_edit_comment_edit));
        if (defaultValue != null) {
            commentEdit.setText(trimTrailingWhitespace(defaultValue.getText().toString()));
            commentEdit.setTextColor(defaultValue.getCurrentTextColor());
            commentEdit.setTypeface(defaultValue.getTypeface());
            commentEdit.setSelection(defaultValue.length());
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = trimTrailingWhitespace(commentEdit.getText().toString());
                if ((callback != null) && (str.length() != 0)) {
                    callback.onResult(true, str);
                    editTextPopup.dismiss();
                }
            }
        });
        editTextPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
            }
        });
    }
    /**
     * Walks back from the end over every character at or below a space, which covers spaces and
     * control characters such as newlines; "ab \n" returns "ab", an all-blank string returns "",
     * and a string with nothing to trim is returned as it is.
     */
    public String trimTrailingWhitespace(String paramStr) {
        int i = paramStr.length();
        for (; (0 < i) && (paramStr.charAt(i - 1) <= ' '); i--) ;
        if (i < paramStr.length()) {
            return paramStr.substring(0, i);
        }
        return paramStr;
    }

    @Override
    public void onClickBlackViewListener() {
        photoEditor.clearTextHelperBox();
        hideOtherPanels(-1);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onAddViewListener(View rootView,ViewType viewType, int numberOfAddedViews) {
        Log.e(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
        currentView = rootView;
        currentViewType = viewType;
        if(viewType==ViewType.IMAGE) {
            ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
            Uri imageUri = (Uri) imageView.getTag(R.id.tag_iv_type);
            Uri scrawlUri = (Uri) imageView.getTag(R.id.tag_iv_type_crop);
            if(imageUri!=null) {
                editAddImageService.startEditAddImage(this, imageUri, scrawlUri);
            }else{
                imageCount++;
            }
        }
        if(viewType==ViewType.TEXT){
            textSize++;
        }
        if(viewType == ViewType.BRUSH_DRAWING) {
            rbTvScrawlClean.setTextColor(getResources().getColor(R.color.tv_color_blue));
        }
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews,boolean shouldScrawl) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
        if(currentViewType==ViewType.IMAGE) {
            ImageView imageView = currentView.findViewById(R.id.imgPhotoEditorImage);
            Uri imageUri = (Uri) imageView.getTag(R.id.tag_iv_type);
            if(imageUri==null) {
                imageCount--;
            }
        }
        if(currentViewType==ViewType.TEXT){
            currentViewType=null;
            textSize--;
        }
        if(shouldScrawl){
            pictureCount--;
        }
        currentView=null;
        currentViewType=null;
        photoEditor.clearTextHelperBox();
        hideOtherPanels(-1);
    }

    /**
     * True once the sticker count reaches the cap, for example 50 stickers against a cap of 50.
     */
    private boolean isEmojiLimitReached() {
        return imageCount >= MAX_EMOJI_COUNT;

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType,View rootView) {
        photoEditorView.setBrushViewToTop();
        currentView = rootView;
        currentViewType = viewType;

        if(viewType == ViewType.BRUSH_DRAWING){
            photoEditor.clearTextHelperBox();
            return;
        }
        photoEditor.onTouchViewChange(rootView, viewType);
        String typeValue = (String) rootView.getTag(R.id.tag_rootview_type);
        if (typeValue == null) {
            return;
        }
        if(typeValue.equals("image_tag_type_0")){
            if(!isPhotoShow){
                toggleImagePanel();
            }
        }else if(typeValue.equals("image_tag_type_1")){
            //当点击表情的时候
            if(!isEmojiShow){
                photoEditor.clearTextHelperBox();
                hideOtherPanels(-1);
            }
        }else if(typeValue.equals("image_tag_type_2")){
            // 点击文字时
            TextView textView = rootView.findViewById(R.id.tvPhotoEditorText);
            textColor = textView.getCurrentTextColor();
            textTypeface = textView.getTypeface();
            // These casts unbox, so every text root view must carry all three index tags before it
            // can be touched.
            int updateFontIndex =(Integer) rootView.getTag(R.id.tag_text_fontindex);
            int updateColorIndex =(Integer) rootView.getTag(R.id.tag_text_colorindex);
            int updateBubbleIndex = (Integer)rootView.getTag(R.id.tag_text_bubbleindex);

            colorIndex = updateColorIndex;
            fontIndex  = updateFontIndex;
            bubbleIndex = updateBubbleIndex;
            // If the text panel is closed it opens on the bubble tab with the bubble index marked;
            // if it is open, the mark moves to the touched view's index on whichever tab is
            // checked.
            if(!isTextShow){
                rbTvTextBubble.setChecked(true);
                toolAdapter.markChecked(bubbleIndex);
                toolAdapter.setSelectedPosition(bubbleIndex);
                toggleTextPanel();
            }else{
                if(rbTvTextFont.isChecked()){
                    toolAdapter.resetSelection();
                    toolAdapter.markChecked(fontIndex);
                    toolAdapter.setSelectedPosition(fontIndex);
                }
                if(rbTvTextColor.isChecked()){
                    toolAdapter.resetSelection();
                    toolAdapter.markChecked(colorIndex);
                    toolAdapter.setSelectedPosition(colorIndex);
                }
                if(rbTvTextBubble.isChecked()){
                    toolAdapter.resetSelection();
                    toolAdapter.markChecked(bubbleIndex);
                    toolAdapter.setSelectedPosition(bubbleIndex);
                }
            }
        }

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType,View rootView) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }
    private RadioGroup imageGroup;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The background list and the frame list share one adapter; after toggling, the
            // default item is selected and then the saved index, if any, so the list shows the
            // current choice.
            case R.id.rb_background:

                toggleBackgroundPanel();
                photoEditor.clearTextHelperBox();
                frameAdapter.selectDefault();
                if(saveFormatJson.background!=null) {
                    frameAdapter.selectPosition(Integer.parseInt(saveFormatJson.background));
                }
                break;
            // The sticker sub-tab is checked before toggling so the list opens on the expression
            // items, type 5.
            case R.id.rb_emoji:
                emojiEmojiButton.setChecked(true);
                toggleEmojiPanel();
                photoEditor.clearTextHelperBox();
                break;
            case R.id.rb_frame:

                toggleFramePanel();
                photoEditor.clearTextHelperBox();
                frameAdapter.selectDefault();
                if(saveFormatJson.border!=null) {
                    frameAdapter.selectPosition(Integer.parseInt(saveFormatJson.border));
                }
                break;
            case R.id.rb_image:


                // Nine photos is the cap: with 6 on the canvas the picker allows 3 more. Camera
                // capture is offered through the file provider authority, and the picked paths
                // come back in onActivityResult while the image panel is already shown.
                if(pictureCount<9) {
                    Matisse.from(this)
                            .choose(MimeType.ofImage(), false)
                            .countable(true)
                            .capture(true)
                            .captureStrategy(new CaptureStrategy(true, "com.valvotra.app.smartprint.FileProvider", "acme"))
                            .maxSelectable(9-pictureCount)
                            .thumbnailScale(0.9f)
                            .imageEngine(new Glide4Engine())
                            .autoHideToolbarOnSingleTap(true)
                            .forResult(REQUEST_CODE_MATISSE);
                    showImageTool();
                    photoEditor.clearTextHelperBox();
                    imageAdapter.clearFilterSelection();
                }else{
                    ToastUtils.showToast("最多只能添加9张图片");
                }


                break;
            case R.id.rb_scrawl:
                // Opening the doodle panel resets the brush to black with the first colour marked;
                // updateEraserSize re-applies the eraser only when the eraser box is still
                // checked.
                photoEditor.setBrushColor(getResources().getColor(R.color.ic_color_black));
                toggleScrawlPanel();
                photoEditor.clearTextHelperBox();
                updateEraserSize((int) photoEditor.getBrushSize());
                toolAdapter.markChecked(0);
                break;
            case R.id.rb_text:
                // The same limit of 10 as MAX_TEXT_COUNT; reaching it closes the panels instead of
                // opening the text panel.
                if(textSize>=10){
                    photoEditor.setBrushDrawingMode(false);
                    photoEditor.clearTextHelperBox();
                    hideOtherPanels(-1);
                    ToastUtils.showToast("最多只能插入10个文字框");
                    return;
                }
                // A fresh text panel starts from the default style and first positions; text is
                // added when a bubble is picked in onToolSelected.
                colorIndex=0;fontIndex=0;bubbleIndex=0;textColor =Color.BLACK;textTypeface=Typeface.DEFAULT;
                rbTvTextBubble.setChecked(true);
                toggleTextPanel();
                photoEditor.clearTextHelperBox();
                break;
            // Sub-tabs switch the shared adapter between types 5, 6 and 7, which onToolSelected
            // maps to sticker image types 0, 1 and 2.
            case R.id.rb_tv_emoji_emoji:
                toolAdapter.setType(5);
                break;
            case R.id.rb_tv_emoji_image:
                toolAdapter.setType(6);
                break;
            case R.id.rb_tv_emoji_ornament:
                toolAdapter.setType(7);

                break;
            case R.id.rb_tv_emoji_sure:
                photoEditor.clearTextHelperBox();
                hideOtherPanels(-1);
                break;
            case R.id.rb_tv_image_crop:
                // Crop runs only for a current photo that has a URI and the photo root tag, and
                // not while a crop is already open; the image sub-tabs then go back to the style
                // tab.
                if(currentViewType == null||currentViewType!=ViewType.IMAGE||isCropping){
                    return;
                }
              ImageView imageView = currentView.findViewById(R.id.imgPhotoEditorImage);
               Uri imageUri = (Uri) imageView.getTag(R.id.tag_iv_type);
              if(imageUri==null){
                  return;
              }
              String type= (String) currentView.getTag(R.id.tag_rootview_type);
                if(!type.equals("image_tag_type_0")){
                    return;
                }
                startCrop(imageUri);
                isCropping=true;
                imageGroup.clearCheck();
                imageStyleButton.setChecked(true);

                break;
            case R.id.rb_tv_image_sure:
                photoEditor.clearTextHelperBox();
                hideOtherPanels(-1);
                break;
            case R.id.rb_tv_scrawl_clean:
                // Clears every doodle stroke and greys the clear button, which turns blue again
                // when the next stroke is added.
                photoEditor.clearBrushAllViews();
                rbTvScrawlClean.setTextColor(getResources().getColor(R.color.tv_color_name_default));
                break;
            case R.id.rb_tv_scrawl_eraser:
                // The eraser box has already toggled when this runs; if it is now off, the brush
                // colour is rebuilt from scrawlColorIndex and that position is marked again.
                updateEraserSize((int) photoEditor.getBrushSize());
                if(!rbTvScrawlEraser.isChecked()){
                    //当取消绘画
                    toolAdapter.clearSelection();
                    List<Pair<String, String>> fillColors = toolAdapter.getFillColors();
                    int scrawlColorRes = getResources().getIdentifier(fillColors.get(scrawlColorIndex).second, "color", getPackageName());
                    photoEditor.setBrushColor(getResources().getColor(scrawlColorRes));
                    toolAdapter.markChecked(scrawlColorIndex);
                    toolAdapter.setSelectedPosition(scrawlColorIndex);
                }
                break;
            // Brush sizes 10, 20 and 30 are the only values set here, and onToolSelected matches
            // them back to these three buttons.
            case R.id.rb_tv_scrawl_max:
                photoEditor.setBrushSize(30);
                updateEraserSize(30);
                break;
            case R.id.rb_tv_scrawl_min:
                photoEditor.setBrushSize(10);
                updateEraserSize(10);
                break;
            case R.id.rb_tv_scrawl_sure:
                photoEditor.setBrushDrawingMode(false);
                photoEditor.clearTextHelperBox();
                hideOtherPanels(-1);
                break;
            case R.id.rb_tv_scrawl_zhong:
                photoEditor.setBrushSize(20);
                updateEraserSize(20);
                break;
            case R.id.rb_tv_text_bubble:
                toolAdapter.setType(4);
                break;
            case R.id.rb_tv_text_color:
                toolAdapter.setType(3);
                toolAdapter.markChecked(colorIndex);
                toolAdapter.setSelectedPosition(colorIndex);

                break;
            case R.id.rb_tv_text_font:
                toolAdapter.setType(2);
                toolAdapter.markChecked(fontIndex);
                toolAdapter.setSelectedPosition(fontIndex);

                break;
            case R.id.rb_tv_text_sure:
                photoEditor.clearTextHelperBox();
                hideOtherPanels(-1);
                break;
            case R.id.rootView:
                // Tapping the root layout leaves drawing mode, clears the helper frames and closes
                // every panel.
                photoEditor.setBrushDrawingMode(false);
                photoEditor.clearTextHelperBox();
                hideOtherPanels(-1);
                break;
            case R.id.tv_edit_sava:
                // Nothing is saved while the editor cache is empty and no background or frame was
                // picked; isSaving keeps a second tap from starting another save until the first
                // finishes.
                if(photoEditor.isCacheEmpty()&&(saveFormatJson==null||(saveFormatJson.background==null&&saveFormatJson.border==null))){
                    showMessage("请先编辑内容..");
                    return;
                }
                if(!isSaving) {
                    isSaving=true;
                    pendingMode = MODE_SAVE;
                    saveOrPrintImage(MODE_SAVE);
                }
                break;
        }
    }

    /**
     * Applies only while the eraser box is checked: the colour marks are cleared and the brush
     * becomes an eraser of the given size with colour 0.
     */
    private void updateEraserSize(int size) {
        if(rbTvScrawlEraser.isChecked()) {
            toolAdapter.clearSelection();
            photoEditor.setBrushEraserSize(size);
            photoEditor.setBrushEraserColor(0);
            photoEditor.brushEraser();
        }
    }

    /**
     * The panel functions share one pattern: close the other panels, set the tab from the old
     * flag, move the views with the old flag, then flip it; here the shared frame list is switched
     * to the background list type 9.
     */
    private void toggleBackgroundPanel() {
        photoEditor.setBrushDrawingMode(false);
        frameList.setAdapter(frameAdapter);
        frameAdapter.setListType(9);
        hideOtherPanels(5);
        backgroundRadio.setChecked(!isBackgroundShow);
        updateImageLayout(frameList, isBackgroundShow);
        isBackgroundShow = !isBackgroundShow;
    }

    /**
     * Same pattern as the background panel, with the shared list switched to the frame list type
     * 8.
     */
    private void toggleFramePanel() {
        photoEditor.setBrushDrawingMode(false);
        frameList.setAdapter(frameAdapter);
        frameAdapter.setListType(8);

        hideOtherPanels(4);
        frameRadio.setChecked(!isFrameShow);
        updateImageLayout(frameList, isFrameShow);
        isFrameShow = !isFrameShow;

    }

    /**
     * Leaves drawing mode and points the tool list at the expression items before the sticker
     * panel slides in.
     */
    private void toggleEmojiPanel() {
        photoEditor.setBrushDrawingMode(false);
        toolAdapter.setType(5);
        rlvTools.setAdapter(toolAdapter);
        hideOtherPanels(3);
        emojiRadio.setChecked(!isEmojiShow);
        updateTextLayout(emojiGroup, rlvTools, otherListView, isEmojiShow);
        isEmojiShow = !isEmojiShow;

    }

    /**
     * Starts on the bubble items, type 4, since picking a bubble is what adds a text box.
     */
    private void toggleTextPanel() {
        photoEditor.setBrushDrawingMode(false);
        toolAdapter.setType(4);
        rlvTools.setAdapter(toolAdapter);
        hideOtherPanels(2);
        rbText.setChecked(!isTextShow);
        updateTextLayout(rgText, rlvTools, otherListView, isTextShow);
        isTextShow = !isTextShow;

    }


    /**
     * Points the tool list at the filter adapter and checks the image tab, but leaves isPhotoShow
     * and the layout as they are.
     */
    private void showImageTool() {
        rlvTools.setAdapter(imageAdapter);
        photoEditor.setBrushDrawingMode(false);
        hideOtherPanels(0);
        imageRadio.setChecked(true);
    }

    /**
     * Same open-or-close pattern for the filter panel, and clears the marked filter each time.
     */
    private void toggleImagePanel() {
        rlvTools.setAdapter(imageAdapter);
        photoEditor.setBrushDrawingMode(false);
        hideOtherPanels(0);
        imageRadio.setChecked(!isPhotoShow);
        updateTextLayout(imageGroup, rlvTools, otherListView, isPhotoShow);
        isPhotoShow = !isPhotoShow;
        imageAdapter.clearFilterSelection();
    }


    /**
     * Drawing mode is turned on while the panel opens and off again when the flip shows it has
     * closed; the colour position resets to the first item.
     */
    private void toggleScrawlPanel() {
        photoEditor.setBrushDrawingMode(true);
        toolAdapter.setType(1);
        rlvTools.setAdapter(toolAdapter);
        hideOtherPanels(1);
        rbScrawl.setChecked(!isScrawlShow);
        updateTextLayout(rgScrawl, rlvTools, scrawlTopView, isScrawlShow);
        isScrawlShow = !isScrawlShow;
        if (!isScrawlShow) {
            photoEditor.setBrushDrawingMode(false);
        }
        scrawlColorIndex = 0;
    }
    /**
     * num is the panel to keep: 0 image, 1 doodle, 2 text, 3 sticker, 4 frame, 5 background, and
     * -1 closes them all. Each other open panel is laid out as closed and its flag cleared; the
     * tab group is cleared first, and the toggle functions re-check their own tab afterwards.
     */
    private void hideOtherPanels(int num) {
        rgTools.clearCheck();
        if (num != 0 && isPhotoShow) {
            updateTextLayout(imageGroup, rlvTools, otherListView, isPhotoShow);
            isPhotoShow = false;
        }
        if (num != 1 && isScrawlShow) {
            updateTextLayout(rgScrawl, rlvTools, scrawlTopView, isScrawlShow);
            isScrawlShow = false;
        }
        if (num != 2 && isTextShow) {
            updateTextLayout(rgText, rlvTools, otherListView, isTextShow);
            isTextShow = false;
        }
        if (num != 3 && isEmojiShow) {
            updateTextLayout(emojiGroup, rlvTools, otherListView, isEmojiShow);
            isEmojiShow = false;
        }
        if (num != 4 && isFrameShow) {
            updateImageLayout(frameList, isFrameShow);
            isFrameShow = false;
        }
        if (num != 5 && isBackgroundShow) {
            updateImageLayout(frameList, isBackgroundShow);
            isBackgroundShow = false;
        }

    }

    @SuppressLint("MissingPermission")
    private void saveOrPrintImage(final int mode) {
        if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mode == MODE_SAVE) {
                showProgress("保存中...");
            } else if (mode == MODE_PRINT) {
                showProgress("打印准备中...");
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            String currentDateAndTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            File file = new File(getCacheDir() + File.separator + "acme_" + currentDateAndTime + ".jpg");
            Log.e(getClass().getSimpleName(), "saveImage......" + file.getAbsolutePath());
            try {
                file.createNewFile();
                photoEditor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(@NonNull String imagePath) {
                        if (mode == MODE_SAVE) {
                            // The rendered file becomes the draft thumbnail; the progress dialog
                            // and isSaving are cleared later in saveDraft's post step.
                            saveDraft(Uri.fromFile(new File(imagePath)));
                        } else if (mode == MODE_PRINT) {
                            Log.e(TAG, "打印imagepath:" + imagePath);
                            dismissProgress();
                            PrintPreviewFragment.start(EditImageNewActivity.this,1,isSureMode,imagePath);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        dismissProgress();
                        if (mode == MODE_SAVE) {
                            isSaving = false;
                            showMessage("保存失败");
                        } else if (mode == MODE_PRINT) {
                            showMessage("打印创建失败");
                        }

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgress();
                if (mode == MODE_SAVE) {
                    isSaving = false;
                }
                showMessage(e.getMessage());
            }
        }
    }
    /**
     * Wraps a single image path in the PrintJob singleton's start, add and end calls and returns
     * true.
     */
    private boolean createPrintJob(String imagePath){
        PrintJob printJob = PrintJob.getInstance();
        printJob.startJobAdded();
        ArrayList<String> jobs = new ArrayList<>();
        jobs.add(imagePath);
        printJob.addJobs(jobs, false);
        printJob.endJobAdded();
        Log.d("PrintingFragment", "jobCreate end");
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(getClass().getSimpleName(), resultCode + "," + requestCode);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MATISSE){
            List<String> photos = Matisse.obtainPathResult(data);
            pictureCount+=photos.size();
            imageAddService=new ImageAddService();
            imageAddService.setPhotoEditor(photoEditor);
            for (int i = 0; i < photos.size(); i++) {
                imageAddService.startImageAdd(this,photos.get(i),0,photos.size(),i);
            }
            Log.e(getClass().getSimpleName(), "photos:" + photos.toString());
        }
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case UCrop.REQUEST_CROP:{
                    Log.e(getClass().getSimpleName(),"收到bitmao......");
                    break;
                }
            }
        }
    }
    /**
     * Keeps a single live subscription by dropping any earlier one before listening for BitmapBean
     * events on RxBus.
     */
    private void subscribeCropResult(){
        if (bitmapSubscription != null) {
            bitmapSubscription.unsubscribe();
        }
        bitmapSubscription = RxBus.getInstance().toObservable(BitmapBean.class)
                .subscribe(new rx.Observer() {
                    @Override
                    public void onNext(Object o) {
                        handleBitmap((BitmapBean) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Works on whatever view is current when the event arrives and returns unless
                    // it is an image. The crop screen is closed, the stored filter is applied
                    // again to the cropped bitmap when it is not NONE, and the result replaces the
                    // URI's entry in uriBitmapMap so later filters and saves start from the crop.
                    public void handleBitmap(BitmapBean bitmapBean) {
                        if (currentViewType == null||currentViewType!=ViewType.IMAGE) {
                            return;
                        }
                        ImageView imageView = currentView.findViewById(R.id.imgPhotoEditorImage);
                        PhotoFilter  photoFilter= (PhotoFilter) imageView.getTag(R.id.tag_iv_isfilter);
                        Log.e(TAG,"更新接收剪切返回来的数据photoFilter:"+photoFilter+",:"+bitmapBean.getPath());
                        String resultPath = bitmapBean.getPath();
                        Bitmap resultBitmap;
                        try {
                            resultBitmap= BitmapToUriUtils.decodeFile(resultPath);
                            if(photoFilter!=PhotoFilter.NONE){
                                UCropActivity.finishActivity();
                                photoEditor.setFilterEffect(photoFilter,resultBitmap, imageView.getWidth(), imageView.getHeight(), new GLStyleSelectListener() {
                                    @Override
                                    public void onGLBitmapReady(Bitmap bitmap) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                            }else {
                                UCropActivity.finishActivity();
                                imageView.setImageBitmap(resultBitmap);
                            }
                            uriBitmapMap.put((Uri) imageView.getTag(R.id.tag_iv_type),resultBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showMessage("剪切失败");
                        }



                    }
                });
    }

    @Override
    public void onPermissionResult(boolean isOk, String permission) {
        if (isOk && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveOrPrintImage(pendingMode);
        }
        if (!isOk && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && pendingMode == MODE_SAVE) {
            isSaving = false;
        }
        if (isOk && permission.equals(Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
        }

    }
    /**
     * Two-button dialog: the positive button finishes the activity and discards the edits, the
     * negative one only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否退出本次编辑?");
        builder.setPositiveButton("退出",new DialogInterface.OnClickListener() {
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
        builder.create().show();
    }
    /**
     * Every crop writes to the same PNG in the cache directory, so each new crop replaces the
     * last; the subscription is made right after launch so the result event is caught.
     */
    private void startCrop(@NonNull Uri uri) {
        File imagecacheFile=new File(getCacheDir(),"AcmeCropImage.png");
        UCrop uCrop=UCrop.of(uri,Uri.fromFile(imagecacheFile));
        uCrop = configureCrop(uCrop);
        Log.e(getClass().getName(),"去剪裁的页面:"+uri.getPath());
        uCrop.start(this);
        subscribeCropResult();
    }

    /**
     * Drops the crop subscription and detaches the editor and listeners from the three services so
     * late results do not reach this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmapSubscription!=null){
            bitmapSubscription.unsubscribe();
            bitmapSubscription=null;
        }
        if(imageAddService!=null){
            imageAddService.clearPhotoEditor();
            imageAddService=null;
        }
        if(editAddImageService!=null){
            editAddImageService.clearListener();
            editAddImageService=null;
        }
        if(filterAddService!=null){
            filterAddService.clearEditorAndProvider();
            filterAddService=null;
        }
    }

    /**
     * PNG at quality 100 matches the PNG output file; free-style crop and all gestures on every
     * tab are allowed and the bottom controls are hidden, with the remaining two options set as
     * the crop library defines them.
     */
    private UCrop configureCrop(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        //心形圆
        options.setExtraCircleRectHeartLayer(0);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary));
        options.setExtraResultLayer(false);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL,UCropActivity.ALL);
        return uCrop.withOptions(options);
    }
    /**
     * The topView parameter hides the field, so this.topView is the field. When not shown, drawing
     * mode turns on and the views are chained upward: tempView above the given topView, then top,
     * scrawlList and the field topView; when shown, drawing mode turns off, tempView drops below
     * the given topView and the other three are pinned left of the parent's left edge.
     */
    public void updateScrawlLayout(View tempView, View scrawlList, View top, View topView, boolean showScrawl) {
        mConstraintSet.clone(rootLayout);
        if(!showScrawl) {
            photoEditor.setBrushDrawingMode(true);

            mConstraintSet.clear(tempView.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(scrawlList.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(top.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(this.topView.getId(), ConstraintSet.BOTTOM);

            mConstraintSet.clear(tempView.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(scrawlList.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(top.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(this.topView.getId(), ConstraintSet.TOP);

            mConstraintSet.clear(scrawlList.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(top.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(this.topView.getId(), ConstraintSet.RIGHT);

            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
            mConstraintSet.connect(top.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);

            mConstraintSet.connect(tempView.getId(), ConstraintSet.BOTTOM, topView.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(top.getId(), ConstraintSet.BOTTOM, tempView.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.BOTTOM, top.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.BOTTOM, scrawlList.getId(), ConstraintSet.TOP);

        }else {
            photoEditor.setBrushDrawingMode(false);

            mConstraintSet.clear(tempView.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.clear(tempView.getId(), ConstraintSet.TOP);
            mConstraintSet.clear(scrawlList.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(top.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(this.topView.getId(), ConstraintSet.RIGHT);
            mConstraintSet.clear(scrawlList.getId(), ConstraintSet.LEFT);
            mConstraintSet.clear(top.getId(), ConstraintSet.LEFT);
            mConstraintSet.clear(this.topView.getId(), ConstraintSet.LEFT);

            mConstraintSet.connect(tempView.getId(), ConstraintSet.TOP, topView.getId(), ConstraintSet.BOTTOM);

            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
            mConstraintSet.connect(top.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.LEFT);
            mConstraintSet.connect(top.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.LEFT);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.LEFT);
        }
        applyConstraints();
    }

    /**
     * showScrawl is whether the panel is open now. When closed, the views are chained upward from
     * the guideline: the list right above it, then top, then the tab group, then the field
     * topView, which brings the panel into view. When open, all four tops are pinned to the
     * guideline's bottom so they sit below it.
     */
    public void updateTextLayout(View tempView, View scrawlList, View top, boolean showScrawl) {
        mConstraintSet.clone(rootLayout);

        mConstraintSet.clear(tempView.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(scrawlList.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(top.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(this.topView.getId(), ConstraintSet.BOTTOM);

        mConstraintSet.clear(tempView.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(scrawlList.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(top.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(this.topView.getId(), ConstraintSet.TOP);
        if (!showScrawl) {

            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.BOTTOM, guideline.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(top.getId(), ConstraintSet.BOTTOM, scrawlList.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(tempView.getId(), ConstraintSet.BOTTOM, top.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.BOTTOM, tempView.getId(), ConstraintSet.TOP);
        } else {

            mConstraintSet.connect(tempView.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(top.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
        }
        applyConstraints();
    }

    /**
     * Same open and close rule as updateTextLayout for a panel of just the list and the field
     * topView.
     */
    public void updateImageLayout(View scrawlList, boolean showScrawl) {
        mConstraintSet.clone(rootLayout);
        mConstraintSet.clear(scrawlList.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(scrawlList.getId(), ConstraintSet.TOP);
        mConstraintSet.clear(this.topView.getId(), ConstraintSet.BOTTOM);
        mConstraintSet.clear(this.topView.getId(), ConstraintSet.TOP);
        Log.e(TAG,"showScrawl:"+isScrawlShow);
        if (!showScrawl) {
            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.BOTTOM, guideline.getId(), ConstraintSet.TOP);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.BOTTOM, scrawlList.getId(), ConstraintSet.TOP);
        } else {
            mConstraintSet.connect(scrawlList.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            mConstraintSet.connect(this.topView.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
        }
        applyConstraints();
    }

    /**
     * Elevation is set before the constraint set is applied, so the new stacking order and
     * positions take effect together.
     */
    public void applyConstraints() {
        Logger2.d("isScrawlShow:"+isScrawlShow+",isTextShow:"+isTextShow+",isEmojiShow:"+isEmojiShow+",isBgShow:"+isBackgroundShow+",isFrameShow:"+isFrameShow+",isPhotoShow:"+isPhotoShow);
        updateElevation();
        mConstraintSet.applyTo(rootLayout);
    }

    /**
     * While any panel is open, the tool bar sits at elevation 2 above panels at 0; with none open,
     * the panels are raised to 16 and the tool bar to 17, so the tool bar stays one step above
     * them.
     */
    private void updateElevation() {
        if (isScrawlShow || isTextShow || isEmojiShow || isBackgroundShow || isFrameShow || isPhotoShow) {
            toolsLayout.setElevation(2);
            emojiGroup.setElevation(0);
            imageGroup.setElevation(0);
            rgScrawl.setElevation(0);
            rgText.setElevation(0);
            frameList.setElevation(0);
            scrawlList.setElevation(0);
            rlvTools.setElevation(0);
            otherListView.setElevation(0);
            topView.setElevation(0);
            scrawlTopView.setElevation(0);
        } else {
            toolsLayout.setElevation(DensityDpUtils.dip2px(17));
            emojiGroup.setElevation(DensityDpUtils.dip2px(16));
            imageGroup.setElevation(DensityDpUtils.dip2px(16));
            rgScrawl.setElevation(DensityDpUtils.dip2px(16));
            rgText.setElevation(DensityDpUtils.dip2px(16));
            frameList.setElevation(DensityDpUtils.dip2px(16));
            scrawlList.setElevation(DensityDpUtils.dip2px(16));
            rlvTools.setElevation(DensityDpUtils.dip2px(16));
            otherListView.setElevation(DensityDpUtils.dip2px(16));
            topView.setElevation(DensityDpUtils.dip2px(16));
            scrawlTopView.setElevation(DensityDpUtils.dip2px(16));
        }
    }

    @Override
    public void onBackPressed() {
        if (photoEditor.isCacheEmpty()&&(saveFormatJson==null||(saveFormatJson.background==null&&saveFormatJson.border==null))) {
            super.onBackPressed();
        }else {
            showExitDialog();
        }
    }

    @Override
    public void onToolSelected(int position, int type) {
        Log.e(getClass().getSimpleName(),toolAdapter.getCurrentItems().size()+",选择的position:"+position+",Type:"+type);

        if(type == 1){
            // While erasing, a colour tap only clears the marks; otherwise the colour is applied
            // and the size button matching the brush size of 10, 20 or 30 is checked again.
            if(rbTvScrawlEraser.isChecked()){
                toolAdapter.clearSelection();
            }else {
                scrawlColorIndex = position;
                List<Pair<String, String>> fillColors = toolAdapter.getFillColors();
                int scrawlColorRes = getResources().getIdentifier(fillColors.get(position).second, "color", getPackageName());
                Log.e(TAG, "getmScrawlList:" + scrawlColorRes + "," + fillColors.get(position).second);
                photoEditor.setBrushColor(getResources().getColor(scrawlColorRes));
                float brushSize = photoEditor.getBrushSize();
                if (brushSize == 10) {
                    rbTvScrawlMin.setChecked(true);
                } else if (brushSize == 20) {
                    rbTvScrawlZhong.setChecked(true);
                } else if (brushSize == 30) {
                    rbTvScrawlMax.setChecked(true);
                }
            }
        }else if(type == 2){
            List<Pair<String, String>> fontItems = toolAdapter.getFontItems();
            Typeface typefaceConversion =null;
            // "default.ttf" maps to a null typeface. The pick is applied at once when the current
            // text view shows its close button, which marks it as focused; otherwise it is only
            // kept for the next text box.
            if(!fontItems.get(position).second.equals("default.ttf")){
                //如果不选择默认字体
                typefaceConversion = Typeface.createFromAsset(getAssets(), "fonts/" + fontItems.get(position).second);
                Log.e(getClass().getSimpleName(),"选择了字体："+typefaceConversion.toString()+","+currentViewType);
            }
            fontIndex = position;
            if(currentViewType!=null&&currentViewType==ViewType.TEXT) {
                ImageView closeView = currentView.findViewById(R.id.imgPhotoEditorClose);

                //判断当前编辑框视图是否聚焦
                if (closeView.getVisibility() == View.GONE) {
                    textTypeface = typefaceConversion;
                }else{
                    textTypeface = typefaceConversion;
                    TextView tvPhotoEditorText = currentView.findViewById(R.id.tvPhotoEditorText);
                    photoEditor.editText(currentView, textTypeface, tvPhotoEditorText.getText().toString(),textColor,bubbleIndex,fontIndex,colorIndex);

                }
            }else{
                textTypeface = typefaceConversion;
            }

        }else if(type == 3){
            // Same rule as the fonts: the colour name resolves to a colour resource, the position
            // is kept, and a focused text view is re-styled at once.
            List<Pair<String, String>> outlineColors = toolAdapter.getOutlineColors();
            int colorValue = getResources().getIdentifier(outlineColors.get(position).second, "color", getPackageName());
            Log.e(getClass().getSimpleName(),"选择了颜色："+colorValue+currentViewType);
            colorIndex=position;
            if(currentViewType!=null&&currentViewType==ViewType.TEXT) {
                ImageView closeView = currentView.findViewById(R.id.imgPhotoEditorClose);
                //判断当前编辑框视图是否聚焦
                if (closeView.getVisibility() == View.GONE) {
                    textColor = getResources().getColor(colorValue);
                }else{
                    textColor = getResources().getColor(colorValue);
                    TextView tvPhotoEditorText = currentView.findViewById(R.id.tvPhotoEditorText);
                    photoEditor.editText(currentView, textTypeface, tvPhotoEditorText.getText().toString(),textColor,bubbleIndex,fontIndex,colorIndex);

                }
            }else{
                textColor = getResources().getColor(colorValue);
            }

        }else if(type == 4){
            // Position 0 means no bubble and uses the rounded border drawable. A focused text view
            // gets the new background; otherwise a new text box is added with the current style,
            // unless MAX_TEXT_COUNT is reached.
            List<Pair<String, String>> pupItems = toolAdapter.getPupItems();
            int pupValue = getResources().getIdentifier(pupItems.get(position).second, "drawable", getPackageName());
            if (position == 0) {
                //如果不选择气泡，切换到默认边框
                pupValue = R.drawable.rounded_border_tv;
            }
            Log.e(getClass().getSimpleName(),"选择了气泡："+pupValue);
            if(currentViewType!=null&&currentViewType==ViewType.TEXT) {
                ImageView closeView = currentView.findViewById(R.id.imgPhotoEditorClose);
                //判断当前编辑框视图是否聚焦
                if (closeView.getVisibility() == View.VISIBLE) {
                    //判断当前编辑视图已经被显示
                    bubbleIndex=position;

                    photoEditor.editBackground(currentView,pupValue,position);
                }else{
                    if(textSize>=MAX_TEXT_COUNT){
                        ToastUtils.showToast("最多只能添加"+MAX_TEXT_COUNT+"个文本");
                    }else {
                        bubbleIndex = position;
                        photoEditor.addText(textTypeface, getString(R.string.addtext_default), textColor, pupValue, position,fontIndex,colorIndex);
                        currentViewType=ViewType.TEXT;
                    }
                }
            }else {
                if(textSize>=MAX_TEXT_COUNT){
                    ToastUtils.showToast("最多只能添加"+MAX_TEXT_COUNT+"个文本");
                }else {
                    bubbleIndex = position;
                    photoEditor.addText(textTypeface, getString(R.string.addtext_default), textColor, pupValue, position,fontIndex,colorIndex);
                    currentViewType=ViewType.TEXT;
                }
            }

        }else if(type == 5){
            // Each sticker list resolves the tapped item's drawable name and passes it on with its
            // image type: 0 expressions, 1 stickers, 2 accessories.
            List<Pair<String, String>> expressionItems = toolAdapter.getExpressionItems();

            int expressionValue = getResources().getIdentifier(expressionItems.get(position).second, "drawable", getPackageName());

            addEmojiImage(position, expressionValue,0);

        }else if(type == 6){
            List<Pair<String, String>> stickerItems = toolAdapter.getStickerItems();
            int stickerValue = getResources().getIdentifier(stickerItems.get(position).second, "drawable", getPackageName());
            addEmojiImage(position, stickerValue,1);

        }else if(type == 7){
            List<Pair<String, String>> accessoryItems = toolAdapter.getAccessoryItems();
            int accessoryValue = getResources().getIdentifier(accessoryItems.get(position).second, "drawable", getPackageName());
            addEmojiImage(position, accessoryValue,2);
        }
    }

    /**
     * Decodes the drawable and adds it as an image view carrying its type and position, which
     * saveDraft later stores as faceType and faceIndex; nothing is added once the sticker limit is
     * reached.
     */
    private void addEmojiImage(int position, int bitmap,int imageType) {

        if(currentView!=null) {
            if(isEmojiLimitReached()){
                ToastUtils.showToast("最多只能添加"+MAX_EMOJI_COUNT+"个表情");
            }else {
                photoEditor.addImage(BitmapToUriUtils.decodeBitmapResource(getResources(), bitmap),1,imageType,position);
            }
        }else{
            if(isEmojiLimitReached()){
                ToastUtils.showToast("最多只能添加"+MAX_EMOJI_COUNT+"个表情");
            }else {
                photoEditor.addImage(BitmapToUriUtils.decodeBitmapResource(getResources(), bitmap),1,imageType,position);
            }
        }

    }

    @Override
    public void onFilterSelected(PhotoFilter photoFilter,final int index) {
        Log.e(getClass().getSimpleName(), imageAdapter.getFilterPairs().size() + ",滤镜选择的position:" + photoFilter.name()+","+index);

        if (currentViewType==null||currentViewType!=ViewType.IMAGE) {
            return;
        }
        ImageView imageView = currentView.findViewById(R.id.imgPhotoEditorImage);
        Uri imageUri = (Uri) imageView.getTag(R.id.tag_iv_type);
        if(imageUri==null){
            Toast.makeText(this,"请先选择要进行风格改变的图片",Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = uriBitmapMap.get(imageUri);
        if(bitmap!=null) {
            Log.e(TAG, "onStyleSelected,Bitmap:" + imageView.getWidth() + "," + imageView.getHeight() + "," + bitmap.getWidth() + "," + bitmap.getHeight());
            photoEditor.setFilterEffect(photoFilter,bitmap, imageView.getWidth(), imageView.getHeight(), new GLStyleSelectListener() {
                @Override
                public void onGLBitmapReady(Bitmap bitmap) {
                    Log.e("EditImageNewActivity", "滤镜选择的onGLBitmapReady:" + bitmap.getWidth() + "," + bitmap.getHeight());
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = bitmap.getWidth();
                    params.height = bitmap.getHeight();
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(bitmap);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.d("滤镜imageView.getWidth():"+imageView.getWidth()+","+imageView.getHeight());
                        }
                    });
                    imageView.setTag(R.id.tag_iv_isfilter, photoFilter);
                    imageView.setTag(R.id.tag_iv_isfilter_index, String.valueOf(index));
                }
            });
        }else {
            showMessage("滤镜装载中，请稍后..");
        }
    }
    @Override
    public void onItemSelected(int index,int type) {
        Log.e(getClass().getSimpleName(), frameAdapter.getCurrentList().size() + ",背景选择的position:" + index+","+type);

        photoEditor.clearTextHelperBox();
        if(type == 8){
            if(photoFrame!=null) {
              saveFormatJson.border = String.valueOf(index);
              Logger2.d("saveFormatJson.border:"+saveFormatJson.border+","+saveFormatJson.background);
                List<Pair<String, String>> photoFrames = frameAdapter.getPhotoFrames();
                int picValue = getResources().getIdentifier(photoFrames.get(index).first, "drawable", getPackageName());
                if(index==0){
                    //如果不选择相框
                    Bitmap mBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                    photoEditorView.getFrameImg().setImageBitmap(mBitmap);
                    photoEditorView.getFrameImg().setVisibility(View.GONE);
                }else {
                    photoFrame.setFrameType(1);
                    photoFrame.setFrameResources(picValue);
                    Bitmap mBitmap = Bitmap.createBitmap(photoEditorView.getWidth(), photoEditorView.getHeight(), Bitmap.Config.ARGB_8888);
                    photoFrame.setmBitmap(mBitmap);
                    photoEditorView.getFrameImg().setVisibility(View.VISIBLE);
                    photoEditorView.getFrameImg().setImageBitmap(photoFrame.combineFrameRes());
                    photoEditorView.setBrushViewToTop();
                }
            }

        }else if(type == 9){
            // Background index 0 shows white with no image; any other index loads the named
            // drawable into the source view.
            saveFormatJson.background = String.valueOf(index);
            if(index==0 ){
                photoEditorView.getSource().setBackgroundColor(Color.WHITE);
                photoEditorView.getSource().setImageBitmap(null);
            }else {
                    List<Pair<String, String>> backgrounds = frameAdapter.getBackgrounds();
                    int bgValue = getResources().getIdentifier(backgrounds.get(index).first, "drawable", getPackageName());
                    photoEditorView.getSource().setImageDrawable(getResources().getDrawable(bgValue));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save_print, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_print:
                if(currentView==null&&(saveFormatJson==null||(saveFormatJson.background==null&&saveFormatJson.border==null&&saveFormatJson.scrawl==null))){
                    showMessage("请编辑要打印的内容");
                    break;
                }
                pendingMode = MODE_PRINT;
                saveOrPrintImage(MODE_PRINT);
                break;
            case R.id.menu_save:
                if(photoEditor.isCacheEmpty()&&(saveFormatJson==null||(saveFormatJson.background==null&&saveFormatJson.border==null&&saveFormatJson.scrawl==null))){
                    showMessage("请先编辑内容..");
                    break;
                }
                if(!isSaving) {
                    isSaving=true;
                    pendingMode = MODE_SAVE;
                    saveOrPrintImage(MODE_SAVE);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @SuppressLint("StaticFieldLeak")
    private void saveDraft(Uri uri) {
        new AsyncTask<String, String, Exception>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Exception doInBackground(String... strings) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                    String currentDateAndTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    File path ;
                    if(draftDirPath!=null){
                         path=new File(draftDirPath);
                    }else {
                        path = new File(getFilesDir() + File.separator + currentDateAndTime);
                    }
                    if (!path.exists()) {//如果路径不存在
                        path.mkdirs();
                    }
                    Logger2.d("file:"+path.getAbsolutePath());
                    saveFormatJson.source = currentDateAndTime;
                    saveFormatJson.editType = "customPrint";
                    Bitmap scrawlBitmap = photoEditor.saveBrushToBitmap();
                    if(scrawlBitmap!=null) {
                        //保存涂鸦
                        BitmapToUriUtils.compressPngImageToFile(scrawlBitmap, path.getAbsolutePath() + "/Resources/scrawl.png");
                        saveFormatJson.scrawl = "/Resources/scrawl.png";
                    }
                    if (uri!=null) {
                        Bitmap photoBitmap = UriToBitmap(uri);
                        if (photoBitmap != null) {
                            BitmapToUriUtils.compressImageToFile(photoBitmap, path.getAbsolutePath() + "/thumbnail.jpg");
                        }
                    }
                    ArrayList<ImageSaveFormatJson.PicturesBean> picturesBeanList = new ArrayList<>();
                    ArrayList<ImageSaveFormatJson.FacesBean> facesBeanList = new ArrayList<>();
                    //遍历视图
                    int childCount = photoEditorView.getChildCount();
                    for (int i = 0; i < childCount; i++) {

                        View rootView = photoEditorView.getChildAt(i);
                        // Children without a root type tag are not user elements and are skipped.
                        if(rootView.getTag(R.id.tag_rootview_type)==null){
                            continue;
                        }

                        float positionX = rootView.getTranslationX();
                        float positionY = rootView.getTranslationY();
                        positionX += photoEditorView.getWidth() / 2f;
                        positionY += photoEditorView.getHeight() / 2f;
                        positionX /= photoEditorView.getWidth();
                        positionY /= photoEditorView.getHeight();
                        float rotationInDegrees = rootView.getRotation();
                        float scale = rootView.getScaleX();
                        float rotationInRadians = (float) (rotationInDegrees * Math.PI / 180.0);
                        String typeValue = (String) rootView.getTag(R.id.tag_rootview_type);
                        //如果是图片

                        if (typeValue.equals("image_tag_type_0")) {

                            ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
                            Uri imageUri = (Uri) imageView.getTag(R.id.tag_iv_type);
                            if(imageUri==null){
                                continue;
                            }
                           String filterIndex = (String) imageView.getTag(R.id.tag_iv_isfilter_index);
                            // File names use the child index i, so numbers follow view order and
                            // can skip values; the original and the current bitmap are written as
                            // separate PNGs next to the filter index.
                            String originalimagePath = "/Resources/original_image_"+i+".png";
                            Bitmap photoBmp = UriToBitmap(imageUri);
                            Logger2.d("originalimagePath,photoBmp:"+photoBmp+"，URI:"+ imageUri);
                            if(photoBmp!=null){
                                //保存原图
                                BitmapToUriUtils.compressPngImageToFile(photoBmp,path.getAbsolutePath() + originalimagePath);
                            }
                            Bitmap cropBitmap = uriBitmapMap.get(imageUri);
                            String cropimagePath = "/Resources/image_" + i + ".png";
                            Log.e(TAG,"保存剪切图："+cropBitmap+","+photoBmp);
                            if(cropBitmap!=null){
                                BitmapToUriUtils.compressPngImageTwoToFile(cropBitmap,path.getAbsolutePath() + cropimagePath);
                            }
                            ImageSaveFormatJson.PicturesBean picturesBean = new ImageSaveFormatJson.PicturesBean(originalimagePath, cropimagePath, filterIndex, String.valueOf(positionX), String.valueOf(positionY), String.valueOf(scale), String.valueOf(rotationInRadians));
                            picturesBeanList.add(picturesBean);

                        }else if (typeValue.equals("image_tag_type_1")) {
                            //表情页面
                            int faceType = (int) rootView.getTag(R.id.tag_face_type);
                            int faceIndex = (int) rootView.getTag(R.id.tag_face_index);
                            ImageSaveFormatJson.FacesBean facesBean = new ImageSaveFormatJson.FacesBean("face",String.valueOf(faceType), String.valueOf(faceIndex), String.valueOf(positionX), String.valueOf(positionY), String.valueOf(scale), String.valueOf(rotationInRadians));
                            facesBeanList.add(facesBean);

                        }else if (typeValue.equals("image_tag_type_2")) {
                            TextView textView = rootView.findViewById(R.id.tvPhotoEditorText);
                            String text = textView.getText().toString().trim();
                              // Text boxes store the trimmed text with their bubble, font and
                              // colour indexes, read from the Integer tags on the root view.
                              int bubbleindex =(Integer) rootView.getTag(R.id.tag_text_bubbleindex);
                              int fontindex =(Integer) rootView.getTag(R.id.tag_text_fontindex);
                            int colorindex = (Integer) rootView.getTag(R.id.tag_text_colorindex);
                            ImageSaveFormatJson.FacesBean facesBean = new ImageSaveFormatJson.FacesBean("word",text, String.valueOf(bubbleindex), String.valueOf(fontindex), String.valueOf(colorindex),String.valueOf(positionX), String.valueOf(positionY), String.valueOf(scale), String.valueOf(rotationInRadians));
                            facesBeanList.add(facesBean);
                        }

                    }
                    // Empty lists leave the pictures and faces fields as they were.
                    if(picturesBeanList.size()>0){
                        saveFormatJson.pictures=picturesBeanList;
                    }
                    if(facesBeanList.size()>0){
                        saveFormatJson.faces=facesBeanList;
                    }
                    Gson gson=new Gson();
                    String formatJson = gson.toJson(saveFormatJson);
                    Log.e(TAG,"~~~~~saveFormatJson:"+formatJson);
                    try {
                        JsonUtils.writerJsonToFile(path.getAbsolutePath() + "/info.json", formatJson);
                        //数据库去保存不同格式的数据
                        long currentTimeMillis = System.currentTimeMillis();
                        PrinterSQLiteManage sqLiteManage=PrinterSQLiteManage.getSQLiteManage();
                        // The draft name is the edit-image title plus a number: the count of type
                        // "1" drafts is raised while a draft named with the next number exists,
                        // and a new row takes the number after that, so with a count of 3 and "4"
                        // already taken the new name ends in 5.
                        int typeNumPosition = sqLiteManage.queryDraftsTypeNum("1");
                        Logger2.d("编号位置："+typeNumPosition);
                        //需要确定编号位置
                        while (PrinterSQLiteManage.getSQLiteManage().hasDraftsData(getResources().getString(R.string.tv_edit_image) + (typeNumPosition+1))) {
                            typeNumPosition++;
                        }
                        //首先查询是否有该URL数据
                        long timeTag =0;
                        // The existing row is found by its info.json path; a non-zero time updates
                        // that row's thumbnail, JSON path and time, otherwise a new row is
                        // inserted.
                        if(draftPath!=null) {
                            timeTag = sqLiteManage.queryDraftsTime(draftPath);
                        }else if(draftDirPath!=null){
                            timeTag = sqLiteManage.queryDraftsTime(draftDirPath+"/info.json");
                        }
                        Logger2.d("时间标记："+timeTag+",编号位置："+typeNumPosition);

                        if (timeTag != 0) {
                            //更新数据
                            sqLiteManage.updateDraftsAll(timeTag, path.getAbsolutePath() + "/thumbnail.jpg", path.getAbsolutePath() + "/info.json");
                            sqLiteManage.updateDraftsTime(path.getAbsolutePath() + "/info.json", "time", String.valueOf(System.currentTimeMillis()));
                        } else {
                            typeNumPosition++;
                            sqLiteManage.insertDraftsData(getResources().getString(R.string.tv_edit_image) + typeNumPosition, path.getAbsolutePath() + "/thumbnail.jpg", path.getAbsolutePath() + "/info.json", 1, System.currentTimeMillis());
                        }
                        // When a reopened draft is first saved into a new folder, the old folder
                        // is deleted once and the flag cleared; the paths then point at the new
                        // folder so later saves overwrite it.
                        if(draftPath!=null&&shouldDeleteDraft) {
                            String undirpath=draftPath.split("info.json")[0];
                            File undir= new File(undirpath);
                            deleteRecursively(undir);
                            shouldDeleteDraft=false;
                        }
                        draftDirPath=path.getAbsolutePath();
                        draftPath=path.getAbsolutePath()+"/info.json";
                        shouldDeleteDraft=false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return e;
                    }
                } catch (Exception e) {
                    Logger2.d("savaProjectFile，Exception："+e.getMessage());
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                dismissProgress();
                isSaving=false;
                if(e==null){
                    showMessage("成功保存于草稿箱");
                }else{
                    showMessage("保存失败,"+e.getMessage());
                }
            }
        }.execute();

    }
    //需要删除原草稿时，标记
    boolean shouldDeleteDraft=true;


    /**
     * Copies with FileChannel.transferTo and returns true only when the transfer completes; null
     * arguments or an I/O error return false.
     */
    public boolean copyFile(File sourceFile, String destPath) {


        boolean result = false;

        if (sourceFile == null || destPath == null) {

            return result;

        }

        File destFile = new File(destPath);

        if(!destFile.exists()){
            destFile.mkdirs();
        }

        if (destFile != null && destFile.exists()) {

            destFile.delete(); // delete the existing destFile

        }

        try {

            destFile.createNewFile(); // create a new destFile

        } catch (IOException e) {

            e.printStackTrace();

        }


        FileChannel source = null;

        FileChannel destination = null;

        try {

            source = new FileInputStream(sourceFile).getChannel();

            destination = new FileOutputStream(destFile).getChannel();

            source.transferTo(0, source.size(), destination);

            result = true;

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            return result;

        } catch (IOException e) {

            e.printStackTrace();

            return result;

        }

        try {

            source.close();

            destination.close();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return result;

    }
    /**
     * Returns null when the URI cannot be read, and every caller in saveDraft checks for that
     * before writing.
     */
    public Bitmap UriToBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapToUriUtils.getPngBitmapFormUri(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"UriToBitmap:,"+e.getMessage());
        }
        return bitmap;
    }

    /**
     * 将bitmap保存到本地
     */
    public static File saveBitmapToFile(Bitmap bitmap, String filePath) throws IOException {
        Logger2.d("filepath:"+filePath);
        BufferedOutputStream bos = null;
        File file = new File(filePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
        return file;
    }
    /**
     * Deletes depth first: files directly, folders after their contents; an empty folder, or one
     * whose listing fails, is deleted at once, and a path that does not exist is left alone.
     */
    public void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File child : files) {
                deleteRecursively(child);
            }
            file.delete();
        }
    }
    /**
     * Callback for showEditTextPopup; it is called with true and the trimmed, non-empty text.
     */
    public interface ResultCallback {
        void onResult(boolean result, String data);
    }
}
