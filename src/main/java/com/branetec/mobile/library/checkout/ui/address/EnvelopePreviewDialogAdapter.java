/*
 * Backs a RecyclerView of envelope surface previews: each row shows a surface's high-resolution
 * rendering in one ImageView and the same overlay image in another, both loaded through
 * PicassoWrapper. The list and overlay are fixed at construction, and the list is kept by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.branetec.mobile.library.checkout.ui.address;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import java.util.List;

/**
 * Rows of the mail-for-me envelope preview: one row per envelope surface, its rendering with the
 * envelope overlay (landscape) drawn on top. A surface with no rendering shows the placeholder.
 */
public class EnvelopePreviewDialogAdapter extends RecyclerView.Adapter<EnvelopePreviewDialogAdapter.EnvelopeViewHolder> {

    private final List<Surface> mSurfaces;
    private final Uri mEnvelopeOverlay;

    public EnvelopePreviewDialogAdapter(List<Surface> surfaces, Uri envelopeOverlay) {
        mSurfaces = surfaces;
        mEnvelopeOverlay = envelopeOverlay;
    }

    @NonNull
    @Override
    public EnvelopeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.envelope_preview_item, parent, false);
        return new EnvelopeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnvelopeViewHolder holder, int position) {
        Surface surface = mSurfaces.get(position);
        // A surface without rendering output is handled like one with an empty URL.
        String renderingUrl = surface.getRenderingOutput() == null ? null : surface.getRenderingOutput().getHiresUrl();
        // Setting the placeholder directly also replaces any image left in a recycled row.
        if (TextUtils.isEmpty(renderingUrl)) {
            holder.mSurfaceImage.setImageResource(R.drawable.ic_thumbnail_placeholder);
        } else {
            // The placeholder shows while Picasso loads the rendering.
            PicassoWrapper.getInstance(holder.itemView.getContext()).load(renderingUrl)
                    .placeholder(R.drawable.ic_thumbnail_placeholder)
                    .into(holder.mSurfaceImage);
        }
        // Visibility is set in both branches because rows are reused; every row gets the same
        // overlay.
        if (mEnvelopeOverlay == null) {
            holder.mOverlayImage.setVisibility(View.GONE);
        } else {
            holder.mOverlayImage.setVisibility(View.VISIBLE);
            PicassoWrapper.getInstance(holder.itemView.getContext()).load(mEnvelopeOverlay).into(holder.mOverlayImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mSurfaces == null ? 0 : mSurfaces.size();
    }

    /**
     * Looks up both image views once per inflated row so binding does not search the view tree
     * again.
     */
    static class EnvelopeViewHolder extends RecyclerView.ViewHolder {
        final ImageView mSurfaceImage;
        final ImageView mOverlayImage;

        EnvelopeViewHolder(View itemView) {
            super(itemView);
            mSurfaceImage = itemView.findViewById(R.id.envelope_preview_surface);
            mOverlayImage = itemView.findViewById(R.id.envelope_preview_overlay);
        }
    }
}
