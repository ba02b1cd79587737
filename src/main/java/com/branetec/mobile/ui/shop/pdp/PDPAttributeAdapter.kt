/*
 * Shows each possible value of one product attribute as a selectable tile in a RecyclerView and
 * reports taps back to PDPViewModel. The adapter holds the list of value strings and the index of
 * the currently chosen one. Both come from the view model when the adapter is built or refreshed.
 * One PDPAttributeViewType fixes both the layout manager and the single holder class for the whole
 * list. Each holder fills its views in bind, then onBindViewHolder applies selected, unselected or
 * unsupported styling through isSelected. A tap records the new index, redraws every row and asks
 * the view model to change the SKU.
 */
package com.branetec.mobile.ui.shop.pdp

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.branetec.mobile.R
import com.branetec.mobile.library.checkout.catalog.Category
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.branetec.mobile.ui.shop.pdp.books.BooksLargeTextImageHolder

/**
 * attributeSpecs is public and mutable, but refresh is the path that keeps selectedPosition in
 * step with it.
 */
class PDPAttributeAdapter(
    private val context: Context,
    private val pdpViewModel: PDPViewModel,
    private val attribute: Category.Attribute,
    var attributeSpecs: List<String>,
    private val attributeViewType: PDPAttributeViewType
) :
    RecyclerView.Adapter<PDPAttributeAdapter.PDPAttributeViewHolder>() {
    private val fontUtils = FontUtils()
    /**
     * indexOf returns -1 when the view model's selected value is absent from the list, so no row
     * matches and no tile is shown as selected.
     */
    private var selectedPosition: Int = attributeSpecs.indexOf(pdpViewModel.getSelectedSkuAttributeSpec(attribute))

    override fun getItemCount(): Int {
        return attributeSpecs.size
    }

    /**
     * The when has no else branch, so a new enum value will not compile until a branch is added
     * here and in onCreateViewHolder.
     */
    fun getLayoutManager(): RecyclerView.LayoutManager {
        return when (attributeViewType) {
            // Grid layout manager for all the normal items
            PDPAttributeViewType.LargeText, PDPAttributeViewType.LargeImage, PDPAttributeViewType.SmallImage, PDPAttributeViewType.Color -> {
                // Normal tiles use a fixed-column grid; the view model decides the column count
                // for each view type.
                GridLayoutManager(context, pdpViewModel.getAttributeAdapterSpanCount(attributeViewType))
            }
            // Use Flexbox layout manager for books
            PDPAttributeViewType.BooksLargeText, PDPAttributeViewType.BooksBindingLargeTextImage -> {
                // Book variants sit in horizontal flex rows aligned to the start edge instead of
                // in fixed columns.
                FlexboxLayoutManager(context, FlexDirection.ROW).apply {
                    justifyContent = JustifyContent.FLEX_START
                }
            }
        }
    }

    /**
     * Recomputes the selected index against the new list, because the same value can sit at a
     * different index, or be missing (-1). The full notify then redraws every row with the new
     * selection and support state.
     */
    fun refresh(attributeSpecs: List<String>) {
        this.attributeSpecs = attributeSpecs
        selectedPosition = attributeSpecs.indexOf(pdpViewModel.getSelectedSkuAttributeSpec(attribute))
        notifyDataSetChanged()
    }

    /**
     * bind must run before isSelected, because bind recomputes the unsupported flag that the
     * unselected styling reads.
     */
    override fun onBindViewHolder(holder: PDPAttributeViewHolder, position: Int) {
        val attributeSpec = attributeSpecs.get(position)
        holder.bind(attributeSpec)
        holder.isSelected(selectedPosition == position)
        // The listener captures attributeSpec from this bind, while the index comes from the
        // holder's current adapter position.
        holder.itemView.setOnClickListener {
            selectedPosition = holder.adapterPosition
            notifyDataSetChanged()
            // The local index and redraw happen first, so the tile shows as selected before the
            // view model reacts and possibly calls refresh.
            pdpViewModel.changeSelectedSku(attribute, attributeSpec)
        }
    }

    /**
     * viewType is ignored; every row in one adapter uses the holder for attributeViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PDPAttributeViewHolder {
        return when (attributeViewType) {
            PDPAttributeViewType.LargeText -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.pdp_large_text_view_holder, parent, false)
                LargeTextViewHolder(itemView, pdpViewModel = pdpViewModel, attribute = attribute)
            }
            PDPAttributeViewType.LargeImage -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.pdp_large_image_view_holder, parent, false)
                LargeImageViewHolder(itemView)
            }
            PDPAttributeViewType.SmallImage -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.pdp_small_image_view_holder, parent, false)
                SmallImageViewHolder(itemView)
            }
            PDPAttributeViewType.Color -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.pdp_color_view_holder, parent, false)
                ColorViewHolder(itemView)
            }
            // Custom for books
            PDPAttributeViewType.BooksLargeText -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.pdp_books_large_text_view_holder, parent, false)
                BooksLargeTextHolder(itemView, pdpViewModel, attribute)
            }
            PDPAttributeViewType.BooksBindingLargeTextImage -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.pdp_books_large_text_image_view_holder, parent, false)
                BooksLargeTextImageHolder(itemView, pdpViewModel, attribute)
            }
        }
    }

    /**
     * Base holder for tiles. Subclasses fill their own views in bind and call super.bind last,
     * which sets the unsupported flag. They extend isSelected to restyle on top of the checkbox
     * toggle.
     */
    abstract class PDPAttributeViewHolder(itemView: View, val pdpViewModel: PDPViewModel, val attribute: Category.Attribute) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * True when the value is missing from the view model's filtered specs for this attribute;
         * this only changes how a tile looks when it is not selected.
         */
        var unsupported = false

        /**
         * The selected and unsupported colours are resource ids and must go through
         * ContextCompat.getColor; the unselected one is already a colour int and is passed
         * directly.
         */
        protected val selectedTextColor = com.branetec.mobile.library.R.color.primary_app_color
        protected val unsupportedTextColor = com.branetec.mobile.library.R.color.unsupported
        protected val unselectedTextColor = Color.BLACK

        /**
         * These "BackgroundColor" fields hold drawable resource ids, applied with
         * setBackgroundResource.
         */
        protected val selectedBackgroundColor = com.branetec.mobile.library.R.drawable.pdp_button_background_selected
        protected val unselectedBackgroundColor = com.branetec.mobile.library.R.drawable.pdp_button_background_default
        protected val unsupportedBackgroundColor = com.branetec.mobile.library.R.drawable.pdp_button_background_unsupported

        var selectedCheckbox: ImageView = itemView.findViewById(R.id.attributeSelectedCheckbox)

        open fun bind(attributeSpec: String) {
            unsupported = !pdpViewModel.getFilteredAttributeSpecs(attribute).contains(attributeSpec)
        }

        open fun isSelected(selected: Boolean) {
            if (selected) {
                selectedCheckbox.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so tiles do not change
                // size when the selection moves.
                selectedCheckbox.visibility = View.INVISIBLE
            }
        }
    }

    inner class LargeImageViewHolder(itemView: View) :
        PDPAttributeViewHolder(
            itemView,
            pdpViewModel = pdpViewModel,
            attribute = attribute
        ) {
        var attributeNameTextView: TextView = itemView.findViewById(R.id.attributeNameTextView)
        var attributeImageView: ImageView = itemView.findViewById(R.id.attributeImageView)
        var punchlineTextView: TextView = itemView.findViewById(R.id.punchlineTextView)

        override fun bind(attributeSpec: String) {
            attributeNameTextView.text = pdpViewModel.getNameForAttributeSpecNonFilter(attribute, attributeSpec)
            fontUtils.setCustomFontRegularNonStatic(attributeNameTextView)

            // let runs only on a non-null image, so attributeImageUrl is null only when the view
            // model returned no image, and then the placeholder is loaded below.
            val attributeImageUrl =
                pdpViewModel.getImageForAttributeSpecNonFilter(attribute, attributeSpec)?.let {
                    PicassoWrapper.getInstance(context)
                        .load(it)
                        .placeholder(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                        .error(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                        .into(attributeImageView)
                }
            if (attributeImageUrl == null) {
                PicassoWrapper.getInstance(context).load(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder).into(attributeImageView)
            }

            // With no punchline the view is GONE, so it takes no space in the tile.
            val punchline: String? =
                pdpViewModel.getPunchlineForAttributeSpecNonFilter(attribute, attributeSpec)
            if (punchline != null) {
                punchlineTextView.text = punchline
                punchlineTextView.visibility = View.VISIBLE
                fontUtils.setCustomFontBoldNonStatic(punchlineTextView)
            } else {
                punchlineTextView.visibility = View.GONE
            }
            // Runs last, after the views are filled, to set unsupported for the isSelected call
            // that follows.
            super.bind(attributeSpec)
        }

        /**
         * A selected tile always gets the selected style, even when it is unsupported. For
         * example, a selected but unsupported value shows full opacity and the highlight colour.
         */
        override fun isSelected(selected: Boolean) {
            super.isSelected(selected)
            if (selected) {
                attributeNameTextView.setTextColor(ContextCompat.getColor(context, selectedTextColor))
                attributeImageView.setBackgroundResource(selectedBackgroundColor)
                attributeImageView.alpha = 1F
                fontUtils.setCustomFontBoldNonStatic(attributeNameTextView)
            } else {
                if (unsupported) {
                    attributeNameTextView.setTextColor(ContextCompat.getColor(context, unsupportedTextColor))
                    attributeImageView.setBackgroundResource(unsupportedBackgroundColor)
                    // Half opacity together with the unsupported background marks a value that is
                    // filtered out but can still be tapped.
                    attributeImageView.alpha = 0.5F
                } else {
                    attributeNameTextView.setTextColor(unselectedTextColor)
                    attributeImageView.setBackgroundResource(unselectedBackgroundColor)
                    attributeImageView.alpha = 1F
                }
                // Resets to the regular font, because a recycled holder may have been made bold
                // while it was selected.
                fontUtils.setCustomFontRegularNonStatic(attributeNameTextView)
            }

        }
    }

    /**
     * Same styling rules as LargeImageViewHolder, but it has no punchline and checks the image for
     * null directly.
     */
    inner class SmallImageViewHolder(itemView: View) :
        PDPAttributeViewHolder(
            itemView,
            pdpViewModel = pdpViewModel,
            attribute = attribute
        ) {
        var attributeNameTextView: TextView =
            itemView.findViewById(R.id.attributeNameTextView)
        var attributeImageView: ImageView = itemView.findViewById(R.id.attributeImageView)

        override fun bind(attributeSpec: String) {
            attributeNameTextView.text = pdpViewModel.getNameForAttributeSpecNonFilter(attribute, attributeSpec)
            fontUtils.setCustomFontRegularNonStatic(attributeNameTextView)

            // A missing image falls back to the bundled placeholder, so a recycled view never
            // keeps the previous value's picture.
            val attributeImageUrl: String? =
                pdpViewModel.getImageForAttributeSpecNonFilter(attribute, attributeSpec)
            if (attributeImageUrl != null) {
                PicassoWrapper.getInstance(context)
                    .load(attributeImageUrl)
                    .placeholder(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                    .error(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                    .into(attributeImageView)
            } else {
                PicassoWrapper.getInstance(context).load(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder).into(attributeImageView)
            }

            super.bind(attributeSpec)
        }

        /**
         * Mirrors LargeImageViewHolder.isSelected: a selected tile wins over unsupported, and an
         * unselected one is dimmed to 0.5 only when unsupported.
         */
        override fun isSelected(selected: Boolean) {
            super.isSelected(selected)
            if (selected) {
                attributeNameTextView.setTextColor(ContextCompat.getColor(context, selectedTextColor))
                attributeImageView.setBackgroundResource(selectedBackgroundColor)
                attributeImageView.alpha = 1F
                fontUtils.setCustomFontBoldNonStatic(attributeNameTextView)
            } else {
                if (unsupported) {
                    attributeNameTextView.setTextColor(ContextCompat.getColor(context, unsupportedTextColor))
                    attributeImageView.setBackgroundResource(unsupportedBackgroundColor)
                    attributeImageView.alpha = 0.5F
                } else {
                    attributeNameTextView.setTextColor(unselectedTextColor)
                    attributeImageView.setBackgroundResource(unselectedBackgroundColor)
                    attributeImageView.alpha = 1F
                }
                fontUtils.setCustomFontRegularNonStatic(attributeNameTextView)
            }

        }
    }

    /**
     * Swatch tile with no label; only the image background and opacity show its state.
     */
    inner class ColorViewHolder(itemView: View) :
        PDPAttributeViewHolder(
            itemView,
            pdpViewModel = pdpViewModel,
            attribute = attribute
        ) {
        var attributeImageView: ImageView = itemView.findViewById(R.id.attributeImageView)

        /**
         * The remote swatch is loaded with Glide, while the no-image fallback below uses
         * PicassoWrapper.
         */
        override fun bind(attributeSpec: String) {
            val attributeImageUrl =
                pdpViewModel.getImageForAttributeSpecNonFilter(attribute, attributeSpec)?.let {
                    Glide.with(context)
                        .load(it)
                        .placeholder(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                        .error(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                        .into(attributeImageView)
                }
            // Glide's into returns a non-null target, so this branch runs only when the view model
            // gave no image.
            if (attributeImageUrl == null) {
                PicassoWrapper.getInstance(context).load(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder).into(attributeImageView)
            }
            super.bind(attributeSpec)
        }

        /**
         * Only the image is restyled here, because a swatch has no text, font or colour to change.
         */
        override fun isSelected(selected: Boolean) {
            super.isSelected(selected)
            if (selected) {
                attributeImageView.setBackgroundResource(selectedBackgroundColor)
                attributeImageView.alpha = 1F
            } else {
                if (unsupported) {
                    attributeImageView.setBackgroundResource(unsupportedBackgroundColor)
                    attributeImageView.alpha = 0.5F
                } else {
                    attributeImageView.setBackgroundResource(unselectedBackgroundColor)
                    attributeImageView.alpha = 1F
                }
            }
        }
    }

    /**
     * Each value picks both a layout manager and a holder class, and the two when expressions must
     * cover every value.
     */
    enum class PDPAttributeViewType {
        LargeImage,
        LargeText,
        BooksLargeText,
        BooksBindingLargeTextImage,
        SmallImage,
        Color,
    }
}
