/*
 * ImagePickerHelper calls onImagesChosen with an empty list when copying the pick fails.
 */
package unnamed;

import java.util.List;

public interface ImagePickCallback {
    void onImagesChosen(List<PickedImage> images);

    void onCancel();
}
