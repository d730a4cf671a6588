/*
 * Caches bitmaps in three tiers keyed by the MD5 hex of a caller string: a byte-sized memory LRU,
 * a soft-reference map of at most 20 bitmaps the LRU has evicted, and a 10 MiB disk LRU of PNG
 * files. put writes memory and disk; get tries memory, then soft references, then disk, and copies
 * any hit back into memory. One shared instance is created lazily by getInstance, which keeps the
 * first Context it receives for loading the default avatar resource.
 */
package com.valvotra.app.common.utils.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.valvotra.app.common.R;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Title: ImageCache
 */
public class ImageCache {

    public static final String DEFAULT_AVATAR_KEY = "default";
    /**
     * 默认的缓存大小为8M
     */
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 8;
    /**
     * 默认的磁盘缓存为10M
     */
    private static final int DEFAULT_DIS_CACHE_SIZE = 1024 * 1024 * 10;
    private static final String IMAGE_PATH = "image";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImageCache mImageCache;
    private static final int DEDAULT_SOFT_CACHE_NUM = 20;
    private String sdcardPathDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Deli/";
    private static Context mContext;
    /**
     * Stays null if opening fails; get and put then skip the disk tier.
     */
    private DiskLruCache mDisLruCache;

    /**
     * Access-ordered second tier holding only bitmaps evicted from mLruCache; its references may
     * already have been cleared by the garbage collector.
     */
    private LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;
    /**
     * Capacity is in bytes because sizeOf returns byte sizes: 8,388,608 bytes hold about 209
     * bitmaps of 100x100 ARGB_8888 at 40,000 bytes each.
     */
    private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(DEFAULT_MEM_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return getBitmapSize(value);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // evicted is true only when the LRU trims for space, so replaced or removed entries
            // skip the soft tier. mSoftCache is assigned after this initializer runs, but no
            // eviction precedes the first put, so it is set by then.
            if (evicted) {
                mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
            }
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    private ImageCache(Context context) {
        try {
            // Passing the version code makes DiskLruCache discard its contents when that code
            // changes; 1 means one value per entry, read and written at index 0.
            mDisLruCache = DiskLruCache.open(getDiskCacheDir(context), getAppVersion(context), 1, DEFAULT_DIS_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(DEDAULT_SOFT_CACHE_NUM,
                0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                // Once a 21st entry is added, the least recently accessed one is dropped.
                return size() > DEDAULT_SOFT_CACHE_NUM;
            }

        };
    }

    public static ImageCache getInstance(Context context) {
        if (mImageCache == null) {
            synchronized (ImageCache.class) {
                if (mImageCache == null) {
                    mImageCache = new ImageCache(context);
                    // Only the creating call sets mContext; contexts passed later are ignored.
                    mContext = context;
                }
            }
        }
        return mImageCache;
    }

    public void initDefaultAvatarBitmap() {
        put(DEFAULT_AVATAR_KEY, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_default_avatar));
    }

    public Bitmap getDefaultAvatarBitmap() {
        return get(DEFAULT_AVATAR_KEY);
    }

    public Bitmap get(String keyParams) {
        if (TextUtils.isEmpty(keyParams)) {
            return null;
        }
        String key = hashKey(keyParams);
        Bitmap bitmap = mLruCache.get(key);
        if (bitmap == null) {// 第二缓存-->软引用
            if (mSoftCache.get(key) != null) {
                bitmap = mSoftCache.get(key).get();
            }
            if (bitmap == null) {
                // 第三种磁盘缓存
                if (mDisLruCache != null) {
                            DiskLruCache.Snapshot snapshot;
                            try {
                                snapshot = mDisLruCache.get(key);
                                if (snapshot != null) {
                                    InputStream inputStream = snapshot.getInputStream(0);
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                    snapshot.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                }
            } else {
                // A live soft reference is promoted back to memory, so it leaves this map; a later
                // eviction re-adds it.
                mSoftCache.remove(key);
            }
            // Hits from the soft or disk tier go back into memory so the next get ends at the
            // first tier.
            if (bitmap != null) {
                mLruCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public void put(String keyParams, Bitmap bitmap) {
        // keyParams must be non-empty and bitmap non-null: hashKey returns null for an empty key
        // and LruCache rejects null keys and values.
        String key = hashKey(keyParams);
        mLruCache.put(key, bitmap);
        if (mDisLruCache != null) {
                    DiskLruCache.Editor edit = null;
                    try {
                        edit = mDisLruCache.edit(key);
                        // edit returns null while another edit of this key is open; the bitmap
                        // then lives in memory only.
                        if(edit != null){
                            OutputStream outputStream = edit.newOutputStream(0);
                            try {
                                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream);
                                outputStream.write(arrayOutputStream.toByteArray());
                            } finally {
                                outputStream.close();
                            }
                            edit.commit();
                            mDisLruCache.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (edit != null) {
                            // Drops the partly written entry so no value is readable for this key.
                            edit.abortUnlessCommitted();
                        }
                    }
        }
    }

    private int getBitmapSize(Bitmap bitmap) {
        // Older releases lack getByteCount, so rowBytes times height is used: 400 x 100 = 40,000
        // bytes for a 100x100 ARGB_8888 bitmap.
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private File getDiskCacheDir(Context context) {
        String cachePath;
        // Uses the app's external cache dir when storage is mounted, a fixed folder under the
        // external storage root if that dir is null, and the internal cache dir otherwise;
        // IMAGE_PATH is appended in each case.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath() + "/Deli/";
            } else {
                cachePath = sdcardPathDir;
            }
        } else {
            cachePath = context.getCacheDir().getPath() + "/Deli/";
        }
        return new File(cachePath + File.separator + IMAGE_PATH);
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 使用url的MD5值作为key
     */
    private String hashKey(String url) {
        String cacheKey;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // MD5 gives 16 bytes, so the key is 32 lowercase hex characters; if MD5 is unavailable
            // the decimal String.hashCode is used instead.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
            e.printStackTrace();
        }
        return cacheKey;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking drops sign extension: byte -1 becomes 255, written ff; byte 10 becomes a,
            // padded to 0a, so every byte takes two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
