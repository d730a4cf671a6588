/*
 * Maps layout resource ids and view tags to generated binding classes for the Android data binding
 * library. A layout id is first translated through layoutIdMap into a local constant from 1 to 16.
 * getDataBinder then checks the root view's tag against the matching "layout/<name>_0" string and
 * constructs the binding class for that layout. getLayoutId works the other way, from such a tag
 * back to the resource id, and convertBrIdToString turns binding-variable ids into their names.
 * The two lookup tables sit in nested holder classes, so each is filled on its first use.
 */
package com.valvotra.app.smartprint;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import appkit.core.main.ui.binding.AbsBindChoiceItemBinding;
import appkit.core.main.ui.binding.AbsBindItemHolderBinding;
import appkit.core.main.ui.binding.ItemAddFavoriteBinding;
import appkit.core.main.ui.binding.ItemDraftsViewBinding;
import appkit.core.main.ui.binding.ItemManageFavoriteBinding;
import appkit.core.main.ui.binding.ItemNoticeDoubleLineBinding;
import appkit.core.main.ui.binding.ItemNoticeSingleLineBinding;
import appkit.core.main.ui.binding.ItemPrintHisViewBinding;
import appkit.core.main.ui.binding.ItemRecommendDesBinding;
import appkit.core.main.ui.binding.ItemRecommendReplyCountBinding;
import appkit.core.main.ui.binding.ItemRecommendTabBinding;
import appkit.core.main.ui.binding.ItemSelectFavoriteBinding;
import appkit.core.main.ui.binding.ItemTemplateMainBinding;
import appkit.core.main.ui.binding.ItemUserHeadBinding;
import appkit.core.main.ui.binding.ItemUserHomeBinding;
import appkit.core.main.ui.binding.LayoutPuzzleItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 and must stay unique, because layoutIdMap.get returns 0 for a
   * missing key and getDataBinder treats 0 as "not one of these layouts". Adding a layout needs a
   * new constant, an entry in layoutIdMap, a case in getDataBinder and a tag in
   * InnerLayoutIdLookup.
   */
  public static final int LAYOUT_ABSBINDCHOICEITEM = 1;

  public static final int LAYOUT_ABSBINDITEMHOLDER = 2;

  public static final int LAYOUT_ITEMADDFAVORITE = 3;

  public static final int LAYOUT_ITEMDRAFTSVIEW = 4;

  public static final int LAYOUT_ITEMMANAGEFAVORITE = 5;

  public static final int LAYOUT_ITEMNOTICEDOUBLELINE = 6;

  public static final int LAYOUT_ITEMNOTICESINGLELINE = 7;

  public static final int LAYOUT_ITEMPRINTHISVIEW = 8;

  public static final int LAYOUT_ITEMRECOMMENDDES = 9;

  public static final int LAYOUT_ITEMRECOMMENDREPLYCOUNT = 10;

  public static final int LAYOUT_ITEMRECOMMENDTAB = 11;

  public static final int LAYOUT_ITEMSELECTFAVORITE = 12;

  public static final int LAYOUT_ITEMTEMPLATEMAIN = 13;

  public static final int LAYOUT_ITEMUSERHEAD = 14;

  public static final int LAYOUT_ITEMUSERHOME = 15;

  public static final int LAYOUT_LAYOUTPUZZLEITEM = 16;

  /**
   * Keyed by R.layout id, valued by the LAYOUT_ constants above; 16 is the initial capacity,
   * matching the 16 entries put in the static block.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(16);

  static {
    // Filled once at class initialization, before any getDataBinder call can read the map. A
    // layout missing here makes getDataBinder return null for it, even if a case for it exists in
    // the switch.
    layoutIdMap.put(R.layout.abs_bind_choice_item, LAYOUT_ABSBINDCHOICEITEM);
    layoutIdMap.put(R.layout.abs_bind_item_holder, LAYOUT_ABSBINDITEMHOLDER);
    layoutIdMap.put(R.layout.item_add_favorite, LAYOUT_ITEMADDFAVORITE);
    layoutIdMap.put(R.layout.item_drafts_view, LAYOUT_ITEMDRAFTSVIEW);
    layoutIdMap.put(R.layout.item_manage_favorite, LAYOUT_ITEMMANAGEFAVORITE);
    layoutIdMap.put(R.layout.item_notice_double_line, LAYOUT_ITEMNOTICEDOUBLELINE);
    layoutIdMap.put(R.layout.item_notice_single_line, LAYOUT_ITEMNOTICESINGLELINE);
    layoutIdMap.put(R.layout.item_print_his_view, LAYOUT_ITEMPRINTHISVIEW);
    layoutIdMap.put(R.layout.item_recommend_des, LAYOUT_ITEMRECOMMENDDES);
    layoutIdMap.put(R.layout.item_recommend_reply_count, LAYOUT_ITEMRECOMMENDREPLYCOUNT);
    layoutIdMap.put(R.layout.item_recommend_tab, LAYOUT_ITEMRECOMMENDTAB);
    layoutIdMap.put(R.layout.item_select_favorite, LAYOUT_ITEMSELECTFAVORITE);
    layoutIdMap.put(R.layout.item_template_main, LAYOUT_ITEMTEMPLATEMAIN);
    layoutIdMap.put(R.layout.item_user_head, LAYOUT_ITEMUSERHEAD);
    layoutIdMap.put(R.layout.item_user_home, LAYOUT_ITEMUSERHOME);
    layoutIdMap.put(R.layout.layout_puzzle_item, LAYOUT_LAYOUTPUZZLEITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Names the library's base adapters mapper as the only dependency of this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves the binding for a single root view. Example: R.layout.item_user_home maps to 15, the
   * tag must be exactly "layout/item_user_home_0", and an ItemUserHomeBinding is built over the
   * view. A layout id not in layoutIdMap returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // A value of 0 means the layout id is not in the map.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Known layouts need a tag; a null tag throws here, before any case is chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Every case follows one pattern. equals is called on the string literal, so a tag that is
        // not a String, or has a different suffix, fails the check, and the case throws
        // IllegalArgumentException naming the layout and the tag received.
        case  LAYOUT_ABSBINDCHOICEITEM: {
          if("layout/abs_bind_choice_item_0".equals(tag)) {
            return new AbsBindChoiceItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for abs_bind_choice_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ABSBINDITEMHOLDER: {
          if("layout/abs_bind_item_holder_0".equals(tag)) {
            return new AbsBindItemHolderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for abs_bind_item_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDFAVORITE: {
          if("layout/item_add_favorite_0".equals(tag)) {
            return new ItemAddFavoriteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_add_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDRAFTSVIEW: {
          if("layout/item_drafts_view_0".equals(tag)) {
            return new ItemDraftsViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_drafts_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMANAGEFAVORITE: {
          if("layout/item_manage_favorite_0".equals(tag)) {
            return new ItemManageFavoriteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_manage_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTICEDOUBLELINE: {
          if("layout/item_notice_double_line_0".equals(tag)) {
            return new ItemNoticeDoubleLineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_notice_double_line is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTICESINGLELINE: {
          if("layout/item_notice_single_line_0".equals(tag)) {
            return new ItemNoticeSingleLineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_notice_single_line is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRINTHISVIEW: {
          if("layout/item_print_his_view_0".equals(tag)) {
            return new ItemPrintHisViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_print_his_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECOMMENDDES: {
          if("layout/item_recommend_des_0".equals(tag)) {
            return new ItemRecommendDesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_recommend_des is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECOMMENDREPLYCOUNT: {
          if("layout/item_recommend_reply_count_0".equals(tag)) {
            return new ItemRecommendReplyCountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_recommend_reply_count is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECOMMENDTAB: {
          if("layout/item_recommend_tab_0".equals(tag)) {
            return new ItemRecommendTabBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_recommend_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELECTFAVORITE: {
          if("layout/item_select_favorite_0".equals(tag)) {
            return new ItemSelectFavoriteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_select_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEMPLATEMAIN: {
          if("layout/item_template_main_0".equals(tag)) {
            return new ItemTemplateMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_template_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERHEAD: {
          if("layout/item_user_head_0".equals(tag)) {
            return new ItemUserHeadBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_user_head is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERHOME: {
          if("layout/item_user_home_0".equals(tag)) {
            return new ItemUserHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_user_home is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPUZZLEITEM: {
          if("layout/layout_puzzle_item_0".equals(tag)) {
            return new LayoutPuzzleItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_puzzle_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIdMap, since every case either returns or
    // throws.
    return null;
  }

  /**
   * Variant for a layout inflated into several root views; the tag is read from views[0] only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before the map lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tag falls through to null; only a null
      // tag on views[0] throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag checks in getDataBinder: "layout/item_drafts_view_0" yields
   * R.layout.item_drafts_view, while a null or unknown tag yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Testing for null before returning avoids unboxing a missing entry, which would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable name by its numeric id; an id outside 0 to 8 gives null, since
   * SparseArray.get returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class whose table is built on first access through convertBrIdToString, not when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "tabitem");
      sKeys.put(3, "position");
      sKeys.put(4, "type");
      sKeys.put(5, "choiceMode");
      sKeys.put(6, "isChecked");
      sKeys.put(7, "actionHandler");
      sKeys.put(8, "isShow");
    }
  }

  /**
   * Tag-to-layout table used by getLayoutId. Each key must equal the tag string compared in the
   * matching getDataBinder case, or the two methods disagree about that layout.
   */
  private static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/abs_bind_choice_item_0", R.layout.abs_bind_choice_item);
      sKeys.put("layout/abs_bind_item_holder_0", R.layout.abs_bind_item_holder);
      sKeys.put("layout/item_add_favorite_0", R.layout.item_add_favorite);
      sKeys.put("layout/item_drafts_view_0", R.layout.item_drafts_view);
      sKeys.put("layout/item_manage_favorite_0", R.layout.item_manage_favorite);
      sKeys.put("layout/item_notice_double_line_0", R.layout.item_notice_double_line);
      sKeys.put("layout/item_notice_single_line_0", R.layout.item_notice_single_line);
      sKeys.put("layout/item_print_his_view_0", R.layout.item_print_his_view);
      sKeys.put("layout/item_recommend_des_0", R.layout.item_recommend_des);
      sKeys.put("layout/item_recommend_reply_count_0", R.layout.item_recommend_reply_count);
      sKeys.put("layout/item_recommend_tab_0", R.layout.item_recommend_tab);
      sKeys.put("layout/item_select_favorite_0", R.layout.item_select_favorite);
      sKeys.put("layout/item_template_main_0", R.layout.item_template_main);
      sKeys.put("layout/item_user_head_0", R.layout.item_user_head);
      sKeys.put("layout/item_user_home_0", R.layout.item_user_home);
      sKeys.put("layout/layout_puzzle_item_0", R.layout.layout_puzzle_item);
    }
  }
}
