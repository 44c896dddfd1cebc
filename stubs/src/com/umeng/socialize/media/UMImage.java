// Stand-in for the share service's image (com.umeng.socialize.media.UMImage), which no registry serves:
// the picture that goes with a share, given by its url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
