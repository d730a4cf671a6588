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

import io.reactivex.z;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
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
    z<BaseResponse<JSONObject>> cancelWeiboGroup(@Body Map<String,String> params);

    /**
     * 上传多文件
     *
     * @param networkRequest 多文件请求参数
     */
    @Multipart
    @POST("file/uploadFiles")
    z<BaseResponse<List<FileUploadDate>>> uploadFiles(@PartMap Map<String, RequestBody> networkRequest);


    /**
     * 上传文件
     *
     * @param networkRequest 请求参数，http方式
     */
    @Multipart
    @POST("file/upload")
    z<BaseResponse<FileUploadDate>> uploadFile(@PartMap Map<String, RequestBody> networkRequest);

    /**
     * 上传文件
     *
     * @param networkRequest 请求参数，http方式
     */
    @Multipart
    @POST("file/uploadFile")
    z<BaseResponse<FileUploadDate>> uploadSingleFile(@PartMap Map<String, RequestBody> networkRequest);

    /**
     * 举报
     *
     * @param networkRequest 请求参数
     */
    @POST("reportRecords/report")
    z<BaseResponse<JSONObject>> reportRecord(@Body Map<String, Object> networkRequest);

    /**
     * 举报获取标签列表
     *
     * @param networkRequest 请求参数
     */
    @POST("tag/getList")
    z<BaseResponse<List<InformAgainstContent>>> getTagList(@Body Map<String, String> networkRequest);

    /**
     * 微博-分组-删除
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/delete")
    z<BaseResponse<JSONObject>> deleteWeiboGroup(@Body Map<String,String> networkRequest);
    /**
     * 微博-分组-更新名称
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/update")
    z<BaseResponse<JSONObject>> updateWeiboGroup(@Body Map<String,String> networkRequest);

    /**
     * 微博-删除
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/delete")
    z<BaseResponse<JSONObject>> deleteWeibo(@Body Map<String,String> networkRequest);
    /**
     * 微博-下载 +1
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/updateDownloads")
    z<BaseResponse<JSONObject>> updateWeiboDownloads(@Body Map<String,String> networkRequest);
    /**
     * 微博-浏览量 +1
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/updateViews")
    z<BaseResponse<JSONObject>> updateWeiboViews(@Body Map<String,String> networkRequest);

    /**
     * 校验敏感词
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/checkWeiboSensitiveWord")
    z<BaseResponse<JSONObject>> checkWeiboSensitiveWord(@Body Map<String, String> networkRequest);

    /**
     *改变未读状态
     */
    @POST("notify/changeUnReadNotifyStatus")
    z<BaseResponse<JSONObject>> changeUnReadNotifyStatus(@Body Map<String, Object> map);
    /**
     *获取消息对应用户接口
     */
    @POST("notify/getDifTypeNotifyUserInfo")
    z<BaseResponse<NoticeDetailData>> getNotifyUserInfo(@Body Map<String, Object> map);

    /**
     * 获取固件版本信息
     */
    @POST("app/getVersion")
    z<BaseResponse<NewVersion>> getNewVersion(@Body Map<String, Object> map);

    /**
     * 打印激活
     */
    @POST("print/activation/count")
    z<BaseResponse<JSONObject>> countPrintActivation(@Body Map<String, Object> map);

    /**
     * 获取APP最新版本
     */
    @POST("app/getAppVersion")
    z<BaseResponse<UpdateInfo>> getUpdateInfo(@Body Map<String, Object> map);

    /**
     * 发现-show-查询微博-分页
     *
     * @param networkRequest 请求参数，http方式
     */
    @POST("weibo/queryPage")
    z<BaseResponse<RecommendTabData>> queryWeiboPage(@Body Map<String, String> networkRequest);

    /**
     * 上传多文件
     *
     * @param networkRequest 多文件上传参数
     */
    @Multipart
    @POST("file/uploadFiles")
    z<BaseResponse<List<FileUploadDate>>> uploadFilesBatch(@PartMap List<Map<String, RequestBody>> networkRequest);

    /**
     * 查询微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/queryAllWeibo")
    z<BaseResponse<RecommendTabData>> queryAllWeibo(@Body Map<String, Object> networkRequest);
    /**
     * 查询某人微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/queryAllWeiboByUid")
    z<BaseResponse<RecommendTabData>> queryAllWeiboByUid(@Body Map<String, Object> networkRequest);
    /**
     * 查询某分组微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/queryAllWeiboByCgId")
    z<BaseResponse<RecommendTabData>> queryAllWeiboByCgId(@Body Map<String, Object> networkRequest);

    /**
     * This has the same path, body type and result as queryAllWeibo, so both send identical
     * requests. Editing the path of one does not change the other.
     */
    @POST("weibo/queryAllWeibo")
    z<BaseResponse<RecommendTabData>> queryAllWeiboAlt(@Body Map<String, Object> networkRequest);

    /**
     * 获取消息未读数
     */
    @GET("notify/getNotifyCount")
    z<BaseResponse<NotifyUnRead>> getNotifyCount();

    /**
     * 获取消息标题或未读数
     */
    @GET("notify/getNotifyTitleOrCount")
    z<BaseResponse<List<List<NoticeTypeData>>>> getNotifyTitleOrCount();

    /**
     * 获取广告
     */
    @GET("adv/getAdvInfo")
    z<BaseResponse<List<HomeBanner>>> getAdvInfo();

    /**
     * 获取标语
     */
    @GET("adv/getSlogan")
    z<BaseResponse<SloganData>> getSlogan();

    /**
     * 获取耗材广告
     */
    @GET("adv/getShopInfo")
    z<BaseResponse<ConsumableData>> getShopInfo();

    /**
     * 发送微博
     *
     * @param networkRequest 请求参数
     */
    @POST("weibo/send")
    z<BaseResponse<JSONObject>> sendWeibo(@Body Map<String, Object> networkRequest);

    /**
     * 获取验证码
     * <br/>method: Post <br/> 请求参数类型：Map<String, String>
     *
     * @param networkRequest 请求参数
     * @return json
     */

    @POST("user/getVerificationCode")
    z<BaseResponse<JSONObject>> getVerificationCode(@Body Map<String, String> networkRequest);

    /**
     * 注册
     * <br/>method: Post
     * <br/>参数类型：Map<String, String><br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("user/register")
    z<BaseResponse<JSONObject>> register(@Body Map<String, String> networkRequest);

    /**
     * 召回密码
     * <br/>请求参数类型：Map<String, String><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/passRecall")
    z<BaseResponse<JSONObject>> passRecall(@Body Map<String, String> networkRequest);

    /**
     * 设置新密码
     * <br/>method: Post <br/>
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */

    @POST("user/updatePwd")
    z<BaseResponse<JSONObject>> updatePassword(@Body Map<String, Object> networkRequest);

    /**
     * 登录
     * <br/>method: Post <br/>
     * <br/>参数类型：Map<String, String><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/login")
    z<BaseResponse<User>> login(@Body Map<String, String> networkRequest);

    /**
     * 获取用户数据
     * <br/>method: POST <br/>
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/getUserInfo")
    z<BaseResponse<UserInfo>> getUserInfo(@Body Map<String, Object> networkRequest);

    /**
     * 设置个人信息
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("user/setUpPersonalInfo")
    z<BaseResponse<JSONObject>> setPersonalInfo(@Body Map<String, Object> networkRequest);

    /**
     * 点赞
     * <br/>method: POST<br/>
     * <br/>请求参数类型：Map<String,String> <br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("weibo/goodWeibo")
    z<BaseResponse<JSONObject>> goodWeibo(@Body Map<String, String> networkRequest);

    /**
     * 关注
     * <br/>method: POST<br/>
     * <br/>请求参数类型：Map<String,String> <br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/follow/")
    z<BaseResponse<FocusStatusData>> follow(@Body Map<String, String> networkRequest);
    /**
     * 取消关注
     * <br/>method: POST<br/>
     * <br/>请求参数类型：Map<String,String> <br/>
     *
     * @param networkRequest 请求参数
     * @return json
     */
    @POST("user/follow/cancel")
    z<BaseResponse<JSONObject>> cancelFollow(@Body Map<String, String> networkRequest);

    /**
     * 获取关注或粉丝列表
     *
     * @param networkRequest 请求参数
     */
    @POST("user/follow/getFollowsOrFollowers")
    z<BaseResponse<FansOrFocusModel>> getFollowsOrFollowers(@Body Map<String, Object> networkRequest);

    /**
     * 按昵称查询粉丝或关注人列表
     * <br/>参数类型：Map<String, Object><br/>
     *
     * @param networkRequest 请求参数
     */
    @POST("user/follow/queryFansOrFollowByNickName")
    z<BaseResponse<List<OthersInfo>>> queryFansOrFollowByNickName(@Body Map<String, Object> networkRequest);

    /**
     * 微博-分组-我的分组
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<List<FavoriteGroupList>>
     */
    @POST("weibo/group/getMyGroups")
    z<BaseResponse<List<FavoriteGroupList>>> getMyWeiboGroups(@Body Map<String,String> networkRequest);

    /**
     * 微博-分组-添加或移除
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/operate")
    z<BaseResponse<JSONObject>> operateWeiboGroup(@Body Map<String,String> networkRequest);

    /**
     * 微博-分组-创建
     *
     * @param networkRequest 请求参数，http方式
     * @return BaseResponse<JSONObject>
     */
    @POST("weibo/group/create")
    z<BaseResponse<JSONObject>> createWeiboGroup(@Body Map<String,String> networkRequest);
}
