package com.elrovio.mypage;

import com.elrovio.album.provider.BucketInfo;
import com.elrovio.cloudalbum.bean.CAImageInfo;

import java.util.List;

/**
 * What the my-page album shows: the folder and its images.
 */
public class AlbumState {
    public BucketInfo bucket;
    public List<CAImageInfo> images;
}
