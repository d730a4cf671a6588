/*
 * Screens that implement this show toasts and show or hide a loading indicator.
 */
package com.valvotra.app.smartprint.mvp.base;

public interface LoadIndicatorView extends BaseView {
  void showToast(String msg);
  void showLoadIndicator();

  void hideLoadIndicator();
}
