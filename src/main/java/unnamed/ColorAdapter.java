/*
 * Shows a swatch card for each Options entry, coloured from the entry's title text, and reports a
 * tap as the row's position only.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravonex.R;

import java.util.ArrayList;

public final class ColorAdapter extends RecyclerView.Adapter {

    private ArrayList<Options> items = new ArrayList<>();
    private Context context;
    public ResultCallback listener;

    public ColorAdapter(Context context, ArrayList<Options> items) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy.
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        // The adapter is declared with the raw holder type, so this cast relies on
        // onCreateViewHolder always building a ColorViewHolder.
        final ColorViewHolder holder = (ColorViewHolder) viewholder;
        final Options item = items.get(position);
        try {
            // The title must be a colour string such as "#FF0000" or "#80FF0000". Anything
            // parseColor rejects, including a null title, falls back to black.
            holder.colorCard.setCardBackgroundColor(Color.parseColor(item.title));
        } catch (Exception ex) {
            holder.colorCard.setCardBackgroundColor(Color.BLACK);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time so it matches the row's current place in
                    // the list.
                    listener.onResult(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_color, parent, false);
        return new ColorViewHolder(v);
    }

    final class ColorViewHolder extends RecyclerView.ViewHolder {
        private CardView colorCard;

        public ColorViewHolder(View v) {
            super(v);
            colorCard = (CardView) v.findViewById(R.id.previewColor);

        }
    }
}
