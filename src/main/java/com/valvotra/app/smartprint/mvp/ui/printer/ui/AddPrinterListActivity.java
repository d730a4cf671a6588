/*
 * Shows an add-printer screen with two clickable views that each open ContentActivity with the
 * same fragment key, differing only in the boolean connect-type extra. onCreate sets the light
 * status bar, inflates the layout, sets up the toolbar and registers the activity as click
 * listener; onClick then builds and starts the Intent.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.SearchPrinter;
import com.valvotra.app.smartprint.utils.ToolbarHelper;

import java.util.ArrayList;

public class AddPrinterListActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "AddPrinterListActivity";

	private NpaCommand npaCmd;
	private AlertDialog dialog;
	private ArrayList<String> printerNames;
	private ErrorAlertManager errorFragment;
	private SearchPrinter searchPrinter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.statusBarLightMode(this);
		setContentView(R.layout.activity_add_printer_list);
		initToolbar();
		TextView tv_add_wlan = findViewById(R.id.tv_add_wlan);
		TextView tv_add_direct = findViewById(R.id.tv_add_direct);
		View v_one_top = findViewById(R.id.v_one_top);
		View v_two_top = findViewById(R.id.v_two_top);

		// Only these two views get the listener, so onClick only ever receives their ids; the two
		// TextViews looked up above get none.
		v_one_top.setOnClickListener(this);
		v_two_top.setOnClickListener(this);
	}

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		// The default title is hidden so only the custom toolbar_title view shows text, and
		// navigation taps go to BackClickListener.
		ToolbarHelper.disableShowTitle(this);
		toolbar.setNavigationOnClickListener(new BackClickListener(this));
		TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
		tvTitle.setText("添加打印机");
	}

	/**
	 * 添加打印机跳转连接打印机
	 */
	@Override
	public void onClick(View v) {
		// v_one_top sends key_print_connect_type true and v_two_top sends false; both pass
		// key_fragment 69 for ContentActivity to pick its content. Any other id reaches default
		// and does nothing.
		switch (v.getId()) {
			case R.id.v_one_top: {
				Intent intent = new Intent();
				intent.setClass(this, ContentActivity.class);
				intent.putExtra("key_fragment", 69);
				intent.putExtra("key_print_connect_type", true);
				// This activity is not finished here, so pressing back on the opened screen
				// returns to this list.
				startActivity(intent);
				break;
			}
			case R.id.v_two_top:{
				Intent intent = new Intent();
				intent.setClass(this, ContentActivity.class);
				intent.putExtra("key_fragment", 69);
				intent.putExtra("key_print_connect_type", false);
				startActivity(intent);
				break;
			}
			default: {
				break;
			}
		}
	}
}
