/*
 * Keeps serializable values on disk under string keys, on top of a single shared DiskCache opened
 * by initCache in the app's external cache directory, or the internal one when no external one is
 * available. initCache must run before any read, write, remove or size call, or those calls throw
 * IllegalStateException; getInstance alone does not open anything. Each write wraps the value in a
 * CacheEntry holding the write time and a lifetime, serializes it into the key's single file and
 * commits. Each read deserializes the entry and drops it when its lifetime has elapsed. clear and
 * close null the shared cache, so initCache must be called again before further use.
 */
package com.alratec.module.framework.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.cache.disk.DiskCache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * String,Object的缓存，基于 {@link com.alratec.module.framework.util.cache.disk.DiskCache}
 */
public final class CacheManager {
    /**
     * 缓存目录名称
     */
    private static final String CACHE_DIR_NAME = "octopusCache";
    /**
     * DISK CACHE: Max 50 MiB
     */
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Single file per entry.
     */
    private static final int DEFAULT_INDEX = 0;
    /**
     * The instance is a stateless front: all stored data lives in the static diskCache, which
     * every instance shares.
     */
    private static CacheManager instance;
    private static DiskCache diskCache;

    /**
     * 初始化diskCache
     *
     * @param ctx 上下文
     */
    public synchronized static void initCache(Context ctx) {
        // Only the first successful call opens the cache; later calls are no-ops until clear or
        // close sets the field back to null.
        if (diskCache == null) {
            File cacheDir = new File(getCachePath(ctx, CACHE_DIR_NAME));
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            long maxSize = getAvailableSize(cacheDir);
            // The limit is capped at 50 MiB, and the free space is used when it is smaller: 20 MiB
            // free gives 20 MiB, 2 GiB free gives 50 MiB, and -1 (unknown) gives 50 MiB.
            if (maxSize <= 0 || MAX_CACHE_SIZE <= maxSize) {
                maxSize = MAX_CACHE_SIZE;
            }
            try {
                // The version is 1, and DEFAULT_INDEX + 1 = 1 is the value count, so each key owns
                // one file, read and written at index 0.
                diskCache = DiskCache.open(cacheDir, 1, DEFAULT_INDEX + 1, maxSize);
            } catch (Exception e) {
                // On failure diskCache stays null, so later operations throw from ensureOpen and a
                // later initCache call tries again.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取单例
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 判断缓存是否可用
     *
     * @throws IllegalStateException 缓存关闭或未初始化
     */
    private void ensureOpen() {
        // A cache that was never opened, failed to open, or was cleared or closed is rejected here
        // before any disk access.
        if ((diskCache == null) || diskCache.isClosed()) {
            throw new IllegalStateException("缓存已关闭或未初始化");
        }
    }

    /**
     * 获取缓存根路径
     *
     * @return 缓存路径
     */
    public static String getRootCachePath(Context ctx) {
        return getCachePath(ctx, "");
    }

    /**
     * 获取缓存路径
     *
     * @param path 缓存根路径下的子目录, 为空时返回根路径
     * @return 缓存路径
     */
    public static String getCachePath(Context ctx, String path) {
        String cachePath = null;
        // The external cache directory is preferred only while external storage is mounted;
        // otherwise, or if it is null, the internal cache directory is used, provided it exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            File extCache = ctx.getExternalCacheDir();
            if (extCache != null) {
                cachePath = extCache.getPath();
            }
        }
        if (cachePath == null) {
            File cacheDir = ctx.getCacheDir();
            if (cacheDir != null && cacheDir.exists()) {
                cachePath = cacheDir.getPath();
            }
        }
        Log.d("CacheManager", "cachePath=" + cachePath);


        // An empty or null subdirectory returns the root itself; any other value is appended and
        // created on demand.
        if (TextUtils.isEmpty(path)) {
            return cachePath;
        } else {
            String uniquePath = cachePath + File.separator + path;
            try {
                File file = new File(uniquePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uniquePath;
        }

    }

    /**
     * 将对象缓存到disk
     *
     * @param key   缓存key
     * @param value 要缓存的值
     * @return 是否成功
     * @throws IllegalStateException 缓存关闭或未初始化
     */
    public synchronized <T extends Serializable> boolean put(String key, T value) {
        // A lifetime of -1 stores the value with no expiry, since get only expires entries whose
        // lifetime is greater than 0.
        return putWithLifetime(key, value, -1L);
    }

    /**
     * 将对象缓存到disk
     *
     * @param key   缓存key
     * @param value 要缓存的值
     * @return 是否成功
     * @throws IllegalStateException 缓存关闭或未初始化
     */
    public synchronized boolean putSerializable(String key, Serializable value) {
        return putWithLifetime(key, value, -1L);
    }

    /**
     * 将给定时效的对象缓存到disk
     *
     * @param key      缓存key
     * @param value    要缓存的值
     * @param lifetime 有效期, 小于0或等于0则永久有效
     * @return 是否成功
     * @throws IllegalStateException 缓存关闭或未初始化
     */
    public synchronized boolean putSerializableWithLifetime(String key, Serializable value,
                                                            long lifetime) {
        // Same write path as putWithLifetime, taking a plain Serializable instead of a generic
        // type.
        ensureOpen();
        ObjectOutputStream oos = null;
        DiskCache.Editor editor = null;
        try {
            // An existing entry is edited through its snapshot, and a missing one through
            // edit(key); either way the new content replaces the old one once committed.
            DiskCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                editor = diskCache.edit(key);
            } else {
                editor = snapshot.edit();
            }
            OutputStream os = editor.newOutputStream(DEFAULT_INDEX);
            oos = new ObjectOutputStream(os);
            // The whole CacheEntry is stored, not the raw value, so get can later read the write
            // time and lifetime back.
            oos.writeObject(wrapEntry(value, lifetime));
            editor.commit();

            return true;
        } catch (IOException e) {
            Log.e("CacheManager", e.getMessage());
            // Aborting discards the half-written file so a failed write leaves nothing committed;
            // editor may still be null here if edit failed, which abortQuietly allows.
            abortQuietly(editor);

        } catch (Exception e) {
            Log.e("CacheManager", e.getMessage());
            abortQuietly(editor);

        } finally {
            // The object stream is closed whether or not the write succeeded; errors while closing
            // are ignored.
            closeQuietly(oos);
        }
        return false;
    }

    /**
     * 将指定有效期的对象缓存到disk
     *
     * @param key      缓存key
     * @param value    要缓存的值
     * @param lifetime 有效期,等于或小于0是永久有效
     * @return 是否成功
     * @throws IllegalStateException 缓存关闭或未初始化
     */
    public synchronized <T extends Serializable> boolean putWithLifetime(String key, T value,
                                                                         long lifetime) {
        ensureOpen();
        ObjectOutputStream oos = null;
        DiskCache.Editor editor = null;
        try {
            // Same flow as putSerializableWithLifetime: open an editor, write the wrapped entry to
            // index 0, commit, and abort on any exception.
            DiskCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                editor = diskCache.edit(key);
            } else {
                editor = snapshot.edit();
            }
            OutputStream os = editor.newOutputStream(DEFAULT_INDEX);
            oos = new ObjectOutputStream(os);
            oos.writeObject(wrapEntry(value, lifetime));
            editor.commit();

            return true;
        } catch (IOException e) {
            Log.e("CacheManager", e.getMessage());
            abortQuietly(editor);
        } catch (Exception e) {
            Log.e("CacheManager", e.getMessage());
            abortQuietly(editor);
        } finally {
            closeQuietly(oos);
        }
        return false;
    }

    /**
     * 获取指定的缓存,过期后删除
     *
     * @param key  缓存key
     * @param type 值类型
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T get(String key, Class<T> type) {
        ensureOpen();
        ObjectInputStream ois = null;
        try {
            DiskCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            InputStream is = snapshot.getInputStream(DEFAULT_INDEX);
            ois = new ObjectInputStream(is);
            CacheEntry entry = (CacheEntry) ois.readObject();
            // An entry expires when its lifetime is positive and the time since its write reaches
            // it: with lifetime 60, an elapsed 90 removes the key and returns null, while an
            // elapsed 59 returns the value; the unit is whatever DateUtils2.timeSince returns.
            if (entry.lifetime > 0L && DateUtils2.timeSince(entry.date) >= entry.lifetime) {
                diskCache.remove(key);
                return null;
            } else {
                // The cast is unchecked, so a stored value of a different type is not caught here
                // and fails at the caller's use.
                return (T) entry.value;
            }
        } catch (Exception e) {
            // Any failure, including data that no longer deserializes, returns null; unlike
            // expiry, it leaves the entry on disk.
            Log.e("CacheManager", e.getMessage());
        } finally {
            closeQuietly(ois);
        }

        return null;
    }

    /**
     * 获取指定的缓存,过期后删除
     *
     * @param key 缓存key
     */
    public synchronized Serializable get(String key) {
        ensureOpen();
        ObjectInputStream ois = null;
        try {
            DiskCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            InputStream is = snapshot.getInputStream(DEFAULT_INDEX);
            ois = new ObjectInputStream(is);
            CacheEntry entry = (CacheEntry) ois.readObject();
            // Same expiry rule as get(key, type), returning the value as a plain Serializable.
            if (entry.lifetime > 0L && DateUtils2.timeSince(entry.date) >= entry.lifetime) {
                diskCache.remove(key);
                return null;
            } else {
                return entry.value;
            }
        } catch (Exception e) {
            Log.e("CacheManager", e.getMessage());
        } finally {
            closeQuietly(ois);
        }
        return null;
    }

    /**
     * 从缓存移除指定key
     *
     * @param key 待移除的key
     */
    public synchronized boolean remove(String key) {
        ensureOpen();
        try {
            // Returns true whenever remove does not throw an IOException, whether or not the key
            // was present.
            diskCache.remove(key);
            return true;
        } catch (IOException e) {
            Log.e("CacheManager", e.getMessage());
        }
        return false;
    }

    /**
     * 缓存字节数大小
     *
     * @return 数据大小
     * @throws IllegalStateException 缓存关闭或未初始化
     */
    public long getSize() {
        ensureOpen();
        // Reports the byte count tracked by DiskCache, not the free space used as the limit at
        // open time.
        return diskCache.size();
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        synchronized (this) {
            if (diskCache != null) {
                if (!diskCache.isClosed()) {
                    try {
                        // Deleting removes the stored entries; the field is nulled even if delete
                        // threw, so initCache must run again before the cache can be used.
                        diskCache.delete();
                    } catch (Throwable e) {
                        Log.e("CacheManager", e.getMessage());

                    }

                    diskCache = null;
                }
            }
        }

    }

    /**
     * 刷新缓存到磁盘存储
     */
    public void flush() {
        synchronized (this) {
            // Unlike the read and write methods, flush does nothing, rather than throwing, when
            // the cache was never opened.
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (Throwable e) {
                    Log.e("CacheManager", e.getMessage());
                }
            }

        }
    }

    /**
     * 关闭缓存
     */
    public void close() {
        synchronized (this) {
            if (diskCache != null) {
                try {
                    // The field is nulled only after close returns normally, so a cache whose
                    // close threw stays assigned.
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        diskCache = null;
                    }
                } catch (Throwable e) {
                    Log.e("CacheManager", e.getMessage());
                }
            }
        }

    }


    /**
     * 包装Cache对象
     *
     * @param value    要缓存的值
     * @param lifetime 有效期
     * @return 带写入时间的缓存对象
     */
    private static CacheEntry wrapEntry(Serializable value, long lifetime) {
        CacheEntry result = new CacheEntry();
        result.value = value;
        // The write time is taken here, so an entry's age is measured from the moment put was
        // called.
        result.date = new Date();
        result.lifetime = lifetime;
        return result;
    }

    /**
     * Cache的对象
     *
     */
    private static class CacheEntry implements Serializable {
        /**
         * A fixed serialVersionUID keeps entries written earlier readable while the class's fields
         * stay unchanged; a change that breaks deserialization makes get return null for old
         * entries.
         */
        private static final long serialVersionUID = 5149284229739114237L;
        Serializable value;
        Date date;
        long lifetime;

    }


    /**
     * 获取目录所在磁盘剩余容量
     *
     * @param dir 目录
     */
    private static long getAvailableSize(File dir) {
        try {
            StatFs statFs = new StatFs(dir.getPath());
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Both values are longs before multiplying, so large disks do not overflow int: 4096
            // bytes × 1,000,000 blocks = 4,096,000,000 bytes.
            return blockSize * blocks;
        } catch (Throwable e) {
            Log.e("CacheManager", e.getMessage());
        }
        // -1 signals that the size is unknown, which initCache replaces with the 50 MiB cap.
        return -1;
    }

    /**
     * 静音关闭
     *
     * @param closeable 关闭流
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Errors from closing are swallowed so cleanup in a finally block cannot replace the
            // caller's result or exception.
            closeable.close();
        } catch (Throwable e) {
        }
    }

    private static void abortQuietly(DiskCache.Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            // Failures while aborting are ignored, because the write has already failed and put
            // returns false anyway.
            editor.abort();
        } catch (Throwable e) {
        }
    }
}
