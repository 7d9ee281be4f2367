/*
 * Binds two parallel arrays into RecyclerView tiles built from list_pay_item: names[i] goes into
 * the text view and icons[i] into the image view. A tap reports the holder's position to the
 * listener set through setListInteractionListener. Until a listener is set, taps do nothing.
 */
package com.CymeRen.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CymeRen.R;

/**
 * Service tiles: name i is drawn with icon i, and a tap hands position i to the listener.
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {

    public interface InteractionListener {
        void onItemOnClick(int position);
    }

    private final LayoutInflater layoutInflater;
    private final String[] names;
    private final Bitmap[] icons;
    /**
     * Not final and may stay null, because it is set after construction.
     */
    private InteractionListener listener;

    public PayAdapter(Context context, String[] names, Bitmap[] icons) {
        layoutInflater = LayoutInflater.from(context);
        this.names = names;
        this.icons = icons;
    }

    public void setListInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.list_pay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(names[position]);
        holder.icon.setImageBitmap(icons[position]);
        // A new click listener is attached on every bind. The position is read at click time with
        // getAdapterPosition rather than captured here, so it follows the holder's current place,
        // or is NO_POSITION (-1) once the holder has been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemOnClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from names only. An icons array shorter than names makes
        // onBindViewHolder throw ArrayIndexOutOfBoundsException at the first missing index.
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
