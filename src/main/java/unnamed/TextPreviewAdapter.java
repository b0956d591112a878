/*
 * Lists FontEntry items as text rows, each showing the entry's name in its own typeface, with at
 * most one row highlighted. selectedPosition starts at -1, so no row is highlighted until
 * TextItemClickListener stores a tapped position and calls notifyDataSetChanged. onBindViewHolder
 * then tints the matching row and makes the others transparent.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravonex.R;

import java.util.ArrayList;

public final class TextPreviewAdapter extends RecyclerView.Adapter {
    public ResultCallback clickListener;
    private ArrayList<FontEntry> items = new ArrayList<FontEntry>();
    /**
     * -1 means no selection, since no row position is negative; TextItemClickListener writes this
     * field.
     */
    public int selectedPosition = -1;
    /**
     * Package-visible so that TextItemClickListener can resolve the highlight color.
     */
    Context context;
    AssetManager assets;

    public TextPreviewAdapter(Context context, ArrayList<FontEntry> items) {
        this.context = context;
        this.items = items;
        assets = context.getAssets();
    }

    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder viewHolder = (TextViewHolder) holder;
        FontEntry fontEntry = items.get(position);
        viewHolder.previewText.setText(fontEntry.name);
        viewHolder.previewText.setTypeface(fontEntry.typeface);
        // Both branches set the background because rows are recycled. Without the else branch, a
        // reused row would keep an old highlight.
        if (selectedPosition == position) {
            viewHolder.previewText.setBackgroundColor(ContextCompat.getColor(context, R.color.color_10per_black));
        } else {
            viewHolder.previewText.setBackgroundColor(Color.TRANSPARENT);
        }
        // A new listener is built on every bind, tied to this holder, so it reads the position at
        // tap time rather than the position at bind time.
        viewHolder.itemView.setOnClickListener(new TextItemClickListener(this, viewHolder));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_text, parent, false);
        return new TextViewHolder(v);
    }

    final class TextViewHolder extends RecyclerView.ViewHolder {
        TextView previewText;

        public TextViewHolder(View view) {
            super(view);
            this.previewText = (TextView) view.findViewById(R.id.previewText);
        }
    }
}
