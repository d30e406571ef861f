/*
 * A base for one-line title lists. A subclass supplies the row count, the title at a position, and
 * what a tap does; this class inflates session_list_item rows, writes each title into
 * txt_channel_name and reports taps.
 */
package com.jalroza.altenentv;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of titles in the session_list_item layout. A tap reports the row's position.
 */
abstract class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleHolder> {

    abstract String titleAt(int position);

    abstract void onRowClick(int position);

    class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        TitleHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_channel_name);
            // The click listener sits on the row's root view, found inside the item, rather than
            // on itemView itself.
            itemView.findViewById(R.id.root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows list changes made after the row was
            // bound.
            onRowClick(getAdapterPosition());
        }
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.session_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        holder.nameView.setText(titleAt(position));
    }
}
