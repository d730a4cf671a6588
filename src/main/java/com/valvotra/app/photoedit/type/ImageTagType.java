/*
 * String constants for photo editing: tag types made from a shared prefix plus a digit, and
 * separate names for print type, photo URI lists, and DIY crop, rotation, background-smear and
 * draft values.
 */
package com.valvotra.app.photoedit.type;

/**
 * @describe      照片标识
 */

public class ImageTagType {

    //判断是什么样式
    public static final String IMAGE_TAG_TYPE = "image_tag_type_";
    /**
     * Unlike the numbered tag types, this value is not built from IMAGE_TAG_TYPE, so it does not
     * start with image_tag_type_.
     */
    public static final String IMAGE_TAG_TYPE_PUZZLE = "IMAGE_TAG_TYPE_PUZZLE";

    //一张照片的
    public static final String IMAGE_TAG_TYPE_ONE = IMAGE_TAG_TYPE + "1";
    public static final String IMAGE_PRINT_TYPE = "image_print_type";
    public static final String IMAGE_PHOTO_URI_LIST = "image_photo_uri_list";
    public static final String IMAGE_PHOTO_URI_LIST_EXIF = "image_photo_uri_list_exif";

    //二寸,包括拼版
    public static final String IMAGE_TAG_TYPE_TWO =  IMAGE_TAG_TYPE + "2";

    //DIY照片
    public static final String IMAGE_PHOTO_DIY_URI = "image_photo_diy_uri"; //裁剪回来后路径
    public static final String IMAGE_PHOTO_DIY_DEGREE = "image_photo_diy_degree";//照片旋转的角度
    public static final String IMAGE_PHOTO_DIY_SMEAR_BG = "image_photo_diy_smear_bg";//修背景时，留存的平面图路径
    public static final String IMAGE_PHOTO_DIY_SMEAR_TOP = "image_photo_diy_smear_top";//修背景时，留存的立体图路径
    public static final String IMAGE_PHOTO_DIY_SMEAR_TOP_DEGREE = "image_photo_diy_smear_top_degree";//修背景时，留存的立体图旋转的角度
    public static final String IMAGE_DIY_PHOTO_SURE = "image_diy_photo_sure";//照片流转DIY
    public static final String IMAGE_DIY_PHOTO_DRAFTS = "image_diy_photo_drafts";//照片编辑草稿箱

    /**
     * Has the same comment as IMAGE_DIY_PHOTO_DRAFTS but a different string, so the two constants
     * never compare equal.
     */
    public static final String IMAGE_PHOTO_DRAFTS = "image_photo_drafts";//照片编辑草稿箱

    /**
     * Gives image_tag_type_0, by the same prefix-plus-digit rule as the one- and two-photo types.
     */
    public static final String IMAGE_TAG_TYPE_ZERO = IMAGE_TAG_TYPE + "0";

}
