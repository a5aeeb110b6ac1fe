// Stand-in for Glide's image request: there is no network here, so an image from a URL never arrives and the
// target is never called.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;

public class RequestBuilder {
    RequestBuilder() {
    }

    public <Y extends SimpleTarget<Drawable>> Y into(Y target) {
        return target;
    }
}
