package com.valvotra.app.http.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.http.HttpContextHolder;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for backend calls. Shows a progress dialog while the call runs when asked to and the
 * context is an Activity. onNext hands the result to onSuccess. A failure becomes a
 * GivenMessageException: onSpecialErrorHandle sees it first (true = default handling, a toast of
 * its message); a token-expired code then goes to onHandleTokenExpiration, which logs the user out.
 */
public class SpecialSubscriber<T> extends DisposableObserver<T> {
    private final Context context;
    private final boolean showDialog;
    private ProgressDialog progressDialog;

    public SpecialSubscriber(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dispose();
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * The unwrapped data of a successful call. Empty by default.
     */
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        ExceptionHandler.GivenMessageException exception = ExceptionHandler.handleException(e);
        if (onSpecialErrorHandle(exception)) {
            showToast(exception.getMessage());
        }
        if (BaseResponse.CODE_TOKEN_EXPIRED.equals(exception.getCode())) {
            onHandleTokenExpiration(exception);
        }
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    /**
     * @return true to let the default handling (a toast of the message) run, false when the
     * subclass has handled the error itself.
     */
    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
        return true;
    }

    /**
     * The token is missing or expired: clears the stored user id and token and opens the login
     * screen as a new task. Uses the application context, so it works from a Service too.
     */
    protected void onHandleTokenExpiration(ExceptionHandler.GivenMessageException ex) {
        Context appContext = appContext();
        if (appContext == null) {
            return;
        }
        UserPrefs.setUserId(appContext, "");
        UserPrefs.setToken(appContext, "");
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    private Context appContext() {
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return HttpContextHolder.getContext();
    }

    private void showToast(String message) {
        Context appContext = appContext();
        if (appContext != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                Activity activity = (Activity) context;
                if (!activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        }
    }
}
