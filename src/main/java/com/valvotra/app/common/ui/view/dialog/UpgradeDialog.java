/*
 * Shows a full-screen dialog with a list of upgrade hints, an upgrade button and an optional close
 * icon. The constructor stores its inputs and sizes the window. onCreate builds the views, fills
 * the list through the inner adapter and wires both controls. Each control calls the listener and
 * then dismisses the dialog. The cancel flag decides whether the close icon shows and whether the
 * back key can cancel, while touches outside the dialog never cancel it.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvotra.app.common.R;
import com.valvotra.app.common.ui.view.listview.adapter.BaseListAdapter;

import java.util.List;

public class UpgradeDialog extends Dialog {

    private TextView mUpgradeButton;
    private ListView mUpgradeHintList;
    private ImageView mUpgradeCancel;
    private OnDialogActionListener mListener;
    private List<String> upgradeHints;
    private boolean isCanCancel;
    private TextView mTvVersion;
    private String versionName;

    public UpgradeDialog(Context context, List<String> upgradeHints, boolean isCancel, String versionName, OnDialogActionListener onDialogActionListener) {

        super(context);
        this.upgradeHints = upgradeHints;
        this.isCanCancel = isCancel;
        this.versionName = versionName;
        mListener = onDialogActionListener;
        // These attributes are set before onCreate, and they make the dialog window match the
        // parent in both width and height.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; once content has been added,
        // the platform rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_upgrade);
        mUpgradeButton = (TextView) findViewById(R.id.dialog_upgrade_button);
        mUpgradeHintList = (ListView) findViewById(R.id.dialog_upgrade_hint_list);
        mUpgradeCancel = (ImageView) findViewById(R.id.dialog_upgrade_cancel);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        UpgradeDialogHintListAdapter upgradeHintListAdapter = new UpgradeDialogHintListAdapter(getContext(), upgradeHints);
        mUpgradeHintList.setAdapter(upgradeHintListAdapter);
        // INVISIBLE rather than GONE keeps the icon's space in the layout even when it is hidden.
        mUpgradeCancel.setVisibility(isCanCancel ? View.VISIBLE : View.INVISIBLE);
        // When this is false, the back key does nothing. The upgrade button then stays as the way
        // to leave the dialog.
        setCancelable(isCanCancel);
        setCanceledOnTouchOutside(false);
        mUpgradeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mListener is used without a null check, so the constructor needs a non-null
                // listener. The callback runs before the dismiss.
                mListener.onCancel();
                UpgradeDialog.this.dismiss();

            }
        });
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onButtonClick();
                UpgradeDialog.this.dismiss();
            }
        });
    }

    public interface OnDialogActionListener {

        void onCancel();

        void onButtonClick();

    }

    /**
     * 新功能展示列表adapter
     */
    public class UpgradeDialogHintListAdapter extends BaseListAdapter<String> {

        private Context mContext;

        class ViewHolder {
            AppCompatTextView itemHint;
        }

        /**
         * The context is kept only so getView can inflate rows.
         */
        public UpgradeDialogHintListAdapter(Context context, List<String> data) {
            super(data);
            this.mContext = context;
        }

        /**
         * Rows are recycled through the ViewHolder stored as the view tag, so findViewById runs
         * only when a new row is inflated. list comes from BaseListAdapter and is read by
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // With a null parent, the layout params of the row's root are not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_upgrade_hint_list, null);
                holder = new ViewHolder();
                holder.itemHint = (AppCompatTextView) convertView.findViewById(R.id.item_dialog_upgrade_hint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemHint.setText(list.get(position));

            return convertView;
        }
    }
}
