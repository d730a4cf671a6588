package com.valvotra.app.smartprint.api;

import com.valvotra.app.common.constants.CommonConstants;
import com.valvotra.app.http.base.BaseResponse;
import com.valvotra.app.smartprint.model.UpdateInfo;
import com.valvotra.app.smartprint.model.notice.NoticeDetailData;
import com.valvotra.app.smartprint.model.notice.NoticeTypeData;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.model.printer.ConsumableData;
import com.valvotra.app.smartprint.model.printer.NewVersion;
import com.valvotra.app.smartprint.model.printer.SloganData;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.HomeBanner;
import com.valvotra.app.smartprint.model.template.NotifyUnRead;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.model.user.FansOrFocusModel;
import com.valvotra.app.smartprint.model.user.OthersInfo;
import com.valvotra.app.smartprint.model.user.User;
import com.valvotra.app.smartprint.model.user.UserInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 应用接口 API
 *
 */

public interface SmartPrintApi {
    /**
     * Every path below is relative, with no leading slash, so Retrofit resolves it against the
     * base URL and keeps any path segment the base URL ends with. A leading slash would resolve
     * from the host root instead. A base URL given to Retrofit must end in "/", or Retrofit
     * rejects it. The trailing slash in "user/follow/" is part of the requested path and is sent
     * as written. As an interface field, this constant is implicitly public, static and final.
     */
    String BASE_URL = CommonConstants.APP_BASE_URL;

    @POST("weibo/group/cancel")
    Observable<BaseResponse<JSONObject>> cancelWeiboGroup(@Body Map<String,String> params);

    /**
     * 上传多文件
     *
     * @param networkRequest 多文件请求参数
     */
    @Multipart
    @POST("file/uploadFiles")
    Observable<BaseResponse<List<FileUploadDate>>> uploadFiles(@PartMap Map<String, RequestBody> networkRequest);


    /**
     * 上传文件
     *
     * @param networkRequest 请求参数，http方式
     */
    @Multipart
    @POST("file/upload")
    Observable<BaseResponse<FileUploadDate>> uploadFile(@PartMap Map<String, RequestBody> networkRequest);

    /**
     * 上传文件
     *
     * @param networkRequest 请求参数，http方式
     */
    @Multipart
    @POST("file/uploadFile")
    Observable<BaseResponse<FileUploadDate>> uploadSingleFile(@PartMap Map<String, RequestBody> networkRequest);

    /**
     * 举报
     *
     * @param networkRequest 请求参数
     */
    @POST("reportRecords/report")
    Observable<BaseResponse<JSONObject>> reportRecord(@Body Map<String, Object> networkRequest);

    /**
     * 举报获取标签列表
     *
     * @param networkRequest 请求参数
     */
    @POST("tag/getList")
    Observable<BaseResponse<List<InformAgainstContent>>> getTagList(@Body Map<String, String> networkRequest);

    /**
     * 微博-分组-删除
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/delete")
    Observable<BaseResponse<JSONObject>> deleteWeiboGroup(@Body Map<String,String> networkRequest);
    /**
     * 微博-分组-更新名称
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/update")
    Observable<BaseResponse<JSONObject>> updateWeiboGroup(@Body Map<String,String> networkRequest);

    /**
     * 微博-删除
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/delete")
    Observable<BaseResponse<JSONObject>> deleteWeibo(@Body Map<String,String> networkRequest);
    /**
     * 微博-下载 +1
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/updateDownloads")
    Observable<BaseResponse<JSONObject>> updateWeiboDownloads(@Body Map<String,String> networkRequest);
    /**
     * 微博-浏览量 +1
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/updateViews")
    Observable<BaseResponse<JSONObject>> updateWeiboViews(@Body Map<String,String> networkRequest);

    /**
     * 校验敏感词
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/checkWeiboSensitiveWord")
    Observable<BaseResponse<JSONObject>> checkWeiboSensitiveWord(@Body Map<String, String> networkRequest);

    /**
     *改变未读状态
     */
    @POST("notify/changeUnReadNotifyStatus")
    Observable<BaseResponse<JSONObject>> changeUnReadNotifyStatus(@Body Map<String, Object> map);
    /**
     *获取消息对应用户接口
     */
    @POST("notify/getDifTypeNotifyUserInfo")
    Observable<BaseResponse<NoticeDetailData>> getNotifyUserInfo(@Body Map<String, Object> map);

    /**
     * 获取固件版本信息
     */
    @POST("app/getVersion")
    Observable<BaseResponse<NewVersion>> getNewVersion(@Body Map<String, Object> map);

    /**
     * 打印激活
     */
    @POST("print/activation/count")
    Observable<BaseResponse<JSONObject>> countPrintActivation(@Body Map<String, Object> map);

    /**
     * 获取APP最新版本
     */
    @POST("app/getAppVersion")
    Observable<BaseResponse<UpdateInfo>> getUpdateInfo(@Body Map<String, Object> map);

    /**
     * 发现-show-查询微博-分页
     *
     * @param networkRequest 请求参数，http方式
     */
    @POST("weibo/queryPage")
    Observable<BaseResponse<RecommendTabData>> queryWeiboPage(@Body Map<String, String> networkRequest);

    /**
     * 上传多文件
     *
     * @param networkRequest 多文件上传参数, one part per file
     */
    @Multipart
    @POST("file/uploadFiles")
    Observable<BaseResponse<List<FileUploadDate>>> uploadFilesBatch(@Part List<MultipartBody.Part> networkRequest);

    /**
     * 查询微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/queryAllWeibo")
    Observable<BaseResponse<RecommendTabData>> queryAllWeibo(@Body Map<String, Object> networkRequest);
    /**
     * 查询某人微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/queryAllWeiboByUid")
    Observable<BaseResponse<RecommendTabData>> queryAllWeiboByUid(@Body Map<String, Object> networkRequest);
    /**
     * 查询某分组微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/queryAllWeiboByCgId")
    Observable<BaseResponse<RecommendTabData>> queryAllWeiboByCgId(@Body Map<String, Object> networkRequest);

    /**
     * This has the same path, body type and result as queryAllWeibo, so both send identical
     * requests. Editing the path of one does not change the other.
     */
    @POST("weibo/queryAllWeibo")
    Observable<BaseResponse<RecommendTabData>> queryAllWeiboAlt(@Body Map<String, Object> networkRequest);

    /**
     * 获取消息未读数
     */
    @GET("notify/getNotifyCount")
    Observable<BaseResponse<NotifyUnRead>> getNotifyCount();

    /**
     * 获取消息标题或未读数
     */
    @GET("notify/getNotifyTitleOrCount")
    Observable<BaseResponse<List<List<NoticeTypeData>>>> getNotifyTitleOrCount();

    /**
     * 获取广告
     */
    @GET("adv/getAdvInfo")
    Observable<BaseResponse<List<HomeBanner>>> getAdvInfo();

    /**
     * 获取标语
     */
    @GET("adv/getSlogan")
    Observable<BaseResponse<SloganData>> getSlogan();

    /**
     * 获取耗材广告
     */
    @GET("adv/getShopInfo")
    Observable<BaseResponse<ConsumableData>> getShopInfo();

    /**
     * 发送微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/send")
    Observable<BaseResponse<JSONObject>> sendWeibo(@Body Map<String, Object> networkRequest);

    /**
     * 获取验证码
     * <br/>method: Post <br/> 请求参数类型：Map<String, String>
     *
     * @param networkRequest 请求参数
     * @return json
     */

    @POST("user/getVerificationCode")
    Observable<BaseResponse<JSONObject>> getVerificationCode(@Body Map<String, String> networkRequest);

    /**
     * 注册
     * <br/>method: Post
     * <br/>参数类型：Map<String, String><br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("user/register")
    Observable<BaseResponse<JSONObject>> register(@Body Map<String, String> networkRequest);

    /**
     * 召回密码
     * <br/>请求参数类型：Map<String, String><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/passRecall")
    Observable<BaseResponse<JSONObject>> passRecall(@Body Map<String, String> networkRequest);

    /**
     * 设置新密码
     * <br/>method: Post <br/>
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */

    @POST("user/updatePwd")
    Observable<BaseResponse<JSONObject>> updatePassword(@Body Map<String, Object> networkRequest);

    /**
     * 登录
     * <br/>method: Post <br/>
     * <br/>参数类型：Map<String, String><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/login")
    Observable<BaseResponse<User>> login(@Body Map<String, String> networkRequest);

    /**
     * 获取用户数据
     * <br/>method: POST <br/>
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/getUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Body Map<String, Object> networkRequest);

    /**
     * 设置个人信息
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("user/setUpPersonalInfo")
    Observable<BaseResponse<JSONObject>> setPersonalInfo(@Body Map<String, Object> networkRequest);

    /**
     * 点赞
     * <br/>method: POST<br/>
     * <br/>请求参数类型：Map<String,String> <br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("weibo/goodWeibo")
    Observable<BaseResponse<JSONObject>> goodWeibo(@Body Map<String, String> networkRequest);

    /**
     * 关注
     * <br/>method: POST<br/>
     * <br/>请求参数类型：Map<String,String> <br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/follow/")
    Observable<BaseResponse<FocusStatusData>> follow(@Body Map<String, String> networkRequest);
    /**
     * 取消关注
     * <br/>method: POST<br/>
     * <br/>请求参数类型：Map<String,String> <br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("user/follow/cancel")
    Observable<BaseResponse<JSONObject>> cancelFollow(@Body Map<String, String> networkRequest);

    /**
     * 获取关注或粉丝列表
     *
     * @param networkRequest 请求参数
     */
    @POST("user/follow/getFollowsOrFollowers")
    Observable<BaseResponse<FansOrFocusModel>> getFollowsOrFollowers(@Body Map<String, Object> networkRequest);

    /**
     * 按昵称查询粉丝或关注人列表
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/follow/queryFansOrFollowByNickName")
    Observable<BaseResponse<List<OthersInfo>>> queryFansOrFollowByNickName(@Body Map<String, Object> networkRequest);

    /**
     * 微博-分组-我的分组
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<List<FavoriteGroupList>>
     */
    @POST("weibo/group/getMyGroups")
    Observable<BaseResponse<List<FavoriteGroupList>>> getMyWeiboGroups(@Body Map<String,String> networkRequest);

    /**
     * 微博-分组-添加或移除
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/operate")
    Observable<BaseResponse<JSONObject>> operateWeiboGroup(@Body Map<String,String> networkRequest);

    /**
     * 微博-分组-创建
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/create")
    Observable<BaseResponse<JSONObject>> createWeiboGroup(@Body Map<String,String> networkRequest);
}
