/*
 * Describes one print job: its id, name, output path, the lists of source and preview file paths,
 * its PrintSettings and a progress value. The lists and the settings are stored by reference. Any
 * later change the caller makes to them therefore shows through the getters. The *_FILE constants
 * name one file for each PrintSettings field, craft and reverse included. This class declares
 * those names but does no file input or output itself.
 */
package com.valvotra.app.deliprinter.ui.components;

import java.util.ArrayList;

/**
 * Data Structure of Print Task.
 */
public class PrintTask {

	private String jobId;
	private String jobName;
	private String outputPath;
	private ArrayList<String> filePaths;
	private ArrayList<String> previewPaths;
	private PrintSettings settings;
	private float progress;

	public static final String COPIES_FILE = "copies.dat";
	public static final String PAPER_SIZE_FILE = "paperSize.dat";
	public static final String CUSTOM_WIDTH_FILE = "customWidth.dat";
	public static final String CUSTOM_HEIGHT_FILE = "customHeight.dat";
	public static final String PAPER_TYPE_FILE = "paperType.dat";
	public static final String QUALITY_FILE = "quality.dat";
	public static final String COLOR_FILE = "color.dat";
	public static final String REVERSE_FILE = "reverse.dat";
	public static final String CRAFT_FILE = "craft.dat";

	/**
	 * Every reference starts as null, so the paths and settings must be set before callers use
	 * them.
	 */
	public PrintTask() {
		jobId = null;
		jobName = null;
		outputPath = null;
		filePaths = null;
		previewPaths = null;
		settings = null;
		progress = 0.0f;
	}

	/**
	 * Progress starts at 0 whatever the other arguments are.
	 */
	public PrintTask(String jobId, String jobName, String outputPath, ArrayList<String> filePaths,
			ArrayList<String> previewPaths, PrintSettings settings) {
		this.jobId = jobId;
		this.jobName = jobName;
		this.outputPath = outputPath;
		this.filePaths = filePaths;
		this.previewPaths = previewPaths;
		this.settings = settings;
		progress = 0.0f;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public void setFilePaths(ArrayList<String> filePaths) {
		this.filePaths = filePaths;
	}
	
	public void setPreviewPaths(ArrayList<String> previewPaths) {
		this.previewPaths = previewPaths;
	}

	public void setSettings(PrintSettings settings) {
		this.settings = settings;
	}

	/**
	 * Progress is stored as given, with no range enforced.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	public String getJobId() {
		return this.jobId;
	}

	public String getJobName() {
		return this.jobName;
	}
	
	public String getOutputPath() {
		return this.outputPath;
	}

	public ArrayList<String> getFilePaths() {
		return this.filePaths;
	}
	
	public ArrayList<String> getPreviewPaths() {
		return this.previewPaths;
	}

	public PrintSettings getSettings() {
		return this.settings;
	}

	public float getProgress() {
		return this.progress;
	}
}
