/*
 * Filled by ImagePickerHelper, which sets originalPath to the absolute path of the cache copy.
 */
package unnamed;

/**
 * A picked image made a local file; the thumbnail paths stay null (none are made).
 */
public final class PickedImage {
    public String originalPath;
    public String thumbnailPath;
    public String thumbnailSmallPath;
}
