/*
 * Builds a fresh RequestBuilder for each call on the shared ComponentProvider. One load shows a
 * Drawable in an ImageView; the other delivers a Bitmap to a BitmapTarget. Both loads pass the
 * listener along and use the RequestManager this loader holds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Loads images (http(s), file://, file:///android_asset/, content://) through RequestBuilder. */
public class ImageLoader implements ImageLoader2 {
    private final ComponentProvider component;
    /**
     * Each ImageLoader has its own RequestManager; only the component behind it is shared.
     */
    private final RequestManager requestManager = new RequestManager();

    public ImageLoader(Context context) {
        component = ComponentProvider.getComponent(context);
    }

    @Override
    public void load(ImageView view, String url, ImageLoadListener<Drawable> listener) {
        // The class passed here sets what the request asks for. Because it is not Bitmap.class,
        // Engine.decode wraps the bitmap in a BitmapDrawable.
        new RequestBuilder<>(component, requestManager, Drawable.class).load(url).listener(listener).into(view);
    }

    @Override
    public void load(String url, ImageLoadListener<Bitmap> listener, BitmapTarget target) {
        // Bitmap.class makes Engine.decode return the raw Bitmap, which the target handles itself.
        new RequestBuilder<>(component, requestManager, Bitmap.class).load(url).listener(listener).into(target);
    }
}
