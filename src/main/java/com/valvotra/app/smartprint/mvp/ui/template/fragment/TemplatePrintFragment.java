/*
 * Builds the template menu: five rows made from NAMES, whose list positions line up with TYPES, so
 * a tapped row's index picks its TemplateType. openTemplate records an analytics event for every
 * tap, then either starts the ID-photo list, opens the Matisse picker for a single image, or shows
 * a coming-soon toast. The picker result comes back through onActivityResult, which passes the
 * first picked path on to SpliceImageActivity. The picker's request code links the two methods, so
 * both must use REQUEST_PICK_SPLICE.
 */
package com.valvotra.app.smartprint.mvp.ui.template.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.TemplateListData;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.bind.BindRecyclerAdapter;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.type.TemplateType;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.SpliceImageActivity;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Template menu (ContentActivity key 1): ID photo, picture splice, business card, to-do list and
 * sticky note, in the order of the icons of ImageLoader.bindImg. ID photo opens the ID-photo
 * list (key 22); picture splice picks one picture and opens the splice screen; the other
 * templates have no screen yet.
 */
public class TemplatePrintFragment extends SimpleFragment {
    /**
     * Request code shared by forResult in openTemplate and the check in onActivityResult; a pick
     * result is only acted on when the two match.
     */
    private static final int REQUEST_PICK_SPLICE = 31;

    /** In list (and icon) order. */
    private static final TemplateType[] TYPES = {
            TemplateType.identification_photo, TemplateType.picture_join, TemplateType.business_card,
            TemplateType.to_do_list, TemplateType.sticky_note};
    /**
     * Must keep the same length and order as TYPES, because a row's index in templates is used
     * directly as an index into TYPES.
     */
    private static final String[] NAMES = {"证件照", "拼接大图", "名片", "待办清单", "便利贴"};

    /**
     * Rows of the adapter, filled from NAMES in initView; the click handler looks up a tapped
     * item's index here.
     */
    private final List<TemplateListData> templates = new ArrayList<>();

    public static TemplatePrintFragment newInstance() {
        return new TemplatePrintFragment();
    }

    /** Opens the template menu in ContentActivity. */
    public static void openContentActivity(Context context) {
        context.startActivity(new Intent(context, ContentActivity.class).putExtra("key_fragment", 1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_print;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The toolbar and RecyclerView are looked up in the host activity's view tree rather than
        // in the fragment's own view.
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.editor_template_title);

        // Clearing first means a repeated initView does not append a second set of five rows.
        templates.clear();
        for (String name : NAMES) {
            templates.add(new TemplateListData(name));
        }
        RecyclerView recyclerView = mActivity.findViewById(R.id.rlv_template);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BindRecyclerAdapter<TemplateListData> adapter = new BindRecyclerAdapter<>(templates, R.layout.item_template_main);
        adapter.setActionHandler(new ItemActionHandler<TemplateListData>() {
            @Override
            public void onItemClick(TemplateListData item) {
                // indexOf relies on TemplateListData equality; the result is the row's index and
                // therefore the matching TYPES entry, e.g. the second row gives 1 and so
                // picture_join.
                int index = templates.indexOf(item);
                // A -1 (item not found) is skipped rather than used as an array index.
                if (index >= 0) {
                    openTemplate(TYPES[index]);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void openTemplate(TemplateType type) {
        HashMap<String, String> event = new HashMap<>();
        event.put("type", type.name());
        // Every tap is counted, including the coming-soon types, with the enum name as the event's
        // type value, e.g. type=business_card.
        UMengCountUtils.complexUCount("templatePrintCount", event);
        switch (type) {
            case identification_photo:
                startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 22));
                break;
            case picture_join:
                // Started from the activity: ContentActivity hands every result on to the fragment
                // it shows, so onActivityResult below still gets the pick.
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage(), false)
                        .countable(false)
                        .maxSelectable(1)
                        .thumbnailScale(0.9f)
                        .imageEngine(new Glide4Engine())
                        .forResult(REQUEST_PICK_SPLICE);
                break;
            default:
                // business_card, to_do_list and sticky_note all reach this branch.
                ToastUtils.showToast(getString(R.string.editor_coming_soon));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or missing data is ignored and leaves the menu
        // open.
        if (requestCode == REQUEST_PICK_SPLICE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                // Only the first path is used; the picker was limited to one selection, so no
                // other path is expected.
                startActivity(new Intent(getContext(), SpliceImageActivity.class).putExtra("SPLICE_PATH", paths.get(0)));
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
