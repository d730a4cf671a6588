/*
 * Holds one app-wide list of print jobs, filled from disk by PrintJobUtil.loadPrintJobs the first
 * time getInstance is called. Jobs are matched by job name when added or removed by object, and by
 * list position otherwise. Only removeJobAtIndex also deletes the job's stored data, through its
 * job id.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.deliprinter.ui.components.PrintTask;
import com.valvotra.app.smartprint.PicApplication;

import java.util.ArrayList;

public class PrintJobData {

    public static PrintJobData instance = null;

    ArrayList<PrintTask> jobList;

    static PrintJobData getInstance()
    {
        if (instance == null) {
            instance = new PrintJobData();
            // initialize must run before the instance is returned, because most methods here
            // dereference jobList.
            instance.initialize();
        }
        return instance;
    }

    private void initialize()
    {
        jobList = new ArrayList<PrintTask>();

        jobList = PrintJobUtil.loadPrintJobs(PicApplication.getContext());
    }

    /**
     * 同じJob名のJobがあれば置き換え、なければ追加する
     */
    public void addJob(PrintTask task)
    {
        int getIndex = getIndexAtObject(task);
        if(getIndex == -1) {
            jobList.add(task);
        }else{
            jobList.set(getIndex, task);
        }
    }

    public void replaceJob(int index, PrintTask task){
        // Only the upper bound is checked, so a negative index throws IndexOutOfBoundsException.
        if (index < jobList.size()) {
            jobList.set(index, task);
        }
    }

    public void removeJobAtObject(PrintTask task)
    {
        int getIndex = getIndexAtObject(task);
        if(getIndex != -1) {
            jobList.remove(getIndex);
        }
    }

    public void removeJobAtIndex(int index) {
        // The job id passed to UtilFunction.removeFile is the job folder path set by PrintJobUtil.
        if (index < jobList.size()) {
            UtilFunction.removeFile(jobList.get(index).getJobId());
            jobList.remove(index);
        }
    }

    public int getJobCount()
    {
        return ( jobList==null ) ? 0 : jobList.size();
    }

    public PrintTask getJobAtIndex(int index) {
        return (index < jobList.size()) ? jobList.get(index) : null;
    }

    public ArrayList<PrintTask> getJobList() { return jobList; }

    /**
     * Returns the position of the first job whose name equals task's name, or -1. task's name must
     * be non-null; a stored job with a null name never matches.
     */
    public int getIndexAtObject(PrintTask task) {
        int getIndex = -1;
        for (int i=0; i<jobList.size(); i++) {
            if (task.getJobName().equals(jobList.get(i).getJobName())) {
                getIndex = i;
                break;
            }
        }
        return getIndex;
    }
}
