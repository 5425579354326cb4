// Stand-in for Glide (com.bumptech.glide): only the members this app calls.
package com.bumptech.glide.request.transition;

/** How a loaded image comes in; this stand-in shows every image at once, so none is ever given (null). */
public interface Transition<R> {
}
