// Stand-in for the ImagePreview library (com.previewlibrary): only the members this app calls.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Opens GPreviewActivity on a list of images, full screen, one page per image. */
public class GPreviewBuilder {

    private final Activity activity;
    private final ArrayList<String> urls = new ArrayList<>();
    private int currentIndex;
    private boolean scale = true;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** The images: each a URL string, or an object with a getUrl() (a Kotlin url property has one). */
    public <T> GPreviewBuilder setData(List<T> list) {
        urls.clear();
        for (T item : list) {
            urls.add(urlOf(item));
        }
        return this;
    }

    private static String urlOf(Object item) {
        if (item == null || item instanceof CharSequence) {
            return item == null ? null : item.toString();
        }
        try {
            Method getter = item.getClass().getMethod("getUrl");
            Object url = getter.invoke(item);
            return url == null ? null : url.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(item.getClass().getName() + " has no getUrl()", e);
        }
    }

    /** The image shown first. */
    public GPreviewBuilder setCurrentIndex(int index) {
        currentIndex = index;
        return this;
    }

    /** Whether the images can be zoomed. */
    public GPreviewBuilder setIsScale(boolean isScale) {
        scale = isScale;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, GPreviewActivity.class);
        intent.putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, urls);
        intent.putExtra(GPreviewActivity.EXTRA_INDEX, currentIndex);
        intent.putExtra(GPreviewActivity.EXTRA_SCALE, scale);
        activity.startActivity(intent);
    }
}
