/*
 * Publishes a community post in two network steps on the IntentService worker thread. First it
 * compresses the chosen images and uploads them, plus zipped project folders, as one multipart
 * request. onHandleIntent builds that request and registers a FileUploadPresenter listener. The
 * listener's onImageUploaded fills fileList and calls publishWeibo, whose outcome arrives in
 * onSendSuccess or onSendError. Byte counts from each ProgressRequestBody add up in uploadedSize
 * against totalSize. UploadStatusNotifier relays the running fraction and the final result to the
 * observer added in onCreate. The success callback and both error callbacks delete .zip files from
 * app storage.
 */
package com.valvotra.app.smartprint.mvp.ui.community;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.sys.LuBanUtils;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.template.FileWidthAndHeight;
import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.FileUploadPresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.CommunityFragment;
import com.valvotra.app.smartprint.utils.DeleteFileUtil;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.ZipUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PublishFodderService extends IntentService {

    private final String TAG = "ImageAddService";

    private FileUploadPresenter uploadPresenter;

    /**
     * Holds entries built from the upload reply, one per returned FileUploadDate. publishWeibo
     * sends them as the post's "fileList".
     */
    ArrayList<RecommendPicList> fileList = new ArrayList<>();
    /**
     * Starting at 1 keeps the division in onProgress away from zero. fileList, specList and these
     * counters are reset at the start of every intent.
     */
    public long totalSize = 1L;
    public long uploadedSize = 0L;
    private String uploadTag;

    private UploadStatusNotifier statusNotifier;

    public PublishFodderService() {
        super("ImageAddService");
    }

    /**
     * @param types 工程类型，0 对应 "p"，1 对应 "d"
     */
    public void startPublish(Context context, ArrayList<String> images, boolean[] isProject, ArrayList<Integer> types, String content, String tag, int mFileType) {
        Intent intent = new Intent(context, PublishFodderService.class);
        intent.putStringArrayListExtra("key_community_upload_image_service", images);
        intent.putExtra("key_community_upload_project_service", isProject);
        intent.putExtra("key_community_upload_project_type_service", types);

        intent.putExtra("key_community_upload_content_service", content);
        intent.putExtra("key_community_upload_tag_service", tag);
        intent.putExtra("key_community_upload_file_type_service", mFileType);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploadPresenter = new FileUploadPresenter(this);
        statusNotifier = new UploadStatusNotifier();

        // This observer receives every postProgress and postResult call made by this service.
        statusNotifier.addObserver(CommunityFragment.newInstance());
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ArrayList<String> mDataList = intent.getStringArrayListExtra("key_community_upload_image_service");
        boolean[] isProject = intent.getBooleanArrayExtra("key_community_upload_project_service");
        ArrayList<Integer> projectTypes = intent.getIntegerArrayListExtra("key_community_upload_project_type_service");

        String feedbackContent = intent.getStringExtra("key_community_upload_content_service");
        String tagName = intent.getStringExtra("key_community_upload_tag_service");
        int mFileType = intent.getIntExtra("key_community_upload_file_type_service", 1);
        // Each intent is one publish: the files, specs and byte counters of an earlier intent
        // handled by this instance must not be sent again.
        fileList = new ArrayList<>();
        specList = new ArrayList<>();
        totalSize = 1L;
        uploadedSize = 0L;

        Logger2.d("发布数据:" + feedbackContent + "," + tagName + ",\n" + mDataList.toString() + ",\n" + isProject.toString());

        //压缩图片
        final ArrayList<String> orignalList = new ArrayList<>();
        orignalList.addAll(mDataList);

        // The loop pairs luBanFile.get(i) with orignalList.get(i), so it relies on one result per
        // input in the same order. A result named ...png is replaced by its original path; other
        // results keep the compressed path. A null result leaves mDataList uncompressed.
        List<File> luBanFile = LuBanUtils.syncZip(this, mDataList);
        if (luBanFile != null) {
            mDataList.clear();
            for (int i = 0; i < luBanFile.size(); i++) {

                if(luBanFile.get(i).getName().endsWith("png")) {
                    mDataList.add(orignalList.get(i));
                }else {
                    mDataList.add(luBanFile.get(i).getPath());
                }
            }

        }

        Logger2.d("~~发布数据:" + feedbackContent + "," + tagName + ",\n" + mDataList.toString());

        // The listener is set again for every intent, so its callbacks capture this intent's
        // content and tag text.
        uploadPresenter.setListener(new FileUploadPresenter.FileUploadListener() {

            @Override
            public void onProjectFileUploaded(List<FileUploadDate> uploadDateList) {

            }

            @Override
            public void onSendSuccess() {
                Logger2.d("微博发送成功了，");
                ToastUtils.showToast("发布成功");
                statusNotifier.postResult(true);
                DeleteFileUtil.delete(getFilesDir().getPath(), false, ".zip");
            }

            @Override
            public void onSendError(String errorMsg) {
                Logger2.d("微博发送失败了，" + errorMsg);
                ToastUtils.showToast("发布失败，" + errorMsg);
                statusNotifier.postResult(false);
                DeleteFileUtil.delete(getFilesDir().getPath(), false, ".zip");
            }

            // The upload reply drives the second step. A null projectUrl becomes an empty string,
            // and every returned entry goes into fileList before publishWeibo posts the text.
            @Override
            public void onImageUploaded(List<FileUploadDate> uploadDateList) {
                Logger2.d("文件添加进来了：" + uploadDateList.toString());
                for (int i = 0; i < uploadDateList.size(); i++) {
                    FileUploadDate dto = uploadDateList.get(i);
                    String fileUrl = dto.projectUrl;
                    String compressUrl = dto.compressUrl;
                    FileWidthAndHeight widthAndHeight = dto.spec;
                    FileWidthAndHeight mWidthAndHeight = new FileWidthAndHeight();
                    if (dto.projectUrl == null) {
                        fileUrl = "";
                    }
                    Logger2.d("~~文件fileUrl：" + fileUrl);
                    fileList.add(new RecommendPicList(dto.imageUrl, dto.type, fileUrl, dto.fileName, dto.imageSize, compressUrl, widthAndHeight ));
                    Logger2.d("~~文件：" + fileList.toString());
                }
                Logger2.d("~~文件添加进来了：" + fileList.toString());
                //上传完成了，之后，发送微博
                publishWeibo(feedbackContent, tagName);
            }

            @Override
            public void onImageUploadError(String errorMsg) {
                ToastUtils.showToast("发布失败，" + errorMsg);
                statusNotifier.postResult(false);
                DeleteFileUtil.delete(getFilesDir().getPath(), false, ".zip");
            }
        });

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, long currentBytes, String tag) {
                // Each call adds one write's byte count, summed across all bodies. totalSize
                // starts at 1, so two files of 499 and 500 bytes give 1 + 499 + 500 = 1000. The
                // fraction then ends at 999 / 1000 = 0.999, not exactly 1.
                uploadedSize += progress;

                double percent = (double) uploadedSize / (double) totalSize;

                statusNotifier.postProgress(percent);
            }

            @Override
            public void onPercentChanged(int percent, String tag) {
            }
        };

        // With an empty list no request is sent and no result is posted.
        if (mDataList.size() > 0) {
            LinkedHashMap<String, RequestBody> options = new LinkedHashMap<>();
            // Insertion order is kept: uid first, then the file parts, with specs last. The files
            // therefore go out in the same order as the entries in specs.
            options.put("uid", toTextBody(UserPrefs.getUserId(this)));

            Logger2.d("上传图片，" + mDataList.size());

            for (int i = 0; i < mDataList.size(); i++) {
                // A project item adds a zipped folder part here. The plain image part below is
                // added for every item, project or not.
                if (isProject[i]) {
                    String path = mDataList.get(i);
                    Integer projectType = projectTypes.get(i);

                    // Type 0 gives prefix p, type 1 gives d, and any other value gives an empty
                    // prefix.
                    String typePrefix = "";
                    if ((projectType == 0)) {
                        typePrefix = "p";
                    } else if (projectType == 1) {
                        typePrefix = "d";
                    }

                    // Only paths containing thumbnail.jpg are zipped. The text before that name is
                    // the folder to zip, and the second-to-last path segment names the archive.
                    // For /a/proj1/thumbnail.jpg, split("/") gives ["", "a", "proj1",
                    // "thumbnail.jpg"], so /a/proj1/ is zipped into proj1.zip in app storage.
                    if (path.contains("thumbnail.jpg")) {
                        String[] pathNames = path.split("thumbnail.jpg");
                        String[] mpathNames = path.split("/");
                        Logger2.d("路径：" + pathNames[0] + ",名字：" + mpathNames[mpathNames.length - 2]);
                        try {

                            // A failed zip is only logged; a part for that archive path is still
                            // added below.
                            ZipUtils.zip(pathNames[0], getFilesDir() + File.separator + mpathNames[mpathNames.length - 2] + ".zip");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger2.d("ZipUtils打包，" + e.getMessage());
                        }
                        //zip文件路径
                        Logger2.d("文件路径：" + getFilesDir() + File.separator + mpathNames[mpathNames.length - 2] + ".zip");
                        File file = new File(getFilesDir() + File.separator + mpathNames[mpathNames.length - 2] + ".zip");

                        // The timestamp name is used only if UTF-8 encoding throws. URLEncoder
                        // writes spaces as +, and these are then turned into %20.
                        String fileUrl = System.currentTimeMillis() + ".jpg";

                        try {
                            fileUrl = URLEncoder.encode(file.getName(), "UTF-8").replaceAll("\\+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Logger2.d("file路径：" + file.getAbsolutePath() + ",Size：" + file.getName());
                        // The project's spec is measured from its thumbnail path. specList thus
                        // gets two entries for a project item and one for a plain image, one per
                        // file part.
                        addImageSpec(options, path);
                        // Closing the name quote inside the key puts a filename into the part
                        // header. The p or d prefix marks the project type.
                        options.put("files\"; filename=\"" + typePrefix + fileUrl, new ProgressRequestBody(file, progressListener, "project" + i));
                        totalSize += file.length();
                    }
                }

                File file = new File(mDataList.get(i));

                String fileUrl = System.currentTimeMillis() + ".jpg";
                try {
                    fileUrl = URLEncoder.encode(file.getName(), "UTF-8").replaceAll("\\+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                addImageSpec(options, file.getAbsolutePath());
                // The index prefix keeps keys distinct when two files share a name. A repeated key
                // would replace the earlier part in the map.
                options.put("files\"; filename=\"" + i + fileUrl, new ProgressRequestBody(file, progressListener, "image" + i));
                totalSize += file.length();
            }

            // ArrayList.toString joins the JSON strings with ", " inside brackets. The field
            // therefore reads as a JSON array of sizes in part order.
            options.put("specs", toTextBody(specList.toString()));

            uploadPresenter.uploadImages(options);
        }
    }

    /**
     * Holds width and height JSON, one string per file part, in the order the parts were added; it
     * is reset per intent.
     */
    private ArrayList<String> specList = new ArrayList<>();

    /**
     * Only the image header is read, so no pixels are loaded. If decoding fails, Android sets
     * outWidth and outHeight to -1, and those values are what gets recorded.
     */
    private void addImageSpec(LinkedHashMap<String, RequestBody> options, String imagePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        int height = option.outHeight;
        int width= option.outWidth;
        Logger2.d("Bitmap Height:" + height + "," + width);
        FileWidthAndHeight widthAndHeight = new FileWidthAndHeight();
        widthAndHeight.width = width;
        widthAndHeight.height = height;
        Gson gson = new Gson();
        String json = gson.toJson(widthAndHeight);
        specList.add(json);
        Logger2.d("widthAndHeight:" + json);
    }




    /**
     * Sends the second request with the user id, fixed type and title, the post text, the tag text
     * passed in as pic, and fileList. It must run after onImageUploaded has filled fileList.
     */
    private void publishWeibo(String content, String pic) {
        Map<String, Object> feedbackValue = new HashMap<>();
        feedbackValue.put("uid", UserPrefs.getUserId(this));
        feedbackValue.put("weiboType", "normal");
        feedbackValue.put("content", content);
        feedbackValue.put("tagName", pic);

        feedbackValue.put("title", "hhahah");
        Logger2.d("ssssss:" + new Gson().toJson(fileList));
        feedbackValue.put("fileList", fileList);

        uploadPresenter.sendFeedback(feedbackValue);
    }

    /**
     * Zips each folder whose path contains thumbnail.png, using the same split as onHandleIntent.
     * The archives go out in one request with type "project". Other paths are skipped, and an
     * empty list sends nothing.
     */
    private void uploadProject(ArrayList<String> projectName) {
        if (projectName.size() > 0) {
            Logger2.d("uplaodPeoject上传文件，" + projectName.size());
            HashMap<String, RequestBody> options = new HashMap<>();
            options.put("uid", toTextBody(UserPrefs.getUserId(this)));
            options.put("type", toTextBody("project"));

            for (int i = 0; i < projectName.size(); i++) {
                String path = projectName.get(i);
                if (path.contains("thumbnail.png")) {
                    String[] pathNames = path.split("thumbnail.png");
                    String[] mpathNames = path.split("/");
                    Logger2.d("路径：" + pathNames[0] + ",名字：" + mpathNames[mpathNames.length - 2]);
                    try {

                        ZipUtils.zip(pathNames[0], getFilesDir() + File.separator + mpathNames[mpathNames.length - 2] + ".zip");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger2.d("ZipUtils打包，" + e.getMessage());
                    }
                    //zip文件路径
                    Logger2.d("文件路径：" + getFilesDir() + File.separator + mpathNames[mpathNames.length - 2] + ".zip");
                    File file = new File(getFilesDir() + File.separator + mpathNames[mpathNames.length - 2] + ".zip");
                    options.put("files\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                }
            }
            uploadPresenter.uploadProjectFiles(options);
        }
    }

    /**
     * A null value becomes an empty part, so the field is still sent.
     */
    public static RequestBody toTextBody(String value) {
        if (value == null) {
            value = "";
        }
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    public static RequestBody toFileBody(String path) {
        File file = new File(path);
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("服务销毁了onDestroy");
    }
}
