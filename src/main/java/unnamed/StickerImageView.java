package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * An image sticker (a frame) on the editor's canvas.
 */
public final class StickerImageView extends AppCompatImageView {

    public StickerImageView(Context context) {
        super(context);
    }
}
