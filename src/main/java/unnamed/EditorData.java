/*
 * Gson model that wraps the image_list array of CatalogImage entries. The list stays null when the
 * key is absent from the JSON.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EditorData implements Serializable {
    @Expose
    @SerializedName("image_list")
    private ArrayList<CatalogImage> imageList;

    public ArrayList<CatalogImage> getImageList() {
        return this.imageList;
    }

    public void setImageList(ArrayList<CatalogImage> imageList) {
        this.imageList = imageList;
    }
}
