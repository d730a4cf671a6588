/*
 * Shows photo-collage templates in five themed categories plus a free-creation entry, and turns a
 * tapped template into a filled collage. initView builds the category list from the create…Puzzles
 * factories and hands it, with a PuzzleFormatHelper callback, to CreativePuzzleAdapter. The
 * callback records the chosen template and its two indices, logs an analytics event, requests
 * storage permission and opens the Matisse picker. onActivityResult then writes the picked paths
 * into the recorded template's shapes and starts PuzzleActivity with it. The indices are saved
 * across recreation so createPuzzle can rebuild the same template, and onDestroy empties a cache
 * subdirectory.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.activtiy;

import com.valvotra.app.common.utils.tool.Logger2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.editor.CreatviePuzzleData;
import com.valvotra.app.smartprint.model.editor.PhotoPuzzleFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditImageNewActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.adapter.CreativePuzzleAdapter;
import com.valvotra.app.smartprint.mvp.ui.homepage.helper.PuzzleFormatHelper;
import com.valvotra.app.smartprint.mvp.ui.template.activity.PuzzleActivity;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreativePuzzleActivity extends BaseActivity {
    /**
     * Request code passed to Matisse.forResult and checked again in onActivityResult; results that
     * arrive under any other code are ignored there.
     */
    private static final int REQUEST_PICK_IMAGE = 23;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so initView must run after the
     * binding step.
     */
    @BindView(R.id.rlv_puzzle)
    RecyclerView rlvPuzzle;

    /**
     * Template whose shapes receive the picked image paths. It starts as an empty instance and is
     * replaced when applyFormat records a template or when onCreate rebuilds one from the saved
     * indices.
     */
    private PhotoPuzzleFormatJson currentPuzzle = new PhotoPuzzleFormatJson();

    /**
     * Category index of the last applied template, numbered 0 to 4 the same way in createPuzzle
     * and in the analytics mapping; -1 means nothing was applied. The free-creation path returns
     * before this is set.
     */
    private int currentFirstIndex = -1;
    /**
     * Position of the applied template inside its category's list; it is saved and restored
     * together with currentFirstIndex and is -1 until a template is applied.
     */
    private int currentSecondIndex = -1;

    /**
     * Order matters here: binding must precede initView, and the restore step runs after initView,
     * so its rebuilt template replaces the empty default in currentPuzzle.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_creative_puzzle);
        ButterKnife.bind(this);
        initToolbar();
        initView();
        // Only the two indices survive recreation, not the template object, so the template is
        // rebuilt when both are 0 or above. For example, saved values 1 and 2 rebuild the third
        // everyday template, and a picker result delivered after recreation still finds a template
        // with the right number of shapes.
        if (savedInstanceState != null) {
            currentFirstIndex = savedInstanceState.getInt("current_first_index", -1);
            currentSecondIndex = savedInstanceState.getInt("current_second_index", -1);
            if (currentFirstIndex >= 0 && currentSecondIndex >= 0) {
                currentPuzzle = createPuzzle(currentFirstIndex, currentSecondIndex);
            }
        }
    }

    /**
     * Writes -1 for both keys when no template was applied, which the check in onCreate treats as
     * nothing to rebuild.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_first_index", currentFirstIndex);
        outState.putInt("current_second_index", currentSecondIndex);
    }

    /**
     * Picks the factory for the category and returns the entry at secondIndex. Any first index
     * other than 0 to 3 falls through to the business list, so (3, 1) gives the second baby
     * template while (7, 0) gives the first business one. secondIndex must lie inside the chosen
     * list or get throws IndexOutOfBoundsException, and each call builds new objects sized to the
     * current display width.
     */
    private PhotoPuzzleFormatJson createPuzzle(int firstIndex, int secondIndex) {
        ArrayList<PhotoPuzzleFormatJson> puzzles;
        if (firstIndex == 0) {
            puzzles = createTripPuzzles();
        } else if (firstIndex == 1) {
            puzzles = createEverydayPuzzles();
        } else if (firstIndex == 2) {
            puzzles = createPortraitPuzzles();
        } else if (firstIndex == 3) {
            puzzles = createBabyPuzzles();
        } else {
            puzzles = createBusinessPuzzles();
        }
        return puzzles.get(secondIndex);
    }

    /**
     * Hides the default toolbar title and shows the screen name in the custom toolbar_title view
     * instead; the navigation icon click is handed to BackClickListener.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("创意拼图");
    }

    /**
     * The five themed categories are added in the order that createPuzzle and applyFormat number
     * them, 0 to 4, and each one carries a freshly built template list from its factory.
     */
    private void initView() {
        rlvPuzzle.setLayoutManager(new LinearLayoutManager(this));
        List<CreatviePuzzleData> datas = new ArrayList<>();
        datas.add(new CreatviePuzzleData(R.drawable.ic_trip, "旅行", "诗和远方，还有同行的人", createTripPuzzles()));
        datas.add(new CreatviePuzzleData(R.drawable.ic_everyday, "日常", "记录下生活的点点滴滴", createEverydayPuzzles()));
        datas.add(new CreatviePuzzleData(R.drawable.ic_portrait, "人像", "喜欢镜头里定格的每一个瞬间", createPortraitPuzzles()));
        datas.add(new CreatviePuzzleData(R.drawable.ic_baby, "亲子", "陪伴,是最长情的告白", createBabyPuzzles()));
        datas.add(new CreatviePuzzleData(R.drawable.ic_business, "商业", "行动，是通向成功的唯一途径", createBusinessPuzzles()));

        // The free-creation category holds a single entry with empty shape and text lists.
        // applyFormat recognises it by its thumb being R.drawable.photo11, so no other template
        // may use that drawable as its thumb.
        ArrayList<PhotoPuzzleFormatJson> diy = new ArrayList<>();
        diy.add(new PhotoPuzzleFormatJson(R.drawable.photo_frame04, R.drawable.photo11, new ArrayList<PhotoPuzzleFormatJson.ShapeBean>(), new ArrayList<PhotoPuzzleFormatJson.TextBean>()));
        datas.add(new CreatviePuzzleData(R.drawable.ic_diy, "自由创作", "让创意插上翅膀", diy));

        // Callback the adapter invokes with the chosen template and its two indices; it decides
        // between opening the editor and starting the pick-then-collage flow.
        PuzzleFormatHelper iPuzzleFormat = new PuzzleFormatHelper() {
            @Override
            @SuppressLint("CheckResult")
            public void applyFormat(final PhotoPuzzleFormatJson puzzleJson, int firstIndex, int secondIndex) {
                final HashMap<String, String> paramMap = new HashMap();

                // 自由创作的事件需要单独处理
                if (puzzleJson.thumb == R.drawable.photo11) {
                    // Counted as type=freedom and then the editor opens directly, without a
                    // permission request or picker. currentPuzzle and the indices keep their
                    // previous values.
                    paramMap.put("type", "freedom");
                    UMengCountUtils.complexUCount("puzzleTypeCount", paramMap);
                    startActivity(new Intent(CreativePuzzleActivity.this, EditImageNewActivity.class));
                    return;
                }

                Logger2.d("puzzleFormatJson:" + puzzleJson.toString());
                // Stored before the permission request because onActivityResult runs later and
                // fills this template; the indices are kept so onSaveInstanceState can persist the
                // choice.
                currentPuzzle = puzzleJson;
                currentFirstIndex = firstIndex;
                currentSecondIndex = secondIndex;
                // The analytics key defaults to trip, so an index outside 0 to 4 is counted as
                // trip. The value is the 1-based template position: firstIndex 2 and secondIndex 1
                // produce {portrait=2}.
                String type = "trip";
                if (firstIndex == 0) {
                    type = "trip";
                } else if (firstIndex == 1) {
                    type = "everyday";
                } else if (firstIndex == 2) {
                    type = "portrait";
                } else if (firstIndex == 3) {
                    type = "baby";
                } else if (firstIndex == 4) {
                    type = "business";
                }
                paramMap.put(type, String.valueOf(secondIndex + 1));
                UMengCountUtils.complexUCount("puzzleTypeCount", paramMap);

                // requestEach emits one Permission for each requested name, here a single one for
                // external storage. The returned subscription is not kept, which is why
                // CheckResult is suppressed on this method.
                RxPermissions rxPermissions = new RxPermissions(CreativePuzzleActivity.this);
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // The picker opens only when permission.granted is true. Otherwise the
                                // user is offered the settings page.
                                if (permission.granted) {
                                    // Caps the picker at the template's slot count, for example 4
                                    // for the first trip template and 1 for the first everyday
                                    // one, so the result never holds more paths than there are
                                    // shapes to receive them.
                                    int maxSelectable = puzzleJson.shape.size();
                                    Matisse.from(CreativePuzzleActivity.this)
                                            .choose(MimeType.ofImage(), false)
                                            .countable(true)
                                            .capture(true)
                                            .captureStrategy(new CaptureStrategy(true, "com.valvotra.app.smartprint.FileProvider", "deli"))
                                            .maxSelectable(maxSelectable)
                                            .thumbnailScale(0.9f)
                                            .imageEngine(new Glide4Engine())
                                            .autoHideToolbarOnSingleTap(true)
                                            .forResult(REQUEST_PICK_IMAGE);
                                } else {
                                    showPermissionDialog();
                                }
                            }
                        });
            }
        };

        // The adapter receives both the category data and the callback; taps on a template reach
        // this activity only through applyFormat.
        CreativePuzzleAdapter adapter = new CreativePuzzleAdapter(this, datas, iPuzzleFormat);
        rlvPuzzle.setAdapter(adapter);
    }

    /**
     * Acts only on an OK result for REQUEST_PICK_IMAGE that carries data; cancelled picks and
     * other request codes leave the state untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE && null != data) {
            List<String> result = Matisse.obtainPathResult(data);
            // Paths are assigned to shapes by position. If fewer images are picked than there are
            // slots, for example 2 for a four-slot template, slots 0 and 1 get paths and slots 2
            // and 3 keep what they had.
            if (result != null && result.size() > 0) {
                List<PhotoPuzzleFormatJson.ShapeBean> shapeBeans = currentPuzzle.shape;
                Logger2.d("openPuzzleFormatJson:" + currentPuzzle.shape.toString());
                for (int i = 0; i < result.size(); i++) {
                    shapeBeans.get(i).setImagePath(result.get(i));
                }
                // PuzzleActivity receives the filled template under the key_puzzle_json extra;
                // this is the only place the flow leaves for the collage screen.
                startActivity(new Intent(this, PuzzleActivity.class).putExtra("key_puzzle_json", currentPuzzle));

                // Paths are reset after the launch so the stored template is blank again before
                // another pick writes into it.
                for (int i = 0; i < currentPuzzle.shape.size(); i++) {
                    currentPuzzle.shape.get(i).setImagePath(null);
                }
            } else {
                // A null or empty path list shows an error toast and launches nothing.
                ToastUtils.showToast("图片选择出错");
            }
        }
    }

    /**
     * Reached when storage permission is not granted. Cancel only dismisses the dialog; confirm
     * sends the user to the system settings page for this app.
     */
    private void showPermissionDialog() {
        new AlertDialog
                .Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.permission_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果当前应用缺少存储权限，引导用户前往设置界面开启
                        Intent intent = new Intent();
                        intent.addFlags(268435456);

                        // Two branches by SDK level: 9 and up use the application-details settings
                        // action with a package URI built from getPackageName(), while the older
                        // branch targets the settings app's InstalledAppDetails class by name and
                        // passes the package as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), (String) null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction("android.intent.action.VIEW");
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }

                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Every factory rebuilds its templates on each call, and every coordinate is a fixed fraction
     * of screen_width, so layouts scale with the device. Trip returns two four-slot templates; the
     * first is built with 0 as its first constructor argument where all the others pass a
     * drawable.
     */
    private ArrayList<PhotoPuzzleFormatJson> createTripPuzzles() {
        ArrayList<PhotoPuzzleFormatJson> puzzles = new ArrayList<>();
        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans0 = new ArrayList<>();
        // screen_width is the display width minus dip2px(30) and dip2px(25). If those return 90
        // and 75 on a 1080-pixel display, it is 915, and the first shape's third and fourth values
        // come to about 428.2 and 573.6.
        int screen_width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) - DensityUtils.dip2px(25);
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(0, 0, screen_width * 0.4679487f, screen_width * 0.6269231f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.48589742f, 0, screen_width * 0.5141026f, screen_width * 0.37179488f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(0, screen_width * 0.64358974f, screen_width * 0.7205128f, screen_width * 0.35641026f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.73846155f, screen_width * 0.64358974f, screen_width * 0.26153848f, screen_width * 0.35641026f));

        // Texts take the same width fractions for their first two values; the four trailing
        // integers are passed to TextBean unchanged.
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans0 = new ArrayList<>();
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.48589742f, screen_width * 0.40641025f, "生活不止眼前的苟且\n还有诗和远方", 0, 5, 0, 11));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.48589742f, screen_width * 0.49679488f, "Life is not just about living in" + "front of\nyou but also about poetry distance", 0, 2, 0, 8));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.8224359f, screen_width * 0.6044872f, "11.2  Friday", 0, 2, 0, 7));
        puzzles.add(new PhotoPuzzleFormatJson(0, R.drawable.photo01, shapeBeans0, textBeans0));

        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans1 = new ArrayList<>();
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.06474359f, screen_width * 0.12179487f, screen_width * 0.42628205f, screen_width * 0.36923078f));
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.5089744f, screen_width * 0.02948718f, screen_width * 0.4897436f, screen_width * 0.46153846f));
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(0, screen_width * 0.5089744f, screen_width * 0.4897436f, screen_width * 0.45833334f));
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.5089744f, screen_width * 0.5089744f, screen_width * 0.42628205f, screen_width * 0.3679487f));

        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans1 = new ArrayList<>();
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.0051282053f, screen_width * 0.19423077f, "在\n于\n放\n松\n心\n情", 0, 3, 0, 11));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.14423077f, screen_width * 0.046153847f, "旅行的意义", 0, 3, 0, 14));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.51474357f, screen_width * 0.9025641f, "青青民宿\n   体验爱的旅行", 0, 3, 0, 13));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.9602564f, screen_width * 0.59166664f, "欢\n迎\n你\n的\n到\n来", 0, 3, 0, 10));
        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_trip_2, R.drawable.photo02, shapeBeans1, textBeans1));

        return puzzles;
    }

    /**
     * Everyday returns three templates, with one, four and two slots, each built from the same
     * width-based screen_width as the other factories.
     */
    private ArrayList<PhotoPuzzleFormatJson> createEverydayPuzzles() {
        ArrayList<PhotoPuzzleFormatJson> puzzles = new ArrayList<>();
        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans0 = new ArrayList<>();
        int screen_width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) - DensityUtils.dip2px(25);
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.032051284f, screen_width * 0.032051284f, screen_width * 0.9358974f, screen_width * 0.64102566f));

        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans0 = new ArrayList<>();
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.43141025f, screen_width * 0.69871795f, "每日一句", 0, 6, 1, 9));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.052564103f, screen_width * 0.8019231f, "月亮很亮，亮也没用，没用也亮\n我喜欢你，喜欢也没用，没用也喜欢", 0, 4, 0, 16));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_evd_one, R.drawable.photo03, shapeBeans0, textBeans0));

        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans1 = new ArrayList<>();
        // Four equal shapes: the first two values are 0.034 or 0.510 of the width and the last two
        // 0.456, so a width of 915 gives about 31.1 or 466.3, and 417.6.
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.03397436f, screen_width * 0.03397436f, screen_width * 0.45641026f, screen_width * 0.45641026f));
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.50961536f, screen_width * 0.03397436f, screen_width * 0.45641026f, screen_width * 0.45641026f));
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.03397436f, screen_width * 0.50961536f, screen_width * 0.45641026f, screen_width * 0.45641026f));
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.50961536f, screen_width * 0.50961536f, screen_width * 0.45641026f, screen_width * 0.45641026f));
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans1 = new ArrayList<>();
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.01923077f, screen_width * 0.9185898f, "美食日记\n喂饱的不只是胃", 0, 4, 0, 10));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.7916667f, screen_width * 0.9570513f, "还有小心心", 0, 4, 0, 10));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_evd_two, R.drawable.photo04, shapeBeans1, textBeans1));

        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans2 = new ArrayList<>();
        shapeBeans2.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.010897436f, screen_width * 0.17692308f, screen_width * 0.4019231f, screen_width * 0.33974358f));
        shapeBeans2.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.44871795f, screen_width * 0.17692308f, screen_width * 0.4019231f, screen_width * 0.33974358f));
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans2 = new ArrayList<>();
        textBeans2.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.9205128f, screen_width * 0.16153847f, "学\n霸\nの\n任\n务\n卡", 0, 6, 0, 12));
        textBeans2.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.021153847f, screen_width * 0.6051282f, "12/8", 0, 6, 1, 12));
        textBeans2.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.04871795f, screen_width * 0.7173077f, "记住,你背的每一个英语单词,无论它有多难,都是从古自今无数人都背过的,无一例外。", 0, 3, 0, 12));
        textBeans2.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.04871795f, screen_width * 0.849359f, "读不在三更五鼓,功只怕一曝十寒", 0, 3, 0, 12));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_evd_three, R.drawable.photo05, shapeBeans2, textBeans2));

        return puzzles;
    }

    /**
     * Portrait returns two one-slot templates, the second with four text entries.
     */
    private ArrayList<PhotoPuzzleFormatJson> createPortraitPuzzles() {
        ArrayList<PhotoPuzzleFormatJson> puzzles = new ArrayList<>();
        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans0 = new ArrayList<>();
        int screen_width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) - DensityUtils.dip2px(25);
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.046794873f, screen_width * 0.046794873f, screen_width * 0.9064103f, screen_width * 0.9064103f));

        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans0 = new ArrayList<>();
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.39102563f, screen_width * 0.017948719f, "你努力的样子", 0, 4, 0, 9));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.44551283f, screen_width * 0.97115386f, "真好看", 0, 4, 0, 9));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_p_one, R.drawable.photo06, shapeBeans0, textBeans0));

        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans1 = new ArrayList<>();
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(0, 0, screen_width * 0.67820513f, screen_width * 0.67948717f));
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans1 = new ArrayList<>();
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.88461536f, screen_width * 0.2621795f, "宜\n昏\n睡", 0, 6, 0, 17));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.7275641f, screen_width * 0.5448718f, "星\n期\n一", 0, 6, 0, 11));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.028846154f, screen_width * 0.8301282f, "夜神不可能总陪伴着我们，但我们能伪造黑夜", 0, 6, 0, 11));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.6423077f, screen_width * 0.9012821f, "\u2014[美国] 埃德加·爱伦·坡", 0, 6, 0, 6));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_p_two, R.drawable.photo07, shapeBeans1, textBeans1));
        return puzzles;
    }

    /**
     * Baby returns a four-slot template followed by a one-slot template.
     */
    private ArrayList<PhotoPuzzleFormatJson> createBabyPuzzles() {
        ArrayList<PhotoPuzzleFormatJson> puzzles = new ArrayList<>();
        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans0 = new ArrayList<>();
        int screen_width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) - DensityUtils.dip2px(25);

        // Each of the four shapes uses 0.33333334 for its last two values, so a width of 915 gives
        // 305 for both.
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.032051284f, screen_width * 0.032051284f, screen_width * 0.33333334f, screen_width * 0.33333334f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.63461536f, screen_width * 0.032051284f, screen_width * 0.33333334f, screen_width * 0.33333334f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.032051284f, screen_width * 0.63461536f, screen_width * 0.33333334f, screen_width * 0.33333334f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.63461536f, screen_width * 0.63461536f, screen_width * 0.33333334f, screen_width * 0.33333334f));
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans0 = new ArrayList<>();
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.41666666f, screen_width * 0.36410257f, "100天纪念", 0, 1, 9, 11));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.35641026f, screen_width * 0.4576923f, "与你相遇 好幸运", 0, 1, 9, 11));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.35576922f, screen_width * 0.5102564f, "It is lucky to meet you", 0, 0, 9, 9));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.42307693f, screen_width * 0.5974359f, "2017.11.2", 0, 1, 9, 14));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_baby_one, R.drawable.photo08, shapeBeans0, textBeans0));

        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans1 = new ArrayList<>();
        shapeBeans1.add(new PhotoPuzzleFormatJson.ShapeBean(0, screen_width * 0.2820513f, screen_width * 0.8717949f, screen_width * 0.6602564f));
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans1 = new ArrayList<>();
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.3429487f, screen_width * 0.092307694f, "2018.11.6", 0, 4, 7, 20));
        textBeans1.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.33397436f, screen_width * 0.17628205f, "他来的第117天", 0, 4, 7, 25));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_baby_two, R.drawable.photo09, shapeBeans1, textBeans1));
        return puzzles;
    }

    /**
     * Business returns a single template with two slots and five text entries; createPuzzle also
     * lands here for any category index above 3.
     */
    private ArrayList<PhotoPuzzleFormatJson> createBusinessPuzzles() {
        ArrayList<PhotoPuzzleFormatJson> puzzles = new ArrayList<>();
        ArrayList<PhotoPuzzleFormatJson.ShapeBean> shapeBeans0 = new ArrayList<>();
        int screen_width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(30) - DensityUtils.dip2px(25);
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.032051284f, screen_width * 0.032051284f, screen_width * 0.9346154f, screen_width * 0.64102566f));
        shapeBeans0.add(new PhotoPuzzleFormatJson.ShapeBean(screen_width * 0.7583333f, screen_width * 0.7583333f, screen_width * 0.24166666f, screen_width * 0.24166666f));
        ArrayList<PhotoPuzzleFormatJson.TextBean> textBeans0 = new ArrayList<>();
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.070512824f, screen_width * 0.056410257f, "SUNSHINE SPA", 0, 0, 1, 9));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.014102564f, screen_width * 0.76282054f, "阳光SPA会所", 0, 3, 8, 17));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.014102564f, screen_width * 0.8224359f, "活动来袭", 0, 3, 0, 17));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.016666668f, screen_width * 0.90705127f, "充100送200,充200送400", 0, 3, 0, 9));
        textBeans0.add(new PhotoPuzzleFormatJson.TextBean(screen_width * 0.016666668f, screen_width * 0.95897436f, "预存1000元还能享受锦鲤免费抽奖", 0, 3, 0, 9));

        puzzles.add(new PhotoPuzzleFormatJson(R.drawable.ic_bg_bu_one, R.drawable.photo10, shapeBeans0, textBeans0));
        return puzzles;
    }

    /**
     * Empties the luban folder under the cache directory once the screen goes away. Any exception
     * raised while doing so is logged instead of propagating, so destruction still completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            CreativePuzzleActivity.clearDirectory(new File(getCacheDir() + File.separator + "luban"));
        } catch (Exception e) {
            Logger2.d("onDestroy,clearDirectory:" + e.getMessage());
        }
    }

    /**
     * Deletes each entry under directory depth first: a subdirectory is emptied before its own
     * delete, because File.delete does not remove a non-empty directory. The directory passed in
     * is kept, and the delete results are not checked.
     */
    private static void clearDirectory(File directory) {
        File[] files = directory.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }

            file.delete();
        }

    }
}
