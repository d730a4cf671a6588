/*
 * Maps layout resource ids and layout tag strings to the binding objects for this app's list and
 * item layouts. getLayoutId turns a tag string such as "layout/item_drafts_view_0" into a layout
 * id. getDataBinder then picks the binding class for that id and calls its static bind with the
 * view and component. convertBrIdToString turns a numeric binding-variable id back into its name
 * through a fixed array held in a nested class.
 */
package android.databinding;

import android.view.View;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.databinding.AbsBindChoiceItemBinding;
import com.valvotra.app.smartprint.databinding.AbsBindItemHolderBinding;
import com.valvotra.app.smartprint.databinding.ItemAddFavoriteBinding;
import com.valvotra.app.smartprint.databinding.ItemDraftsViewBinding;
import com.valvotra.app.smartprint.databinding.ItemManageFavoriteBinding;
import com.valvotra.app.smartprint.databinding.ItemNoticeDoubleLineBinding;
import com.valvotra.app.smartprint.databinding.ItemNoticeSingleLineBinding;
import com.valvotra.app.smartprint.databinding.ItemPrintHisViewBinding;
import com.valvotra.app.smartprint.databinding.ItemRecommendTabBinding;
import com.valvotra.app.smartprint.databinding.ItemSelectFavoriteBinding;
import com.valvotra.app.smartprint.databinding.ItemTemplateMainBinding;
import com.valvotra.app.smartprint.databinding.ItemUserHeadBinding;
import com.valvotra.app.smartprint.databinding.UserHomeItemBinding;
import com.valvotra.app.smartprint.databinding.PuzzleItemBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  /**
   * Each of the fourteen cases passes the view and component straight to one binding class's bind.
   * The binding class name does not always echo the layout name: item_user_home goes to
   * UserHomeItemBinding and layout_puzzle_item to PuzzleItemBinding.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                case R.layout.abs_bind_choice_item:
                    return AbsBindChoiceItemBinding.bind(view, bindingComponent);
                case R.layout.abs_bind_item_holder:
                    return AbsBindItemHolderBinding.bind(view, bindingComponent);
                case R.layout.item_add_favorite:
                    return ItemAddFavoriteBinding.bind(view, bindingComponent);
                case R.layout.item_drafts_view:
                    return ItemDraftsViewBinding.bind(view, bindingComponent);
                case R.layout.item_manage_favorite:
                    return ItemManageFavoriteBinding.bind(view, bindingComponent);
                case R.layout.item_notice_double_line:
                    return ItemNoticeDoubleLineBinding.bind(view, bindingComponent);
                case R.layout.item_notice_single_line:
                    return ItemNoticeSingleLineBinding.bind(view, bindingComponent);
                case R.layout.item_print_his_view:
                    return ItemPrintHisViewBinding.bind(view, bindingComponent);
                case R.layout.item_recommend_tab:
                    return ItemRecommendTabBinding.bind(view, bindingComponent);
                case R.layout.item_select_favorite:
                    return ItemSelectFavoriteBinding.bind(view, bindingComponent);
                case R.layout.item_template_main:
                    return ItemTemplateMainBinding.bind(view, bindingComponent);
                case R.layout.item_user_head:
                    return ItemUserHeadBinding.bind(view, bindingComponent);
                case R.layout.item_user_home:
                    return UserHomeItemBinding.bind(view, bindingComponent);
                case R.layout.layout_puzzle_item:
                    return PuzzleItemBinding.bind(view, bindingComponent);
    }
    // Any layout id not listed above gives null rather than an exception, so callers must check
    // the result.
    return null;
  }

  /**
   * The views-array overload returns null for every input, so no layout here can be bound from
   * several root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Do nothing.
    return null;
  }

  /**
   * Matches the whole tag exactly, so "layout/item_user_home_0" gives R.layout.item_user_home,
   * while a tag with any other suffix, such as "layout/item_user_home_1", falls through to 0.
   */
  int getLayoutId(String tag) {
    // This guard is needed because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/item_print_his_view_0": {
        return R.layout.item_print_his_view;
      }
      case "layout/item_add_favorite_0": {
        return R.layout.item_add_favorite;
      }
      case "layout/item_select_favorite_0": {
        return R.layout.item_select_favorite;
      }
      case "layout/abs_bind_choice_item_0": {
        return R.layout.abs_bind_choice_item;
      }
      case "layout/item_notice_double_line_0": {
        return R.layout.item_notice_double_line;
      }
      case "layout/item_manage_favorite_0": {
        return R.layout.item_manage_favorite;
      }
      case "layout/item_drafts_view_0": {
        return R.layout.item_drafts_view;
      }
      case "layout/layout_puzzle_item_0": {
        return R.layout.layout_puzzle_item;
      }
      case "layout/abs_bind_item_holder_0": {
        return R.layout.abs_bind_item_holder;
      }
      case "layout/item_recommend_tab_0": {
        return R.layout.item_recommend_tab;
      }
      case "layout/item_user_head_0": {
        return R.layout.item_user_head;
      }
      case "layout/item_user_home_0": {
        return R.layout.item_user_home;
      }
      case "layout/item_template_main_0": {
        return R.layout.item_template_main;
      }
      case "layout/item_notice_single_line_0": {
        return R.layout.item_notice_single_line;
      }
    }
    // Zero is the "no layout" answer, the same value a null tag gets.
    return 0;
  }

  /**
   * Rejects ids outside the array's bounds. With eight keys, id 5 gives "item", id 0 gives "_all",
   * and both 8 and -1 give null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Being a nested static class, its array is built only when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its id, so inserting or reordering names shifts every id after that
     * point.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"actionHandler"
      ,"choiceMode"
      ,"isChecked"
      ,"isShow"
      ,"item"
      ,"position"
      ,"type"};
  }
}
