/*
 * Keeps image, text and emoji stickers on a PhotoEditorView, together with its brush layer, and
 * saves the combined result. Each add method inflates a sticker layout, gives it a fresh
 * MultiTouchListener for dragging and a corner handle for rotating and scaling, then adds it to
 * the parent on the main looper. addedViews and redoViews form the undo history. Sticker removal
 * and the BrushDrawingView callbacks both push to and pop from these lists, so the brush view is
 * recorded as an entry for each stroke. A sticker's state is kept in view tags (type string,
 * face/bubble/font/color indices, source Uris, filter), which the close button,
 * setImageConversionBitmap and editText read back. Every save first goes through
 * parentView.saveFilter and then captures the parent's drawing cache as a PNG file or a Bitmap.
 */
package com.valvotra.app.photoedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.photoedit.graphic.CustomEffect;
import com.valvotra.app.photoedit.listener.BrushViewChangeListener;
import com.valvotra.app.photoedit.listener.GLStyleSelectListener;
import com.valvotra.app.photoedit.listener.MultiTouchListener;
import com.valvotra.app.photoedit.listener.OnPhotoEditorListener;
import com.valvotra.app.photoedit.listener.OnSaveBitmap;
import com.valvotra.app.photoedit.type.PhotoFilter;
import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.photoedit.utils.BitmapUtil;
import com.valvotra.app.photoedit.utils.DensityDpUtils;
import com.valvotra.app.photoedit.view.BrushDrawingView;
import com.valvotra.app.photoedit.view.PhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * @brief Class is use to edit multiple view on {@link PhotoEditorView} like text, image, emoji and to draw.
 * Operation like undo, redo and save are also define to support all the operation which user perform while editing.
 *
 * @see PhotoEditorView
 * @see BrushDrawingView
 */
public class PhotoEditor implements BrushViewChangeListener {
    private static final String TAG = "PhotoEditor";
    private final Context context;
    /**
     * Container that receives every sticker. clearTextHelperBox, setImageConversionBitmap and the
     * save methods walk its children by index.
     */
    private final PhotoEditorView parentView;
    /**
     * The source image view taken from parentView.getSource() in the Builder. It is handed
     * unchanged to every MultiTouchListener this class creates.
     */
    private final ImageView imageView;

    /**
     * Set only through the package-private Builder.setDeleteView. If that is never called it stays
     * null, and null is what each MultiTouchListener receives.
     */
    private View deleteView;
    /**
     * Must be non-null, because the constructor registers this editor as its listener without a
     * check. The brush setters below still guard against null.
     */
    private BrushDrawingView brushDrawingView;
    private final LayoutInflater mLayoutInflater;
    private OnPhotoEditorListener mOnPhotoEditorListener;
    /**
     * Comes from the Builder, where it defaults to true. It is passed to each MultiTouchListener
     * at creation, so changing it later would not affect stickers that already exist.
     */
    private boolean isTextPinchZoomable;
    private Typeface mDefaultTextTypeface;
    private Typeface mDefaultEmojiTypeface;
    /**
     * pivotX, pivotY, rootViewAngle, rootViewWidth and rootViewHeight are written by a zoom
     * handle's ACTION_DOWN and read by scale() on every ACTION_MOVE. One set is shared by all
     * stickers, so only the handle pressed most recently has matching values.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Angle in degrees of the sticker's diagonal, measured from the horizontal: atan2(height,
     * width). For a 200x100 px sticker this is about 26.57.
     */
    private double rootViewAngle;
    private int rootViewWidth;
    private int rootViewHeight;

    /**
     * Undo stack in insertion order. It holds stickers and also the BrushDrawingView itself, which
     * is appended each time onViewAdd fires, so the same brush object can appear many times.
     */
    private List<View> addedViews;
    /**
     * Views removed by undo, by the close button or by onViewRemoved, waiting to be restored by
     * redo. The newest entry is last.
     */
    private List<View> redoViews;

    /**
     * Uses the system display metrics rather than the context's. dip2px is the only reader.
     */
    private final float density=Resources.getSystem().getDisplayMetrics().density;

    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
        this.imageView = builder.imageView;
        this.deleteView = builder.deleteView;
        this.brushDrawingView = builder.brushDrawingView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
        this.mDefaultTextTypeface = builder.textTypeface;
        this.mDefaultEmojiTypeface = builder.emojiTypeface;

        // getLayout inflates with this inflater and a null parent, so a sticker gets its layout
        // params only when one of the addViewTo* methods attaches it.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // From here on every brush stroke reaches onViewAdd and onViewRemoved, which keeps brush
        // entries in the same undo lists as the stickers.
        this.brushDrawingView.setBrushViewChangeListener(this);
        this.addedViews = new ArrayList<>();
        this.redoViews = new ArrayList<>();
    }

    /**
     * 获取编辑主view
     */
    public PhotoEditorView getParentView(){
        return parentView;
    }

    /**
     * 添加图片到编辑view中
     */
    public void addImage(Bitmap desiredImage,int id,int faceType,int index) {
        // Builds an image sticker from an in-memory bitmap and centres it. faceType and index are
        // stored as tags so callers can find the face later, and the type tag is "image_tag_type_"
        // followed by id.
        final View rootView = getLayout(ViewType.IMAGE);
        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);

        imageView.setImageBitmap(desiredImage);

        // Caps the image at half the screen width. On a 1080 px wide screen the limit is 540 px.
        imageView.setMaxWidth((int) (context.getResources().getDisplayMetrics().widthPixels*0.5));
        // Hides the borders and handles of stickers already on the parent. The new sticker is not
        // a child yet at this point.
        clearTextHelperBox();
        // The close icon's tag records whether this sticker's border is showing. Starting at false
        // makes the first click draw the border and show both icons.
        imgPhotoEditorClose.setTag(false);

        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.IMAGE);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                clearTextHelperBox();
                // Trace: tag false gives the rounded border, visible close and zoom icons, and tag
                // true. The next click finds true, clears the background, hides both icons and
                // stores false again.
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_iv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {}

            @Override
            public void onDoubleClick() {}
        });
        // The "image_tag_type_" prefix plus id is what the close button and
        // setImageConversionBitmap compare against. Only id 0 is treated as an image there.
        rootView.setTag(R.id.tag_rootview_type, "image_tag_type_"+id);
        rootView.setTag(R.id.tag_face_type, faceType);
        rootView.setTag(R.id.tag_face_index, index);

        rootView.setOnTouchListener(multiTouchListener);
        addViewToParent(rootView, ViewType.IMAGE);
    }


    public void addImageConversion(Bitmap desiredImage,int id,int faceType,int index,float scale,float arg,float translationx,float translationy, boolean isturn) {
        // Restores an image sticker from saved values. scale is applied to both axes, arg is an
        // angle in radians converted to degrees, and the translations are fractions of the parent
        // size that addConversionViewToParent turns into pixels. isturn is only written to the
        // log.
        final View rootView = getLayout(ViewType.IMAGE);
        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);

        double maxWidth=context.getResources().getDisplayMetrics().widthPixels*0.5;
        imageView.setImageBitmap(desiredImage);

        imageView.setMaxWidth((int) maxWidth);
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
        // Radians to degrees: arg = π/2 gives 180·(π/2)/π = 90°.
        rootView.setRotation((float) (180*arg/ Math.PI));
        Log.d(TAG,"addImageConversion:desiredImage:"+desiredImage.getWidth()+","+desiredImage.getHeight()+",exists:"+isturn+",maxWidth:"+maxWidth);
        clearTextHelperBox();
        imgPhotoEditorClose.setTag(false);

        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.IMAGE);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_iv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {}

            @Override
            public void onDoubleClick() {}
        });
        rootView.setTag(R.id.tag_rootview_type, "image_tag_type_"+id);
        rootView.setTag(R.id.tag_face_type, faceType);
        rootView.setTag(R.id.tag_face_index, index);
        rootView.setOnTouchListener(multiTouchListener);
        addConversionViewToParent(rootView,ViewType.IMAGE,translationx,translationy);
    }


    public static Uri bitmap2uri(Context context,Bitmap bitmap) {
        // The file goes into the app cache directory and is named by the current time in
        // milliseconds. The method returns a file Uri, or null after any exception while writing.
        File mFile = new File(context.getCacheDir() + File.separator + System.currentTimeMillis() + ".png");
        try {
            OutputStream os = new FileOutputStream(mFile);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG,100, os);
            } finally {
                // The finally block closes the stream even when compress throws. That exception
                // then reaches the outer catch and the method returns null.
                os.close();
            }
            return Uri.fromFile(mFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    public void addImage(Uri desiredImage,int id) {
        // Adds an image sticker from a Uri whose getPath() must work as a file path for the EXIF
        // read. The image is decoded with BitmapToUriUtils and turned upright by its EXIF
        // orientation first. If decoding fails, the inflated view is dropped and nothing is
        // recorded.
        final View rootView = getLayout(ViewType.IMAGE);
        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);


        // readPictureDegree returns 0 whenever the EXIF data cannot be read, so such images take
        // the plain decode branch below.
        int digree = readPictureDegree(desiredImage.getPath());
        Log.e(TAG,"添加的角度，"+digree);
        if(digree != 0){
            Bitmap bitmap = null;
            try {
                bitmap = rotateBitmap(digree,BitmapToUriUtils.getBitmapFormUri(context,desiredImage));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // If decoding throws, no sticker is added.
            imageView.setImageBitmap(bitmap);

        }else{
            try {
                imageView.setImageBitmap(BitmapToUriUtils.getBitmapFormUri(context,desiredImage));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // The post runs after the next layout pass, so the logged width and height are measured
        // values. Nothing else depends on it.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"添加了图片，宽高imageView:"+imageView.getWidth()+","+imageView.getHeight());
            }
        });
        clearTextHelperBox();
        imgPhotoEditorClose.setTag(false);

        // Unlike the bitmap variants, this click handler neither clears other stickers' borders
        // nor toggles the zoom handle. It flips only the border and the close icon.
        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.IMAGE);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                Log.e(TAG,"onTouchViewChange:点击了了"+ (boolean) imgPhotoEditorClose.getTag());

                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_iv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {}

            @Override
            public void onDoubleClick() {}
        });
        rootView.setTag(R.id.tag_rootview_type, "image_tag_type_"+id);
        // The source Uri, the filter (NONE) and the filter index "0" as a String are the values
        // setImageConversionBitmap later matches and overwrites.
        imageView.setTag(R.id.tag_iv_type,desiredImage);
        imageView.setTag(R.id.tag_iv_isfilter, PhotoFilter.NONE);
        imageView.setTag(R.id.tag_iv_isfilter_index,"0");

        rootView.setOnTouchListener(multiTouchListener);
        addViewToParent(rootView, ViewType.IMAGE);
    }

    /**
     * 是否是正方形图片
     */
    private boolean isSquare(String path){
        // Compares the EXIF width and length, with 1 as the default for each, so a file that has
        // neither tag counts as square. An IOException returns false.
        boolean isSquare=true;
        try
        {
            ExifInterface exif = new ExifInterface(path);
            isSquare=exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1) ==exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
        return isSquare;
    }

    public Bitmap UriToBitmap(Uri uri) {
        // Tries MediaStore first. On an IOException it retries through BitmapToUriUtils, and it
        // returns null only when both fail. Exceptions other than IOException propagate.
        Bitmap bitmap=null;
        try {
            bitmap=MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"UriToBitmap:,"+e.getMessage());
            try {
                bitmap=BitmapToUriUtils.getBitmapFormUri(context,uri);
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e(TAG,"UriToBitmap:"+e1.getMessage()+","+e.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * 根据角度旋转图片
     */
    public static Bitmap rotateBitmap(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // Rotates about the origin. createBitmap then sizes the output to the rotated bounds, so a
        // 400x300 input at 90° comes back 300x400.
        matrix.postRotate(angle);
        Bitmap resizedBitmap = null;
        try {
            // An OutOfMemoryError is swallowed. resizedBitmap stays null and the original bitmap
            // is returned unrotated and not recycled.
            resizedBitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix,true);
        }catch (OutOfMemoryError outOfMemoryError){

        }
        if(resizedBitmap!=null){
            if(bitmap!=null){
                // Once a rotated copy exists, the input bitmap is recycled. Callers must use only
                // the returned bitmap afterwards.
                bitmap.recycle();
            }
            bitmap= resizedBitmap;

        }
        return bitmap;
    }

    /**
     * Utility to get the orientation degree of the image
     */
    private int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to clockwise degrees. Only the 90, 180 and 270 rotation
        // values give a non-zero result: normal, flipped or transposed orientations give 0, and so
        // does any exception such as a missing file.
        int degree  = 0;
        try {


            // 读取文件的方向标记
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_NORMAL);

            // 根据标记进行赋值
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree  = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree  = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree  = 270;
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        Log.e(TAG,"图片方向，degree："+degree );
        return degree ;
    }

    /**
     * 还原图片
     * @param desiredImage
     * @param originalImage
     */
    public void addImageConversion(Uri desiredImage,Uri originalImage,int id,float scale,float arg,float translationx,float translationy) {
        // Restores a cropped image sticker. The cropped desiredImage is shown and stored under
        // tag_iv_type_crop, while originalImage is kept under tag_iv_type. Scale, rotation and
        // relative translation are applied as in the bitmap variant.
        final View rootView = getLayout(ViewType.IMAGE);

        final ImageView view = rootView.findViewById(R.id.imgPhotoEditorImage);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);

        int digree = readPictureDegree(desiredImage.getPath());
        Log.e(TAG,"添加了的角度，"+digree);
        if(digree != 0){
            Bitmap bitmap = null;
            try {
                bitmap = rotateBitmap(digree,BitmapToUriUtils.getPngBitmapFormUri(context,desiredImage));
                int bitmapWidth=bitmap.getWidth();
                int bitmapHeight=bitmap.getHeight();
                int width = getParentView().getWidth();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // A landscape bitmap gets a width of two thirds of the parent width; otherwise
                // (portrait or square) the height gets it. A 1080 px parent gives 720 px. The
                // other dimension keeps the layout's value.
                if (bitmapWidth > bitmapHeight) {
                    params.width = width * 2 / 3;
                } else {
                    params.height = width * 2 / 3;
                }
                view.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Any decode or sizing failure is only printed. The sticker is still added, just
                // without an image.
                e.printStackTrace();
            }
        }else{
            try {
                Bitmap bitmap = BitmapToUriUtils.getPngBitmapFormUri(context,desiredImage);
                int bitmapWidth=bitmap.getWidth();
                int bitmapHeight=bitmap.getHeight();
                int width = getParentView().getWidth();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (bitmapWidth > bitmapHeight) {
                    params.width = width * 2 / 3;
                } else {
                    params.height = width * 2 / 3;
                }
                view.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads only the file's dimensions. bili is used for nothing but the log line below.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        //只读取图片宽高，不加载像素
        BitmapFactory.decodeFile(desiredImage.getPath(),options);
        int bitmapHeight=options.outHeight;
        int bitmapWidth=options.outWidth;
        double bili=1;
        final int width = parentView.getWidth();
        if(bitmapWidth>bitmapHeight){
            // bili is the longer side divided by (parent width − 24 dp), minus 1. For a 2000 px
            // wide image on a 1080 px parent at density 3, that is 2000/(1080−72) − 1 ≈ 0.98. A
            // square image keeps 1.
            bili=(bitmapWidth/Double.parseDouble(""+(width-dip2px(24))))-1;
        }else if(bitmapHeight>bitmapWidth){
            bili=(bitmapHeight/Double.parseDouble(""+(width-dip2px(24))))-1;
        }


        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
        rootView.setRotation((float) (180*arg/Math.PI));
        Log.e(TAG,"addImageConversion,width:"+bitmapWidth+",height:"+bitmapHeight+",viewWidth:"+width+",bili:"+bili+","+Double.parseDouble(""+(width-dip2px(24))) );
        Log.e(TAG,"addImageConversion:scale:"+scale+",arg:"+arg+",translationx:"+translationx+",translationy:"+translationy+"~~~URI:"+desiredImage.getPath()+",OURI:"+originalImage.getPath());

        // Posted to the main looper rather than called directly. Because it is queued before the
        // addView posted by addConversionViewToParent, it runs first and does not see the new
        // sticker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clearTextHelperBox();
            }
        });

        imgPhotoEditorClose.setTag(false);

        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.IMAGE);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                Log.e(TAG,"onTouchViewChange:点击了了"+ (boolean) imgPhotoEditorClose.getTag());

                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_iv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {}

            @Override
            public void onDoubleClick() {}
        });
        rootView.setTag(R.id.tag_rootview_type, "image_tag_type_"+id);
        // Keeping both Uris lets later code go back to the uncropped source, while the crop stays
        // what is displayed.
        view.setTag(R.id.tag_iv_type,originalImage);
        view.setTag(R.id.tag_iv_type_crop,desiredImage);
        view.setTag(R.id.tag_iv_isfilter, PhotoFilter.NONE);
        view.setTag(R.id.tag_iv_isfilter_index,"0");

        rootView.setOnTouchListener(multiTouchListener);
        addConversionViewToParent(rootView,ViewType.IMAGE,translationx,translationy);
    }

    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel using the system density. 24 dp at density 3 gives 72 + 0.5,
        // which truncates to 72.
        return (int) (dpValue * density + 0.5f);
    }

    public void setImageConversionBitmap(Uri desiredImage,Bitmap fileterBitmap, PhotoFilter photoFilter,String index) {
        // Finds image stickers whose type tag is exactly "image_tag_type_0" and whose stored
        // source Uri is the same instance as desiredImage (compared with ==, not equals). It swaps
        // in the filtered bitmap and records the filter and its index.
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentView.getChildAt(i);
            String tag = (String) childAt.getTag(R.id.tag_rootview_type);

            if(tag!=null&&tag.equals("image_tag_type_0")){
                ImageView imageView = childAt.findViewById(R.id.imgPhotoEditorImage);
                Uri tag1 = (Uri) imageView.getTag(R.id.tag_iv_type);
                if(tag1==desiredImage){
                    Log.e(TAG,"恢复滤镜："+tag1.getPath()+","+desiredImage.getPath());
                    imageView.setImageBitmap(fileterBitmap);
                    imageView.setTag(R.id.tag_iv_isfilter,photoFilter);
                    imageView.setTag(R.id.tag_iv_isfilter_index,index);
                }
            }
        }
    }

    /**
     * Add text in our photo editor
     *
     * @param text Text which use to add in our photo editor
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addText(String text, int colorCodeTextView) {
        // Shortcut with a null typeface (the default text typeface from getLayout is kept), bubble
        // index 0, the default border background and zero font and color indices.
        addText(null, text, colorCodeTextView,0,0,0,0);
    }

    /**
     * Add text in our photo editor
     *
     * @param typeface      Typeface for custom font family
     * @param text          Text which use to edit text view content
     * @param colorCodeTextView Text color
     */
    public void addText(@Nullable Typeface typeface, String text, int colorCodeTextView,int bgresource,int index,int fontindex,int colorindex) {
        // Delegates with isSharePuzzle false, so the sticker is added through addViewToParent.
        addText(typeface, text,colorCodeTextView,bgresource,index,fontindex,colorindex,false);
    }



    /**
     * Add text in our photo editor
     *
     * @param typeface      Typeface for custom font family
     * @param text          Text which use to edit text view content
     * @param colorCodeTextView Text color
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addText(@Nullable Typeface typeface, String text, int colorCodeTextView,int bgresource,int index,int fontindex,int colorindex,boolean isSharePuzzle) {
        // Brush mode is switched off so the next touches reach the new sticker instead of drawing.
        brushDrawingView.setBrushDrawingMode(false);
        final View textRootView = getLayout(ViewType.TEXT);
        final TextView textInputTv = textRootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgPhotoEditorClose = textRootView.findViewById(R.id.imgPhotoEditorClose);
        final ConstraintLayout frmBorder = textRootView.findViewById(R.id.frmBorder);
        final ImageView ivZoom = textRootView.findViewById(R.id.iv_zoom);
        final Guideline vLeft = textRootView.findViewById(R.id.v_left);
        final Guideline vTop = textRootView.findViewById(R.id.v_top);
        final Guideline vRight = textRootView.findViewById(R.id.v_right);
        final Guideline vBottom = textRootView.findViewById(R.id.v_bottom);

        //设置文字内容
        textInputTv.setText(text);
        textInputTv.setTextColor(colorCodeTextView);
        // The size is chosen from the character count, not the line count, after the view is laid
        // out. "Hello" (5 characters) gets 18 dp and "Good morning" (12) gets 15 dp. editText,
        // editBackground and addTextConversion use the same rule.
        textInputTv.post(new Runnable() {
            @Override
            public void run() {
                int lineCount1 = textInputTv.getText().length();
                Log.d(TAG,"~~~lineCount1:"+lineCount1);
                if(lineCount1<=6){
                    textInputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                }else {
                    textInputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }

            }
        });

        // These are the TextView's own params inside the frame. Only bubble 0 switches them to
        // wrap content.
        ConstraintLayout.LayoutParams frmBorderParams = (ConstraintLayout.LayoutParams) textInputTv.getLayoutParams();
        // Bubble 0 sets only a 45 dp minimum height. Bubbles 1 to 4 set a fixed minimum frame size
        // in dp. Any other index keeps the layout's sizes.
        if(index==0){
            frmBorder.setMinHeight(DensityDpUtils.dip2px(45));
            frmBorderParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            frmBorderParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }
        if(index==1){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(253));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(210));
        }
        if(index==2){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(201));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(105));
        }
        if(index==3){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(187));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(145));
        }
        if(index==4){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(215));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(180));
        }
        // The four guidelines box the text as fractions of the frame. The default insets are 5% on
        // the left and right and 10% on the top and bottom. At bubble 1 a 253 dp frame leaves
        // about 0.495 × 253 ≈ 125 dp of width for the text.
        float left = 0.05f;
        float top = 0.1f;
        float right = 0.95f;
        float bottom = 0.9f;
        if(index==1){
            left=0.28f;
            top=0.43f;
            right=0.775f;
            bottom=0.6f;
        }else if(index==2){
            left=0.18f;
            top=0.33f;
            right=0.83f;
            bottom=0.67f;
        }else if(index==3){
            left=0.15f;
            top=0.32f;
            right=0.75f;
            bottom=0.58f;
        }else if(index==4){
            left=0.29f;
            top=0.45f;
            right=0.76f;
            bottom=0.65f;
        }
        vLeft.setGuidelinePercent(left);
        vTop.setGuidelinePercent(top);
        vRight.setGuidelinePercent(right);
        vBottom.setGuidelinePercent(bottom);


        //设置文字字体
        if (typeface != null) {
            textInputTv.setTypeface(typeface);
        }

        clearTextHelperBox();
        imgPhotoEditorClose.setTag(false);
        // A non-zero bgresource is the bubble drawable; 0 falls back to the default text border.
        // clearTextHelperBox later clears only the default borders, so bubble drawables stay
        // visible when the sticker is deselected.
        if(bgresource!=0){
            frmBorder.setBackgroundResource(bgresource);
        }else{
            frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
        }

        // A new text sticker starts selected, with both handles showing and the close tag false.
        imgPhotoEditorClose.setVisibility(View.VISIBLE);
        ivZoom.setVisibility(View.VISIBLE);

        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.TEXT);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                clearTextHelperBox();
                // The close tag is reset to false at the end of every text gesture, so
                // isBackgroundVisible is false and each click shows the handles instead of
                // toggling them. A default border is drawn only when the frame has no background.
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);
            }

            @Override
            public void onLongClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);

                // With the tag always false here, a long press opens the edit callback whenever a
                // listener is set, passing the current text and color.
                if(mOnPhotoEditorListener!=null&&!isBackgroundVisible){
                    String inputText = textInputTv.getText().toString();
                    int color = textInputTv.getCurrentTextColor();
                    mOnPhotoEditorListener.onEditTextChangeListener(textRootView, textInputTv, inputText, color);

                }
            }

            @Override
            public void onDoubleClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"双击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);
                if(mOnPhotoEditorListener!=null&&!isBackgroundVisible){
                    String inputText = textInputTv.getText().toString();
                    int color = textInputTv.getCurrentTextColor();
                    mOnPhotoEditorListener.onEditTextChangeListener(textRootView, textInputTv, inputText, color);
                }
            }
        });
        // All text stickers share the type tag "image_tag_type_2", so the close button never
        // reports them as images. The three indices are what editText reads back.
        textRootView.setTag(R.id.tag_rootview_type, "image_tag_type_2");
        textRootView.setTag(R.id.tag_text_bubbleindex, index);
        textRootView.setTag(R.id.tag_text_fontindex, fontindex);
        textRootView.setTag(R.id.tag_text_colorindex, colorindex);
        textRootView.setOnTouchListener(multiTouchListener);
        // The puzzle path adds the view with setViewToTop instead of setBrushViewToTop. Otherwise
        // the two paths are the same.
        if(isSharePuzzle){
            addViewToParentToPuzzle(textRootView, ViewType.TEXT);
        }else{
            addViewToParent(textRootView, ViewType.TEXT);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public void addTextPuzzle(@Nullable Typeface typeface, String text, int colorCodeTextView, int bgresource, int index, int fontindex, int colorindex, int x, int y, int textsize) {
        // Places a plain text label at pixel offsets x and y from the parent's top-left corner,
        // with no border, no handles and a fixed size. Here colorCodeTextView is a color resource
        // id resolved through getColor, while the other text methods take a color int.
        brushDrawingView.setBrushDrawingMode(false);
        final View textRootView = getLayout(ViewType.TEXT);
        final TextView textInputTv = textRootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgPhotoEditorClose = textRootView.findViewById(R.id.imgPhotoEditorClose);
        final ConstraintLayout frmBorder = textRootView.findViewById(R.id.frmBorder);
        final ImageView ivZoom = textRootView.findViewById(R.id.iv_zoom);
        final Guideline vLeft = textRootView.findViewById(R.id.v_left);
        final Guideline vTop = textRootView.findViewById(R.id.v_top);
        final Guideline vRight = textRootView.findViewById(R.id.v_right);
        final Guideline vBottom = textRootView.findViewById(R.id.v_bottom);

        textInputTv.setText(text);
        // The single-argument setTextSize works in scaled pixels (sp). The puzzle tag set below
        // makes editText leave this size alone.
        textInputTv.setTextSize(textsize);
        textInputTv.setTextColor(context.getResources().getColor(colorCodeTextView));

        //设置文字字体
        if (typeface != null) {
            textInputTv.setTypeface(typeface);
        }

        ConstraintLayout.LayoutParams frmBorderParams = (ConstraintLayout.LayoutParams) textInputTv.getLayoutParams();
        frmBorderParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        frmBorderParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        // Both the View minimum (setMinimumWidth/Height) and the ConstraintLayout minimum
        // (setMinWidth/Height) are cleared so the frame shrinks to the text.
        frmBorder.setMinimumWidth(0);
        frmBorder.setMinimumHeight(0);
        frmBorder.setMinWidth(0);
        frmBorder.setMinHeight(0);
        vLeft.setGuidelinePercent(0);
        vRight.setGuidelinePercent(0);

        clearTextHelperBox();
        imgPhotoEditorClose.setTag(false);
        // With no background, the first click on this label draws the default border, because the
        // handlers add it only when the background is null.
        frmBorder.setBackgroundResource(0);

        imgPhotoEditorClose.setVisibility(View.GONE);
        ivZoom.setVisibility(View.GONE);

        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.TEXT);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);
            }

            @Override
            public void onLongClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);

                if(mOnPhotoEditorListener!=null&&!isBackgroundVisible){
                    String inputText = textInputTv.getText().toString();
                    int color = textInputTv.getCurrentTextColor();
                    mOnPhotoEditorListener.onEditTextChangeListener(textRootView, textInputTv, inputText, color);

                }
            }

            @Override
            public void onDoubleClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"双击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);
                if(mOnPhotoEditorListener!=null&&!isBackgroundVisible){
                    String inputText = textInputTv.getText().toString();
                    int color = textInputTv.getCurrentTextColor();
                    mOnPhotoEditorListener.onEditTextChangeListener(textRootView, textInputTv, inputText, color);
                }
            }
        });
        textRootView.setTag(R.id.tag_rootview_type, "image_tag_type_2");
        textRootView.setTag(R.id.tag_rootview_type_ispuzz, "0");
        textRootView.setTag(R.id.tag_text_bubbleindex, index);
        textRootView.setTag(R.id.tag_text_fontindex, fontindex);
        textRootView.setTag(R.id.tag_text_colorindex, colorindex);
        // This tag is what editText checks to skip the length-based text size.
        textRootView.setTag(R.id.tag_text_puzzle, "IMAGE_TAG_TYPE_PUZZLE");

        textRootView.setOnTouchListener(multiTouchListener);
        // Width and height 0 keep wrap content. For TEXT, addViewToLocdParent also shifts the
        // position by −16 dp on each axis.
        addViewToLocdParent(textRootView, ViewType.TEXT,x,y,0,0);

    }
    /**
     * Add text in our photo editor
     *
     * @param typeface      Typeface for custom font family
     * @param text          Text which use to edit text view content
     * @param colorCodeTextView Text color
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addTextConversion(@Nullable Typeface typeface, String text, int colorCodeTextView,int index,float scale,float arg,float translationx,float translationy,int bubbleindex,int fontindex,int colorindex) {
        // Restores a text sticker from saved values. index is the background drawable (0 uses the
        // default border), bubbleindex drives sizing and guidelines, and scale, arg (radians) and
        // the relative translations are applied as for images.
        brushDrawingView.setBrushDrawingMode(false);
        final View textRootView = getLayout(ViewType.TEXT);
        final TextView textInputTv = (TextView) textRootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgPhotoEditorClose = textRootView.findViewById(R.id.imgPhotoEditorClose);
        final ConstraintLayout frmBorder = textRootView.findViewById(R.id.frmBorder);
        final ImageView ivZoom = textRootView.findViewById(R.id.iv_zoom);
        final Guideline vLeft = textRootView.findViewById(R.id.v_left);
        final Guideline vTop = textRootView.findViewById(R.id.v_top);
        final Guideline vRight = textRootView.findViewById(R.id.v_right);
        final Guideline vBottom = textRootView.findViewById(R.id.v_bottom);

        textInputTv.setText(text);
        //设置文字内容
        if(colorCodeTextView!=0){
            textInputTv.setTextColor(colorCodeTextView);
        }


        //设置文字字体
        if (typeface != null) {
            textInputTv.setTypeface(typeface);
        }

        textInputTv.post(new Runnable() {
            @Override
            public void run() {
                int lineCount1 = textInputTv.getText().length();
                Log.d(TAG,"~~~lineCount1:"+lineCount1);
                if(lineCount1<=6){
                    textInputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                }else {
                    textInputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }

            }
        });

        ConstraintLayout.LayoutParams frmBorderParams = (ConstraintLayout.LayoutParams) textInputTv.getLayoutParams();
        if(bubbleindex==0){
            frmBorder.setMinHeight(DensityDpUtils.dip2px(45));
            frmBorderParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            frmBorderParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }
        if(bubbleindex==1){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(253));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(210));
        }
        if(bubbleindex==2){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(201));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(105));
        }
        if(bubbleindex==3){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(187));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(145));
        }
        if(bubbleindex==4){
            frmBorder.setMinWidth(DensityDpUtils.dip2px(215));
            frmBorder.setMinHeight(DensityDpUtils.dip2px(180));
        }
        float left = 0.05f;
        float top = 0.1f;
        float right = 0.95f;
        float bottom = 0.9f;
        if(bubbleindex==1){
            left=0.28f;
            top=0.43f;
            right=0.775f;
            bottom=0.6f;
        }else if(bubbleindex==2){
            left=0.18f;
            top=0.33f;
            right=0.83f;
            bottom=0.67f;
        }else if(bubbleindex==3){
            left=0.15f;
            top=0.32f;
            right=0.75f;
            bottom=0.58f;
        }else if(bubbleindex==4){
            left=0.29f;
            top=0.45f;
            right=0.76f;
            bottom=0.65f;
        }
        vLeft.setGuidelinePercent(left);
        vTop.setGuidelinePercent(top);
        vRight.setGuidelinePercent(right);
        vBottom.setGuidelinePercent(bottom);

        textRootView.setScaleX(scale);
        textRootView.setScaleY(scale);
        textRootView.setRotation((float) (180*arg/Math.PI));

        clearTextHelperBox();
        imgPhotoEditorClose.setTag(false);
        // The background is cleared first and then always set again by the branch below, so a
        // restored sticker starts showing a border.
        frmBorder.setBackgroundResource(0);
        if(index!=0){
            frmBorder.setBackgroundResource(index);
        }else{
            frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
        }

        imgPhotoEditorClose.setVisibility(View.VISIBLE);
        ivZoom.setVisibility(View.VISIBLE);

        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.TEXT);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);
            }

            @Override
            public void onLongClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);

                if(mOnPhotoEditorListener!=null&&!isBackgroundVisible){
                    String inputText = textInputTv.getText().toString();
                    int color = textInputTv.getCurrentTextColor();
                    mOnPhotoEditorListener.onEditTextChangeListener(textRootView, textInputTv, inputText, color);

                }
            }

            @Override
            public void onDoubleClick() {
                clearTextHelperBox();
                boolean isBackgroundVisible =  imgPhotoEditorClose.getTag() != null && (boolean) imgPhotoEditorClose.getTag();
                boolean isDefaultBackground = frmBorder.getBackground() == null;
                Log.e(getClass().getSimpleName(),"单击文字,是否是默认背景："+isDefaultBackground);
                if (isDefaultBackground) frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgPhotoEditorClose.setTag(false);
                if(mOnPhotoEditorListener!=null&&!isBackgroundVisible){
                    String inputText = textInputTv.getText().toString();
                    int color = textInputTv.getCurrentTextColor();
                    mOnPhotoEditorListener.onEditTextChangeListener(textRootView, textInputTv, inputText, color);
                }
            }
        });
        textRootView.setTag(R.id.tag_rootview_type, "image_tag_type_2");
        textRootView.setTag(R.id.tag_text_bubbleindex, bubbleindex);
        textRootView.setTag(R.id.tag_text_fontindex, fontindex);
        textRootView.setTag(R.id.tag_text_colorindex, colorindex);
        textRootView.setOnTouchListener(multiTouchListener);
        addConversionViewToParent(textRootView, ViewType.TEXT,translationx,translationy);
    }

    /**
     * This method will handle and show delete view when multi touch listener touches on view
     *
     * @param rootView View on which user is performing touch event
     * @param viewType View type from {@link ViewType} which is used to check type of view
     * @see ViewType
     */
    public void onTouchViewChange(View rootView, ViewType viewType) {
        // Selects the touched sticker: shows both handles and leaves a default border only if the
        // frame has no other background. isBackgroundVisible actually means the background is
        // missing.
        ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);
        View frmBorder = rootView.findViewById(R.id.frmBorder);
        boolean isBackgroundVisible = frmBorder.getBackground() == null;

        if (viewType == ViewType.TEXT && isBackgroundVisible)
            frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);

        if (viewType == ViewType.IMAGE && isBackgroundVisible)
            frmBorder.setBackgroundResource(R.drawable.rounded_border_iv);

        // Clearing all helper boxes also removes the default border just added to this sticker.
        // The second check below draws it again, so only this sticker ends up with a border.
        clearTextHelperBox();

        isBackgroundVisible = frmBorder.getBackground() == null;
        if (viewType == ViewType.TEXT && isBackgroundVisible)
            frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);

        // Emoji stickers fall through both checks: they get their handles shown but no border from
        // this method.
        if (viewType == ViewType.IMAGE) {
            if(isBackgroundVisible)    frmBorder.setBackgroundResource(R.drawable.rounded_border_iv);
        }
        imgPhotoEditorClose.setVisibility(View.VISIBLE);
        ivZoom.setVisibility(View.VISIBLE);
        imgPhotoEditorClose.setTag(false);
    }

    /**
     * Edit already added text in our photo editor
     */
    public void editText(@NonNull View rootView,
                         @NonNull String text, @ColorInt int colorCode) {
        // rootView must carry the three index tags set by the addText methods. Unboxing a missing
        // tag into int throws a NullPointerException.
        int bubconlindex = (int) rootView.getTag(R.id.tag_text_bubbleindex);
        int fontTag = (int) rootView.getTag(R.id.tag_text_fontindex);
        int colorTag = (int) rootView.getTag(R.id.tag_text_colorindex);
        TextView inputTextView = rootView.findViewById(R.id.tvPhotoEditorText);
        // The current typeface is passed on so the overload below keeps it. A null typeface there
        // would reset the font to Typeface.DEFAULT.
        Typeface typeface = inputTextView.getTypeface();
        editText(rootView, typeface, text, colorCode,bubconlindex,fontTag,colorTag);
    }

    /**
     * Edit already added text in our photo editor
     */
    public void editText(@NonNull View rootView, @Nullable Typeface typeface,
                         @NonNull String text, @ColorInt int colorCode,int bubconlindex,int fontTag,int colorTag) {
        TextView inputTextView = rootView.findViewById(R.id.tvPhotoEditorText);
        // Text, typeface and color change only when the view is still tracked in addedViews and
        // the new text is not empty. The guideline, text-size and tag updates below run in every
        // case.
        if (inputTextView != null && rootView != null && addedViews.contains(rootView) && !TextUtils.isEmpty(text)) {
            inputTextView.setText(text);
            if (typeface != null) {
                inputTextView.setTypeface(typeface);
            } else {
                inputTextView.setTypeface(Typeface.DEFAULT);
            }
            inputTextView.setTextColor(colorCode);

            parentView.updateViewLayout(rootView, rootView.getLayoutParams());
            int i = addedViews.indexOf(rootView);
            // Stores the same reference back at its index, so the undo order is unchanged.
            if (i > -1) addedViews.set(i, rootView);
        }
        final Guideline vBottom = rootView.findViewById(R.id.v_bottom);
        // setBottomLineHeight also sets the line spacing for this bubble and font pair as a side
        // effect.
        vBottom.setGuidelinePercent(setBottomLineHeight(bubconlindex,fontTag,inputTextView));
        // Puzzle labels keep the explicit size from addTextPuzzle; every other text sticker gets
        // the length-based size.
        if(rootView.getTag(R.id.tag_text_puzzle)==null){
            inputTextView.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount1 = inputTextView.getText().length();
                    Log.d(TAG,"~~~lineCount1:"+lineCount1);
                    if(lineCount1<=6){
                        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    }else {
                        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    }

                }
            });
        }


        rootView.setTag(R.id.tag_text_bubbleindex, bubconlindex);
        rootView.setTag(R.id.tag_text_fontindex, fontTag);
        rootView.setTag(R.id.tag_text_colorindex, colorTag);
    }

    /**
     * Edit already added text in our photo editor
     */
    public void editBackground(@NonNull View rootView,int res,int index) {
        // Swaps the bubble drawable of a tracked text sticker and refits the frame and guidelines
        // for the new bubble. The bubble index tag is updated even when the view is not tracked.
        final ConstraintLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        if (frmBorder != null && addedViews.contains(rootView)) {
            frmBorder.setBackground(context.getResources().getDrawable(res));

            final Guideline vLeft = rootView.findViewById(R.id.v_left);
            final Guideline vTop = rootView.findViewById(R.id.v_top);

            final Guideline vRight = rootView.findViewById(R.id.v_right);
            final Guideline vBottom = rootView.findViewById(R.id.v_bottom);

            TextView inputTextView = rootView.findViewById(R.id.tvPhotoEditorText);

            ConstraintLayout.LayoutParams frmBorderParams = (ConstraintLayout.LayoutParams) inputTextView.getLayoutParams();
            // In ConstraintLayout a size of 0 means match constraints, so for bubbles 1 to 4 the
            // text fills the box between the guidelines. Bubble 0 switches back to wrap content
            // below.
            frmBorderParams.width = 0;
            frmBorderParams.height = 0;
            if(index==0){
                frmBorderParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                frmBorderParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                frmBorder.setMinHeight(DensityDpUtils.dip2px(50));
            }
            if(index==1){
                // Equal minimum and maximum values pin the frame to exactly the bubble's size:
                // 253x210 dp for bubble 1.
                frmBorder.setMinWidth(DensityDpUtils.dip2px(253));
                frmBorder.setMinHeight(DensityDpUtils.dip2px(210));
                frmBorder.setMaxWidth(DensityDpUtils.dip2px(253));
                frmBorder.setMaxHeight(DensityDpUtils.dip2px(210));
            }
            if(index==2){
                frmBorder.setMinWidth(DensityDpUtils.dip2px(201));
                frmBorder.setMinHeight(DensityDpUtils.dip2px(105));
                frmBorder.setMaxWidth(DensityDpUtils.dip2px(201));
                frmBorder.setMaxHeight(DensityDpUtils.dip2px(105));
            }
            if(index==3){
                frmBorder.setMinWidth(DensityDpUtils.dip2px(187));
                frmBorder.setMinHeight(DensityDpUtils.dip2px(145));
                frmBorder.setMaxWidth(DensityDpUtils.dip2px(187));
                frmBorder.setMaxHeight(DensityDpUtils.dip2px(145));
            }
            if(index==4){
                frmBorder.setMinWidth(DensityDpUtils.dip2px(215));
                frmBorder.setMinHeight(DensityDpUtils.dip2px(180));
                frmBorder.setMaxWidth(DensityDpUtils.dip2px(215));
                frmBorder.setMaxHeight(DensityDpUtils.dip2px(180));
            }
            float left;
            float top;
            float right;
            if(index==1){
                left=0.28f;
                top=0.43f;
                right=0.775f;
            }else if(index==2){
                left=0.18f;
                top=0.33f;
                right=0.83f;
            }else if(index==3){
                left=0.15f;
                top=0.32f;
                right=0.75f;
            }else if(index==4){
                left=0.29f;
                top=0.45f;
                right=0.76f;
            }else{
                left=0.05f;
                top=0.1f;
                right=0.95f;
            }
            // Needs the font index tag set by the add methods; a missing tag throws when unboxed.
            int fontTag = (int) rootView.getTag(R.id.tag_text_fontindex);
            float bottom = setBottomLineHeight(index,fontTag,inputTextView);
            inputTextView.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount1 = inputTextView.getText().length();
                    Log.d(TAG,"~~lineCount:"+lineCount1);
                    if(lineCount1<=6){
                        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                    }else {
                        inputTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    }

                }
            });
            vLeft.setGuidelinePercent(left);
            vTop.setGuidelinePercent(top);
            vRight.setGuidelinePercent(right);
            vBottom.setGuidelinePercent(bottom);
        }

        rootView.setTag(R.id.tag_text_bubbleindex, index);
    }

    private float setBottomLineHeight(int index, int fontTag, TextView inputTextView) {
        // Returns the bottom guideline fraction for a bubble and font pair, and adjusts the
        // TextView's extra line spacing along the way. For example, bubble 2 with font 2 gives
        // 0.68 and −2 dp extra spacing.
        float bottom;
        Log.d(TAG,"setBottomLineHeight:"+index+",fontindex:"+fontTag+",inputTextView:"+inputTextView.getText().toString());
        bottom = 0.9f;
        // The spacing is reset first so a previous font's spacing does not carry over. Bubble 0,
        // unknown bubbles and unlisted fonts end with 0.9 or the bubble's default and normal
        // spacing.
        inputTextView.setLineSpacing(0,1.0f);
        if(index==1){
            bottom=0.6f;
            if(fontTag==1){
                bottom=0.62f;
            }else if(fontTag==2){
                bottom=0.62f;
            }else if(fontTag==3){
                bottom=0.58f;
            }else if(fontTag==4){
                bottom=0.59f;
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }
            // These are separate ifs, not part of the chain above. Bubble 1 with fonts 4, 5 or 6
            // gets 2 dp of extra spacing; only font 4 also changes the bottom (0.59).
            if(fontTag==5){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }
            if(fontTag==6){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }
        }else if(index==2){
            bottom=0.67f;
            if(fontTag==1){
                bottom=0.68f;
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(-2),1.0f);
            }else if(fontTag==2){
                bottom=0.68f;
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(-2),1.0f);
            }else if(fontTag==3){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(1),1.0f);
            }else if(fontTag==4){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }else if(fontTag==5){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }else if(fontTag==6){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(1),1.0f);
            }
        }else if(index==3){
            bottom=0.58f;
            if(fontTag==1){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(-1),1.0f);
            }else if(fontTag==2){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(-1),1.0f);
            }else if(fontTag==3){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(4),1.0f);
            }else if(fontTag==4){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(4),1.0f);
            }else if(fontTag==5){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(4),1.0f);
            }else if(fontTag==6){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(4),1.0f);
            }
        }else if(index==4){
            bottom=0.65f;
            if(fontTag==1){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(-2),1.0f);
            }else if(fontTag==2){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(-2),1.0f);
            }else if(fontTag==3){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }else if(fontTag==4){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(3),1.0f);
            }else if(fontTag==5){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }else if(fontTag==6){
                inputTextView.setLineSpacing(DensityDpUtils.dip2px(2),1.0f);
            }
        }
        return bottom;
    }

    /**
     * Add emoji in our photo editor
     *
     * @param emojiName Emoji name which use to add in our photo editor
     */
    public void addEmoji( String emojiName) {
        // Passing null keeps the default emoji typeface that getLayout already applied.
        addEmoji(null, emojiName);
    }

    /**
     * Add emoji in our photo editor
     *
     * @param emojiTypeface Typeface for custom font family which helps to show emoji icon on all android version
     * @param emojiName     Emoji name which use to add in our photo editor
     */
    public void addEmoji(Typeface emojiTypeface, String emojiName) {
        // Emoji reuse the text sticker layout at 56 sp. Their selection flag lives on the frame's
        // tag rather than the close icon's. No type or index tags are set, so the close button
        // reports them as non-image and editText cannot be used on them.
        brushDrawingView.setBrushDrawingMode(false);
        View rootView = getLayout(ViewType.EMOJI);
        final TextView textInputTv = rootView.findViewById(R.id.tvPhotoEditorText);
        final ConstraintLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);


        if (emojiTypeface != null) {
            textInputTv.setTypeface(emojiTypeface);
        }
        textInputTv.setTextSize(56);
        textInputTv.setText(emojiName);
        MultiTouchListener multiTouchListener = getMultiTouchListener(ViewType.EMOJI);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                // Toggles on each click without clearing other stickers. Tag false draws the
                // border and shows the close icon; tag true removes both.
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgPhotoEditorClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {
            }

            @Override
            public void onDoubleClick() {
            }
        });
        rootView.setOnTouchListener(multiTouchListener);
        addViewToParent(rootView, ViewType.EMOJI);
    }

    /**
     * Add added view in our parent view which isRelative layout
     *
     * @param rootView View which is need to add in parent view
     * @param viewType ViewType which is used for checking which type of view we are passing
     * @see ViewType
     */
    public void addViewToParent(View rootView, ViewType viewType) {
        // Centres the sticker at its wrapped size. The addView is posted to the main looper, so
        // addedViews and the listener are updated before the view actually becomes a child. Code
        // that walks parentView's children right after this call will not find it yet.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(rootView, params);
                parentView.setBrushViewToTop();
            }
        });

        addedViews.add(rootView);
        if (mOnPhotoEditorListener != null) {
            // The count passed is the list size after this add, and includes any brush entries.
            mOnPhotoEditorListener.onAddViewListener(rootView, viewType, addedViews.size());
        }
    }

    /**
     * Add added view in our parent view which is RelativeLayout
     *
     * @param rootView View which is need to add in parent view
     * @param viewType ViewType which is used for checking which type of view we are passing
     * @see ViewType
     */
    public void addViewToParent(View rootView, ViewType viewType, int topMargin) {
        context.getResources().getDisplayMetrics();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Despite its name, topMargin is used as both the X and Y translation from the centred
        // position. A value of 40 moves the sticker 40 px right and 40 px down.
        rootView.setTranslationX(topMargin);
        rootView.setTranslationY(topMargin);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(rootView, params);
                parentView.setBrushViewToTop();
            }
        });
        addedViews.add(rootView);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(rootView, viewType, addedViews.size());
        }
    }

    /**
     * Add added view in our parent view which is RelativeLayout
     * @param rootView View which is need to add in parent view
     * @param viewType ViewType which is used for checking which type of view we are passing
     * @see ViewType
     */
    public void addViewToParentToPuzzle(View rootView, ViewType viewType) {
        // Same as addViewToParent except that, once added, parentView.setViewToTop is called
        // instead of setBrushViewToTop.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(rootView, params);
                parentView.setViewToTop();
            }
        });
        addedViews.add(rootView);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(rootView, viewType, addedViews.size());
        }
    }

    /**
     * Add added view in our parent view which is RelativeLayout
     * @param rootView View which is need to add in parent view
     * @param viewType ViewType which is used for checking which type of view we are passing
     * @see ViewType
     */
    public void addViewToLocdParent(View rootView, ViewType viewType,float translationx,float translationy,float width,float height) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The view is anchored to the parent's left edge with no vertical rule, so it starts at
        // the top-left corner and the translations become absolute pixel offsets.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rootView.setBackgroundColor(Color.TRANSPARENT);
        // A positive width or height replaces wrap content; 0 or less keeps it.
        if(width>0){
            params.width = (int) width;
        }
        if(height>0){
            params.height = (int) height;
        }
        if(viewType==ViewType.TEXT){
            // Text is shifted up and left by 16 dp. At density 3, x = 100 px puts it at 100 − 48 =
            // 52 px.
            rootView.setTranslationX(translationx+DensityDpUtils.dip2px(-16));
            rootView.setTranslationY(translationy+DensityDpUtils.dip2px(-16));
        }else{
            rootView.setTranslationX(translationx);
            rootView.setTranslationY(translationy);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(rootView, params);
                parentView.setViewToTop();
            }
        });
        addedViews.add(rootView);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(rootView, viewType, addedViews.size());
        }
    }

    /**
     * Add added view in our parent view which is RelativeLayout
     *
     * @param rootView View which is need to add in parent view
     * @param viewType ViewType which is used for checking which type of view we are passing
     * @see ViewType
     */
    private void addConversionViewToParent(View rootView, ViewType viewType, float translationx, float translationy) {

        // translationx and translationy are fractions of the parent's measured size, applied
        // relative to the centred position.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        int measuredWidth = parentView.getMeasuredWidth();
        int measuredHeight = parentView.getMeasuredHeight();

        // Offset = size × (t − 0.5). On a 1080x1440 parent, t = (0.25, 0.75) gives (−270, +360)
        // px. Before the parent is measured both sizes are 0 and the sticker lands at the centre.
        rootView.setTranslationX(measuredWidth*(translationx-0.5f));
        rootView.setTranslationY(measuredHeight*(translationy-0.5f));

        Log.e(TAG,"addConversionViewToParent："+measuredWidth+","+measuredHeight+","+translationx+","+translationy+",结果x："+measuredWidth*translationx+","+measuredHeight*translationy);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(rootView, params);
                parentView.setBrushViewToTop();
            }
        });
        addedViews.add(rootView);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(rootView, viewType, addedViews.size());
        }
    }

    /**
     * @param viewType ViewType which is used for checking which type of view we are passing
     * @return MultiTouchListener
     * @see MultiTouchListener
     * @see ViewType
     */
    @NonNull
    public MultiTouchListener getMultiTouchListener(ViewType viewType) {
        // A new listener per sticker. It keeps the OnPhotoEditorListener reference current at
        // creation, so a listener set later reaches only stickers created after it.
        return new MultiTouchListener(
                deleteView,
                parentView,
                imageView,
                isTextPinchZoomable,
                mOnPhotoEditorListener,
                viewType
        );
    }

    /**
     * Get the inflated view after inflating the layout file
     *
     * @param viewType View type which is need to inflate provided in {@link ViewType}
     * @return View which is inflated
     */
    @SuppressLint("ClickableViewAccessibility")
    public View getLayout(ViewType viewType) {
        // Inflates with a null parent and then wires the close and zoom handles when the layout
        // contains them. Any viewType other than TEXT, IMAGE or EMOJI returns null with nothing
        // wired.
        View rootView = null;
        switch (viewType) {
            case TEXT: {
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);
                TextView textInputTv = rootView.findViewById(R.id.tvPhotoEditorText);
                // The default text typeface and centring are applied when a text typeface is set.
                if (textInputTv != null && mDefaultTextTypeface != null) {
                    textInputTv.setGravity(Gravity.CENTER);
                    if (mDefaultTextTypeface != null) {
                        textInputTv.setTypeface(mDefaultTextTypeface);
                    }
                }

                break;
            }
            case IMAGE: {
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_image, null);
                break;
            }
            case EMOJI: {
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);
                TextView emojiTextView = rootView.findViewById(R.id.tvPhotoEditorText);
                if (emojiTextView != null){
                    if (mDefaultEmojiTypeface != null) {
                        emojiTextView.setTypeface(mDefaultEmojiTypeface);
                    }
                    emojiTextView.setGravity(Gravity.CENTER);
                    // The emoji TextView is drawn with a software layer.
                    emojiTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                break;
            }
            default:
                break;

        }
        if(rootView!=null){
            final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
            final ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);
            final View finalRootView = rootView;
            if (imgClose != null) {
                // The close button removes the sticker through viewUndo, which also pushes it onto
                // redoViews. The listener is told isImage = true only for the type tag
                // "image_tag_type_0".
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) finalRootView.getTag(R.id.tag_rootview_type);
                        boolean isImage=false;
                        if(tag!=null){
                            isImage=tag.equals("image_tag_type_0");
                        }
                        viewUndo(finalRootView,isImage);
                    }
                });
            }

            if(ivZoom != null){
                ivZoom.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // Captures the sticker's size, its centre in parent coordinates
                                // and its diagonal angle at touch-down. getX already includes
                                // translation. A sticker at x = 100 that is 200x100 px gives
                                // pivotX = 200 and an angle of about 26.57°.
                                rootViewWidth = finalRootView.getWidth();
                                rootViewHeight = finalRootView.getHeight();
                                float originX = finalRootView.getX();
                                float originY = finalRootView.getY();
                                pivotX = originX + rootViewWidth / 2;
                                pivotY = originY + rootViewHeight / 2;
                                rootViewAngle = Math.toDegrees(Math.atan2((double) rootViewHeight, (double) rootViewWidth));

                                Log.d("PhotoEditor" , "rootViewAngle:" + rootViewAngle + ",rootViewWidth:" + rootViewWidth + ",rootViewHeight:" + rootViewHeight + ",x:" + originX + ",y:" + originY + ",pivotX:" + pivotX + ",pivotY:" + pivotY + ",top:" + v.getX() + ",left:" + v.getPivotX());
                                break;
                            case MotionEvent.ACTION_MOVE:
                                scale(event, finalRootView);
                                break;
                        }
                        // Returning true consumes the whole gesture, so move events keep arriving
                        // here and not at the sticker's MultiTouchListener.
                        return true;
                    }
                });
            }
        }


        return rootView;
    }

    private void scale(MotionEvent event, View rootView) {
        // Rotates and scales the sticker so its diagonal follows the finger. It relies on the
        // pivot and size captured at the handle's touch-down.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        int[] parentViewLocation = new int[2];
        getParentView().getLocationOnScreen(parentViewLocation);
        int parentViewLeft = parentViewLocation[0];
        int parentViewTop = parentViewLocation[1];
        // Converts the screen touch into the frame of pivotX/pivotY, which come from getX()/getY()
        // of the sticker inside parentView. parentView's position on screen is subtracted so both
        // share the same frame.
        float touchDistanceFromPivotX = rawX - (float) parentViewLeft - pivotX;
        float touchDistanceFromPivotY = rawY - (float) parentViewTop - pivotY;
        // Angle between the touch offset and the vertical axis, from 0° to 90°. The branches below
        // turn it into a full rotation, using which quadrant the touch is in relative to the
        // pivot.
        double nowTouchToDownAngle = Math.toDegrees(Math.atan(Math.abs(touchDistanceFromPivotX) / Math.abs(touchDistanceFromPivotY)));
        // 如果触摸点在pivot的右边
        double resultAngle = (rawX - (float) parentViewLeft >= pivotX) ?
                (
                    // 如果触摸点在pivot的下边
                    (rawY - (float) parentViewTop >= pivotY ) ?
                            (
                                // 如果nowTouchToDownAngle小于等于rootViewAngle
                                (nowTouchToDownAngle <= rootViewAngle) ?
                                    (
                                        // 返回90 - rootViewAngle - nowTouchToDownAngle
                                            90.0d - rootViewAngle - nowTouchToDownAngle
                                    ) : (
                                        // 返回360 - rootViewAngle + 90 - nowTouchToDownAngle
                                            360.0d - rootViewAngle + 90.0d - nowTouchToDownAngle
                                    )
                            ) :
                            (
                                270.0d - rootViewAngle + nowTouchToDownAngle
                            )
                ) :
                (
                    // 如果触摸点在pivot的下边
                    (rawY - (float) parentViewTop >= pivotY) ?
                            (
                                90.0d - rootViewAngle + nowTouchToDownAngle
                            ) :
                            (
                                270.0d - rootViewAngle - nowTouchToDownAngle
                            )
                );
        double touchDistanceFromPivot = Math.sqrt(Math.pow(Math.abs(touchDistanceFromPivotX), 2.0d) +
                Math.pow(Math.abs(touchDistanceFromPivotY), 2.0d));

        // Scale is the touch distance divided by half the diagonal. For 200x100 px the half
        // diagonal is about 111.8, so a touch 223.6 px from the pivot gives 2.0. The halves use
        // integer division, so a 201 px width counts as 100.
        double scaleF = touchDistanceFromPivot / (
                Math.sqrt(Math.pow(rootViewWidth / 2, 2) + Math.pow(rootViewHeight / 2, 2) )
        );

        // Scale is clamped to between 0.3 and 5.
        scaleF = scaleF < 0.3 ? 0.3f : scaleF;

        scaleF = scaleF > 5 ? 5 : scaleF;

        rootView.setRotation((float) resultAngle);
        rootView.setScaleX((float) scaleF);
        rootView.setScaleY((float) scaleF);

        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);
        // The handles are counter-scaled so they keep their on-screen size: a sticker at scale 2
        // gets handles at 0.5.
        imgClose.setScaleX((float) (1 / scaleF));
        imgClose.setScaleY((float) (1 / scaleF));
        ivZoom.setScaleX((float) (1 / scaleF));
        ivZoom.setScaleY((float) (1 / scaleF));
    }

    /**
     * When user is in drawing mode and try to perform any operation like undo, redo, save and other view operation
     * then it is recommended to first disable the drawing mode and then perform such operation.
     *
     * @param brushDrawingMode enable or disable drawing mode
     */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        // Switching drawing off before undo, redo or save keeps stray touches from adding strokes
        // and history entries mid-operation.
        if (brushDrawingView != null) {
            brushDrawingView.setBrushDrawingMode(brushDrawingMode);
        }
    }

    /**
     * Return if drawing mode is enable or not
     *
     * @return true if brush mode is enable
     * @see BrushDrawingView
     */
    public Boolean getBrushDrawableMode() {
        return brushDrawingView != null && brushDrawingView.getBrushDrawingMode();
    }

    /**
     * Set size of bursh
     *
     * @param size Size of brush which user want to set
     * @see #getBrushSize()
     * @see #setBrushEraserSize(float)
     */
    public void setBrushSize(float size) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushSize(size);
        }
    }

    /**
     * Set Opacity/Transparency of brush
     *
     * @param opacity Opacity which user want to set for brush
     */
    public void setOpacity(@IntRange(from = 0, to = 100) int opacity) {
        if (brushDrawingView != null) {
            // Maps 0–100 onto 0–255 with truncation: 50 gives 127.5, stored as 127.
            opacity = (int) ((opacity / 100.0) * 255.0);
            brushDrawingView.setOpacity(opacity);
        }
    }

    /**
     * Set color for the brush in our brush drawing view.
     *
     * @param color Color which used to draw on our canvas(BrushDrawingView)
     * @see BrushDrawingView
     */
    public void setBrushColor(@ColorInt int color) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushColor(color);
        }
    }

    /**
     * Set brush eraser size
     *
     * @param brushEraserSize eraser size to be set
     * @see BrushDrawingView#setBrushEraserSize(float)
     */
    public void setBrushEraserSize(float brushEraserSize) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushEraserSize(brushEraserSize);
        }
    }

    /**
     * Set color for the brush in our brush drawing view.
     *
     * @param color Color which used to draw on our canvas(BrushDrawingView)
     * @see BrushDrawingView
     */
    public void setBrushEraserColor(@ColorInt int color) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushEraserColor(color);
        }
    }

    /**
     * Return eraser size of BrushDrawingView, 0 if there is none
     *
     * @return size of eraser
     * @see BrushDrawingView#getEraserSize()
     */
    public float getEraserSize() {
        // Returns 0 when there is no brush view, as do getBrushSize and getBrushColor.
        return brushDrawingView != null ? brushDrawingView.getEraserSize() : 0;
    }

    /**
     * Return brush size of BrushDrawingView, 0 if there is none
     *
     * @return size of brush
     * @see #setBrushSize(float)
     * @see BrushDrawingView#getBrushSize()
     */
    public float getBrushSize() {
        return brushDrawingView != null ? brushDrawingView.getBrushSize() : 0;
    }

    /**
     * Return brush color of BrushDrawingView, 0 if there is none
     *
     * @return color code of brush
     * @see BrushDrawingView#getBrushColor()
     */
    public int getBrushColor() {
        return brushDrawingView != null ? brushDrawingView.getBrushColor() : 0;
    }

    /**
     * This method will use BrushDrawingView to perform eraser operation
     */
    public void brushEraser() {
        if (brushDrawingView != null) {
            brushDrawingView.brushEraser();
        }
    }

    /**
     * Check if any {@link ViewType} is available to perform undo operation.
     * if it is then remove latest view from our parent view
     */
    private void viewUndo() {
        // Pops the newest entry and notifies the listener, but does not push it onto redoViews, so
        // this removal cannot be redone.
        if (addedViews.size() > 0) {
            parentView.removeView(addedViews.remove(addedViews.size() - 1));
            if (mOnPhotoEditorListener != null)
                mOnPhotoEditorListener.onRemoveViewListener(addedViews.size(), false);
        }
    }

    private void viewUndo(View removedView,boolean isImage) {
        // Removes a given sticker from anywhere in the stack, not only the top, and makes it
        // redoable. Views no longer tracked are ignored.
        if (addedViews.size() > 0 && addedViews.contains(removedView)) {
            parentView.removeView(removedView);
            addedViews.remove(removedView);
            redoViews.add(removedView);
            if (mOnPhotoEditorListener != null)
                mOnPhotoEditorListener.onRemoveViewListener(addedViews.size(),isImage);
        }
    }

    /**
     * Undo operation will remove or undo current operation which user has performed on our {@link PhotoEditorView}
     * Undo operation will also check if BrushDrawing mode is activated then undo drawing
     *
     * @return true if undo is successful otherwise false
     */
    public boolean undo() {
        // A brush entry on top is handed to brushDrawingView.undo() and its result is returned.
        // The lists are left alone here; onViewRemoved is the path that pops brush entries.
        boolean isUndo = true;
        if (addedViews.size() > 0) {
            View removeView = addedViews.get(addedViews.size() - 1);
            if (removeView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.undo();
            } else {
                addedViews.remove(addedViews.size() - 1);
                parentView.removeView(removeView);
                redoViews.add(removeView);
                if (mOnPhotoEditorListener != null)
                    mOnPhotoEditorListener.onRemoveViewListener(addedViews.size(), false);
            }
        }
        // Returns true only if entries remain after the pop. Undoing the last remaining sticker
        // therefore returns false.
        return isUndo && addedViews.size() != 0;
    }

    /**
     * Redo operation will re performed user operation which has been undo on our {@link PhotoEditorView}
     * Redo operation will also check if BrushDrawing mode is activated then redo drawing
     *
     * @return true if redo is successful otherwise false
     */
    public boolean redo() {
        // A brush entry on top is handed to brushDrawingView.redo(). A sticker is re-added at once
        // on the calling thread with the layout params it kept after removal, and the listener is
        // not notified.
        boolean isRedo = true;
        if (redoViews.size() > 0) {
            View redoView = redoViews.get(redoViews.size() - 1);
            if (redoView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.redo();
            } else {
                redoViews.remove(redoViews.size() - 1);
                parentView.addView(redoView);
                addedViews.add(redoView);
            }
        }
        // Returns true only while more redo entries remain after this one.
        return isRedo && redoViews.size() != 0;
    }

    /**
     * Clear all drawings on BrushDrawingView.
     */
    public void clearBrushAllViews() {
        if (brushDrawingView != null) {
            brushDrawingView.clearAll();
        }
    }

    public void drawBrushBitmapViews(Bitmap bitmap) {
        if (brushDrawingView != null) {
            brushDrawingView.drawBitmap(bitmap);
        }
    }

    /**
     * Return a copy of the BrushDrawingView content as bitmap.
     */
    public Bitmap saveBrushToBitmap() {
        return brushDrawingView != null ? saveViewBitmap(brushDrawingView) : null;
    }

    /**
     * Remove all the edited operation which has perform on our {@link PhotoEditorView}
     */
    public void clearAllViews() {
        // Removes every tracked view from the parent. If the brush view was tracked, this also
        // detaches it, so it is added back (at the end of the child list) before the lists are
        // cleared and its strokes erased.
        for (int i = 0; i < addedViews.size(); i++) {
            parentView.removeView(addedViews.get(i));
        }
        if (addedViews.contains(brushDrawingView)) {
            parentView.addView(brushDrawingView);
        }
        addedViews.clear();
        redoViews.clear();
        clearBrushAllViews();
    }

    private Bitmap saveViewBitmap(View view) {
        Bitmap returnedBitmap;

        // Turning the cache off and on again discards any stale cache, so buildDrawingCache
        // renders the view's current state.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap cache = view.getDrawingCache(true);

        // The cache is copied into its own ARGB_8888 bitmap before being recycled. The returned
        // bitmap stays valid after the cache is freed. A null cache yields null.
        returnedBitmap = duplicateBitmap(cache);

        if (cache != null && !cache.isRecycled()) {
            cache.recycle();
        }
        view.setDrawingCacheEnabled(false);
        return returnedBitmap;
    }

    private Bitmap duplicateBitmap(Bitmap bitmap) {
        Bitmap duplicateBitmap = null;
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            duplicateBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            if (duplicateBitmap != null) {
                Canvas drawCanvas = new Canvas(duplicateBitmap);
                Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                drawCanvas.drawBitmap(bitmap, rect, rect, null);
            }
        }
        return duplicateBitmap;
    }

    /**
     * clear helping boxes from views
     */
    @UiThread
    public void clearTextHelperBox() {
        // Deselects every child. Frame backgrounds are cleared only when they match the default
        // text or image border by ConstantState, so bubble drawables and other backgrounds stay.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childAt = parentView.getChildAt(i);
            View frmBorder = childAt.findViewById(R.id.frmBorder);
            if (frmBorder != null) {
                Drawable background = frmBorder.getBackground();

                if (frmBorder.getBackground() != null) {
                    // Drawables loaded from the same resource share a ConstantState, which is what
                    // makes this equality work across separately loaded instances.
                    boolean isText = background.getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.rounded_border_tv).getConstantState());
                    boolean isImage = background.getConstantState().equals(ContextCompat.getDrawable(context, R.drawable.rounded_border_iv).getConstantState());
                    if (isText || isImage) {
                        frmBorder.setBackgroundResource(0);
                    }
                }
            }

            ImageView imageView = childAt.findViewById(R.id.imgPhotoEditorClose);
            ImageView ivZoom = childAt.findViewById(R.id.iv_zoom);
            // Any child with a close icon must also have a zoom handle; otherwise ivZoom is null
            // here and throws.
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
                ivZoom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set filter to our parent/root view
     *
     * @param filterEffect Add image effects/filter in our source image
     * @see CustomEffect
     */
    public void setFilterEffect(CustomEffect filterEffect, int w, int h) {
        // The filter overloads pass straight through to PhotoEditorView, which applies them to the
        // source image.
        parentView.setFilterEffect(filterEffect, w, h);
    }

    public void setFilterEffect(PhotoFilter filterEffect, int w, int h, GLStyleSelectListener glStyleSelectListener) {
        parentView.setFilterEffect(filterEffect, w, h, glStyleSelectListener);
    }

    public void setFilterEffect(PhotoFilter filterEffect, Bitmap bitmap, int w, int h, GLStyleSelectListener glStyleSelectListener) {
        parentView.setFilterEffect(filterEffect,bitmap, w, h, glStyleSelectListener);
    }

    /**
     * @param imagePath       Path where user want to save image
     * @param onSaveListener  callback for saving image
     * @see OnSaveListener
     */
    @Deprecated
    @SuppressLint("StaticFieldLeak")
    @RequiresPermission(allOf = {WRITE_EXTERNAL_STORAGE})
    public void saveImage(@NonNull final String imagePath, @NonNull final OnSaveListener onSaveListener) {
        Log.d(TAG, "Image Path: " + imagePath);

        // The helper boxes are cleared on the UI thread before the background step captures the
        // parent's drawing cache as a PNG. A null result means success, and the listener is called
        // back on the main thread in onPostExecute.
        new AsyncTask<String, String, Exception>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                clearTextHelperBox();
                parentView.setDrawingCacheEnabled(false);
            }

            @Override
            @SuppressLint("MissingPermission")
            protected Exception doInBackground(String... strings) {
                File file = new File(imagePath);
                try {
                    // false truncates any existing file at imagePath instead of appending.
                    FileOutputStream out = new FileOutputStream(file, false);
                    try {
                        if (parentView != null) {
                            parentView.setDrawingCacheEnabled(true);
                            Bitmap drawingCache = parentView.getDrawingCache();
                            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                    Log.d(TAG, "Filed Saved Successfully");
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Failed to save File");
                    return  e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                parentView.setDrawingCacheEnabled(false);
                if (e == null) {
                    onSaveListener.onSuccess(imagePath);
                } else {
                    onSaveListener.onFailure(e);
                }
            }
        }.execute(new String[]{});

    }

    /**
     * @param imagePath       Path where user want to save image
     * @param onSaveListener  callback for saving image
     * @see OnSaveListener
     */
    @SuppressLint("StaticFieldLeak")
    @RequiresPermission(allOf = {WRITE_EXTERNAL_STORAGE})
    public void saveAsFile(@NonNull final String imagePath, @NonNull final OnSaveListener onSaveListener) {
        // Waits for saveFilter to finish the filtered source, then captures the whole parent,
        // handles cleared, as a PNG at imagePath. The listener gets onSuccess or the exception.
        Log.e(TAG, "Image Path: " + imagePath);
        parentView.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(Bitmap saveBitmap) {
                clearTextHelperBox();
                // The parent must have at least two children. With four, indices 3 and 2 are the
                // last and second-to-last, and their caches are reset so the capture renders them
                // fresh.
                final View view = parentView.getChildAt(parentView.getChildCount() - 1);
                final View fileterView = parentView.getChildAt(parentView.getChildCount() - 2);
                view.setDrawingCacheEnabled(false);
                fileterView.setDrawingCacheEnabled(false);
                parentView.setDrawingCacheEnabled(false);
                File file = new File(imagePath);
                try {
                    FileOutputStream out = new FileOutputStream(file, false);
                    try {
                        view.setDrawingCacheEnabled(true);
                        fileterView.setDrawingCacheEnabled(true);
                        parentView.setDrawingCacheEnabled(true);

                        // removeTransparency is applied to the parent capture before compressing.
                        // The filtered bitmap passed to this callback is not used directly.
                        Bitmap bitmap = BitmapUtil.removeTransparency(parentView.getDrawingCache());
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    view.setDrawingCacheEnabled(false);
                    fileterView.setDrawingCacheEnabled(false);
                    parentView.setDrawingCacheEnabled(false);
                    Log.e(TAG, "Filed Saved Successfully");
                    onSaveListener.onSuccess(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to save File,"+e.getMessage());
                    onSaveListener.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                onSaveListener.onFailure(e);
            }
        });
    }

    /**
     * @param imagePath       Path where user want to save image
     * @param onSaveListener  callback for saving image
     * @see OnSaveListener
     */
    @SuppressLint("StaticFieldLeak")
    @RequiresPermission(allOf = {WRITE_EXTERNAL_STORAGE})
    public void saveTopAsFile(@NonNull final String imagePath, @NonNull final OnSaveListener onSaveListener) {
        Log.d(TAG, "Image Path: " + imagePath);
        parentView.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(Bitmap saveBitmap) {

                clearTextHelperBox();

                // Children after index 1 are made fully opaque for the capture. They are set back
                // to 0.8 alpha after a successful write, so with five children, indices 2 to 4 are
                // the ones affected.
                for (int i = 0; i < parentView.getChildCount(); i++) {
                    if(i>1){
                        View childAt = parentView.getChildAt(i);
                        childAt.setAlpha(1);
                    }
                }

                final View mView = parentView.getChildAt(1);
                final View view = parentView.getChildAt(parentView.getChildCount() - 1);
                final View fileterView = parentView.getChildAt(parentView.getChildCount() - 2);
                // Child 1 is hidden and the background made transparent so the file holds only the
                // overlay layers. White is restored once the save ends.
                mView.setVisibility(View.INVISIBLE);
                view.setDrawingCacheEnabled(false);
                fileterView.setDrawingCacheEnabled(false);
                parentView.setDrawingCacheEnabled(false);
                parentView.setBackgroundColor(Color.TRANSPARENT);
                File file = new File(imagePath);
                try {
                    FileOutputStream out = new FileOutputStream(file, false);
                    try {
                        view.setDrawingCacheEnabled(true);
                        fileterView.setDrawingCacheEnabled(true);
                        parentView.setDrawingCacheEnabled(true);
                        Bitmap drawingCache = parentView.getDrawingCache();
                        drawingCache.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    view.setDrawingCacheEnabled(false);
                    fileterView.setDrawingCacheEnabled(false);
                    parentView.setDrawingCacheEnabled(false);
                    parentView.setBackgroundColor(Color.WHITE);
                    Log.e(TAG, "Filed Saved Successfully");

                    for (int i = 0; i < parentView.getChildCount(); i++) {
                        if(i>1){
                            View childAt = parentView.getChildAt(i);
                            childAt.setAlpha(0.8f);
                        }
                    }

                    // The listener is told of success before child 1 is made visible again.
                    onSaveListener.onSuccess(imagePath);
                    mView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to save File,"+e.getMessage());
                    parentView.setBackgroundColor(Color.WHITE);
                    onSaveListener.onFailure(e);
                    mView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                onSaveListener.onFailure(e);
            }
        });

    }

    public static Bitmap loadBitmapFromView(View v) {
        // Draws the view straight into a new bitmap of its current size, offset by its scroll. A
        // view that has not been laid out has zero size, and createBitmap throws for that.
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    /**
     * Save image as a bitmap to load as preview in image editor.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveAsBitmap(@NonNull final OnSaveBitmap onSaveBitmap) {
        // After saveFilter finishes, the parent's cache is captured on a background thread and
        // removeTransparency is applied. A null result reaches the caller as onFailure with a new
        // Exception.
        parentView.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(Bitmap saveBitmap) {

                new AsyncTask<String, String, Bitmap>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        clearTextHelperBox();
                        parentView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    protected Bitmap doInBackground(String... strings) {
                        Bitmap bitmap = null;
                        if (parentView != null) {
                            parentView.setDrawingCacheEnabled(true);
                            bitmap = BitmapUtil.removeTransparency(parentView.getDrawingCache());
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        if (bitmap != null) {
                            onSaveBitmap.onBitmapReady(bitmap);
                        } else {
                            onSaveBitmap.onFailure(new Exception("Failed to load the bitmap"));
                        }
                    }
                }.execute(new String[]{});
            }

            @Override
            public void onFailure(Exception e) {
                onSaveBitmap.onFailure(e);
            }
        });
    }

    /**
     * Set a Listener for all the view changes listener which is used to notify user when any type of editing happen in PhotoEditor
     *
     * @see OnPhotoEditorListener
     */
    public void setOnPhotoEditorListener(@NonNull OnPhotoEditorListener onPhotoEditorListener) {
        // Existing stickers keep the listener captured when their MultiTouchListener was created.
        // This setter changes only later stickers and this class's own callbacks.
        this.mOnPhotoEditorListener = onPhotoEditorListener;
    }

    /**
     * Check if there is no added view and no view to redo
     *
     * @return true if both lists are empty
     */
    public boolean isCacheEmpty() {
        // True only when both undo and redo history are empty.
        return addedViews.size() == 0 && redoViews.size() == 0;
    }

    @Override
    public void onViewAdd(BrushDrawingView brushDrawingView) {
        // A new stroke drops only the newest redo entry, not the whole redo list. A redo list [A,
        // B] becomes [A].
        if (redoViews.size() > 0) {
            redoViews.remove(redoViews.size() - 1);
        }

        addedViews.add(brushDrawingView);
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onAddViewListener(brushDrawingView, ViewType.BRUSH_DRAWING, addedViews.size());
        }
    }

    @Override
    public void onViewRemoved(BrushDrawingView brushDrawingView) {
        // Pops the newest entry whatever its type. Only non-brush views are detached from the
        // parent, because the brush view must stay attached. The listener is notified even when
        // the list was empty.
        if (addedViews.size() > 0) {
            View removeView = addedViews.remove(addedViews.size() - 1);
            if (!(removeView instanceof BrushDrawingView)) {
                parentView.removeView(removeView);
            }
            redoViews.add(removeView);
        }
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onRemoveViewListener(addedViews.size(), false);
        }
    }

    @Override
    public void onStartDrawing() {
        if (mOnPhotoEditorListener != null) {
            // Brush start and stop are forwarded with a null view.
            mOnPhotoEditorListener.onStartViewChangeListener(ViewType.BRUSH_DRAWING,null);
        }
    }

    @Override
    public void onStopDrawing() {
        if (mOnPhotoEditorListener != null) {
            mOnPhotoEditorListener.onStopViewChangeListener(ViewType.BRUSH_DRAWING,null);
        }
    }

    /**
     * A Builder class to build your own instance of {@link PhotoEditor}
     */
    public static class Builder {
        private Context context;
        private PhotoEditorView parentView;
        private View deleteView;
        private BrushDrawingView brushDrawingView;
        private ImageView imageView;
        /**
         * Text pinch zoom is on unless setPinchTextScalable(false) is called.
         */
        private boolean isTextPinchZoomable = true;
        private Typeface textTypeface;
        private Typeface emojiTypeface;


        /**
         * Building a PhotoEditor which requires a Context and PhotoEditorView
         * which is PhotoEditorView use to show image, brush, text and other different things
         *
         * @param context  context Require for inflating a layout
         * @param parentView it is a parent layout in which we are adding image, brush, emoji, sticker
         */
        public Builder(@NonNull Context context, @NonNull PhotoEditorView parentView) {
            this.context = context;
            this.parentView = parentView;
            // The source image and brush view come from parentView when the Builder is created, so
            // the parent must already have both.
            this.imageView = parentView.getSource();
            this.brushDrawingView = parentView.getBrushDrawingView();
        }


        /**
         * Package-private, so only code in this package can supply a delete target. Without it,
         * deleteView stays null.
         */
        Builder setDeleteView(View deleteView) {
            this.deleteView = deleteView;
            return this;
        }

        /**
         * Set default text font to be added on image
         *
         * @param textTypeface typeface for custom font
         * @return {@link Builder} instant to build {@link PhotoEditor}
         * @see Typeface
         */
        public Builder setDefaultTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        /**
         * Set default emoji font to be added on image
         *
         * @param emojiTypeface typeface for custom font
         * @return {@link Builder} instant to build {@link PhotoEditor}
         * @see Typeface
         */
        public Builder setDefaultEmojiTypeface(Typeface emojiTypeface) {
            this.emojiTypeface = emojiTypeface;
            return this;
        }

        /**
         * Set, if you want to add pinch zoom-able text on image
         *
         * @param isTextPinchZoomable true for scalling text using pinch (default is true)
         * @return {@link Builder} instant to build {@link PhotoEditor}
         */
        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            return this;
        }

        /**
         * @return {@link PhotoEditor} instant
         */
        public PhotoEditor build() {
            // Each call makes a new editor, and each one registers itself on the same
            // BrushDrawingView.
            return new PhotoEditor(this);
        }

    }

    /**
     * Callback when our image file(source) is saved on provided path
     */
    public interface OnSaveListener {
        /**
         * Callback for the file saves. onSuccess receives the path the caller passed in.
         */
        void onSuccess(@NonNull String imagePath);

        void onFailure(@NonNull Exception exception);
    }

    /**
     * Convert emoji unicode to emoji string
     */
    private static String convertEmoji(String emoji) {
        // Drops the first two characters and parses the rest as a hex code point. A hypothetical
        // "0x263A" becomes 9786, one char. Non-hex text gives "". A string shorter than two
        // characters throws StringIndexOutOfBoundsException, and a value beyond the Unicode range
        // throws IllegalArgumentException; neither is caught.
        String returnedEmoji = "";
        try {
            int convertEmojiToInt = Integer.parseInt(emoji.substring(2), 16);
            returnedEmoji = new String(Character.toChars(convertEmojiToInt));
        } catch (NumberFormatException e) {
        }
        return returnedEmoji;
    }

    /**
     * Return all the emojis available in {@link PhotoEditor} library
     *
     * @return emoji list available in library
     */
    public static ArrayList<String> getEmojis(Context context) {
        // Converts the resource array in order. Entries that fail to parse stay in the list as
        // empty strings, so positions line up with the array.
        ArrayList<String> convertedEmojiList = new ArrayList<>();
        String[] emojiList = context.getResources().getStringArray(R.array.photo_editor_emoji);
        for (String emojiUnicode : emojiList) {
            convertedEmojiList.add(convertEmoji(emojiUnicode));
        }
        return convertedEmojiList;
    }
}
