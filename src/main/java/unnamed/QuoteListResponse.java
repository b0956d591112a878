package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteListResponse extends BaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private QuoteListData data;

    public final class QuoteListData implements Serializable {
        /**
         * A boxed flag that is null when is_next_page is absent, and unboxing it in a condition
         * would throw. quotes is likewise null when missing.
         */
        @Expose
        @SerializedName("is_next_page")
        public Boolean hasMore;
        @Expose
        @SerializedName("quote_list")
        public ArrayList<Quote> quotes;
    }

    public QuoteListData getData() {
        return this.data;
    }

    public void setData(QuoteListData quoteListData) {
        this.data = quoteListData;
    }
}
