/*
 * RecyclerView adapter that shows a card's surfaces as viewers or editors, chosen by mEditable,
 * which is passed to the view model's getSurfaces. Each item's view type is the ordinal of its
 * CardsSurfaceType, and both onCreateViewHolder and onBindViewHolder turn that int back into the
 * enum through values(). onCreateViewHolder builds the matching viewer or editor, records it in
 * mSurfaceViewers at that ordinal and wraps it in a holder. onBindViewHolder runs clearDisposables
 * on the holder, then renders: the render is posted to the item view on SDK levels above M and
 * runs inline otherwise. Envelope holders look up the project's envelope option and show either
 * its surface or a blank envelope.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.checkout.datamodel.project.Surface;

import f.a.u0.CompositeDisposable;

import java.util.List;

public class CardsSurfacesAdapter extends RecyclerView.Adapter<CardsSurfacesAdapter.SurfaceViewerViewHolder> {

    private final CardsBuilderViewModel mViewModel;
    private final TextEditorViewModel mTextEditorViewModel;
    private final Context mContext;
    private final PhotoWellDragListener.ImageDropListener mImageDropListener;
    private final ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster mOnAssetDesignSelectedBroadcaster;
    private final SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerEventsHandler;
    /**
     * Holds one slot per CardsSurfaceType ordinal, each filled with the most recently created view
     * of that type; slots for types never created stay null.
     */
    private SurfaceViewer[] mSurfaceViewers;
    /**
     * Selects which surface list getSurfaces returns, and with it which view types the adapter
     * produces.
     */
    private final boolean mEditable;

    public CardsSurfacesAdapter(CardsBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, Context context, boolean editable,
                                PhotoWellDragListener.ImageDropListener imageDropListener, ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster onAssetDesignSelectedBroadcaster,
                                SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler){
        mViewModel = viewModel;
        mTextEditorViewModel = textEditorViewModel;
        mContext = context;
        mImageDropListener = imageDropListener;
        mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
        mOnAssetDesignSelectedBroadcaster = onAssetDesignSelectedBroadcaster;
        // The array length equals the number of surface types, so every ordinal is a valid index.
        mSurfaceViewers = new SurfaceViewer[CardsBuilderViewModel.CardsSurfaceType.values().length];
        mEditable = editable;
    }

    /**
     * The count is 3 when EnvelopeUtil finds an envelope option in the project for the current SKU
     * and 2 otherwise. The surface list is not consulted here, so getSurfaces(mEditable) must hold
     * at least that many entries for the position lookups below to work.
     */
    @Override
    public int getItemCount() {
        int count;

        if (EnvelopeUtil.getEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getSku()) != null) {
            count = 3;
        } else {
            count = 2;
        }

        return count;
    }

    @Override
    public int getItemViewType(final int position) {
        // Using the ordinal as the view type lets every other method recover the type with
        // CardsSurfaceType.values()[viewType].
        return mViewModel.getSurfaces(mEditable).get(position).getSurfaceType().ordinal();
    }

    /**
     * Scans the current surface list from the start and returns the first position whose type
     * matches, or -1 when that type is not in the list.
     */
    public int getPositionOfType(CardsBuilderViewModel.CardsSurfaceType surfaceType) {
        final List<CardsBuilderViewModel.SurfaceInfo> surfaceInfoList = mViewModel.getSurfaces(mEditable);
        for (int i = 0; i < surfaceInfoList.size(); i++) {
            if (surfaceInfoList.get(i).getSurfaceType() == surfaceType) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the adapter's own array rather than a copy, so callers also see slots that
     * onCreateViewHolder fills later.
     */
    public SurfaceViewer[] getSurfaceViewers() {
        return mSurfaceViewers;
    }

    /**
     * Viewer and editor of the same side share one string resource. A type outside the six listed
     * cases leaves the title null.
     */
    public String getTitleForPosition(int position) {
        int viewType = getItemViewType(position);

        String title = null;
        CardsBuilderViewModel.CardsSurfaceType type = CardsBuilderViewModel.CardsSurfaceType.values()[viewType];

        switch (type) {
            case CARDS_FRONT_VIEW:
            case CARDS_FRONT_EDITOR:
                title = mContext.getString(R.string.cards_builder_front_of_card);
                break;
            case CARDS_BACK_EDITOR:
            case CARDS_BACK_VIEW:
                title = mContext.getString(R.string.cards_builder_back_of_card);
                break;
            case CARDS_ENVELOPE_EDITOR:
            case CARDS_ENVELOPE_VIEW:
                title = mContext.getString(R.string.cards_builder_envelope);
                break;
            default:
                break;
        }

        return title;
    }

    @Override
    public void onBindViewHolder(@NonNull SurfaceViewerViewHolder holder, final int position) {
        // The list and position captured here are the ones the posted runnables read, so a
        // deferred render uses the list fetched at bind time and the position as it was then.
        final List<CardsBuilderViewModel.SurfaceInfo> surfaceInfoList = mViewModel.getSurfaces(mEditable);
        int viewType = getItemViewType(position);

        CardsBuilderViewModel.CardsSurfaceType type = CardsBuilderViewModel.CardsSurfaceType.values()[viewType];

        // Every bind hands the holder's single CompositeDisposable to the render below, after
        // clearDisposables has run on it.
        holder.clearDisposables();

        switch (type) {
            case CARDS_FRONT_VIEW:
            case CARDS_BACK_VIEW:
                // Above M the render is posted to the item view's message queue and runs on the
                // main thread after this bind returns; on M and below it runs inline during the
                // bind.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.surfaceViewer.renderSurfaceViewer(surfaceInfoList.get(position).getSurface(), mViewModel.getSku(), holder.mCompositeDisposable, mSurfaceViewerEventsHandler);
                        }
                    });
                } else {
                    holder.surfaceViewer.renderSurfaceViewer(surfaceInfoList.get(position).getSurface(), mViewModel.getSku(), holder.mCompositeDisposable, mSurfaceViewerEventsHandler);
                }
                break;
            case CARDS_ENVELOPE_VIEW:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // The cast holds because onCreateViewHolder wraps this view type in an
                    // EnvelopeViewerViewHolder.
                    holder.itemView.post(() -> ((EnvelopeViewerViewHolder) holder).render(mViewModel, mTextEditorViewModel, holder.mCompositeDisposable, mSurfaceViewerEventsHandler));
                } else {
                    ((EnvelopeViewerViewHolder) holder).render(mViewModel, mTextEditorViewModel, holder.mCompositeDisposable, mSurfaceViewerEventsHandler);
                }
                break;
            // The front editor renders through CardsSurfaceEditor, which adds the trim overlay and
            // the foil text handling on top of the base editor.
            case CARDS_FRONT_EDITOR:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    holder.itemView.post(() -> ((CardsSurfaceEditor) holder.surfaceViewer).renderSurfaceEditor(surfaceInfoList.get(position).getSurface(), mViewModel.getSku(), holder.mCompositeDisposable, mViewModel, mTextEditorViewModel, mSurfaceViewerEventsHandler));
                } else {
                    ((CardsSurfaceEditor) holder.surfaceViewer).renderSurfaceEditor(surfaceInfoList.get(position).getSurface(), mViewModel.getSku(), holder.mCompositeDisposable, mViewModel, mTextEditorViewModel, mSurfaceViewerEventsHandler);
                }
                break;
            // The cast matches the view that onCreateViewHolder creates for this type through
            // CardsBackSurfaceEditor.
            case CARDS_BACK_EDITOR:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    holder.itemView.post(() -> ((CardsBackSurfaceEditor) holder.surfaceViewer).renderSurfaceEditor(surfaceInfoList.get(position).getSurface(), mViewModel.getSku(), holder.mCompositeDisposable, mViewModel, mTextEditorViewModel, mSurfaceViewerEventsHandler));
                } else {
                    ((CardsBackSurfaceEditor) holder.surfaceViewer).renderSurfaceEditor(surfaceInfoList.get(position).getSurface(), mViewModel.getSku(), holder.mCompositeDisposable, mViewModel, mTextEditorViewModel, mSurfaceViewerEventsHandler);
                }
                break;
            // Relies on onCreateViewHolder having wrapped this type in an
            // EnvelopeEditorViewHolder.
            case CARDS_ENVELOPE_EDITOR:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    holder.itemView.post(() -> ((EnvelopeEditorViewHolder) holder).render(mViewModel, mTextEditorViewModel, holder.mCompositeDisposable, mSurfaceViewerEventsHandler));
                } else {
                    ((EnvelopeEditorViewHolder) holder).render(mViewModel, mTextEditorViewModel, holder.mCompositeDisposable, mSurfaceViewerEventsHandler);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public SurfaceViewerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case stores its new view at its own ordinal, so a later holder of the same type
        // overwrites the slot, and wraps the view in the holder class that onBindViewHolder will
        // cast to. Only the front viewer receives the view model's foil commerce option. An
        // unmatched type returns null.
        CardsBuilderViewModel.CardsSurfaceType type = CardsBuilderViewModel.CardsSurfaceType.values()[viewType];

        SurfaceViewerViewHolder viewHolder = null;

        switch (type) {
            case CARDS_FRONT_VIEW: {
                SurfaceViewer surfaceViewer = CardsSurfaceViewer.createInstance(parent, mContext);
                surfaceViewer.setFoilCommerceOption(mViewModel.getFoilCommerceOption());
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_VIEW.ordinal()] = surfaceViewer;
                viewHolder = new SurfaceViewerViewHolder(surfaceViewer);
                break;
            }
            case CARDS_BACK_VIEW: {
                SurfaceViewer surfaceViewer = CardsSurfaceViewer.createInstance(parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_VIEW.ordinal()] = surfaceViewer;
                viewHolder = new SurfaceViewerViewHolder(surfaceViewer);
                break;
            }
            case CARDS_FRONT_EDITOR: {
                SurfaceViewer surfaceViewer = CardsSurfaceEditor.createCardsSurfaceEditor(mImageDropListener, parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR.ordinal()] = surfaceViewer;
                viewHolder = new SurfaceViewerViewHolder(surfaceViewer);
                break;
            }
            case CARDS_BACK_EDITOR: {
                SurfaceViewer surfaceViewer = CardsBackSurfaceEditor.createCardsBackSurfaceEditor(mImageDropListener, parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR.ordinal()] = surfaceViewer;
                viewHolder = new SurfaceViewerViewHolder(surfaceViewer);
                break;
            }
            case CARDS_ENVELOPE_EDITOR: {
                SurfaceViewer surfaceViewer = EnvelopeSurfaceEditor.createEnvelopeSurfaceEditor(mOnAssetDesignSelectedBroadcaster, parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR.ordinal()] = surfaceViewer;
                viewHolder = new EnvelopeEditorViewHolder(surfaceViewer);
                break;
            }
            case CARDS_ENVELOPE_VIEW: {
                SurfaceViewer surfaceViewer = CardsEnvelopeViewer.createInstance(parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_VIEW.ordinal()] = surfaceViewer;
                viewHolder = new EnvelopeViewerViewHolder(surfaceViewer);
                break;
            }
            default:
                break;
        }

        return viewHolder;
    }

    /**
     * Pairs a SurfaceViewer with one CompositeDisposable that is created in the constructor and
     * kept for the holder's lifetime; the adapter passes it to every render bound into this
     * holder.
     */
    static class SurfaceViewerViewHolder extends RecyclerView.ViewHolder {

        SurfaceViewer surfaceViewer;

        private CompositeDisposable mCompositeDisposable;

        SurfaceViewerViewHolder(SurfaceViewer surfaceViewer) {
            super(surfaceViewer);
            this.surfaceViewer = surfaceViewer;
            mCompositeDisposable = new CompositeDisposable();
        }

        /**
         * Called by onBindViewHolder at the start of every bind, before the container is passed on
         * to a render.
         */
        void clearDisposables() {
            mCompositeDisposable.e();
        }
    }

    /**
     * Holder for the envelope editor. render performs the envelope lookup once, while the two
     * display steps can be overridden so the viewer holder reuses the same lookup.
     */
    static class EnvelopeEditorViewHolder extends SurfaceViewerViewHolder {
        EnvelopeEditorViewHolder(SurfaceViewer surfaceViewer) {
            super(surfaceViewer);
        }

        /**
         * Does nothing when the project has no envelope option for the SKU, and falls back to a
         * blank envelope when the option exists but yields no surface.
         */
        void render(CardsBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, CompositeDisposable compositeDisposable, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
            CommerceOptionProject envelope = EnvelopeUtil.getEnvelopeOptionFromProject(viewModel.getProject(), viewModel.getSku());

            if (envelope != null) {
                Surface surface = EnvelopeUtil.getEnvelopeSurfaceFromCommerceOption(envelope);

                if (surface != null) {
                    showSurfaceEditor(surface, compositeDisposable, viewModel, textEditorViewModel, surfaceViewerEventsHandler);
                } else {
                    showBlankEnvelope(viewModel, surfaceViewerEventsHandler);
                }
            }
        }

        /**
         * Passes the view model's envelope overlay URL along with the surface; the holder's view
         * must be an EnvelopeSurfaceEditor.
         */
        void showSurfaceEditor(Surface surface, CompositeDisposable compositeDisposable, CardsBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
            ((EnvelopeSurfaceEditor) surfaceViewer).renderSurfaceEditor(surface, viewModel.getSku(), viewModel.getEnvelopeOverlayURL(), compositeDisposable, viewModel, textEditorViewModel, surfaceViewerEventsHandler);
        }

        /**
         * Chooses the blank envelope option from the commerce options mapped to the current SKU,
         * so the view model's commerce option map must be non-null when this runs.
         */
        void showBlankEnvelope(ProductBuilderViewModel viewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
            CommerceOption envelopeOption = EnvelopeUtil.getBlankEnvelopeOption(viewModel.getCommerceOptionMap().get(viewModel.getSku()));
            ((EnvelopeSurfaceEditor) surfaceViewer).renderBlankEnvelope(envelopeOption, surfaceViewerEventsHandler);
        }
    }

    /**
     * Read-only envelope holder: it keeps the inherited option lookup and blank fallback and
     * overrides only the two display steps, so that a CardsEnvelopeViewer is driven instead of an
     * editor.
     */
    static class EnvelopeViewerViewHolder extends EnvelopeEditorViewHolder {
        EnvelopeViewerViewHolder(SurfaceViewer surfaceViewer) {
            super(surfaceViewer);
        }

        /**
         * The viewer render takes no text editor view model or view model argument; it receives
         * only the SKU, the overlay URL, the disposables and the handler.
         */
        @Override
        void showSurfaceEditor(Surface surface, CompositeDisposable compositeDisposable, CardsBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
            ((CardsEnvelopeViewer) surfaceViewer).renderSurfaceViewer(surface, viewModel.getSku(), viewModel.getEnvelopeOverlayURL(), compositeDisposable, surfaceViewerEventsHandler);
        }

        /**
         * Uses the same blank option lookup as the editor holder but renders it through the
         * viewer.
         */
        @Override
        void showBlankEnvelope(ProductBuilderViewModel viewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
            CommerceOption envelopeOption = EnvelopeUtil.getBlankEnvelopeOption(viewModel.getCommerceOptionMap().get(viewModel.getSku()));
            ((CardsEnvelopeViewer) surfaceViewer).renderBlankEnvelope(envelopeOption, surfaceViewerEventsHandler);
        }
    }

}
