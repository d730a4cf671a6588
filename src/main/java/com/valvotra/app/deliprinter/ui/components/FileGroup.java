/*
 * Groups FileItems under one path. addItem keeps ids unique by replacing a matching item in place,
 * and the item list is created lazily whenever it is missing.
 */
package com.valvotra.app.deliprinter.ui.components;

import java.util.ArrayList;

public class FileGroup {

	public String path;
	public ArrayList<FileItem> items = null;

	public FileGroup(String path) {
		if (this.items == null) {
			this.items = new ArrayList<FileItem>();
		}

		this.path = path;
	}

	public FileGroup(String path, FileItem item) {
		if (this.items == null) {
			this.items = new ArrayList<FileItem>();
		}
		this.path = path;
		this.items = new ArrayList<FileItem>();
		this.items.add(item);
	}

	public int getItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * Scans the list in order for an item with an equal id. A match is replaced at its index;
	 * otherwise the item is appended. Example: with items [a, b], adding a new b replaces index 1
	 * and the size stays 2.
	 */
	public void addItem(FileItem item) {
		if (this.items == null) {
			this.items = new ArrayList<FileItem>();
		}

		int i = 0;
		while (i < this.items.size()) {
			if (this.items.get(i).id.equals(item.id)) {
				break;
			}

			++i;
		}

		if (i < this.items.size()) {
			this.items.set(i, item);
		} else {
			this.items.add(item);
		}
	}

	public ArrayList<FileItem> getItems() {
		return this.items == null ? null : this.items;
	}

}
