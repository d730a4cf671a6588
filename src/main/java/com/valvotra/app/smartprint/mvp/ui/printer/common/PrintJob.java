/*
 * Queues print jobs and drives each one through two background phases: rendering its images into a
 * print-data file, then streaming that file to the printer over TCP. PrintJobTask does one step
 * per call and must be called repeatedly. It looks at the head of the shared PrintJobData queue
 * and starts createTask when the job's output file is missing, or sendTask when it exists. The
 * sending and creating flags allow only one of these tasks at a time. The cancelling flag is
 * shared between the UI thread and the tasks. Rendering reports progress from 0 to 50 and sending
 * from 50 to 100, both through setProgressUpdate.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.valvotra.app.deliprinter.common.Leo2PrintSettingData;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.deliprinter.ui.components.PrintSettings;
import com.valvotra.app.deliprinter.ui.components.PrintTask;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class PrintJob {
    /**
     * Events sent to the UI. jobAllEnd fires from PrintJobTask once a batch added through
     * addJobTask has drained. listUpdate follows each add or remove on the queue. progressUpdate
     * comes from setProgressUpdate, at most about once per 200 ms.
     */
    public interface PrintJob2Callback {
        public void jobAllEnd();
        public void listUpdate();
        public void progressUpdate();
    }
    /**
     * Created lazily by getInstance; the public constructor can still create further instances.
     */
    public static PrintJob instance = null;
    private final String TAG = "PrintJob";
    private PrintJobData printJob;
    private boolean taskLoop;
    /**
     * Set by waitTask; while it is true, PrintJobTask returns at once without starting anything.
     */
    private boolean taskWait;
    /**
     * sending and creating are set before a task is launched and cleared in that task's
     * onPostExecute, so PrintJobTask never starts a second task while one is running.
     */
    private boolean sending;
    private boolean creating;
    /**
     * Set and cleared by startJobAdded/endJobAdded; while it is true, PrintJobTask starts nothing.
     */
    private boolean jobAdded;
    /**
     * Raised by canceled(0), by createTask when rendering fails, or by its IOException branch. The
     * running task polls it at several checkpoints and clears it at its end, except where
     * createTask leaves it set so that its onPostExecute drops the job.
     */
    private boolean cancelling;
    /**
     * Cleared when addJobsTask starts and set once every job of the batch is queued, so jobAllEnd
     * fires only after a whole batch has been added and then drained.
     */
    private boolean jobEndCheck;
    public PrintJob2Callback callback = null;
    /**
     * Settings of the job most recently handed to sendTask; getLastPrintJobSettings exposes it
     * while the send is in progress.
     */
    PrintSettings lastPrintJobSetting;
    private sendTask jobSendTask = null;
    private createTask gdiGenTask = null;
    /**
     * Current page index and page count of the job being rendered, read by the JpegDivide progress
     * callback to scale per-block progress across pages.
     */
    int pageNum = 0;
    int totalPage = 0;
    /**
     * Throttle for progressUpdate: cleared when a callback fires, and set again by a Handler 200
     * ms later.
     */
    private boolean progressEnable = true;

    public void setCallback(PrintJob2Callback callback){
        this.callback = callback;
    }

    public static PrintJob getInstance(){
        if(instance == null){
            instance = new PrintJob();
        }
        return instance;
    }

    public PrintJob(){
        initialize();
    }

    private void initialize(){
        printJob = PrintJobData.getInstance();
    }

    public int getJobNum(){
        return printJob.getJobCount();
    }

    public PrintJobData getPrintJobData(){
        return printJob;
    }

    public void waitTask(){
        taskWait = true;
    }

    /**
     * Example: a job whose output file does not exist yet starts createTask. createTask writes the
     * file and leaves the job at the head, so a later call finds the file and starts sendTask.
     * sendTask's onPostExecute removes the job, and the call after that moves on to the next job.
     * When the queue is empty, the flags are reset instead.
     */
    public void PrintJobTask(){
            if(taskWait){
                Logger2.d("--- Task waiting... ---");
                return;
            }

            if(jobAdded){
                Logger2.d("--- job Added waiting ---");
                return;
            }

            if(printJob.getJobCount() > 0){
                if(!sending && !creating) {
                    PrintTask job = printJob.getJobAtIndex(0);
                    boolean imgPathFlg = false;
                    // The existence of the output file alone decides the phase, so a job whose
                    // file was written earlier goes straight to sending.
                    if(job.getOutputPath() != null){
                        File file = new File(job.getOutputPath());
                        imgPathFlg = file.exists();
                    }
                    if(imgPathFlg){
                        Logger2.d("--- exec SendTask ---");
                        sending = true;
                        PrintTask[] jobs = new PrintTask[1];
                        jobs[0] = job;
                        jobSendTask = new sendTask();
                        jobSendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,jobs);
                    }else {
                        Logger2.d("--- exec CreateTask ---");
                        creating = true;
                        PrintTask[] jobs = new PrintTask[1];
                        jobs[0] = job;
                        gdiGenTask = new createTask();
                        gdiGenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jobs);
                    }
                }else{
                    Logger2.d("--- loop wait enable ---");
                    Logger2.d("      Send : " + (sending?"true":"false") + ", Create : " + (creating?"true":"false"));
                }
            }else{
                Logger2.d("--- No event ---");
                sending = false;
                creating = false;

                if(jobEndCheck){
                    if(callback != null){
                        callback.jobAllEnd();
                    }
                    jobEndCheck = false;
                }
                cancelling = false;
            }
    }

    public void startJobAdded(){
        jobAdded = true;
        Logger2.d("job Added : on");
    }

    public void endJobAdded(){
        jobAdded = false;
        Logger2.d("job Added : off");
    }

    public boolean isJobAdded(){
        return jobAdded;
    }

    /**
     * Index 0 is the job being rendered or sent, so it is not removed here. The cancel flag and
     * the socket close make the running task stop, and that task's onPostExecute removes it. Any
     * other index is removed from the queue at once.
     */
    public void canceled(int num){
        boolean listUpdate = false;
        Logger2.d("call canceled() num:" + num);
        if(num == 0){
            cancelling = true;
            if(sending && jobSendTask != null){
                // Closing the socket from this thread makes a write blocked in doInBackground fail
                // with an IOException, which ends the transfer without waiting for the next cancel
                // check.
                jobSendTask.sendCancelled();
            }
        }else{
            listUpdate = true;
        }

        if(printJob != null && listUpdate == true){
            synchronized (printJob) {
                printJob.removeJobAtIndex(num);
            }

            if (callback != null) {
                callback.listUpdate();
            }
        }
    }

    /**
     * The image list is copied into AddjobData before it goes to a pool thread, so the caller may
     * reuse its list. Both overloads return immediately.
     */
    public void addJobs(ArrayList<String> imgArray, boolean jobAll){
        AddjobData data = new AddjobData(imgArray,jobAll);
        new addJobsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
    }

    public void addJobs(ArrayList<String> imgArray, PrintSettings jobSettings, boolean jobAll){
        AddjobData data = new AddjobData(imgArray,jobSettings,jobAll);
        new addJobsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
    }

    public void addJobTask(ArrayList<String> imgArray, boolean jobAll){
        Logger2.d("--- exec job Add Task ---");

        // With no explicit settings, the job takes copies, scale, contrast, density and brightness
        // from the setting currently selected in PrintSettingListData.
        Leo2PrintSettingData setData = PrintSettingListData.getInstance().getNowSetting();
        PrintSettings jobSettings = new PrintSettings(setData.getCopies(),
                                                      setData.getScale(),
                                                      setData.getContrast(),
                                                      setData.getDensity(),
                                                      setData.getBrightness(),
                                                      0); //fixed
        addJobTask(imgArray,jobSettings,jobAll);
    }

    /**
     * With jobAll set, all images become one PrintTask, one page per image. Otherwise each image
     * becomes its own job. Example: 3 images with jobAll false give 3 jobs, 3 listUpdate calls and
     * about 3 s of sleeping. The sleeps and callbacks run on the calling thread, which is a pool
     * thread when this is reached through addJobs.
     */
    public void addJobTask(ArrayList<String> imgArray, PrintSettings jobSettings, boolean jobAll){
        Logger2.d("--- exec job Add Task ---");

        if(jobAll) {
            ArrayList<String> imgs = new ArrayList<String>();
            for(int i=0; i<imgArray.size(); i++){
                imgs.add(imgArray.get(i));
            }
            PrintTask task = PrintJobUtil.createPrintJob(imgs, jobSettings);
            synchronized (printJob) {
                printJob.addJob(task);
            }
            if(callback != null){
                callback.listUpdate();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            for(int i=0; i<imgArray.size();i++){
                ArrayList<String> imgs = new ArrayList<String>();
                imgs.add(imgArray.get(i));
                PrintTask task = PrintJobUtil.createPrintJob(imgs, jobSettings);
                synchronized (printJob) {
                    printJob.addJob(task);
                }
                if(callback != null){
                    callback.listUpdate();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set only after the last job is queued, so an empty queue seen while adding does not end
        // the batch.
        jobEndCheck = true;
        Logger2.d("--- end job Add Task ---");
    }

    /**
     * The progress value is always stored on the head job under the queue lock, even when the
     * callback is skipped. Example: calls at 0, 50, 100 and 250 ms notify only at 0 and 250,
     * because the flag comes back at 200 ms. The no-argument Handler uses the calling thread's
     * Looper; here that is the main thread, through onProgressUpdate.
     */
    private void setProgressUpdate(float progress){
        PrintTask job = null;
        if(printJob != null) {
            synchronized (printJob) {
                job = printJob.getJobAtIndex(0);
                if(job != null) {
                    job.setProgress(progress);
                }
            }
        }
        if(job != null){
            if(progressEnable) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressEnable = true;
                    }
                }, 200);
                progressEnable = false;
                Logger2.d("progress:" + progress);
                if (callback != null) {
                    callback.progressUpdate();
                }
            }
        }
    }

    /**
     * Streams the head job's finished output file to the printer over one TCP connection and
     * reports progress from 50 to 100. The job is removed in onPostExecute whatever the outcome.
     */
    private class sendTask extends AsyncTask<PrintTask, Long, Void> {
        private Socket transSocket = null;
        private BufferedOutputStream out = null;

        @Override
        protected Void doInBackground(PrintTask... params) {
            String printerIp = null;
            PrintTask job = null;
            int port = 0;

            PrintAccessActivity printAcc = DataComponent.getParent();
            //send data
            job = params[0];
            if(printAcc != null){
                printerIp = printAcc.getPrinterIp();
                port = printAcc.getPrinterPort();
            }
            if(printerIp == null){
                Logger2.d("Send IP is Null");
                cancelling = false;
                return null;
            }else if(printerIp.equals("0.0.0.0")) {
                Logger2.d("Send IP is None(0.0.0.0)");
                cancelling = false;
                return null;
            }

            if(job == null){
                Logger2.d("job(params[0]) is Null");
                cancelling = false;
                return null;
            }else{
                lastPrintJobSetting = job.getSettings();
            }
            // First cancel checkpoint, before any file or socket is opened.
            if(cancelling)
            {
                Logger2.d("sendTask: canceled step1");
                cancelling = false;
                return null;
            }
            BufferedInputStream buf = null;
            FileInputStream fis = null;
            try {
                File myFile = new File(job.getOutputPath());
                if(myFile.exists()==false){
                    Logger2.d("Send File is not Found");
                    cancelling = false;
                    return null;
                }

                fis = new FileInputStream(myFile);
                buf = new BufferedInputStream(fis);
                // The socket is bound to the device's own Wi-Fi address with local port 0, so the
                // system chooses a free port and the connection starts from that interface
                // address.
                InetAddress ipAddr = InetAddress.getByName(printerIp);

                WifiNetwork wifi = WifiNetwork.getInstance(PicApplication.getContext());
                InetAddress selfIP = wifi.getOwnIpRaw();
                wifi.clear();

                transSocket = new Socket(ipAddr, port,selfIP,0);
                transSocket.setKeepAlive(true);
                transSocket.setTcpNoDelay(true);
                out = new BufferedOutputStream(transSocket.getOutputStream());
                // The file length is the denominator for progress; current counts the bytes
                // written so far.
                long length = myFile.length();
                byte[] buffer = new byte[1024];
                long current = 0;
                boolean looping = true;
                // Second cancel checkpoint: the connection is open but nothing has been written,
                // so everything is closed and the task ends.
                if(cancelling)
                {
                    Logger2.d("sendTask: canceled step2");
                    if (out != null) {
                        out.close();
                    }
                    if( transSocket != null ) {
                        transSocket.close();
                    }
                    if (buf != null) {
                        buf.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                    cancelling = false;
                    return null;
                }

                // The file is copied in 1024-byte chunks with a progress update after each.
                // Example: for a 4096-byte file the first update gives (1024/4096)*50+50 = 62.5
                // and the last gives 100.
                while(looping) {
                    int size = buf.read(buffer, 0, buffer.length);
                    if(size <= 0){
                        Logger2.d("Sending End : " + current);
                        break;
                    }
                    Logger2.d("Sending Data : " + size + " / " + current);
                    current += size;
                    out.write(buffer,0,size);
                    publishProgress(current, length);
                    // Cancelling ends the loop after the chunk already written; flush and close
                    // still run.
                    if(cancelling)
                    {
                        Logger2.d("sendTask: canceled step3");
                        looping = false;
                    }
                }
                out.flush();

            }catch (FileNotFoundException ex) {
                Logger2.d("FileNotFoundException," + ex.getMessage());
            }catch (IOException ex){
                Logger2.d("IOException,"+ex.getMessage());
            }catch( NullPointerException ex){
                Logger2.d("NullPointerException,"+ex.getMessage());
            }catch(Exception ex){
                Logger2.d("Exception,"+ex.getMessage());
            }finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if( transSocket != null ){
                        transSocket.close();
                    }
                    if( buf != null ) {
                        buf.close();
                    }
                    if( fis != null) {
                        fis.close();
                    }
                } catch(IOException ex){
                }
            }
            // Waits 1 s before onPostExecute removes the job and PrintJobTask can start the next
            // one.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancelling = false;
            out = null;
            transSocket = null;
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Updates where the byte count exceeds the length are ignored, so progress never goes
            // above 100.
            if(values[1] >= values[0])
                setProgressUpdate((values[0]/(float)values[1])*50+50);
        }

        @Override
        protected void onPostExecute(Void result){
            // The head job is removed on every outcome, including early returns and exceptions; a
            // failed send is not retried.
            synchronized (printJob) {
                printJob.removeJobAtIndex(0);
            }
            jobSendTask = null;
            sending = false;

            if(callback != null){
                callback.listUpdate();
            }
        }

        /**
         * Called on the UI thread by canceled(0) to break off an in-flight write.
         */
        public void sendCancelled(){
            if( transSocket != null ) {
                try {
                    transSocket.close();
                }catch(IOException ex){

                }
            }
        }
    }

    /**
     * Renders the head job into a print-data file at its output path. The file holds a PJL header,
     * then a PCL XL header, then for each image a page header, one block header plus block data
     * per JPEG block, and a page footer. It ends with a PCL XL footer and a PJL footer. Progress
     * runs from 0 to 50. When rendering succeeds, the job is left queued so that sendTask can pick
     * it up.
     */
    private class createTask extends AsyncTask<PrintTask, Float, Void> {
        @Override
        protected Void doInBackground(PrintTask... params) {
            PrintTask job = null;
            int size = 0;
            JpegDivide jpegDiv = null;

            PrintAccessActivity printAcc = DataComponent.getParent();
            NpaCommand npaCmd = NpaCommand.getInstance();
            // When the NPA command task is running, an alert-status request goes to the printer
            // before rendering begins.
            if(printAcc != null && npaCmd != null && npaCmd.isNpaCmdTaskRunning() == true) {
                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS, printAcc.getPrinterIp());
            }else{
                Logger2.d("NPA task is not running -> Not need send NPA command.");
            }

            job = params[0];
            job.getJobId();
            PrintSettings jobSetting = job.getSettings();

            // Limit the size of the divided blocks by print quality
            int printerModelNumber = 2;
            // The printer's paper model number, defaulting to 2, selects the quality-command list
            // that the job's quality index is looked up in.
            PrintAccessActivity.PrinterInfo info = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
            if (info != null) {
                printerModelNumber = info.getPaperModelNum();
            } else {
                Log.w(TAG, "Could not get the printerList.");
            }
            int qualityCommand = jobSetting.getQuality();
            int constraintFileSize;

            // A DRAFT quality halves the block size limit: 585 KB is 599,040 bytes, against
            // 1,198,080 bytes for every other quality.
            if (((String) PaperTable.getInstance().getQualityCommandList(printerModelNumber).get(qualityCommand)).equals("DRAFT")) {
                constraintFileSize = 585 * 1024;    // 585 KB
            } else {
                constraintFileSize = 1170 * 1024;// 1170 KB
            }
            OutputStream os = null;
            try {
                File myFile = new File(job.getOutputPath());
                if(myFile.exists()){
                    myFile.delete();
                }
                os = new FileOutputStream(myFile);

                boolean looping = true;
                int seq = 0;

                jpegDiv = new JpegDivide();
                jpegDiv.setCallback(new JpegDivide.callback() {
                    @Override
                    public boolean progressCallback(int cnt, int page) {
                        // Scales block progress within the current page across all pages. Example:
                        // page index 1 of 2 pages, block cnt 1 of 4 gives 50*((2/4)+1)/2 = 37.5.
                        // The cancel flag is returned so that JpegDivide can stop dividing.
                        float per = 50.0f * (float)((float)(cnt+1)/(float) page+(float) pageNum) / (float)totalPage;
                        publishProgress(per);
                        return cancelling;
                    }
                });
                jpegDiv.setLimitSize(constraintFileSize);
                jpegDiv.setPrintSettings(jobSetting);

                int blockNum  = 0;
                int blockCnt  = 0;

                if(cancelling)
                {
                    Logger2.d("createTask: canceled step1");
                    return null;
                }

                PrintCommand printcmd = new PrintCommand(PicApplication.getContext());
                printcmd.setPrintSettings(jobSetting);
                printcmd.setPrintFile(job.getFilePaths().get(0));
                pageNum = 0;
                totalPage=job.getFilePaths().size();
                // seq steps in order: 0 PJL header, 1 PCL XL header, 2 nothing, 3 divide the page
                // and write its page header, then 4 and 5 alternate per block, 6 page footer, 7
                // nothing, 8 PCL XL footer, 9 PJL footer. It loops from 6 back to 3 for each
                // further page.
                while(looping){
                    size = 0;
                    InputStream bais = null;
                    Logger2.d("Divide Seq : " + seq);
                    switch(seq){
                        case 0:
                            bais = new ByteArrayInputStream(printcmd.pjl_Head().getBytes());
                            seq++;
                            break;
                        case 1:
                            bais = new ByteArrayInputStream(printcmd.createPCLXL_Header());
                            seq++;
                            pageNum = 0;
                            break;
                        case 2:
                            seq++;
                            break;
                        case 3:

                            // A result of 0 ends rendering as an error: the cancel flag makes
                            // onPostExecute drop the job, so the partial file is never sent.
                            if(jpegDiv.divideJpeg(job.getFilePaths().get(pageNum),pageNum)==0){
                                cancelling = true;
                                return null;
                            }
                            blockCnt = jpegDiv.getNum();
                            Logger2.d("Divide num : "+blockCnt);
                            printcmd.setPageParameter(jpegDiv);
                            byte[] pageHead = printcmd.createPCLXL_PageHeader();
                            bais = new ByteArrayInputStream(pageHead);
                            seq++;
                            break;
                        case 4:
                            byte[] blockHead = printcmd.createPCLXL_BlockHeader(blockNum);
                            bais = new ByteArrayInputStream(blockHead);
                            seq++;
                            break;
                        case 5:
                            // If a block file is missing, nothing is written for that block, but
                            // blockNum still advances, so the page continues with its next block.
                            String fileName = jpegDiv.getDivideFile(blockNum);
                            if(fileName!=null) {
                                myFile = new File(fileName);
                                bais = new FileInputStream(myFile);
                            }else {
                                Logger2.d("Block File false");
                            }
                            Logger2.d("block check : " + blockNum +", " + blockCnt);
                            blockNum++;
                            // Example: with blockCnt 3 the steps run 4,5,4,5,4,5 and then 6, with
                            // blockNum reset to 0 for the next page.
                            if(blockNum<blockCnt){
                                seq = 4;
                            }
                            else
                            {
                                seq++;
                                blockNum = 0;
                            }
                            break;
                        case 6:
                            bais = new ByteArrayInputStream(printcmd.createPCLXL_PageFooter());
                            pageNum++;
                            // More images left means another page starting at step 3; otherwise
                            // the document footers follow.
                            if (pageNum<job.getFilePaths().size()) {
                                Logger2.d("Divide,Next Page (" + pageNum + "/" + job.getFilePaths().size() + ")");
                                seq = 3;
                            }
                            else
                            {
                                seq++;
                            }
                            break;
                        case 7:
                            bais = null;
                            seq++;
                            break;
                        case 8:
                            bais = new ByteArrayInputStream(printcmd.createPCLXL_Footer());
                            seq++;
                            break;
                        case 9:
                            bais = new ByteArrayInputStream(printcmd.pjl_Foot().getBytes());
                            seq++;
                            break;
                        default:
                            looping=false;
                            break;
                    }
                    // Steps 2 and 7 produce no stream, so the loop moves to the next step.
                    if(bais == null){
                        continue;
                    }

                    byte[] data = new byte[1024];
                    // A cancel stops the copy after the current 1 KB write and ends the outer loop
                    // as well.
                    while((size = bais.read(data,0,data.length)) > 0){
                        os.write(data, 0, size);
                        if(cancelling)
                        {
                            Logger2.d("createTask: canceled step2");
                            looping = false;
                            break;
                        }
                    }
                    // After the PJL footer seq is 10. Progress is pinned at exactly 50, and the
                    // loop ends without reaching the default branch.
                    if(seq>9)
                    {
                        publishProgress(50.0f);
                        looping = false;
                    }

                    bais.close();
                    // The cancel flag is left set on this return, so onPostExecute drops the
                    // partly written job.
                    if(cancelling)
                    {
                        Logger2.d("createTask: canceled step3");
                        os.flush();
                        os.close();
                        return null;
                    }
                }
                os.flush();
                os.close();

            } catch (UnknownHostException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
                cancelling = true;
                return null;
            } catch (NullPointerException ex) {
                Log.e("createTask", "NullPointerException");
            } finally {
                if( os != null ) {
                    try {
                        os.close();
                    }
                    catch(IOException ex){
                    }
                }
            }
            // Cleared on success so that onPostExecute keeps the job. A cancel requested during
            // the 2 s wait that follows still drops it.
            cancelling = false;
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Detaches the callback once rendering is finished.
            if(jpegDiv != null){
                jpegDiv.setCallback(null);
            }
            return null;
        }



        @Override
        protected void onProgressUpdate(Float... values) {
            // Runs on the main thread, which is needed for the Handler created in
            // setProgressUpdate.
            setProgressUpdate(values[0]);
        }

        @Override
        protected void onPostExecute(Void result){
            // True only when doInBackground returned through a cancel or error path, or when a cancel
            // came in after the flag was cleared. Only then is the job removed; otherwise it stays for sendTask.
            if(cancelling) {
                cancelling = false;
                synchronized (printJob) {
                    printJob.removeJobAtIndex(0);
                }
                if (callback != null) {
                    callback.listUpdate();
                }
            }
            // Clearing this lets the next PrintJobTask call find the written file and start
            // sendTask.
            creating = false;
            gdiGenTask = null;
        }
    }

    /**
     * Returns settings only while the head job is being sent and its progress is above 50, which
     * means at least one chunk has gone out, since rendering never reports more than 50. Exactly
     * 50, just after rendering, gives null.
     */
    public PrintSettings getLastPrintJobSettings(){
        if(printJob == null){
            return null;
        }
        synchronized (printJob) {
            if (printJob.getJobCount() > 0) {
                PrintTask job = printJob.getJobAtIndex(0);
                if (sending && job != null && job.getProgress() > 50) {
                    return lastPrintJobSetting;
                }
            }
        }
        return null;
    }

    /**
     * Snapshot of one addJobs request, carried to the pool thread. A null jobSettings means that
     * the currently selected settings are used.
     */
    private class AddjobData{
        public ArrayList<String> imgArray;
        public PrintSettings jobSettings;
        public boolean jobAll;

        public AddjobData(){
            imgArray = new ArrayList<String>();
            jobSettings = null;
            jobAll = false;
        }

        public AddjobData(ArrayList<String> addJobImages, boolean all){
            imgArray = new ArrayList<String>(addJobImages);
            jobSettings = null;
            jobAll = all;
        }

        public AddjobData(ArrayList<String> addJobImages, PrintSettings addJobSettings, boolean all){
            imgArray = new ArrayList<String>(addJobImages);
            // A new PrintSettings is built from the caller's object, so the job does not share
            // that object.
            jobSettings = new PrintSettings(addJobSettings);
            jobAll = all;
        }
    }

    /**
     * Runs addJobTask off the main thread, because it sleeps 1 s per added job.
     */
    private class addJobsTask extends AsyncTask<AddjobData, Void, Void> {
        private ArrayList<String> addJobImages;

        @Override
        protected Void doInBackground(AddjobData... addjobData) {
            // Cleared before adding starts, so a queue that drains during the add does not fire
            // jobAllEnd for an earlier batch.
            jobEndCheck = false;
            AddjobData data = addjobData[0];
            addJobImages = new ArrayList<String>();
            for(int i=0; i<data.imgArray.size(); i++){
                addJobImages.add(data.imgArray.get(i));
            }
            if(data.jobSettings != null){
                addJobTask(addJobImages,data.jobSettings,data.jobAll);
            }else{
                addJobTask(addJobImages,data.jobAll);
            }
            return null;
        }
    }

}
