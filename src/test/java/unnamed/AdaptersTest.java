package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dravonex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** What the adapter last reported: the arguments of the ResultCallback call. */
    private final ArrayList<Object> reported = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        public void onResult(int result) { reported.add(result); }
        public void onResult(int result, String message) { reported.addAll(Arrays.asList(result, message)); }
        public void onResult(int result, Object arg) { reported.addAll(Arrays.asList(result, arg)); }
    };

    /** Lays the adapter's rows out in a RecyclerView, as a screen would. */
    private RecyclerView show(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void colorAdapterShowsEachColourAndReportsThePosition() {
        Options red = new Options(), bad = new Options();
        red.title = "#FF0000";
        bad.title = "red-ish";
        ColorAdapter adapter = new ColorAdapter(context, new ArrayList<>(Arrays.asList(red, bad)));
        adapter.listener = callback;
        RecyclerView list = show(adapter);
        assertEquals(Color.RED, ((CardView) list.getChildAt(0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.BLACK, ((CardView) list.getChildAt(1)).getCardBackgroundColor().getDefaultColor());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList((Object) 1), reported);
    }

    @Test
    public void textPreviewAdapterShowsFontsAndHighlightsTheClickedOne() {
        TextPreviewAdapter adapter = new TextPreviewAdapter(context, new ArrayList<>(Arrays.asList(
                new FontEntry("Serif", Typeface.SERIF), new FontEntry("Mono", Typeface.MONOSPACE))));
        RecyclerView list = show(adapter);
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("Mono", second.getText().toString());
        assertEquals(Typeface.MONOSPACE, second.getTypeface());
        second.performClick();
        assertEquals(-1, adapter.selectedPosition); // no clickListener: the click does nothing
        assertTrue(reported.isEmpty());
        adapter.clickListener = callback;
        second.performClick();
        assertEquals(Arrays.asList((Object) 1), reported);
        assertEquals(1, adapter.selectedPosition);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int tint = context.getResources().getColor(R.color.color_10per_black);
        assertEquals(tint, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }
}
