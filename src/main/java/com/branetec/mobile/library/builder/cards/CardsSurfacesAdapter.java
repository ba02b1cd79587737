/*
 * Shows a greeting card's surfaces (front, back, inside and envelope) as RecyclerView pages,
 * either as read-only viewers or as editors. The list of surfaces is fetched from the view model
 * on every call, choosing the list by the editable flag. Each item's view type is its
 * CardsSurfaceType ordinal. onCreateViewHolder turns that ordinal back into a type, builds the
 * matching viewer or editor, and records it in mSurfaceViewers under the same ordinal.
 * onBindViewHolder then renders the surface into it. Each holder owns a CompositeDisposable that
 * is cleared before each bind. Envelope holders render the project's envelope surface, or a blank
 * envelope when that option has no surface.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.folded.FoldedCardsSurfaceEditor;
import com.branetec.mobile.library.builder.cards.folded.FoldedCardsSurfaceViewer;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class CardsSurfacesAdapter extends RecyclerView.Adapter<CardsSurfacesAdapter.SurfaceViewerViewHolder> {

    private final CardsBuilderViewModel mViewModel;
    private final Context mContext;
    private final PhotoDragListener.PhotoDropEvent mImageDropListener;
    private final SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerEventsHandler;
    private final ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster mOnAssetDesignSelectedBroadcaster;
    /**
     * Indexed by CardsSurfaceType ordinal. A slot is set when onCreateViewHolder builds a holder
     * of that type, and a later holder of the same type overwrites it. Slots for types never
     * created stay null.
     */
    private SurfaceViewer[] mSurfaceViewers;
    /**
     * Passed to the view model on every getSurfaces call, so it decides which surface list this
     * adapter pages through.
     */
    private final boolean mEditable;
    private final TextEditorViewModel mTextEditorViewModel;

    public CardsSurfacesAdapter(CardsBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, Context context, boolean isEditable,
                                PhotoDragListener.PhotoDropEvent imageDropListener,
                                ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster onAssetDesignSelectedBroadcaster,
                                SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        mViewModel = viewModel;
        this.mTextEditorViewModel = textEditorViewModel;
        mContext = context;
        mImageDropListener = imageDropListener;
        mSurfaceViewerEventsHandler = surfaceViewerEventsHandler;
        mOnAssetDesignSelectedBroadcaster = onAssetDesignSelectedBroadcaster;
        // Sized to the number of enum constants, so every ordinal written in onCreateViewHolder
        // has a slot.
        mSurfaceViewers = new SurfaceViewer[CardsBuilderViewModel.CardsSurfaceType.values().length];
        this.mEditable = isEditable;
    }

    /**
     * There is no caching, so the count, the view types and the binds all read whatever list the
     * view model returns at that moment.
     */
    private List<CardsBuilderViewModel.SurfaceInfo> getSurfaces() {
        return mViewModel.getSurfaces(mEditable);
    }

    @Override
    public int getItemCount() {
        return getSurfaces().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is decoded with values()[type] in onCreateViewHolder, onBindViewHolder and
        // getTitleForPosition. All four therefore agree on the same enum order.
        return getSurfaces().get(position).getSurfaceType().ordinal();
    }

    /**
     * Get the position corresponding to the given type.
     *
     * @param type The type of the surface
     * @return The position or -1 if not found
     */
    public int getPositionOfType(CardsBuilderViewModel.CardsSurfaceType type) {
        int pos = -1;

        // Linear scan that stops at the first match. For example, with surfaces [FRONT_VIEW,
        // INSIDE_LEFT_VIEW, INSIDE_RIGHT_VIEW], asking for INSIDE_LEFT_VIEW gives 1, and asking
        // for an editor type gives -1.
        for (int i = 0; i < getSurfaces().size(); i++) {
            if (getSurfaces().get(i).getSurfaceType() == type) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Get the array of the reused surface viewers. The array is indexed by the CardsSurfaceType.ordinal().
     *
     * @return The SurfaceViewers, null for any not currently used
     */
    public SurfaceViewer[] getSurfaceViewers() {
        return mSurfaceViewers;
    }

    public String getTitleForPosition(int position) {
        String retVal = null;
        int type = getItemViewType(position);

        // Compared case-insensitively with "portrait". Any other value gives the top/bottom titles
        // for the inside surfaces instead of left/right. It is read even for surfaces that do not
        // use it, so it must not be null.
        String orientation = mViewModel.getProject().getOrientation();
        CardsBuilderViewModel.CardsSurfaceType cardsSurfaceType = CardsBuilderViewModel.CardsSurfaceType.values()[type];

        // Viewer and editor variants of a surface share one title. retVal stays null for any type
        // without a case here.
        switch (cardsSurfaceType) {
            case CARDS_BACK_VIEW:
            case CARDS_BACK_EDITOR:
                retVal = mContext.getString(R.string.cards_builder_back_of_card);
                break;
            case CARDS_INSIDE_LEFT_VIEW:
            case CARDS_INSIDE_LEFT_EDITOR:
                retVal = orientation.equalsIgnoreCase("portrait") ? mContext.getString(R.string
                        .cards_builder_inside_left_of_card) : mContext.getString(R.string.cards_builder_inside_top_of_card);
                break;
            case CARDS_INSIDE_RIGHT_VIEW:
            case CARDS_INSIDE_RIGHT_EDITOR:
                retVal = orientation.equalsIgnoreCase("portrait") ? mContext.getString(R.string
                        .cards_builder_inside_right_of_card) : mContext.getString(R.string.cards_builder_inside_bottom_of_card);
                break;
            case CARDS_FRONT_VIEW:
            case CARDS_FRONT_EDITOR:
                retVal = mContext.getString(R.string.cards_builder_front_of_card);
                break;
            case CARDS_ENVELOPE_EDITOR:
            case CARDS_ENVELOPE_VIEW:
                retVal = mContext.getString(R.string.cards_builder_envelope);
                break;
        }

        return retVal;
    }

    @Override
    public void onBindViewHolder(@NonNull SurfaceViewerViewHolder holder, int position) {
        // Captured once, so the posted runnables below read the same list and the same bind-time
        // position, even if they run later.
        final List<CardsBuilderViewModel.SurfaceInfo> surfaces = getSurfaces();
        int type = getItemViewType(position);
        CardsBuilderViewModel.CardsSurfaceType cardsSurfaceType = CardsBuilderViewModel.CardsSurfaceType.values()[type];
        // Drops subscriptions left by this holder's previous surface before the new one is
        // rendered. clear() keeps the CompositeDisposable usable, so the same instance is passed
        // to the new render.
        holder.clearDisposables();
        switch (cardsSurfaceType) {
            case CARDS_FRONT_VIEW:
            case CARDS_BACK_VIEW:
            case CARDS_INSIDE_LEFT_VIEW:
            case CARDS_INSIDE_RIGHT_VIEW:
                // Above API level M (23), rendering is queued with itemView.post, so it runs on
                // the UI thread after the current bind and layout work. On M and below it runs
                // immediately inside the bind.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.surfaceViewer.renderSurfaceViewer(surfaces.get(position).getSurface(), mViewModel.getSku(), SurfaceViewerViewHolder.getCompositeDisposable(holder), mSurfaceViewerEventsHandler);
                        }
                    });
                } else {
                    holder.surfaceViewer.renderSurfaceViewer(surfaces.get(position).getSurface(), mViewModel.getSku(), SurfaceViewerViewHolder.getCompositeDisposable(holder), mSurfaceViewerEventsHandler);
                }
                break;
            case CARDS_FRONT_EDITOR:
            case CARDS_BACK_EDITOR:
            case CARDS_INSIDE_LEFT_EDITOR:
            case CARDS_INSIDE_RIGHT_EDITOR:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // The cast holds because onCreateViewHolder builds a SurfaceEditor for every
                    // editor type listed here. It also passes both view models so the editor can
                    // update the project and its text.
                    holder.itemView.post(() ->
                            ((SurfaceEditor) holder.surfaceViewer).renderSurfaceEditor(surfaces.get(position).getSurface(), mViewModel.getSku(),
                                    SurfaceViewerViewHolder.getCompositeDisposable(holder), mViewModel, mTextEditorViewModel, mSurfaceViewerEventsHandler));
                } else {
                    ((SurfaceEditor) holder.surfaceViewer).renderSurfaceEditor(surfaces.get(position).getSurface(), mViewModel.getSku(),
                            SurfaceViewerViewHolder.getCompositeDisposable(holder), mViewModel, mTextEditorViewModel, mSurfaceViewerEventsHandler);
                }
                break;

            case CARDS_ENVELOPE_VIEW:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Only CARDS_ENVELOPE_VIEW creates an EnvelopeViewerViewHolder. Its inherited
                    // render() chooses between the envelope surface and a blank envelope, then
                    // calls the viewer-specific overrides.
                    holder.itemView.post(() -> ((EnvelopeViewerViewHolder) holder).render(mViewModel,
                            mTextEditorViewModel, SurfaceViewerViewHolder.getCompositeDisposable(holder), mSurfaceViewerEventsHandler));
                } else {
                    ((EnvelopeViewerViewHolder) holder).render(mViewModel, mTextEditorViewModel, SurfaceViewerViewHolder.getCompositeDisposable(holder),
                            mSurfaceViewerEventsHandler);
                }
                break;

            case CARDS_ENVELOPE_EDITOR:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Only CARDS_ENVELOPE_EDITOR creates an EnvelopeEditorViewHolder, so this cast
                    // matches the holder built for this type.
                    holder.itemView.post(() -> ((EnvelopeEditorViewHolder) holder).render(mViewModel, mTextEditorViewModel,
                            SurfaceViewerViewHolder.getCompositeDisposable(holder), mSurfaceViewerEventsHandler));
                } else {
                    ((EnvelopeEditorViewHolder) holder).render(mViewModel, mTextEditorViewModel, SurfaceViewerViewHolder.getCompositeDisposable
                            (holder), mSurfaceViewerEventsHandler);
                }
                break;

        }

    }

    @NonNull
    @Override
    public SurfaceViewerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Remains null if the type matches no case below, even though the method is marked
        // @NonNull.
        SurfaceViewerViewHolder viewHolder = null;

        CardsBuilderViewModel.CardsSurfaceType cardsSurfaceType = CardsBuilderViewModel.CardsSurfaceType.values()[type];
        switch (cardsSurfaceType) {
            case CARDS_FRONT_VIEW:
                SurfaceViewer viewer;
                // A card with inside surfaces uses the folded viewer tagged with its surface type;
                // otherwise it uses a flat CardsSurfaceViewer. Either way the result is then cast
                // to CardsSurfaceViewer to set the foil option, so that cast must also hold for
                // the folded viewer. Only the front viewer receives the foil option.
                if (mViewModel.hasInsideSurfaces()) {
                    viewer = FoldedCardsSurfaceViewer.Companion.createFoldedCardsSurfaceViewer(parent, mContext);
                    ((FoldedCardsSurfaceViewer) viewer).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_VIEW);
                } else {
                    viewer = CardsSurfaceViewer.createInstance(parent, mContext);
                }
                ((CardsSurfaceViewer) viewer).setFoilCommerceOption(mViewModel.getFoilCommerceOption());

                // Stored by ordinal so callers of getSurfaceViewers can reach the live front
                // viewer.
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_VIEW.ordinal()] = viewer;
                viewHolder = new SurfaceViewerViewHolder(viewer);
                break;
            case CARDS_INSIDE_LEFT_VIEW:
                // Inside surfaces exist only on folded cards, so there is no flat branch here or
                // for the inside-right case.
                viewer = FoldedCardsSurfaceViewer.Companion.createFoldedCardsSurfaceViewer(parent, mContext);
                ((FoldedCardsSurfaceViewer) viewer).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_VIEW);

                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_VIEW.ordinal()] = viewer;
                viewHolder = new SurfaceViewerViewHolder(viewer);
                break;
            case CARDS_INSIDE_RIGHT_VIEW:
                viewer = FoldedCardsSurfaceViewer.Companion.createFoldedCardsSurfaceViewer(parent, mContext);
                ((FoldedCardsSurfaceViewer) viewer).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_VIEW);

                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_VIEW.ordinal()] = viewer;
                viewHolder = new SurfaceViewerViewHolder(viewer);
                break;
            case CARDS_BACK_VIEW:
                // Same folded-or-flat choice as the front, but with no foil option set.
                if (mViewModel.hasInsideSurfaces()) {
                    viewer = FoldedCardsSurfaceViewer.Companion.createFoldedCardsSurfaceViewer(parent, mContext);
                    ((FoldedCardsSurfaceViewer) viewer).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_VIEW);
                } else {
                    viewer = CardsSurfaceViewer.createInstance(parent, mContext);
                }

                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_VIEW.ordinal()] = viewer;
                viewHolder = new SurfaceViewerViewHolder(viewer);
                break;
            case CARDS_ENVELOPE_VIEW:
                // Paired with EnvelopeViewerViewHolder so onBindViewHolder can call render() on
                // it.
                viewer = CardsEnvelopeViewer.createInstance(parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_VIEW.ordinal()] = viewer;
                viewHolder = new EnvelopeViewerViewHolder(viewer);
                break;
            case CARDS_BACK_EDITOR:
                SurfaceEditor editor;
                if (mViewModel.hasInsideSurfaces()) {
                    // The folded editor factory takes no parent, unlike the flat editor factories.
                    // Every editor gets the photo drop listener so photos dragged from the tray
                    // can land on it.
                    editor = FoldedCardsSurfaceEditor.Companion.createCardsSurfaceEditor(mImageDropListener, mContext);
                    ((FoldedCardsSurfaceEditor) editor).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR);
                } else {
                    editor = CardsBackSurfaceEditor.createCardsBackSurfaceEditor(mImageDropListener, parent, mContext);
                }
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR.ordinal()] = editor;
                viewHolder = new SurfaceViewerViewHolder(editor);
                break;
            case CARDS_INSIDE_LEFT_EDITOR:
                editor = FoldedCardsSurfaceEditor.Companion.createCardsSurfaceEditor(mImageDropListener, mContext);
                ((FoldedCardsSurfaceEditor) editor).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_EDITOR);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_EDITOR.ordinal()] = editor;
                viewHolder = new SurfaceViewerViewHolder(editor);
                break;
            case CARDS_INSIDE_RIGHT_EDITOR:
                editor = FoldedCardsSurfaceEditor.Companion.createCardsSurfaceEditor(mImageDropListener, mContext);
                ((FoldedCardsSurfaceEditor) editor).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_EDITOR);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_EDITOR.ordinal()] = editor;
                viewHolder = new SurfaceViewerViewHolder(editor);
                break;
            case CARDS_FRONT_EDITOR:
                if (mViewModel.hasInsideSurfaces()) {
                    editor = FoldedCardsSurfaceEditor.Companion.createCardsSurfaceEditor(mImageDropListener, mContext);
                    ((FoldedCardsSurfaceEditor) editor).setCardsSurfaceType(CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR);
                } else {
                    editor = CardsSurfaceEditor.createCardsSurfaceEditor(mImageDropListener, parent, mContext);
                }

                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR.ordinal()] = editor;
                viewHolder = new SurfaceViewerViewHolder(editor);
                break;
            case CARDS_ENVELOPE_EDITOR:
                // The envelope editor is the only surface given the design-asset broadcaster,
                // which the return-address design dialog uses.
                editor = CardsEnvelopeEditor.createCardsEnvelopeEditor(mOnAssetDesignSelectedBroadcaster, parent, mContext);
                mSurfaceViewers[CardsBuilderViewModel.CardsSurfaceType.CARDS_ENVELOPE_EDITOR.ordinal()] = editor;
                viewHolder = new EnvelopeEditorViewHolder(editor);
                break;
        }

        return viewHolder;
    }

    /**
     * Envelope holder for edit mode. render() looks up the project's envelope commerce option for
     * the current sku. If there is none it renders nothing, leaving any earlier content in place.
     * If there is one, it shows the option's surface, or a blank envelope when the option has no
     * surface. Both steps are overridable methods, so the viewer subclass reuses this choice.
     */
    static class EnvelopeEditorViewHolder extends SurfaceViewerViewHolder {

        EnvelopeEditorViewHolder(SurfaceViewer itemView) {
            super(itemView);
        }

        void render(CardsBuilderViewModel viewModel, TextEditorViewModel textEditorViewModel, CompositeDisposable compositeDisposable,
                    SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
            // A null result skips rendering entirely, so neither the surface nor the
            // blank-envelope path runs.
            CommerceOptionProject commerceOptionProject = EnvelopeUtil.getEnvelopeOptionFromProject(viewModel.getProject(), viewModel.getSku());
            if (commerceOptionProject != null) {
                Surface envelopeSurface = EnvelopeUtil.getEnvelopeSurfaceFromCommerceOption(commerceOptionProject);

                if (envelopeSurface != null) {
                    showSurfaceEditor(envelopeSurface, compositeDisposable, viewModel, textEditorViewModel, eventsHandler);
                } else {
                    showBlankEnvelope(viewModel, compositeDisposable, eventsHandler);
                }
            }
        }

        void showBlankEnvelope(ProductBuilderViewModel viewModel, CompositeDisposable compositeDisposable, SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
            // The commerce options are looked up by the current sku in the view model's map.
            // EnvelopeUtil then picks the blank-envelope option from that list.
            List<CommerceOption> commerceOptions = viewModel.getCommerceOptionMap().get(viewModel.getSku());
            CommerceOption blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(commerceOptions);

            ((CardsEnvelopeEditor) surfaceViewer).renderBlankEnvelope(viewModel.getSku(), blankEnvelopeOption, compositeDisposable, eventsHandler);
        }

        /**
         * Hands the editor the envelope overlay URL and both view models, so edits to the envelope
         * surface can reach the project and its text.
         */
        void showSurfaceEditor(Surface envelopeSurface, CompositeDisposable compositeDisposable, CardsBuilderViewModel viewModel,
                               TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
            ((CardsEnvelopeEditor) surfaceViewer).renderSurfaceEditor(envelopeSurface, viewModel.getSku(), viewModel.getEnvelopeOverlayURL(),
                    compositeDisposable, viewModel, textEditorViewModel, eventsHandler);
        }
    }

    /**
     * Read-only envelope holder. It keeps the parent's render() decision and overrides only the
     * two rendering steps: they cast to CardsEnvelopeViewer and call its viewer methods, which
     * take no view models.
     */
    static class EnvelopeViewerViewHolder extends EnvelopeEditorViewHolder {

        EnvelopeViewerViewHolder(SurfaceViewer itemView) {
            super(itemView);
        }

        @Override
        void showBlankEnvelope(ProductBuilderViewModel viewModel, CompositeDisposable compositeDisposable, SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
            List<CommerceOption> commerceOptions = viewModel.getCommerceOptionMap().get(viewModel.getSku());
            CommerceOption blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(commerceOptions);
            ((CardsEnvelopeViewer) surfaceViewer).renderBlankEnvelope(viewModel.getSku(), blankEnvelopeOption, compositeDisposable, eventsHandler);
        }

        @Override
        void showSurfaceEditor(Surface envelopeSurface, CompositeDisposable compositeDisposable, CardsBuilderViewModel viewModel,
                               TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
            ((CardsEnvelopeViewer) surfaceViewer).renderSurfaceViewer(envelopeSurface, viewModel.getSku(), viewModel.getEnvelopeOverlayURL(),
                    compositeDisposable, eventsHandler);
        }
    }

    /**
     * Base holder whose surfaceViewer is the item view itself. The CompositeDisposable is created
     * once per holder, cleared on each bind, and not disposed anywhere in this adapter.
     */
    static class SurfaceViewerViewHolder extends RecyclerView.ViewHolder {

        private CompositeDisposable mCompositeDisposable;

        SurfaceViewer surfaceViewer;

        SurfaceViewerViewHolder(SurfaceViewer itemView) {
            super(itemView);
            surfaceViewer = itemView;
            mCompositeDisposable = new CompositeDisposable();
        }

        /**
         * Lets the adapter pass a holder's private disposable into render calls.
         */
        static CompositeDisposable getCompositeDisposable(SurfaceViewerViewHolder viewHolder) {
            return viewHolder.mCompositeDisposable;
        }

        void clearDisposables() {
            mCompositeDisposable.clear();
        }

    }
}
