/*
 * Adapter for the share dialog's card list. Each card is an ImageView made in code that fills the
 * list's width and height and shows the card's bitmap scaled to fit, so one card is centred at a
 * time.
 */
package com.calneza.bss.share.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calneza.share.image.ShareContent;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

    private final List<ShareContent> items;

    public CardAdapter(List<ShareContent> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new CardHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        ShareContent item = items.get(position);
        holder.image.setImageBitmap(item == null ? null : item.getBitmap());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        CardHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
