/*
 * Gson model of one catalog image, read from the thumbnail_img and compressed_img keys. The
 * @Expose marks only matter to a Gson built to skip unannotated fields. Being Serializable lets it
 * travel in a Bundle or Intent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CatalogImage implements Serializable {
    @Expose
    @SerializedName("thumbnail_img")
    private String thumbnailImg;
    @Expose
    @SerializedName("compressed_img")
    private String compressedImg;

    public final String getThumbnailImg() {
        return this.thumbnailImg;
    }

    public final String getCompressedImg() {
        return this.compressedImg;
    }

    public final void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public final void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }
}
