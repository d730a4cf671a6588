/*
 * Builds and edits a photo collage from a template passed in the intent, then renders it to a PNG
 * for printing or for the picture album. onCreate sizes a square canvas, and buildPuzzle places
 * the background, one cell per shape and the template texts. A cell is found by its view id minus
 * FIRST_CELL_ID, and cellPaths, parallel to cells, records each cell's photo path. Cell taps open
 * either a photo picker or a menu to replace, swap, rotate or clear photos. The text and scrawl
 * panels share one tool list and slide in and out by rewritten constraints; saving hides cell
 * labels during the render and then restores them.
 */
package com.valvotra.app.smartprint.mvp.ui.template.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.photoedit.PhotoEditor;
import com.valvotra.app.photoedit.listener.OnPhotoEditorListener;
import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.photoedit.view.PhotoPuzzleView;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.editor.PhotoPuzzleFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.OnToolSelectedListener;
import com.valvotra.app.smartprint.mvp.ui.editor.adapter.ToolsAdapter;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintPreviewFragment;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.view.CommentEditDialog;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.valvotra.app.smartprint.view.PuzzlePopWindow;
import com.valvotra.app.smartprint.view.TabRadioButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Creative puzzle editor (extra "key_puzzle_json", a PhotoPuzzleFormatJson): the template's
 * background, one PhotoPuzzleView cell per shape filled with the picked photos, and the
 * template's texts. A cell offers replace, interchange, rotate and clean; the text and scrawl
 * tools work as in the photo editor. Print hands the picture to the print preview (source 4);
 * save puts it into the album.
 */
public class PuzzleActivity extends BaseActivity implements View.OnClickListener, OnPhotoEditorListener, OnToolSelectedListener {
    /**
     * Request code for the picker; onActivityResult fills a cell only for a result with this code.
     */
    private static final int REQUEST_PICK_CELL_PHOTO = 41;
    /** Cell view ids start here; the cell's label shows id - 3, i.e. 1, 2, 3 ... */
    private static final int FIRST_CELL_ID = 4;
    /**
     * pendingAction holds one of these two values; saveImage tests only for ACTION_PRINT, so any
     * other value is handled as a save.
     */
    private static final int ACTION_SAVE = 0;
    private static final int ACTION_PRINT = 1;

    @BindView(R.id.photoEditorView)
    PhotoEditorView photoEditorView;
    @BindView(R.id.rlv_tools)
    RecyclerView rlvTools;
    @BindView(R.id.guideline)
    Guideline guideline;
    @BindView(R.id.rb_text)
    RadioButton rbText;
    @BindView(R.id.rb_scrawl)
    RadioButton rbScrawl;
    @BindView(R.id.rg_tools)
    RadioGroup rgTools;
    @BindView(R.id.v_rlv_buttom)
    View vRlvButtom;
    @BindView(R.id.rb_tv_scrawl_clean)
    TextView rbTvScrawlClean;
    @BindView(R.id.rb_tv_scrawl_min)
    TabRadioButton rbTvScrawlMin;
    @BindView(R.id.rb_tv_scrawl_zhong)
    TabRadioButton rbTvScrawlZhong;
    @BindView(R.id.rb_tv_scrawl_max)
    TabRadioButton rbTvScrawlMax;
    @BindView(R.id.rb_tv_scrawl_eraser)
    CheckBox rbTvScrawlEraser;
    @BindView(R.id.rb_tv_scrawl_sure)
    ImageView rbTvScrawlSure;
    @BindView(R.id.rg_scrawl)
    RadioGroup rgScrawl;
    @BindView(R.id.rb_tv_text_bubble)
    TabRadioButton rbTvTextBubble;
    @BindView(R.id.rb_tv_text_font)
    TabRadioButton rbTvTextFont;
    @BindView(R.id.rb_tv_text_color)
    TabRadioButton rbTvTextColor;
    @BindView(R.id.rb_tv_text_sure)
    ImageView rbTvTextSure;
    @BindView(R.id.rg_text)
    RadioGroup rgText;
    @BindView(R.id.v_other_rlv)
    View vOtherRlv;
    @BindView(R.id.v_top)
    View vTop;
    @BindView(R.id.rootView)
    ConstraintLayout rootView;
    @BindView(R.id.v_rb_scrawl_top)
    View vRbScrawlTop;
    @BindView(R.id.ll_tools)
    LinearLayout llTools;

    private Unbinder unbinder;
    private PhotoEditor photoEditor;
    private ToolsAdapter toolsAdapter;
    /**
     * One ConstraintSet is reused by layoutToolsPanel, which re-clones it from rootView on every
     * call, so no state carries over between calls.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    private PhotoPuzzleFormatJson puzzle;
    /**
     * cells and cellPaths are filled together in buildPuzzle and never resized afterwards, so the
     * same index addresses a cell and its path.
     */
    private final List<PhotoPuzzleView> cells = new ArrayList<>();
    /** Photo path of each cell (null = empty) and its extra rotation. */
    private final List<String> cellPaths = new ArrayList<>();
    /** The cell a picked photo goes to. */
    private int pickingCell = -1;
    /**
     * The last menu shown; showCellMenu replaces it and onDestroy dismisses it if it is still
     * visible.
     */
    private PuzzlePopWindow cellMenu;

    /**
     * Whether the scrawl or text panel is slid up; the toggles and hidePanels keep these flags in
     * step with layoutToolsPanel.
     */
    private boolean scrawlShown;
    private boolean textShown;
    /**
     * The text view last added or touched, with its type; isEditingText and restyleCurrentText act
     * on it, and a removal clears both.
     */
    private View currentView;
    private ViewType currentViewType;
    /**
     * Tool list positions of the current text's bubble, font and colour; they are restored from a
     * touched text's tags and sent with each edit.
     */
    private int textBubbleIndex;
    private int textFontIndex;
    private int textColorIndex;
    private int textColor = Color.BLACK;
    private Typeface textTypeface = Typeface.DEFAULT;
    /**
     * Texts on the canvas: raised for each added text view and lowered on a removal while a text
     * is current. Both the text button and the bubble tool stop at 10.
     */
    private int textCount;
    private int pendingAction = ACTION_PRINT;
    /**
     * Set while a render is running, so a second menu tap cannot start another save until a
     * callback clears it.
     */
    private boolean working;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_puzzle);
        unbinder = ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.editor_puzzle_title);

        // Null when the extra is missing; the editor then shows no cells and no template texts.
        puzzle = (PhotoPuzzleFormatJson) getIntent().getSerializableExtra("key_puzzle_json");

        // The template coordinates are in pixels of this width (see CreativePuzzleActivity).
        int canvasWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) - DensityUtils.dip2px(25);
        // The canvas is forced square at canvasWidth: on a 1080-pixel screen where 30dp and 25dp
        // come to 90 and 75 pixels, it is 915 by 915. Clearing dimensionRatio keeps a ratio from
        // the layout from overriding these sizes.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoEditorView.getLayoutParams();
        params.width = canvasWidth;
        params.height = canvasWidth;
        params.dimensionRatio = null;
        photoEditorView.setLayoutParams(params);

        // Pinch scaling of texts is enabled; the editor reports adds, removals and touches back to
        // this activity through the listener set next.
        photoEditor = new PhotoEditor.Builder(this, photoEditorView).setPinchTextScalable(true).build();
        photoEditor.setOnPhotoEditorListener(this);

        // The adapter supplies the colour, font and bubble lists that buildPuzzle and fontOf read,
        // so it must exist before buildPuzzle runs.
        toolsAdapter = new ToolsAdapter(this, this);
        rlvTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlvTools.setAdapter(toolsAdapter);

        // A tap on the empty root area goes to onClick, which closes any open panel.
        rootView.setOnClickListener(this);
        rbText.setOnClickListener(this);
        rbScrawl.setOnClickListener(this);
        rbTvScrawlClean.setOnClickListener(this);
        rbTvScrawlMin.setOnClickListener(this);
        rbTvScrawlZhong.setOnClickListener(this);
        rbTvScrawlMax.setOnClickListener(this);
        rbTvScrawlEraser.setOnClickListener(this);
        rbTvScrawlSure.setOnClickListener(this);
        rbTvTextBubble.setOnClickListener(this);
        rbTvTextFont.setOnClickListener(this);
        rbTvTextColor.setOnClickListener(this);
        rbTvTextSure.setOnClickListener(this);

        // buildPuzzle runs last because it needs photoEditor and the adapter's lists set up above.
        if (puzzle != null) {
            buildPuzzle();
        }
    }

    private void buildPuzzle() {
        // A cover of 0 means no background resource, and the source image is left as the layout
        // sets it.
        if (puzzle.cover != 0) {
            photoEditorView.getSource().setImageResource(puzzle.cover);
        }
        if (puzzle.shape != null) {
            for (int i = 0; i < puzzle.shape.size(); i++) {
                PhotoPuzzleFormatJson.ShapeBean shape = puzzle.shape.get(i);
                // Each cell's view id is FIRST_CELL_ID plus its shape index; for example, the
                // third shape gets id 6, and cellIndex turns that back into index 2 when a
                // callback reports it.
                final PhotoPuzzleView cell = new PhotoPuzzleView(this);
                cell.setViewId(FIRST_CELL_ID + i);
                cell.setOnClickBlackViewListener(new PhotoPuzzleView.onClickBlackViewListener() {
                    @Override
                    public void onClickBlackViewListener(int id) {
                        showCellMenu(id);
                    }

                    @Override
                    public void onClickAddPhotoListener(int id) {
                        onCellTouched(id);
                    }
                });
                // The listener gives the tapped cell's id first and the exchanger second; they are
                // swapped here so exchangeCells receives the menu's cell as its source.
                cell.setOnClickExchangeViewListener(new PhotoPuzzleView.onClickExchangeViewListener() {
                    @Override
                    public void onClickExchangeViewListener(int id, int exchanger) {
                        exchangeCells(exchanger, id);
                    }
                });
                cells.add(cell);
                // The template's path is recorded as given, before decoding is tried.
                cellPaths.add(shape.imagePath);
                Bitmap bitmap = decodeCellPhoto(shape.imagePath);
                if (bitmap != null) {
                    cell.addImageView(bitmap, 0);
                } else {
                    // With no decodable photo, the cell is put in label mode 2, the same mode
                    // restoreCellLabels uses.
                    cell.setTextViewVisibility(2);
                }
                // Shape coordinates are used as given, in pixels of the square canvas sized in
                // onCreate.
                photoEditor.addViewToLocdParent(cell, ViewType.IMAGE, shape.left, shape.top, shape.width, shape.height);
            }
        }
        if (puzzle.text != null) {
            for (PhotoPuzzleFormatJson.TextBean text : puzzle.text) {
                Typeface typeface = fontOf(text.typeface);
                // text.color indexes the outline colour list and text.bubble the bubble list;
                // bubble 0 means no background, so bgRes stays 0. Resource names are resolved at
                // runtime with getIdentifier, which returns 0 for an unknown name.
                int colorRes = getResources().getIdentifier(toolsAdapter.getOutlineColors().get(text.color).second, "color", getPackageName());
                int bgRes = text.bubble == 0 ? 0 : getResources().getIdentifier(toolsAdapter.getPupItems().get(text.bubble).second, "drawable", getPackageName());
                photoEditor.addTextPuzzle(typeface, text.content, colorRes, bgRes, text.bubble, text.typeface, text.color,
                        (int) text.left, (int) text.top, text.tvsize);
            }
        }
    }

    /** The typeface of a font index of the text tool (null = default font). */
    private Typeface fontOf(int fontIndex) {
        // The second element of each font entry is a file name under assets/fonts; the default.ttf
        // entry maps to null instead of loading an asset.
        String file = toolsAdapter.getFontItems().get(fontIndex).second;
        if (file.equals("default.ttf")) {
            return null;
        }
        return Typeface.createFromAsset(getAssets(), "fonts/" + file);
    }

    /** Decodes a cell photo at a size fit for the screen (null when there is none). */
    private Bitmap decodeCellPhoto(String path) {
        if (path == null) {
            return null;
        }
        // The first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int max = getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample while halving again would still leave a side at least the screen
        // width. For a 4000x3000 photo on a 1080-wide screen, 2000 ≥ 1080 gives 2; then 1000 and
        // 750 are both below, so the photo decodes at 2000x1500. An unreadable file leaves the
        // bounds at -1, the loop never runs, and the final decode returns null.
        while (bounds.outWidth / (sample * 2) >= max || bounds.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private int cellIndex(int viewId) {
        return viewId - FIRST_CELL_ID;
    }

    /** A touch on a cell: an empty cell asks for a photo, a filled one offers its actions. */
    private void onCellTouched(int viewId) {
        int index = cellIndex(viewId);
        // Ids outside the built cells are ignored, so a stray callback cannot index past the
        // lists.
        if (index < 0 || index >= cells.size()) {
            return;
        }
        hidePanels();
        // Panels are closed first so neither the menu nor the picker opens over a tool panel.
        if (cells.get(index).isshowImageView()) {
            showCellMenu(viewId);
        } else {
            pickPhoto(index);
        }
    }

    private void showCellMenu(int viewId) {
        int index = cellIndex(viewId);
        if (index < 0 || index >= cells.size()) {
            return;
        }
        // Only one menu at a time: a visible one is dismissed before a new one is made for this
        // cell.
        if (cellMenu != null && cellMenu.isShowing()) {
            cellMenu.dismiss();
        }
        cellMenu = new PuzzlePopWindow(this, viewId);
        cellMenu.setOnClickManageViewListener(new PuzzlePopWindow.onClickManageViewListener() {
            @Override
            public void onClickManageViewListener(int id, int action) {
                onCellAction(id, action);
            }
        });
        PhotoPuzzleView cell = cells.get(index);
        int[] location = new int[2];
        cell.getLocationOnScreen(location);
        // The menu is anchored at the cell's screen x and half the cell's height below its top,
        // and it receives the number of filled cells.
        cellMenu.showAtBottom(cell, location[0], location[1] + cell.getHeight() / 2, countFilledCells());
    }

    private int countFilledCells() {
        int count = 0;
        // A cell counts as filled when its recorded path is non-null; clean, and a swap with an
        // empty cell, set the path to null.
        for (String path : cellPaths) {
            if (path != null) count++;
        }
        return count;
    }

    /** 0 replace, 1 interchange, 2 rotate, 3 clean (PuzzlePopWindow's codes). */
    private void onCellAction(int viewId, int action) {
        int index = cellIndex(viewId);
        if (index < 0 || index >= cells.size()) {
            return;
        }
        PhotoPuzzleView cell = cells.get(index);
        switch (action) {
            case 0:
                pickPhoto(index);
                break;
            case 1:
                // Every other cell shows its number; tapping one swaps the two photos.
                for (int i = 0; i < cells.size(); i++) {
                    PhotoPuzzleView other = cells.get(i);
                    // setExchanger stores the source id in every cell, and each cell hands it back
                    // as the exchanger when tapped; only the source cell goes to mode 3.
                    other.setExchanger(viewId);
                    other.setTextViewVisibility(i == index ? 3 : 0);
                }
                break;
            case 2:
                // Rotation happens inside the cell; cellPaths is not changed.
                cell.setcheckRotation();
                break;
            case 3:
                // The path is set to null so countFilledCells and later swaps treat the cell as
                // empty.
                cell.setClenaImageView();
                cellPaths.set(index, null);
                cell.setTextViewVisibility(2);
                break;
            default:
                break;
        }
    }

    /** Swaps the photos of the cell "from" (the one whose menu was used) and the tapped cell. */
    private void exchangeCells(int fromViewId, int toViewId) {
        int from = cellIndex(fromViewId);
        int to = cellIndex(toViewId);
        for (PhotoPuzzleView cell : cells) {
            // Labels go back to mode 2 before the checks, so interchange mode ends even when the
            // same cell or an unknown id is tapped.
            cell.setTextViewVisibility(2);
        }
        if (from < 0 || to < 0 || from >= cells.size() || to >= cells.size() || from == to) {
            return;
        }
        // Both paths are read before either cell is set; swapping with an empty cell moves the
        // photo and empties the source cell.
        String fromPath = cellPaths.get(from);
        String toPath = cellPaths.get(to);
        setCellPhoto(from, toPath);
        setCellPhoto(to, fromPath);
    }

    private void setCellPhoto(int index, String path) {
        PhotoPuzzleView cell = cells.get(index);
        cellPaths.set(index, path);
        if (path == null) {
            cell.setClenaImageView();
            cell.setTextViewVisibility(2);
        } else if (cell.getTransformativeImageView() != null) {
            cell.setImageViewUri(path, 0);
        } else {
            Bitmap bitmap = decodeCellPhoto(path);
            if (bitmap != null) {
                cell.addImageView(bitmap, 0);
            }
        }
    }

    private void pickPhoto(int cellIndex) {
        // The cell is remembered because the picker answers later in onActivityResult; only one
        // image can be picked.
        pickingCell = cellIndex;
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(false)
                .maxSelectable(1)
                .thumbnailScale(0.9f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_PICK_CELL_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A path is used only for this request code, a successful pick, and a pickingCell still
        // inside the cell list.
        if (requestCode == REQUEST_PICK_CELL_PHOTO && resultCode == RESULT_OK && data != null
                && pickingCell >= 0 && pickingCell < cells.size()) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                setCellPhoto(pickingCell, paths.get(0));
            }
        }
        // Reset after every result, including a cancel, so a later result cannot land in this
        // cell.
        pickingCell = -1;
    }

    // ---- text and scrawl tools ------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
            case R.id.rb_tv_scrawl_sure:
            case R.id.rb_tv_text_sure:
                // The root area and both confirm buttons end editing: brush mode off, text helper
                // box cleared, panels closed.
                photoEditor.setBrushDrawingMode(false);
                photoEditor.clearTextHelperBox();
                hidePanels();
                break;
            case R.id.rb_text:
                // With 10 texts already present, the panel is closed and a toast shown instead of
                // opening it.
                if (textCount >= 10) {
                    hidePanels();
                    ToastUtils.showToast("最多只能插入10个文字框");
                    break;
                }
                // A new text starts with the first font and colour, black, the default typeface
                // and the bubble tab selected.
                textColorIndex = 0;
                textFontIndex = 0;
                textColor = Color.BLACK;
                textTypeface = Typeface.DEFAULT;
                rbTvTextBubble.setChecked(true);
                toggleText();
                photoEditor.clearTextHelperBox();
                break;
            case R.id.rb_scrawl:
                // Opening the scrawl panel resets the brush to black and marks the first colour in
                // the list.
                photoEditor.setBrushColor(getResources().getColor(R.color.ic_color_black));
                toggleScrawl();
                photoEditor.clearTextHelperBox();
                toolsAdapter.markChecked(0);
                break;
            case R.id.rb_tv_text_bubble:
                // setType switches the shared tool list: 1 brush colours, 2 fonts, 3 text colours,
                // 4 bubbles, the same codes onToolSelected receives.
                toolsAdapter.setType(4);
                break;
            case R.id.rb_tv_text_font:
                toolsAdapter.setType(2);
                toolsAdapter.markChecked(textFontIndex);
                toolsAdapter.setSelectedPosition(textFontIndex);
                break;
            case R.id.rb_tv_text_color:
                toolsAdapter.setType(3);
                toolsAdapter.markChecked(textColorIndex);
                toolsAdapter.setSelectedPosition(textColorIndex);
                break;
            case R.id.rb_tv_scrawl_clean:
                photoEditor.clearBrushAllViews();
                break;
            case R.id.rb_tv_scrawl_eraser:
                // Toggling the eraser reapplies the current brush size as the eraser size;
                // unchecking it returns to a black brush.
                updateEraser((int) photoEditor.getBrushSize());
                if (!rbTvScrawlEraser.isChecked()) {
                    photoEditor.setBrushColor(getResources().getColor(R.color.ic_color_black));
                }
                break;
            case R.id.rb_tv_scrawl_min:
                // The three tabs set sizes 10, 20 and 30, and each also resizes the eraser while
                // it is on.
                photoEditor.setBrushSize(10);
                updateEraser(10);
                break;
            case R.id.rb_tv_scrawl_zhong:
                photoEditor.setBrushSize(20);
                updateEraser(20);
                break;
            case R.id.rb_tv_scrawl_max:
                photoEditor.setBrushSize(30);
                updateEraser(30);
                break;
            default:
                break;
        }
    }

    private void updateEraser(int size) {
        // Only with the eraser checked: the colour selection is cleared and the brush becomes a
        // transparent eraser of the given size.
        if (rbTvScrawlEraser.isChecked()) {
            toolsAdapter.clearSelection();
            photoEditor.setBrushEraserSize(size);
            photoEditor.setBrushEraserColor(Color.TRANSPARENT);
            photoEditor.brushEraser();
        }
    }

    @Override
    public void onToolSelected(int position, int type) {
        if (type == 1) {
            // Brush colour picks are ignored while the eraser is on.
            if (!rbTvScrawlEraser.isChecked()) {
                Pair<String, String> item = toolsAdapter.getFillColors().get(position);
                photoEditor.setBrushColor(getResources().getColor(getResources().getIdentifier(item.second, "color", getPackageName())));
            }
        } else if (type == 2) {
            textFontIndex = position;
            textTypeface = fontOf(position);
            restyleCurrentText();
        } else if (type == 3) {
            textColorIndex = position;
            Pair<String, String> item = toolsAdapter.getOutlineColors().get(position);
            textColor = getResources().getColor(getResources().getIdentifier(item.second, "color", getPackageName()));
            restyleCurrentText();
        } else if (type == 4) {
            // Bubble position 0 uses the plain rounded border, and other positions resolve a
            // drawable by name. While a text is being edited, the bubble changes that text;
            // otherwise a new default text is added with the current style, up to 10.
            int bubbleRes = position == 0 ? R.drawable.rounded_border_tv
                    : getResources().getIdentifier(toolsAdapter.getPupItems().get(position).second, "drawable", getPackageName());
            textBubbleIndex = position;
            if (isEditingText()) {
                photoEditor.editBackground(currentView, bubbleRes, position);
            } else if (textCount >= 10) {
                ToastUtils.showToast("最多只能添加10个文本");
            } else {
                photoEditor.addText(textTypeface, getString(R.string.addtext_default), textColor, bubbleRes, position, textFontIndex, textColorIndex);
            }
        }
    }

    /** A text is being edited while its controls (close button) are shown. */
    private boolean isEditingText() {
        // The close button of a text view is visible only while that text is selected; the view
        // must contain that id.
        return currentViewType == ViewType.TEXT && currentView != null
                && currentView.findViewById(R.id.imgPhotoEditorClose).getVisibility() == View.VISIBLE;
    }

    private void restyleCurrentText() {
        if (isEditingText()) {
            TextView textView = currentView.findViewById(R.id.tvPhotoEditorText);
            // The text's current content is kept; only the typeface, colour and the three indices
            // change.
            photoEditor.editText(currentView, textTypeface, textView.getText().toString(), textColor,
                    textBubbleIndex, textFontIndex, textColorIndex);
        }
    }

    private void toggleText() {
        photoEditor.setBrushDrawingMode(false);
        toolsAdapter.setType(4);
        // The panels exclude each other: opening one first slides the other down.
        if (scrawlShown) {
            layoutToolsPanel(rgScrawl, vRbScrawlTop, true);
            scrawlShown = false;
        }
        rbText.setChecked(!textShown);
        // textShown is passed before it flips, so an open panel is hidden and a closed one is
        // shown.
        layoutToolsPanel(rgText, vOtherRlv, textShown);
        textShown = !textShown;
    }

    private void toggleScrawl() {
        toolsAdapter.setType(1);
        if (textShown) {
            layoutToolsPanel(rgText, vOtherRlv, true);
            textShown = false;
        }
        rbScrawl.setChecked(!scrawlShown);
        layoutToolsPanel(rgScrawl, vRbScrawlTop, scrawlShown);
        scrawlShown = !scrawlShown;
        // Brush drawing follows the scrawl panel and is on only while that panel is shown.
        photoEditor.setBrushDrawingMode(scrawlShown);
    }

    private void hidePanels() {
        // Unchecks both tool buttons; each open panel is then slid down and its flag cleared.
        rgTools.clearCheck();
        if (scrawlShown) {
            layoutToolsPanel(rgScrawl, vRbScrawlTop, true);
            scrawlShown = false;
        }
        if (textShown) {
            layoutToolsPanel(rgText, vOtherRlv, true);
            textShown = false;
        }
        photoEditor.setBrushDrawingMode(false);
    }

    /** Stacks (or hides below the guideline) a panel: list, spacer, tabs, top line. */
    private void layoutToolsPanel(View tabs, View spacer, boolean hide) {
        // Starts from the current layout and clears both vertical constraints of all four parts
        // before new ones are set.
        constraintSet.clone(rootView);
        View[] parts = {rlvTools, spacer, tabs, vTop};
        for (View part : parts) {
            constraintSet.clear(part.getId(), ConstraintSet.TOP);
            constraintSet.clear(part.getId(), ConstraintSet.BOTTOM);
        }
        if (!hide) {
            // Shown: the parts stack upward from the guideline, with the list lowest and the top
            // line uppermost.
            constraintSet.connect(rlvTools.getId(), ConstraintSet.BOTTOM, guideline.getId(), ConstraintSet.TOP);
            constraintSet.connect(spacer.getId(), ConstraintSet.BOTTOM, rlvTools.getId(), ConstraintSet.TOP);
            constraintSet.connect(tabs.getId(), ConstraintSet.BOTTOM, spacer.getId(), ConstraintSet.TOP);
            constraintSet.connect(vTop.getId(), ConstraintSet.BOTTOM, tabs.getId(), ConstraintSet.TOP);
        } else {
            for (View part : parts) {
                // Hidden: all four tops are pinned to the guideline's bottom, which places the
                // parts below it.
                constraintSet.connect(part.getId(), ConstraintSet.TOP, guideline.getId(), ConstraintSet.BOTTOM);
            }
        }
        constraintSet.applyTo(rootView);
    }

    // ---- editor callbacks ------------------------------------------------------------------

    @Override
    public void onEditTextChangeListener(final View rootView, TextView textView, String text, final int colorCode) {
        FragmentManager fm = getFragmentManager();
        CommentEditDialog dialog = new CommentEditDialog(textView);
        dialog.setOnLiveCommentResultListener(new CommentEditDialog.liveCommentResult() {
            @Override
            public void onResult(boolean ok, String comment) {
                // The edited text replaces the old one, with the colour code the callback
                // reported.
                photoEditor.editText(rootView, comment, colorCode);
            }
        });
        dialog.show(fm, "CommentEditDialog");
    }

    @Override
    public void onAddViewListener(View view, ViewType viewType, int numberOfAddedViews) {
        if (viewType == ViewType.TEXT) {
            // Only text additions are counted and made current; the cells that buildPuzzle adds as
            // images are not.
            textCount++;
            currentView = view;
            currentViewType = viewType;
        }
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews, boolean isImage) {
        // currentViewType tells whether the removed view was a text, so only then is the count
        // lowered.
        if (currentViewType == ViewType.TEXT) {
            textCount--;
        }
        currentView = null;
        currentViewType = null;
        photoEditor.clearTextHelperBox();
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType, View rootView) {
        // The touched view is brought to the top of the canvas.
        photoEditorView.setViewToTop();
        if (viewType == ViewType.TEXT && rootView != null) {
            currentView = rootView;
            currentViewType = viewType;
            photoEditor.onTouchViewChange(rootView, viewType);
            // The tags hold the text's bubble, font and colour indices; reading them here lets the
            // tool list restyle this text from its own style.
            textBubbleIndex = (int) rootView.getTag(R.id.tag_text_bubbleindex);
            textFontIndex = (int) rootView.getTag(R.id.tag_text_fontindex);
            textColorIndex = (int) rootView.getTag(R.id.tag_text_colorindex);
            TextView textView = rootView.findViewById(R.id.tvPhotoEditorText);
            textColor = textView.getCurrentTextColor();
            textTypeface = textView.getTypeface();
        }
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType, View rootView) {
    }

    // ---- save and print --------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_print, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // pendingAction is set before saveImage because a missing permission makes saveImage
        // return, and onPermissionResult then replays this action.
        if (item.getItemId() == R.id.menu_print) {
            pendingAction = ACTION_PRINT;
            saveImage(ACTION_PRINT);
            return true;
        } else if (item.getItemId() == R.id.menu_save) {
            pendingAction = ACTION_SAVE;
            saveImage(ACTION_SAVE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionResult(boolean granted, String permission) {
        // Only a granted storage permission retries the save.
        if (granted && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            saveImage(pendingAction);
        }
    }

    @SuppressLint("MissingPermission")
    private void saveImage(final int action) {
        // Nothing starts while working is set, or when checkAndRequestPermission returns false.
        if (working || !checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        working = true;
        hidePanels();
        photoEditor.clearTextHelperBox();
        // Cell labels go to mode 3 for the render, as the source cell does in interchange mode;
        // every exit path below restores mode 2.
        for (PhotoPuzzleView cell : cells) {
            cell.setTextViewVisibility(3);
        }
        showProgress(action == ACTION_PRINT ? "打印准备中..." : "保存中...");
        // One timestamp in yyyyMMdd_HHmmss form names both the cache PNG and the album copy.
        final String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        final File file = new File(getCacheDir(), "deli_puzzle_" + time + ".png");
        try {
            file.createNewFile();
        } catch (IOException e) {
            // A failed create undoes the state set above so that another save can start.
            working = false;
            restoreCellLabels();
            dismissProgress();
            showMessage(e.getMessage());
            return;
        }
        photoEditor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
            @Override
            public void onSuccess(@NonNull String imagePath) {
                working = false;
                restoreCellLabels();
                dismissProgress();
                if (action == ACTION_PRINT) {
                    // Print hands the cached PNG to the print preview with source 4.
                    PrintPreviewFragment.start(PuzzleActivity.this, 4, false, imagePath);
                } else {
                    // Save copies the PNG into a subfolder of the public Pictures directory and
                    // registers it with the gallery; the cache file is left in place.
                    String albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + File.separator + "deli" + File.separator + time + ".png";
                    if (BitmapToUriUtils.copyFiles(imagePath, albumPath)) {
                        BitmapToUriUtils.updataToGallery(PuzzleActivity.this, albumPath, time);
                        showMessage("已保存到相册");
                    } else {
                        showMessage("保存失败");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Exception exception) {
                // A failed render resets the same state as a success, so the user can try again.
                working = false;
                restoreCellLabels();
                dismissProgress();
                showMessage(action == ACTION_PRINT ? "打印创建失败" : "保存失败");
            }
        });
    }

    /** Shows the cells' labels and add-photo prompts again after a save. */
    private void restoreCellLabels() {
        for (PhotoPuzzleView cell : cells) {
            cell.setTextViewVisibility(2);
        }
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage("是否退出本次编辑?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Back asks for confirmation, just like the toolbar's navigation button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A visible menu is dismissed so it does not outlive the activity's window.
        if (cellMenu != null && cellMenu.isShowing()) {
            cellMenu.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
