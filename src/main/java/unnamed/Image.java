/*
 * Carries one image record mapped from JSON by Gson annotations: an id, a type, an offline flag
 * and two sets of three image paths, display and original, each in compressed, original and
 * thumbnail form. The accessors read and write the fields directly, with no checks.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Image implements Serializable {

    /**
     * The display_ triple and the original_ triple below each hold a compressed, an original and a
     * thumbnail path; nothing in this class ties the two sets together.
     */
    @Expose
    @SerializedName("display_compressed_img")
    private String displayCompressedImg;

    @Expose
    @SerializedName("display_original_img")
    private String displayOriginalImg;

    @Expose
    @SerializedName("display_thumbnail_img")
    private String displayThumbnailImg;
    /**
     * imageType and imgId are boxed and null when their keys are absent, so unboxing either
     * without a check throws a NullPointerException.
     */
    @Expose
    @SerializedName("image_type")
    private Integer imageType;

    @Expose
    @SerializedName("img_id")
    private Integer imgId;

    @Expose
    @SerializedName("original_compressed_img")
    private String originalCompressedImg;

    @Expose
    @SerializedName("original_original_img")
    private String originalOriginalImg;

    @Expose
    @SerializedName("original_thumbnail_img")
    private String originalThumbnailImg;
    /**
     * Primitive, so it cannot be null; it starts as false.
     */
    @Expose
    @SerializedName("is_offline")
    private boolean isOffline = false;
    public final String getDisplayCompressedImg() {
        return this.displayCompressedImg;
    }

    public final String getDisplayOriginalImg() {
        return this.displayOriginalImg;
    }

    public final String getDisplayThumbnailImg() {
        return this.displayThumbnailImg;
    }

    public final Integer getImageType() {
        return this.imageType;
    }

    public final Integer getImgId() {
        return this.imgId;
    }

    public final String getOriginalCompressedImg() {
        return this.originalCompressedImg;
    }

    public final String getOriginalOriginalImg() {
        return this.originalOriginalImg;
    }

    public final String getOriginalThumbnailImg() {
        return this.originalThumbnailImg;
    }

    public final boolean isOffline() {
        return this.isOffline;
    }

    public final void setDisplayCompressedImg(String displayCompressedImg) {
        this.displayCompressedImg = displayCompressedImg;
    }

    public final void setDisplayOriginalImg(String displayOriginalImg) {
        this.displayOriginalImg = displayOriginalImg;
    }

    public final void setDisplayThumbnailImg(String displayThumbnailImg) {
        this.displayThumbnailImg = displayThumbnailImg;
    }

    public final void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public final void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    /**
     * The method name drops the is prefix of the field, but the effect is a plain assignment to
     * isOffline.
     */
    public final void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public final void setOriginalCompressedImg(String originalCompressedImg) {
        this.originalCompressedImg = originalCompressedImg;
    }

    public final void setOriginalOriginalImg(String originalOriginalImg) {
        this.originalOriginalImg = originalOriginalImg;
    }

    public final void setOriginalThumbnailImg(String originalThumbnailImg) {
        this.originalThumbnailImg = originalThumbnailImg;
    }
}
