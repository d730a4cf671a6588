/*
 * Callbacks for a Wi-Fi scan starting, stopping, refreshing its list and an SSID being chosen.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import com.valvotra.app.deliprinter.ui.components.SsidListData;

public interface WifiListListener {
    void onScanStart();
    void onScanStop();
    void onListRefresh();
    void onSsidSelected(SsidListData ssidData);
}
