package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageListResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ImageListData response;

    /**
     * Adds the image list to the ContentData fields. images is null, not empty, when the key is
     * missing.
     */
    public final class ImageListData extends ContentData {
        @Expose
        @SerializedName("image_list")
        public ArrayList<Image> images;
    }

    public ImageListData getResponse() {
        return this.response;
    }

    public void setResponse(ImageListData imageListData) {
        this.response = imageListData;
    }
}
