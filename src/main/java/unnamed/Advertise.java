package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Advertise implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("app_description")
    private String appDescription;
    @Expose
    @SerializedName("app_logo_thumbnail_img")
    private String appLogoThumbnailImg;
    /**
     * The image that AdvertiseAdapter loads into each banner page.
     */
    @Expose
    @SerializedName("compressed_img")
    private String compressedImg;

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getAppDescription() {
        return this.appDescription;
    }

    public final String getAppLogoThumbnailImg() {
        return this.appLogoThumbnailImg;
    }

    public final String getCompressedImg() {
        return this.compressedImg;
    }
}
