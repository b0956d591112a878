/*
 * Gson model of the font list reply. The data object holds font_list, where each Font has a
 * display name and a font file value.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The backend's font list (getAllFonts): a name and a font file url each.
 */
public class FontListResponse extends BaseResponse {
    /**
     * The field is named response, but it reads the data key. It stays null when the reply has no
     * data object.
     */
    @Expose
    @SerializedName("data")
    private FontListData response;

    public static final class FontListData {
        @Expose
        @SerializedName("font_list")
        public ArrayList<Font> fontList;
    }

    public static final class Font {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("font_file")
        public String fontFile;
    }

    public FontListData getResponse() {
        return this.response;
    }
}
