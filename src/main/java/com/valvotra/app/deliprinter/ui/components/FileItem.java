/*
 * Plain holder pairing an id with a file path and its Uri. FileGroup matches items by id.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.net.Uri;

public class FileItem {

	public String id;
	public String path;
	public Uri uri;

	public FileItem(String id, String path, Uri uri) {
		this.id = id;
		this.path = path;
		this.uri = uri;
	}
}
