/*
 * Stores byte arrays, strings and files downloaded from URLs in one shared on-disk DiskLruCache,
 * and reads them back as streams, bytes, strings or bitmaps. Every public method first calls
 * openDiskLruCache, which opens the static cache lazily, once; later callers reuse that instance,
 * so the first successful open fixes the directory and the version flag. Caller keys become MD5
 * hex names through hashKeyForDisk, so writing and reading must use the same key string. Writes
 * either run inline and return success, or run in a task given to ThreadExecutorUtil. URL writes
 * made that way report to the single static UrlCacheListener.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 磁盘缓存工具
 */
public class DiskCacheUtil
{
    /**
     * 缓存资源监听器
     */
    public interface UrlCacheListener
    {
        /**
         * 资源缓存完毕回调接口
         *
         * @param url 缓存资源地址
         */
        void onCached( String url );

        /**
         * Called by cacheUrlOnThread when the download fails or throws; msg is the short text it
         * passes, one for a failed download and another for an IOException.
         */
        void onCacheFailed( String url, String msg );
    }

    /**
     * 缓存项写入处理接口
     */
    private interface ICacheProcessor
    {
        /**
         * 处理回调
         *
         * @param editor 缓存编辑器
         */
        void doCache( DiskLruCache.Editor editor );
    }

    //文件类型的类别名称
    private static final String TYPE_NAME_FILE         = "file";
    // 缓存最大容量
    private static final long   CACHE_MAX_SIZE         = 10 * 1024 * 1024;
    // 与版本无关时使用的版本号
    private static final int    IMMUTABLE_VERSION      = 1;
    // 每个缓存KEY对应的值数量
    private static final int    KEY_MAP_VALUE_COUNT    = 1;
    /**
     * Index of the only value in each entry; it must stay below KEY_MAP_VALUE_COUNT, which is 1,
     * so 0 is the sole valid index.
     */
    private static final int    VALUE_AT_INDEX         = 0;
    // 缓存管理器
    private static volatile DiskLruCache       diskLruCache;
    // 缓存资源监听器
    private static volatile UrlCacheListener urlCacheListener;

    /**
     * 将字节数组转换为16进制格式字符串
     *
     * @param bytes 字节数组
     * @return 16进制格式字符串
     */
    private static String bytesToHexString( final byte[] bytes )
    {
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < bytes.length; i++ )
        {
            // The & 0xff treats the byte as unsigned, so -1 becomes 255 and prints as "ff" instead
            // of the sign-extended "ffffffff".
            String data = Integer.toHexString( bytes[ i ] & 0xff );
            // Single-digit values are left-padded, so byte 10 gives "0a" rather than "a"; this
            // keeps a 16-byte MD5 digest at exactly 32 characters.
            if ( data.length() == 1 )
            {
                sb.append( '0' );
            }
            sb.append( data );
        }
        return sb.toString();
    }

    /**
     * 当前线程缓存字节数组
     *
     * @param isVersionRelated 是否与版本相关
     * @param bytes            字节数组
     * @param key              UniqueKey 缓存KEY
     * @return true => 缓存成功
     */
    public static boolean cacheBytesOnCurrentThread( boolean isVersionRelated, final byte[] bytes, String key )
    {
        // Stays false when the cache could not be opened, when edit returns null (DiskLruCache
        // gives null while another edit of the same key is open), when no stream is available, or
        // on IOException.
        boolean success = false;
        openDiskLruCache( isVersionRelated, TYPE_NAME_FILE );
        if ( diskLruCache != null )
        {
            String cacheKey = hashKeyForDisk( key );
            try
            {
                DiskLruCache.Editor editor = diskLruCache.edit( cacheKey );
                if ( editor != null )
                {
                    final OutputStream os = editor.newOutputStream( VALUE_AT_INDEX );
                    if ( os != null )
                    {
                        try
                        {
                            os.write( bytes );
                        } finally
                        {
                            os.close();
                        }
                        // Commit publishes the value to readers and comes after the stream is
                        // closed, so the whole array has been written first.
                        editor.commit();
                        success = true;
                    } else
                    {
                        editor.abort();
                    }
                    // Flush writes the journal after either commit or abort, so the entry's state
                    // is kept across a process restart.
                    diskLruCache.flush();
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 子线程缓存字节数组
     *
     * @param isVersionRelated 是否与版本相关
     * @param bytes            字节数组
     * @param key              UniqueKey 缓存KEY
     */
    public static void cacheBytesOnThread( boolean isVersionRelated, final byte[] bytes, String key )
    {
        // Same write steps as cacheBytesOnCurrentThread, but run inside the task submitted by
        // cacheOnThread, so no result reaches the caller and failures are only printed.
        cacheOnThread( isVersionRelated, key, editor ->
        {
            try
            {
                final OutputStream os = editor.newOutputStream( VALUE_AT_INDEX );
                if ( os != null )
                {
                    try
                    {
                        os.write( bytes );
                    } finally
                    {
                        os.close();
                    }
                    editor.commit();
                } else
                {
                    editor.abort();
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        } );
    }

    /**
     * 子线程缓存
     *
     * @param isVersionRelated 是否与版本相关
     * @param key              UniqueKey 缓存KEY
     * @param cacheProcessor   缓存处理器
     */
    private static void cacheOnThread( boolean isVersionRelated, String key, ICacheProcessor cacheProcessor )
    {
        // Opening, key hashing, edit and flush all run inside the submitted task. The processor
        // must commit or abort the editor itself, because cacheOnThread only flushes. When edit
        // returns null the processor is never called, so no listener is notified for that attempt.
        ThreadExecutorUtil.executeTask( () ->
        {
            openDiskLruCache( isVersionRelated, TYPE_NAME_FILE );
            if ( diskLruCache != null )
            {
                String cacheKey = hashKeyForDisk( key );
                try
                {
                    DiskLruCache.Editor editor = diskLruCache.edit( cacheKey );
                    if ( editor != null )
                    {
                        cacheProcessor.doCache( editor );
                    }
                    diskLruCache.flush();
                } catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * 当前线程缓存字符串
     *
     * @param isVersionRelated 是否与版本相关
     * @param cacheText        缓存字符串
     * @param key              UniqueKey 缓存KEY
     */
    public static void cacheStringOnCurrentThread( boolean isVersionRelated, final String cacheText, String key )
    {
        // String.getBytes() uses the platform default charset, the same one that new String(bytes)
        // uses in getCachedString, so a round trip on one device returns the same text. The
        // boolean result is dropped.
        cacheBytesOnCurrentThread( isVersionRelated, cacheText.getBytes(), key );
    }

    /**
     * 子线程缓存字符串
     *
     * @param isVersionRelated 是否与版本相关
     * @param cacheText        缓存字符串
     * @param key              UniqueKey 缓存KEY
     */
    public static void cacheStringOnThread( boolean isVersionRelated, final String cacheText, String key )
    {
        cacheBytesOnThread( isVersionRelated, cacheText.getBytes(), key );
    }

    /**
     * 当前线程缓存URL资源
     *
     * @param isVersionRelated 是否与版本相关
     * @param url              URL资源
     * @return true => 缓存成功
     */
    public static boolean cacheUrlOnCurrentThread( boolean isVersionRelated, final String url )
    {
        boolean success = false;
        openDiskLruCache( isVersionRelated, TYPE_NAME_FILE );
        if ( diskLruCache != null )
        {
            String cacheKey = hashKeyForDisk( url );
            try
            {
                // An existing snapshot means the URL is already cached, so this counts as success
                // without downloading; the snapshot is closed only to release its stream.
                DiskLruCache.Snapshot snapshot = diskLruCache.get( cacheKey );
                if ( snapshot == null )
                {
                    DiskLruCache.Editor editor = diskLruCache.edit( cacheKey );
                    if ( editor != null )
                    {
                        OutputStream os = editor.newOutputStream( VALUE_AT_INDEX );
                        // downloadAndCacheToStream closes os on every path, so the commit or abort
                        // below always sees a finished stream. A failed or non-2xx download aborts
                        // and leaves no new entry.
                        if ( downloadAndCacheToStream( url, os ) )
                        {
                            editor.commit();
                            success = true;
                        } else
                        {
                            editor.abort();
                        }
                    }
                    diskLruCache.flush();
                } else
                {
                    snapshot.close();
                    success = true;
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 子线程缓存URL资源
     *
     * @param isVersionRelated 是否与版本相关
     * @param url              URL资源
     */
    public static void cacheUrlOnThread( boolean isVersionRelated, final String url )
    {
        // Unlike cacheUrlOnCurrentThread, this does not check for an existing entry, so an already
        // cached URL is downloaded again and replaced when the download succeeds. The listener is
        // read at the moment of each outcome and is called on the thread that runs the task.
        cacheOnThread( isVersionRelated, url, editor -> {
            try
            {
                TestLog.log( "缓存线上资源-开始缓存：" + url );
                OutputStream os = editor.newOutputStream( VALUE_AT_INDEX );
                if ( downloadAndCacheToStream( url, os ) )
                {
                    editor.commit();
                    TestLog.log( "缓存线上资源-缓存成功：" + url );
                    if ( urlCacheListener != null )
                    {
                        urlCacheListener.onCached( url );
                    }
                } else
                {
                    editor.abort();
                    TestLog.log( "缓存线上资源-缓存失败：" + url );
                    if ( urlCacheListener != null )
                    {
                        urlCacheListener.onCacheFailed( url, "缓存失败" );
                    }
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
                TestLog.log( "缓存线上资源-缓存异常：" + url );
                if ( urlCacheListener != null )
                {
                    urlCacheListener.onCacheFailed( url, "缓存异常" );
                }
            }
        } );
    }

    /**
     * 缓存URL资源
     *
     * @param urlString    URL资源地址
     * @param outputStream 写入缓管理器流
     * @return true => 缓存成功
     */
    private static boolean downloadAndCacheToStream( String urlString, OutputStream outputStream )
    {
        // Rejects a null stream, an empty string, or anything okhttp3's HttpUrl.parse cannot read
        // as an http or https URL, before any network work starts.
        if ( outputStream == null || TextUtils.isEmpty( urlString ) || HttpUrl.parse( urlString ) == null )
        {
            return false;
        }
        // A new client is built for each call, with 5-second connect, read and write timeouts, so
        // a stalled server makes the call fail rather than hang.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout( 5, TimeUnit.SECONDS )
                .readTimeout( 5, TimeUnit.SECONDS )
                .writeTimeout( 5, TimeUnit.SECONDS )
                .build();
        Request request = new Request.Builder()
                .url( urlString )
                .build();
        InputStream inputStream = null;
        try
        {
            Response response = okHttpClient.newCall( request ).execute();
            // Only a successful (2xx) response is copied; for any other code the response is
            // closed and false is returned.
            if ( outputStream != null && response.isSuccessful() )
            {
                inputStream = response.body().byteStream();
                byte[] buffer = new byte[ 1024 ];
                int length;
                // Copies in 1024-byte chunks until read returns -1 (or 0). The return true below
                // runs only after the finally block has closed both streams.
                while ( ( length = inputStream.read( buffer ) ) > 0 )
                {
                    outputStream.write( buffer, 0, length );
                }
                return true;
            }
            response.close();
        } catch ( Exception e )
        {
            // Any exception, a timeout included, ends in false.
            e.printStackTrace();
        } finally
        {
            try
            {
                if ( inputStream != null )
                {
                    inputStream.close();
                }
                if ( outputStream != null )
                {
                    // Closing the output stream on every path finishes the editor's stream before
                    // the caller commits or aborts.
                    outputStream.close();
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取程序版本
     *
     * @return versionCode
     */
    private static int getAppVersion()
    {
        // Falls back to 1 when the package lookup fails; that equals IMMUTABLE_VERSION, so a
        // version-related cache then acts like a version-independent one.
        int versionCode = 1;
        try
        {
            PackageInfo pkgInfo = BaseApplication.a().getPackageManager().getPackageInfo( BaseApplication.a().getPackageName(), 0 );
            versionCode = pkgInfo.versionCode;
        } catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取缓存资源(字节数组)
     *
     * @param isVersionRelated 是否与版本相关
     * @param key              UniqueKey 缓存KEY
     * @return 字节数组
     */
    public static byte[] getCachedBytes( boolean isVersionRelated, String key )
    {
        byte[] bytes = null;
        // Reads the entry's whole value into memory. Returns null when there is no entry, the
        // cache is unavailable, or reading fails partway.
        InputStream inputStream = getCachedStream( isVersionRelated, key );
        if ( inputStream != null )
        {
            ByteArrayOutputStream bos = null;
            try
            {
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[ 1024 ];
                int len;
                while ( ( len = inputStream.read( buffer ) ) != -1 )
                {
                    bos.write( buffer, 0, len );
                }
                bytes = bos.toByteArray();
            } catch ( IOException e )
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    // Closing the snapshot's stream releases the cache file handle taken in
                    // getCachedStream.
                    inputStream.close();
                    if ( bos != null )
                    {
                        bos.close();
                    }
                } catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 获取缓存图片(Bitmap)
     *
     * @param isVersionRelated 是否与版本相关
     * @param key              UniqueKey 缓存KEY
     * @return 图片
     */
    public static Bitmap getCachedImage( boolean isVersionRelated, String key )
    {
        Bitmap bitmap = null;
        InputStream inputStream = getCachedStream( isVersionRelated, key );
        if ( inputStream != null )
        {
            // decodeStream gives null when the bytes are not a decodable image, so a null result
            // covers both a cache miss and undecodable data.
            bitmap = BitmapFactory.decodeStream( inputStream );
            try
            {
                inputStream.close();
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取缓存资源流InputStream
     *
     * @param isVersionRelated 是否与版本相关
     * @param key              UniqueKey 缓存KEY
     * @return InputStream 缓管理器item
     */
    public static InputStream getCachedStream( boolean isVersionRelated, String key )
    {
        // The returned stream belongs to a DiskLruCache snapshot that is not closed here, so the
        // caller must close it, as getCachedBytes and getCachedImage do. Null means no entry, no
        // cache or an IOException.
        InputStream inputStream = null;
        openDiskLruCache( isVersionRelated, TYPE_NAME_FILE );
        if ( diskLruCache != null )
        {
            try
            {
                String cacheKey = hashKeyForDisk( key );
                DiskLruCache.Snapshot snapshot = diskLruCache.get( cacheKey );
                if ( snapshot != null )
                {
                    inputStream = snapshot.getInputStream( VALUE_AT_INDEX );
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * 获取缓存字符串
     *
     * @param isVersionRelated 是否与版本相关
     * @param key       缓存key
     * @return String 字符串
     */
    public static String getCachedString( boolean isVersionRelated, String key )
    {
        String result = null;
        byte[] bytes = getCachedBytes( isVersionRelated, key );
        if ( bytes != null )
        {
            // Decodes with the platform default charset, matching the getBytes() used by the
            // string-caching methods.
            result = new String( bytes );
        }
        return result;
    }

    /**
     * 获取磁盘缓存目录
     *
     * @param uniqueName 缓存目录名
     * @return 缓存目录 File
     */
    private static File getDiskCacheDir( String uniqueName )
    {
        String cachePath;
        // Uses getFilesDir of BaseApplication.a() rather than a cache directory; for example,
        // uniqueName "file" resolves to the "file" folder inside that directory. The literal
        // /data/data path is built only when getFilesDir returns null.
        final File files = BaseApplication.a().getFilesDir();
        if ( files != null )
        {
            cachePath = files.getPath() + File.separator + uniqueName;
        } else
        {
            cachePath = "/data/data/" + BaseApplication.a().getApplicationInfo().packageName
                    + "/cache/" + uniqueName;
        }
        return new File( cachePath );
    }

    /**
     * 是否有缓存
     *
     * @param isVersionRelated 是否与版本相关
     * @param key              UniqueKey 缓存KEY
     * @return true => 有缓存
     */
    public static boolean hasCache( boolean isVersionRelated, String key )
    {
        boolean result = false;
        openDiskLruCache( isVersionRelated, TYPE_NAME_FILE );
        if ( diskLruCache != null )
        {
            try
            {
                String cacheKey = hashKeyForDisk( key );
                // Getting and then closing a snapshot tests presence without reading the value. A
                // key whose write was aborted or never committed reports false.
                DiskLruCache.Snapshot snapshot = diskLruCache.get( cacheKey );
                if ( snapshot != null )
                {
                    snapshot.close();
                    result = true;
                }
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * MD5处理返回缓存KEY
     *
     * @param key key
     * @return 缓存KEY
     */
    private static String hashKeyForDisk( String key )
    {
        String cacheKey;
        try
        {
            // MD5 of the key's default-charset bytes yields a fixed 32-character hex name,
            // whatever the key's length or characters, such as a long URL.
            final MessageDigest digest = MessageDigest.getInstance( "MD5" );
            digest.update( key.getBytes() );
            cacheKey = bytesToHexString( digest.digest() );
        } catch ( NoSuchAlgorithmException e )
        {
            // Without MD5, the decimal String.hashCode is used instead; it may begin with '-', and
            // different keys are more likely to share a name.
            cacheKey = String.valueOf( key.hashCode() );
        }
        return cacheKey;
    }

    /**
     * 打开磁盘缓存
     *
     * @param isVersionRelated 是否与版本相关
     * @param uniqueName       文件夹名
     */
    private static void openDiskLruCache( boolean isVersionRelated, String uniqueName )
    {
        // Double-checked locking: the volatile field lets the unsynchronised first check see a
        // fully opened cache, and the lock stops two threads from opening the directory twice.
        if ( diskLruCache == null )
        {
            synchronized ( DiskCacheUtil.class )
            {
                if ( diskLruCache == null )
                {
                    File dir = getDiskCacheDir( uniqueName );
                    if ( !dir.exists() )
                    {
                        dir.mkdirs();
                    }
                    try
                    {
                        // The version is fixed at open time; DiskLruCache discards stored entries
                        // when the journal's version differs, so a version-related cache is
                        // emptied after an app update. If open throws, the field stays null and
                        // the next call tries again.
                        int appVersion = isVersionRelated ? getAppVersion() : IMMUTABLE_VERSION;
                        diskLruCache = DiskLruCache.open( dir, appVersion, KEY_MAP_VALUE_COUNT, CACHE_MAX_SIZE );
                    } catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 资源缓存监听器设置为null
     */
    public static void releaseUrlCacheListener()
    {
        // Tasks from cacheUrlOnThread that finish after this skip their callbacks, because they
        // read the field only when reporting.
        urlCacheListener = null;
    }

    /**
     * 删除缓存
     *
     * @param isVersionRelated 是否与版本相关
     * @param key              UniqueKey 缓存KEY
     * @return true => 删除成功
     */
    public static boolean removeCacheOnCurrentThread( boolean isVersionRelated, String key )
    {
        boolean isSuccess = false;
        openDiskLruCache( isVersionRelated, TYPE_NAME_FILE );
        if ( diskLruCache != null )
        {
            String cacheKey = hashKeyForDisk( key );
            try
            {
                // True only when an entry existed and was removed; the flush then records the
                // removal in the journal.
                isSuccess = diskLruCache.remove( cacheKey );
                diskLruCache.flush();
            } catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 设置资源缓存监听器
     *
     * @param urlCacheListener 资源缓存监听器
     */
    public static void setUrlCacheListener( UrlCacheListener urlCacheListener )
    {
        // Replaces any previous listener; one listener serves every URL cached through
        // cacheUrlOnThread.
        DiskCacheUtil.urlCacheListener = urlCacheListener;
    }
}
