// Stand-in for Glide's transition type (how a loaded resource is put in place): only the type is used.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
