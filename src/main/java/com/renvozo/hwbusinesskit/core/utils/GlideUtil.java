/*
 * Wraps Glide requests to download a URL into Glide's disk cache without showing it, to check
 * synchronously whether a URL is already cached, and to show a URL in an ImageView with a
 * thumbnail and cross-fade. Overloads without a Context pass BaseApplication.a(). Each method logs
 * through TestLog.logGlide. When the caller gives no listener, a logging-only one is used whose
 * callbacks return false, so Glide still handles the result normally.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.hwbusinesskit.core.R;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtil
{
    /**
     * 只下载
     *
     * @param context  Context
     * @param url      图片URL
     * @param listener 下载监听
     */
    public static void downloadOnly( Context context, String url, RequestListener<File> listener )
    {
        TestLog.logGlide( "GlideUtil", "downloadOnly():url = " + url );
        // A null listener is replaced, so the request always carries one that at least logs the
        // outcome.
        if ( listener == null )
        {
            listener = new RequestListener<File>()
            {
                @Override
                public boolean onLoadFailed( @Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource )
                {
                    TestLog.logGlide( "GlideUtil", "downloadOnly()->onLoadFailed(): e = " + exception );
                    return false;
                }

                @Override
                public boolean onResourceReady( File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource )
                {
                    TestLog.logGlide( "GlideUtil", "downloadOnly()->onResourceReady():file = " + resource );
                    return false;
                }
            };
        }
        // onlyRetrieveFromCache(false) lets Glide fetch from the network on a cache miss. submit()
        // starts the request with no view target and the returned future is not kept, so
        // completion is seen only through the listener.
        Glide.with( context )
                .downloadOnly()
                .apply( new RequestOptions()
                        .onlyRetrieveFromCache( false ) )
                .listener( listener )
                .load( url )
                .submit();
    }

    /**
     * 只下载
     *
     * @param url 图片URL
     */
    public static void downloadOnly( String url )
    {
        // Passes a null listener, so the logging listener from the Context overload is used.
        downloadOnly( url, null );
    }

    /**
     * 只下载
     *
     * @param url      图片URL
     * @param listener 下载监听
     */
    public static void downloadOnly( String url, RequestListener<File> listener )
    {
        downloadOnly( BaseApplication.a(), url, listener );
    }

    /**
     * 是否有缓存，仅在非主线程中可用
     *
     * @param context Context
     * @param url     文件URL
     * @return true => 有缓存
     */
    public static boolean hasCached( Context context, String url )
    {
        boolean result = false;
        TestLog.logGlide( "GlideUtil", "hasCached():url = " + url );
        // get() blocks until Glide finishes, so on the main thread the check is skipped and false
        // is returned without looking at the cache.
        if ( Looper.myLooper() != Looper.getMainLooper() )
        {
            try
            {
                // onlyRetrieveFromCache(true) makes a miss fail instead of downloading. That
                // failure reaches get() as an ExecutionException, which leaves result false, while
                // a hit returns the cached File.
                File file = Glide.with( context )
                        .downloadOnly()
                        .load( url )
                        .apply( new RequestOptions()
                                .onlyRetrieveFromCache( true ) )
                        .listener( new RequestListener<File>()
                        {
                            @Override
                            public boolean onLoadFailed( @Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource )
                            {
                                TestLog.logGlide( "GlideUtil", "hasCached()->onLoadFailed(): e = " + exception );
                                return false;
                            }

                            @Override
                            public boolean onResourceReady( File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource )
                            {
                                TestLog.logGlide( "GlideUtil", "hasCached()->onResourceReady():file =" + resource );
                                return false;
                            }
                        } )
                        .submit().get();
                TestLog.logGlide( "GlideUtil", "hasCached():有缓存 file =" + file );
                result = file != null;
            } catch ( InterruptedException exception )
            {
                exception.printStackTrace();
                TestLog.logGlide( "GlideUtil", "hasCached():无缓存 e =" + exception );
            } catch ( ExecutionException exception )
            {
                exception.printStackTrace();
                TestLog.logGlide( "GlideUtil", "hasCached():无缓存 e =" + exception );
            }
        } else
        {
            TestLog.logGlide( "GlideUtil", "hasCached():不在子线程中" );
        }
        return result;
    }

    /**
     * 是否有缓存，仅在非主线程中可用
     *
     * @param url 文件URL
     * @return true => 有缓存
     */
    public static boolean hasCached( String url )
    {
        return hasCached( BaseApplication.a(), url );
    }

    /**
     * 加载图片
     *
     * @param context     Context
     * @param url         图片URL
     * @param imageView   目标ImageView
     * @param listener    加载监听
     */
    public static void show( Context context, String url, ImageView imageView, RequestListener<Drawable> listener )
    {
        TestLog.logGlide( "GlideUtil", "load():url = " + url );
        if ( listener == null )
        {
            listener = new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed( @Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource )
                {
                    TestLog.logGlide( "GlideUtil", "load()->onLoadFailed(): e = " + exception );
                    return false;
                }

                @Override
                public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource )
                {
                    TestLog.logGlide( "GlideUtil", "load()->onResourceReady():drawable =" + resource );
                    return false;
                }
            };
        }
        // Keeps the memory cache on, stores both the original data and the decoded resource on
        // disk (DiskCacheStrategy.ALL), and shows transparent_bg until the image arrives.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache( false )
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .placeholder( R.drawable.transparent_bg );
        // An Activity goes to Glide.with(Activity), which ties the request to that Activity's
        // lifecycle; any other Context uses Glide.with(Context).
        if ( context instanceof Activity )
        {
            // A second request for the same URL, decoded as a Bitmap, is the thumbnail shown until
            // the main request is ready; the main image then cross-fades in.
            Glide.with( ( Activity ) context ).load( url )
                    .load( url )
                    .thumbnail( Glide.with( context ).load( url ).apply( RequestOptions.decodeTypeOf( Bitmap.class ) ) )
                    .apply( options )
                    .transition( DrawableTransitionOptions.withCrossFade() )
                    .listener( listener )
                    .into( imageView );
        } else
        {
            Glide.with( context )
                    .load( url )
                    .load( url )
                    .thumbnail( Glide.with( context ).load( url ).apply( RequestOptions.decodeTypeOf( Bitmap.class ) ) )
                    .apply( options )
                    .transition( DrawableTransitionOptions.withCrossFade() )
                    .listener( listener )
                    .into( imageView );

        }
    }
}
