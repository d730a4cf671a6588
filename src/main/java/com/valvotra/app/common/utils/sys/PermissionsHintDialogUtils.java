/*
 * Shows an alert asking the user to grant a permission, with ready message texts for audio,
 * location, camera and contacts. The positive button of both variants opens the system Settings
 * screen and finishes the activity. The variants differ only in how they can be dismissed.
 */
package com.valvotra.app.common.utils.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class PermissionsHintDialogUtils {


	public static final String AUDIO_PERMISSION = "需要获得录音权限，以正常使用发送语音、视频等功能；" +
			"设置路径：设置→应用→得力微打→权限→录音";
	public static final String LOCATION_PERMISSION = "需要获得位置权限，以正常使用扫打卡、分享位置等功能；" +
			"设置路径：设置→应用→得力微打→权限→位置";
	public static final String SCAN_PERMISSION = "需要获得相机权限，以正常使用扫一扫、拍照等功能；设置路径：设置→应用→得力微打→权限→相机";
	public static final String CONTACT_PERMISSION = "需要读取联系人权限，以正常从手机通讯录中添加成员、添加通讯录好友等功能；设置路径：设置→应用→得力微打→权限→读取联系人";
	/**
	 * Asks for both contacts and phone-account access, for devices that need both.
	 */
	public static final String MIUI_CONTACT_PERMISSION = "需要读取联系人权限和访问手机账户权限，以正常从手机通讯录中添加成员、添加通讯录好友等功能；设置路径：设置→应用→得力微打→权限→读取联系人、访问手机账户";

	/**
	 * Not cancelable, so back and outside taps do nothing. Either button finishes the activity, so
	 * the caller's screen never continues without the permission.
	 */
	public static void showPermissionsDialog(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
			.setTitle("需要获取权限")
			.setMessage(message)
			.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					// NEW_TASK opens Settings in its own task, apart from the app's back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
	}

	/**
	 * Cancelable, and the negative button only dismisses the dialog, so the activity stays open
	 * without the permission.
	 */
	public static void showPermissionsDialogCanCancel(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setTitle("需要获取权限")
				.setMessage(message)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}
}
