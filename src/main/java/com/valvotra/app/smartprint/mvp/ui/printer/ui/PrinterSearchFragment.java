/*
 * Runs a printer search in direct or LAN mode, chosen by the launching intent, and shows its
 * progress. The mode, the connect flag and a location permission request are handled first in
 * initView. initData starts the inherited search, and status arrives as PrinterStatusEvent objects
 * on RxBus, each mapped to a screen state. When a printer is found, the screen moves on to a
 * screen picked by connectType; the two buttons either restart the search or open another screen.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterStatusEvent;

import rx.Subscriber;
import rx.Subscription;

public class PrinterSearchFragment extends BaseSearchFragment {

    private String TAG = "AddPrinterListActivity";

    private Subscription subscription;
    /**
     * The value "0" selects direct search and "1" selects LAN search; any other value, or null,
     * prepares neither.
     */
    private String type;

    private TextView toolbarTitle;
    private ImageView noResultIcon;
    private ImageView loadingIcon;
    private Button searchButton;
    private Button researchButton;
    private TextView statusText;
    /**
     * Chooses where showConnected goes once a printer is found, and is passed along when the
     * search button opens ContentActivity.
     */
    private boolean connectType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_search_ing;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = mActivity.getIntent();


        type = intent.getStringExtra("key_printer_search_type");
        connectType = intent.getBooleanExtra("key_print_connect_type", false);
        // Location permission is requested before the search that initData starts.
        requestLocationPermission();

        initToolbar();
        // The subscription is stored so onDestroy can end it.
        subscribeEvents();

        initView();
    }


    private void initView() {
        loadingIcon = (ImageView) mActivity.findViewById(R.id.pb_search);
        noResultIcon = (ImageView) mActivity.findViewById(R.id.iv_search_no);
        statusText = (TextView) mActivity.findViewById(R.id.tv_search);
        TextView search_des = (TextView) mActivity.findViewById(R.id.tv_search_des);

        searchButton = (Button) mActivity.findViewById(R.id.bt_search);
        researchButton = (Button) mActivity.findViewById(R.id.bt_research_printer);
        searchButton.setOnClickListener(this);
        researchButton.setOnClickListener(this);

        RequestOptions requestOptions = new RequestOptions();
        // Caches the loading animation on disk and fits it centred within the icon.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.fitCenter();
        Glide.with(getContext())
                .load(Integer.valueOf(R.drawable.ic_loading_circle))
                .apply(requestOptions)
                .into(loadingIcon);
        // Sets the hint text and prepares DataComponent for the matching search mode before
        // initData starts searching.
        if (type != null && type.equals("0")) {
            search_des.setText("请开启打印机的网络直连功能");
            DataComponent.getParent().prepareDirectSearch();

        } else {
            if (type != null && type.equals("1")) {
                search_des.setText("请确认打印机已连接至WLAN局域网络");
                DataComponent.getParent().prepareLanSearch();
            }

        }
    }

    private void subscribeEvents() {
        // The raw Subscriber receives Object, so onNext casts it. An error ends the stream, and
        // after that no more status events arrive.
        subscription = RxBus.getDefault().toObservable(PrinterStatusEvent.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onNext(Object o) {
                        handleEvent((PrinterStatusEvent) o);
                    }

                    public void handleEvent(PrinterStatusEvent t) {
                        // Each status constant maps to one screen state, and any other value is
                        // ignored; ping-lost and reserved lead to methods that do nothing.
                        if (t.msg == STATE_FOUND) {
                            showConnected(t.ssid, t.wifiMode);
                        } else if (t.msg == STATE_NOT_FOUND) {
                            showNotFound();
                        } else if (t.msg == STATE_SEARCHING) {
                            showSearching();
                        } else if (t.msg == STATE_TIMEOUT) {
                            searchTimeout();
                        } else if (t.msg == STATE_PING_LOST) {
                            onSearchStopped();
                        } else if (t.msg == STATE_RESERVED) {
                            onSearchStarted();
                        }
                    }

                });
    }

    /**
     * Shows success, then either opens ContentActivity with fragment 8 and the first wifi-setup
     * type, or returns to PrintAccessActivity with NEW_TASK and CLEAR_TOP. Both paths finish this
     * activity.
     */
    public void showConnected(String ssid, int wifiMode) {
        statusText.setText("连接成功");
        searchButton.setVisibility(View.GONE);
        researchButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.INVISIBLE);
        noResultIcon.setImageResource(R.drawable.ic_successful);
        noResultIcon.setVisibility(View.VISIBLE);

        if(connectType) {
            startActivity(new Intent(getContext(), ContentActivity.class)
                    .putExtra("key_fragment", 8)
                    .putExtra("key_print_wifi_set_type", "key_print_wifi_set_type_one"));
            mActivity.finish();
        }else{
            startActivity(new Intent(getContext(), PrintAccessActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            mActivity.finish();
        }
    }

    /**
     * Shows both retry buttons and the result icon, and the icon keeps whatever image it last had.
     */
    public void showNotFound() {
        statusText.setText("未搜索到打印机");
        searchButton.setVisibility(View.VISIBLE);
        researchButton.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.INVISIBLE);
        noResultIcon.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same screen state as showNotFound; only the status text differs.
     */
    public void searchTimeout() {

        statusText.setText("搜索超时");
        searchButton.setVisibility(View.VISIBLE);
        researchButton.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.INVISIBLE);
        noResultIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both buttons and the result icon while the loading animation runs.
     */
    public void showSearching() {
        loadingIcon.setVisibility(View.VISIBLE);
        statusText.setText("正在搜索打印机...");
        searchButton.setVisibility(View.GONE);
        researchButton.setVisibility(View.GONE);
        noResultIcon.setVisibility(View.GONE);
    }

    public void onSearchStarted() {
    }

    public void onSearchStopped() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription so no status events reach this fragment's views after it is
        // destroyed.
        if (subscription != null) {//解除rxbus订阅
            subscription.unsubscribe();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("搜索");
    }

    @Override
    public void initData() {

        // In direct mode, any running search is stopped before a new one is started.
        if (type != null && type.equals("0")) {
            printerSearcher.stopSearch();
        }
        startSearch();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_research_printer: {
                // Restarts the search and shows the searching state at once, without waiting for a
                // status event.
                startSearch();
                showSearching();
                break;
            }
            case R.id.bt_search: {

                // Opens ContentActivity with fragment 69, passes connectType along and closes this
                // screen.
                startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 69)
                .putExtra("key_print_connect_type",connectType));
                mActivity.finish();
                break;
            }
            default:
                break;
        }
    }


}
