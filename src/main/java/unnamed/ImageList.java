/*
 * Wraps one list of Image records read from the image_list key; the list starts as null, and the
 * getter and setter pass the same list object in and out.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageList implements Serializable {

    @Expose
    @SerializedName("image_list")
    private ArrayList<Image> ImageList = null;

    public ArrayList<Image> getImageList() {
        return this.ImageList;
    }

    public void setImageList(ArrayList<Image> ImageList) {
        this.ImageList = ImageList;
    }
}
