/*
 * Holds three per-row callbacks, each given a drafts entry and its position; DraftsAdapter passes
 * the instance it is given to every bound row through data binding.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.valvotra.app.smartprint.model.printer.DraftsList;

public class DraftsActionHandler {

    private static final String TAG = "DraftsAndHisActionHandler";

    public void onFirstAction(DraftsList draftsDTO, int position) {

    }

    public void onSecondAction(DraftsList draftsDTO, int position) {

    }

    public void onThirdAction(DraftsList draftsDTO, int position) {

    }

}
