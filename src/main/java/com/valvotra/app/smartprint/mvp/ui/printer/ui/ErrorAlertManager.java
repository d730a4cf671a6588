/*
 * Keeps one shared alert state for the printer screens and turns it into dialog content. An
 * incoming printer alert, made of a location, a fix ID and an alert code, is matched against the
 * printer error table for the current model type and function. A match stores its title, message,
 * image and animation IDs, sets errorNo to 10 and asks the callback to refresh. showErrorDialog
 * then fills the views that bindViews found, using updateErrorView, so bindViews must run first.
 * The OK and cancel listeners reset errorNo to 0 and report the button and the number that was
 * current. A polling thread can replay the table entries, then soft error numbers 1 to 9, and ink
 * lookups set shared flags for two ink channels.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrinterErrorTable;
import com.valvotra.app.smartprint.mvp.ui.printer.common.SoftErrorTable;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;

public class ErrorAlertManager {
    /**
     * Tag used by every Log.d call in this class.
     */
    final String TAG = "ErrorFragment";

    public static final int NO_ALERT_CODE = 0xFF;
    public static final int ALERT_NONE = 0;
    public static final int ALERT_LEVEL_ONE = 1;
    public static final int ALERT_LEVEL_TWO = 2;
    public static final int ALERT_LEVEL_THREE = 3;

    /* Local Error Codes */
    public static final int ERROR_ALERT = 10;
    /**
     * errorNo value for a pending ink error; setErrorNo never calls receiveErrorCallback for it,
     * and updateErrorView picks the ink image from inkType.
     */
    public static final int ERROR_INK = 11;
    /**
     * Ink types choose which ink-empty animation updateErrorView shows; INK_TYPE_NONE matches no
     * branch there, so only the OK label is set.
     */
    public static final int INK_TYPE_NONE = 0;
    public static final int INK_TYPE_COLOR = 1;
    public static final int INK_TYPE_BLACK = 2;
    public static final int INK_TYPE_BOTH = 3;

    /**
     * receiveErrorCallback fires when errorNo or the stored alert changes; onCallback gets button
     * 0 from OK or 1 from cancel, with the errorNo that was current before it was reset to 0.
     */
    public interface ErrorCallback {
        void receiveErrorCallback();
        void onCallback(int button, int errorNo);
    }

    /**
     * Created by the first getInstance call; the context of that first call is the one kept, and
     * later contexts are ignored.
     */
    static ErrorAlertManager instance = null;
    private Context contxt = null;

    AlertDialog commonDialog = null;

    /**
     * The alert now stored; all three at zero means none. handleAlert sets and clears them, and
     * updateErrorView chooses the button label from them.
     */
    private int locationID = 0x00;
    private int fixID = 0x00;
    private int alertCode = 0x00;

    /**
     * Resource IDs for the dialog, filled by handleAlert from the printer table or by
     * updateErrorView from the soft error table; zero means no message, image or animation.
     */
    private int titleId = 0x00000000;
    private int messageId = 0x00000000;
    private int imageId = 0x00000000;
    private int animationId = 0x00000000;

    /**
     * True while a batch of alerts is being read and no alert from it has been applied yet.
     */
    private boolean receivingAlert = false;
    /**
     * Every table lookup keeps only entries with this model type and function, so setModelInfo
     * must run before alerts can match; both start at 0.
     */
    private int modelType = 0x00;
    private int modelFunction = 0x00;

    private PrintAccessActivity.PrinterInfo printAccessState = null;

    private LinearLayout errorLayout = null;
    private TextView errorTitleView = null;
    private ImageView errorImageView = null;
    private Button errorOkButton = null;
    private TextView errorMessageView = null;
    /**
     * Chooses the dialog layout in updateErrorView: 0 for none, 1 to 9 for soft errors, 10 for a
     * printer alert, 11 for an ink error.
     */
    private int errorNo = 0;
    private int errorCode = 0;
    private AlertDialog errorDialog = null;
    private AnimationDrawable errorAnimation = null;
    /**
     * Polling cursor; below the table size it indexes the table, beyond it counts the soft error
     * numbers.
     */
    int tableIndex = 0;
    boolean polling = false;
    /**
     * Volatile so a running poll loop sees when togglePolling replaces it with a new thread.
     */
    volatile Thread pollThread = null;

    private int inkTitleId = 0;
    private int inkType = 0;

    /**
     * Shared by all instances; index 0 and 1 are the two ink channels. checkInkWarning sets them,
     * clearInkFlags resets them and reportInkFlags hands these same arrays on.
     */
    static boolean[] inkLowFlags = { false, false };
    static boolean[] inkEmptyFlags = { false, false };
    static boolean[] inkWarnFlags = { false, false };

    public PrinterErrorTable printerErrorTable = null;
    public SoftErrorTable softErrorTable = null;
    public ErrorCallback callback = null;

    public void setCallback(ErrorCallback cb) {
        callback = cb;
    }

    static public ErrorAlertManager getInstance(Context context) {
        if (instance == null) instance = new ErrorAlertManager(context);
        return instance;
    }

    /**
     * Passes a null context, so an instance first created here has no context, and showErrorDialog
     * needs one to read the display metrics.
     */
    static public ErrorAlertManager getDefaultInstance() {
        return getInstance(null);
    }

    /**
     * A null context leaves contxt unset; initialize then resets the polling state and fetches the
     * shared tables.
     */
    ErrorAlertManager(Context context) {
        if (context != null) contxt = context;
        initialize();
    }

    /**
     * Calls pollNextError once every 10 s on its own thread. Clearing polling takes effect only
     * after the current sleep. An interrupt is caught and the loop goes on while polling is true.
     * The loop also ends once a newer thread has replaced it as pollThread.
     */
    class ErrorPollTask implements  Runnable {
        @Override
        public void run() {
            while (polling && pollThread == Thread.currentThread()) {
                pollNextError();
                try {Thread.sleep(10000); } catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    }

    public void initialize() {
        errorNo = 0;
        polling = false;
        tableIndex = 0;
        printerErrorTable = PrinterErrorTable.getInstance();
        softErrorTable = SoftErrorTable.getInstance();

    }

    public void setModelInfo(int type, int function) {
        modelType = type;
        modelFunction = function;
    }

    /**
     * Turning polling off resets the cursor, and the running thread leaves its loop after its
     * current sleep. Turning it on starts a new thread; an older one that is still sleeping sees
     * pollThread changed and stops.
     */
    public void togglePolling() {
        if (polling) {
            polling = false;
            tableIndex = 0;
        }
        else
        {
            polling = true;
            pollThread = new Thread(new ErrorPollTask());
            pollThread.start();
        }
    }

    /**
     * True when an entry for the current model type and function matches all three values; null
     * entries are skipped.
     */
    public boolean containsErrorCode(int alertLocation, int alertFixId, int alertType) {
        boolean ret = false;
        final ArrayList<PrinterErrorTable.PrinterErrorCode> errorTable = printerErrorTable.getPrinterErrorTable();

        for (int index = 0; index < errorTable.size(); index++) {
            if (errorTable.get(index) == null) continue;
            if (errorTable.get(index).getModelType() != modelType ||
                    errorTable.get(index).getModelFunction() != modelFunction) continue;
            if (errorTable.get(index).getLocationID() != alertLocation) continue;
            if (errorTable.get(index).getFixID() != alertFixId) continue;
            if (errorTable.get(index).getAlertCode() == alertType) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Compares against the stored alert, so after a clear the triple (0, 0, 0) counts as current.
     */
    public boolean isCurrentAlert(int alertLocation, int alertFixId, int alertType) {
        if (locationID != alertLocation) return false;
        if (fixID != alertFixId) return false;
        if (alertCode != alertType) return false;
        return true;
    }

    /**
     * Each call advances one step: it replays the next table entry for the model type, then sets
     * soft error numbers 1 to 9, then clears errorNo and stops polling.
     */
    private void pollNextError() {
        final ArrayList<PrinterErrorTable.PrinterErrorCode> errorTable = printerErrorTable.getPrinterErrorTable();
        int errcode = 0;
        int errcount = 1;

        if (tableIndex < errorTable.size()) {
            do {
                // Stops at the first null entry or the first entry with the current model type;
                // the model function is not checked here, but handleAlert checks it.
                if (errorTable.get(tableIndex) == null || errorTable.get(tableIndex).getModelType() == modelType)
                    break;
                tableIndex++;
            } while (tableIndex < errorTable.size());
        }
        if (tableIndex < errorTable.size() && (errorTable.get(tableIndex) != null)) {
            // errcode 0 with errcount 1 makes onPrinterError treat each polled entry as a complete
            // batch of one item.
            onPrinterError(errorTable.get(tableIndex).getLocationID(),
                    errorTable.get(tableIndex).getFixID(),
                    errorTable.get(tableIndex).getAlertCode(),
                    errcode,
                    errcount);
            tableIndex++;
        }
        else {
            // With 5 table entries, tableIndex 5 gives 1 and sets soft error 1; tableIndex 14
            // gives 10, which ends polling and resets the cursor.
            final int factionEndIndex = tableIndex - errorTable.size() + 1;
            if (factionEndIndex < ERROR_ALERT) {
                setErrorNo(factionEndIndex);
                tableIndex++;
            }
            else
            {
                setErrorNo(0);
                polling = false;
                tableIndex = 0;
            }
        }
    }

    /**
     * Alerts arrive in batches: errcode is the item's 0-based position and errcount the batch
     * size. Item 0 opens reception, only the first alert that handleAlert accepts is applied, and
     * the last item (errcode + 1 == errcount) closes reception. Example: with errcount 3, if item
     * 0 is unknown and item 1 matches, item 1 is stored and item 2 is ignored.
     */
    public void onPrinterError(int alertLocation, int alertFixId, int alertType, int errcode, int errcount) {
        Log.d(TAG, "setPrinterError : location=" + alertLocation + ", fix=" + alertFixId + ", alertcode=" + alertType + ", priority=" + errcode + ", errcount=" + errcount);

        if (errcode == 0) {
            receivingAlert = true;

            Log.d(TAG, "Alert Receiving Start");
        }

        if (receivingAlert == true) {
            if (handleAlert(alertLocation, alertFixId, alertType) == true) {

                Log.d(TAG, "Alert : location=" + alertLocation + ", fix=" + alertFixId + ", alertcode=" + alertType + ", priority=" + errcode + ", errcount=" + errcount);

                receivingAlert = false;
            }
        }

        if ((errcode + 1) == errcount){
            receivingAlert = false;

            Log.d(TAG, "Alert Receiving End");
        }
    }

    /**
     * Returns true when the alert is already shown, is stored from the table, or is the all-zero
     * clear. It returns false when nothing matches, so onPrinterError keeps trying the rest of the
     * batch.
     */
    private boolean handleAlert(int alertLocation, int alertFixId, int alertType) {
        boolean ret = false;
        final ArrayList<PrinterErrorTable.PrinterErrorCode> errorTable = printerErrorTable.getPrinterErrorTable();
        // The selected printer is read here because the clear branch below needs to know whether
        // it is a universal model.
        printAccessState = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());

        // The same alert already on screen returns true without reloading the IDs or calling back.
        if ((isCurrentAlert(alertLocation, alertFixId, alertType) == true) && errorDialog != null && errorDialog.isShowing() == true) {
            Log.d(TAG, "This AlertCode is now displayed.--> Exit");
            ret = true;
        }
        else
        {
            for (int i = 0; i < errorTable.size(); i++) {
                if (errorTable.get(i) == null) continue;
                if (errorTable.get(i).getModelType() != modelType ||
                        errorTable.get(i).getModelFunction() != modelFunction) continue;

                if (errorTable.get(i).getLocationID() == alertLocation &&
                        errorTable.get(i).getFixID() == alertFixId &&
                        errorTable.get(i).getAlertCode() == alertType) {
                    // In maintenance print mode the entry (3, 1, 21) is not applied; the break
                    // leads to a false return unless the input is all zero.
                    if(DataComponent.is_mentenance_print() == true) {
                        if(errorTable.get(i).getLocationID() == 3 && errorTable.get(i).getFixID() == 1 && errorTable.get(i).getAlertCode() == 21) {
                            break;
                        }
                    }

                    Log.d(TAG, "Alert receive");

                    Log.d(TAG, "Location : " + alertLocation);
                    Log.d(TAG, "FixID : " + alertFixId);
                    Log.d(TAG, "AlertCode : " + alertType);

                    locationID = alertLocation;
                    fixID = alertFixId;
                    alertCode = alertType;

                    titleId = errorTable.get(i).getTitleId();
                    messageId = errorTable.get(i).getMessageId();
                    imageId = errorTable.get(i).getImageId();
                    animationId = errorTable.get(i).getAnimation();

                    // Value 10 selects the printer alert layout in updateErrorView.
                    errorNo = ERROR_ALERT;

                    if (callback != null) {
                        callback.receiveErrorCallback();
                    }

                    // Only the first matching entry is used.
                    return true;
                }
            }

            // (0, 0, 0) means the printer reports no alert. The stored alert is cleared, and the
            // callback asked to refresh, unless it is one of those kept: (1, 1, 0x1F) on a
            // non-universal model, (11, 3, 34) or (16, 1, 34). Either way true is returned and the
            // batch stops.
            if (alertLocation == 0 && alertFixId == 0 && alertType == 0) {
                if ((printAccessState != null) &&
                        (printAccessState.isUniversalModel() == false) &&
                        (locationID == 1) && (fixID == 1) && (alertCode == 0x1F)) {
                    Log.d(TAG, "Pending to dismiss AlertWinow.");
                }
                else if((locationID == 11)&&		// this alert is left in place
                        (fixID == 3) && (alertCode == 34))
                {
                }
                else if((locationID == 16)&&		// this alert is left in place
                        (fixID == 1) && (alertCode == 34))
                {
                }
                else
                    {
                            Log.d(TAG, "Make to dismiss AlertWinow by clear AlertCode.");
                            locationID = 0;
                            fixID = 0;
                            alertCode = 0;
                            errorNo = 0;

                            if (callback != null) {
                                callback.receiveErrorCallback();
                            }
                    }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Calls back only when the value changes, and never for 11, so setting the same number twice
     * gives one refresh.
     */
    public void setErrorNo(int ecode) {
        Log.d(TAG, "setErrorNo : " + ecode);

        if (errorNo != ecode) {
            errorNo = ecode;
            if (callback != null) {
                if (errorNo != 11) callback.receiveErrorCallback();

            }
        }
    }

    public void setErrorCode(int ecode) {
        errorCode = ecode;
    }

    public int getAlertCode(){
        return alertCode;
    }


    /**
     * Must run before showErrorDialog or setError, since updateErrorView writes to these views;
     * the OK button is wired to okClickListener here.
     */
    public View bindViews(View rootView) {
        errorLayout = (LinearLayout) rootView.findViewById(R.id.errorLayout);
        errorTitleView = (TextView) rootView.findViewById(R.id.errorTitle);
        errorImageView = (ImageView) rootView.findViewById(R.id.errorImage);
        errorMessageView = (TextView) rootView.findViewById(R.id.errorMessage);
        errorOkButton = (Button) rootView.findViewById(R.id.errorOkBtn);
        errorOkButton.setOnClickListener(okClickListener);
        return rootView;
    }

    /**
     * A dialog is taken only while none is held, and errorDialog stays set until dismissDialog
     * clears it, so calls in between do nothing. The width is 70% of the screen: 1080 px gives 756
     * px.
     */
    public void showErrorDialog(AlertDialog errdia, Activity activity) {
        boolean s = false;
        Window wm = errdia.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();

        DisplayMetrics displaymetrics = contxt.getResources().getDisplayMetrics();

        int width = displaymetrics.widthPixels;

        Logger2.d("errDiag:"+ errorDialog);
        if (errorDialog != null) s = true;
        // The dialog is stored and filled even if the activity is finishing; it is then held but
        // not shown.
        if (errdia != null && s == false) {
            errorDialog = errdia;
            setError();

            Logger2.d("errDiag.isShowing():" + errorDialog.isShowing());
            if (!activity.isFinishing()) {
                errorDialog.show();
                errorDialog.getWindow().setLayout((int) (width * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Stops the animation and detaches the image drawables before dismissing, then drops the
     * reference so the next showErrorDialog can take a new dialog.
     */
    public void dismissDialog() {
        Log.d(TAG, "~~~dissmissDialog:"+ getErrorNo()+","+errorDialog+","+commonDialog);

        if (errorDialog ==null) return;

        if(isCurrentAlert(
                10,
                1,
                1))
        {
        }

        if (errorAnimation != null) {
            errorAnimation.stop();
            errorAnimation = null;
        }

        if (errorImageView != null) {
            errorImageView.setBackground(null);
            errorImageView.setImageDrawable(null);
            errorImageView.destroyDrawingCache();
        }

        errorDialog.dismiss();
        System.gc();
        errorDialog = null;
    }

    public int getErrorNo() { return errorNo; }

    /**
     * Refills the bound views from the current errorNo and stored IDs.
     */
    public void setError() {
        updateErrorView();
    }

    /**
     * Sets errorNo to 11, which triggers no refresh callback; the views change on the next
     * setError or showErrorDialog.
     */
    public void setInkError(int titleId, int type) {
        inkTitleId = titleId;
        inkType = type;
        setErrorNo(ERROR_INK);

    }

    private void updateErrorView() {

        Log.d(TAG, "errorCode : " + getErrorNo());

        printAccessState = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());

        switch (getErrorNo()) {
            // Clears the title and image only; the message text from an earlier error stays.
            case 0:
                errorTitleView.setText("");
                errorImageView.setImageDrawable(null);
                errorOkButton.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                // Only numbers 1 to 3 reach the soft error table; a null record leaves the views
                // as they were, and numbers 4 to 9 fall to the default case.
                SoftErrorTable.SoftErrorCode softError = softErrorTable.getSoftErrorRecord(getErrorNo());
                if (softError != null) {
                    titleId = softError.getTitleId();
                    messageId = softError.getMessageId();
                    imageId = softError.getImageId();
                    animationId = softError.getAnimation();

                    errorTitleView.setText(titleId);
                    errorMessageView.setText(messageId);
                    if (animationId != 0) {
                        errorImageView.setImageDrawable(null);
                        errorImageView.setBackgroundResource(animationId);
                        // The background must be an AnimationDrawable for this cast; it is kept in
                        // errorAnimation so dismissDialog can stop it.
                        errorAnimation = (AnimationDrawable) errorImageView.getBackground();
                        errorAnimation.start();
                    }
                    else if (imageId != 0) {
                        errorImageView.setImageResource(imageId);
                    }
                    else
                        errorImageView.setImageDrawable(null);

                    errorOkButton.setText(R.string.ok);

                }
                break;
            case ERROR_ALERT:
                errorTitleView.setText(titleId);

                if (messageId != 0) {
                    errorMessageView.setText(messageId);
                } else {
                    errorMessageView.setText(null);
                }
                if (animationId != 0) {
                    errorImageView.setImageDrawable(null);
                    errorImageView.setBackgroundResource(animationId);
                    errorAnimation = (AnimationDrawable) errorImageView.getBackground();
                    errorAnimation.start();
                } else if (imageId != 0) {
                    errorImageView.setImageResource(imageId);
                } else
                    errorImageView.setImageDrawable(null);

                // In maintenance print mode the label is always OK and visibility is left as it
                // was; otherwise the listed alerts get Close and all others OK.
                if(DataComponent.is_mentenance_print() == true) {
                    errorOkButton.setText(R.string.ok);
                }
                else if((locationID == 1) && (fixID == 1) && (alertCode == 0x1F))
                {
                    errorOkButton.setText(R.string.close);
                    errorOkButton.setVisibility(View.VISIBLE);
                }
                else if( ((locationID == 1)&&(fixID == 0X82)&&(alertCode == 0X05))||
                        ((locationID == 1)&&(fixID == 0X82)&&(alertCode == 0X1F))||
                        ((locationID == 3)&&(fixID == 55)&&(alertCode == 8 ))||
                        ((locationID == 8)&&(fixID == 81)&&(alertCode == 99)) ||
                        ((locationID == 8)&&(fixID == 80)&&(alertCode == 99) )||
                        ((locationID == 8)&&(fixID == 81)&&(alertCode == 100)) ||
                        ((locationID == 8)&&(fixID == 80)&&(alertCode == 100) )||
                        ((locationID == 11)&&(fixID == 3)&&(alertCode == 34) )||
                        ((locationID == 16)&&(fixID == 1)&&(alertCode == 34)) )
                {
                    errorOkButton.setText(R.string.close);
                    errorOkButton.setVisibility(View.VISIBLE);
                }
                else {
                    errorOkButton.setText(R.string.ok);
                    errorOkButton.setVisibility(View.VISIBLE);
                }
                break;
            case ERROR_INK:
                // Any other inkType leaves the title, message and image from before; only the
                // label is set.
                if (inkType == INK_TYPE_COLOR) {
                    errorTitleView.setText(inkTitleId);
                    errorMessageView.setText(R.string.easysetup_alert_clInk_error_message);
                    errorImageView.setImageDrawable(null);
                    errorImageView.setBackgroundResource(R.drawable.error_color_ink_empty);

                    errorAnimation = (AnimationDrawable) errorImageView.getBackground();
                    errorAnimation.start();
                } else if (inkType == INK_TYPE_BLACK) {
                    errorTitleView.setText(inkTitleId);
                    errorMessageView.setText(R.string.easysetup_alert_bkInk_error_message);
                    errorImageView.setImageDrawable(null);
                    errorImageView.setBackgroundResource(R.drawable.error_black_ink_empty);

                    errorAnimation = (AnimationDrawable) errorImageView.getBackground();
                    errorAnimation.start();
                } else if (inkType == INK_TYPE_BOTH) {
                    errorTitleView.setText(inkTitleId);
                    errorMessageView.setText(R.string.easysetup_alert_Ink_error_message);
                    errorImageView.setImageDrawable(null);
                    errorImageView.setBackgroundResource(R.drawable.error_both_ink_empty);

                    errorAnimation = (AnimationDrawable) errorImageView.getBackground();
                    errorAnimation.start();
                }
                errorOkButton.setText(R.string.ok);


                break;
            default:
                errorTitleView.setText(R.string.errorStr);
                errorImageView.setImageResource(R.drawable.error_blank);
                errorOkButton.setVisibility(View.VISIBLE);
                break;
        }

        if (errorOkButton.getVisibility() != View.VISIBLE) {
            errorOkButton.setText("");
        }

        // Scales the current size, so each call multiplies again: a font scale of 1.2 applied
        // twice gives 1.44 times the original.
        errorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTitleView.getTextSize() * DataComponent.getFontScale());
        errorTitleView.setGravity(Gravity.CENTER);
    }

    /**
     * Resets all six flags; run it before a round of checkInkWarning calls so that old flags do
     * not carry over.
     */
    public void clearInkFlags() {
        inkLowFlags[0] = inkLowFlags[1] = false;
        inkEmptyFlags[0] = inkEmptyFlags[1] = false;
        inkWarnFlags[0] = inkWarnFlags[1] = false;
    }

    public void reportInkFlags() {
        DataComponent.getParent().setWarningFlags(inkLowFlags, inkEmptyFlags, inkWarnFlags);
    }

    /**
     * Unlike hasInkAlert it does not stop at the first match: each match sets flags from its alert
     * type, and the returned warning comes from the last match. Types 1, 2 and 3 (1 | 2) set
     * warning flags, 4, 8 and 12 (4 | 8) set empty flags, 16 sets the second low flag, and other
     * types set nothing.
     */
    public boolean checkInkWarning(int alertLocation, int alertFixId, int alertType) {
        boolean warn = false;
        final PrinterErrorTable.InkAlertData[] alertTable = printerErrorTable.getInkAlertTable();

        for (int index = 0; index < alertTable.length; index++) {
            if (alertTable[index] == null) continue;
            if (alertTable[index].getModelType() != modelType ||
                    alertTable[index].getModelFunction() != modelFunction) continue;
            if (alertTable[index].getLocationID() != alertLocation) continue;
            if (alertTable[index].getFixID() != alertFixId) continue;
            if (alertTable[index].getAlertCode() == alertType) {
                warn = alertTable[index].getWarning();
                Log.d(TAG, "Warning receive");
                Log.d(TAG, "Location : " + alertLocation);
                Log.d(TAG, "FixID : " + alertFixId);
                Log.d(TAG, "AlertCode : " + alertType);

                switch (alertTable[index].getAlertType()) {
                    case 16: inkLowFlags[1] = true; break;
                    case 1:  inkWarnFlags[0] = true; break;
                    case 2:  inkWarnFlags[1] = true; break;
                    case 3:  inkWarnFlags[0] = inkWarnFlags[1] = true; break;
                    case 4:  inkEmptyFlags[0] = true; break;
                    case 8:  inkEmptyFlags[1] = true; break;
                    case 12: inkEmptyFlags[0] = inkEmptyFlags[1] = true; break;
                }
            }
        }
        return  warn;
    }

    /**
     * Same filter as checkInkWarning, but it stops at the first match and sets no flags.
     */
    public boolean hasInkAlert(int alertLocation, int alertFixId, int alertType) {
        boolean match = false;
        final PrinterErrorTable.InkAlertData[] alertTable = printerErrorTable.getInkAlertTable();

        for (int index = 0; index < alertTable.length; index++) {
            if (alertTable[index] == null) continue;
            if (alertTable[index].getModelType() != modelType ||
                    alertTable[index].getModelFunction() != modelFunction) continue;
            if (alertTable[index].getLocationID() != alertLocation) continue;
            if (alertTable[index].getFixID() != alertFixId) continue;
            if (alertTable[index].getAlertCode() == alertType) {
                match = true;
                break;
            }
        }
        return  match;
    }

    /**
     * Dismisses the dialog but keeps errorDialog set, so dismissDialog must still run before
     * another showErrorDialog takes effect.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int curNo = getErrorNo();

            Log.d(TAG, "okClickListener:" + getErrorNo() + "," + errorDialog + "," + commonDialog);

            if (errorDialog != null) errorDialog.dismiss();

            if(DataComponent.is_mentenance_print() == true)
            {
                final ArrayList<PrinterErrorTable.PrinterErrorCode> errorTable = printerErrorTable.getPrinterErrorTable();
                if (callback != null) {
                    // In maintenance print mode, with a callback set, the printer alert (1, 1, 5)
                    // is reported as errorNo 0.
                    if ((curNo == 10) && (locationID == 1) && (fixID == 1) && (alertCode == 5)) {
                        curNo = 0; }
                }
            }

                // errorNo is cleared before the callback runs, while the callback still receives
                // the earlier number in curNo.
                setErrorNo(0);
            if (callback != null) callback.onCallback(0, curNo);
        }
    };

    /**
     * Acts only when a callback is set, reports button 1 and does not dismiss the dialog.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (callback != null) {
                int curNo = getErrorNo();

                setErrorNo(0);
                callback.onCallback(1, curNo);
            }
        }
    };

}
