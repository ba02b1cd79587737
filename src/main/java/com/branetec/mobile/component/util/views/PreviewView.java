/*
 * Shows one product inside the shop builder: it inflates its layout into itself, wires the edit,
 * options, flip, rotate and buy controls, and starts the render of the product's preview images.
 * `createPreviewImages` sets the alignment vertices and the starting image index, then either
 * loads a single static image (preview-only mode) or starts a `PreviewImageTask` through
 * `renderPreview`. Flip and rotate toggle the shared `flipped` flag and set `animationMode` before
 * rendering again, and the animate methods read `flipped` to choose their listeners. Most controls
 * are shown only when the app selection holds at least one item and the builder is not
 * preview-only. The `builder` and `product` fields must be set before any bind, render or click
 * method runs.
 */
package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.d.c.as;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.apis.branetec.responses.catalogue.Category;
import com.branetec.mobile.component.apis.branetec.responses.catalogue.Product;
import com.branetec.mobile.component.apis.branetec.responses.catalogue.ProductOption;
import com.branetec.mobile.component.binder.PreviewBinder;
import com.branetec.mobile.component.image.ImageScaleType;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.views.transform.Transformation;
import com.branetec.mobile.ui.shop.BuilderContext;
import com.branetec.mobile.ui.shop.ImageCountMode;
import com.branetec.mobile.ui.shop.PreviewCallback;
import com.branetec.mobile.ui.shop.PreviewImageTask;
import com.branetec.mobile.ui.shop.PreviewSide;
import com.branetec.mobile.ui.shop.productpreview.ProductPreviewView;
import com.branetec.mobile.ui.shop.productpreview.homography.anim.AnimationDirection;
import com.branetec.mobile.ui.shop.productpreview.homography.anim.HomographyAnimator;
import com.branetec.mobile.ui.shop.productpreview.util.VertexUtils;

import java.util.List;

public class PreviewView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = PreviewView.class.getName();

    /**
     * Assigned only by the `BuilderContext` constructor; the XML constructors leave it null, so it
     * must be set before any method that reads it.
     */
    BuilderContext builder;

    Product product;

    /**
     * False means the front side and true means the back. It chooses the rendered side, the
     * animation listeners, and the side passed to the editor and to the purchase call.
     */
    private boolean flipped = false;

    boolean isFlipping = false;

    /**
     * Starts as DISPLAY; `flipView` sets it to FLIP and `rotateView` sets it to FADE before the
     * images are rendered again.
     */
    AnimationMode animationMode = AnimationMode.DISPLAY;

    /**
     * Index of the next preview image to render. `createPreviewImages` resets it and
     * `renderPreview` advances it by one after each task is built.
     */
    int currentIndex;

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * Goes through the XML constructor with null attributes and no default style, so the layout is
     * inflated before `builder` is assigned.
     */
    public PreviewView(Context context, BuilderContext builder) {
        this(context, null, 0);
        this.builder = builder;
    }

    /**
     * Looks up a string resource named "product_option_" plus the key; for example, the key
     * "glossy" becomes product_option_glossy. An identifier of 0 means no such resource exists, so
     * the error is logged and the raw key is returned as the label.
     */
    private static String getProductOptionLabel(Context activity, String productOption) {
        int identifier = activity.getResources().getIdentifier("product_option_" + productOption,
                "string", activity.getApplicationInfo().packageName);
        if (identifier == 0) {
            Logger.error(TAG, "Unable to lookup string " + productOption);
        } else {
            productOption = activity.getString(identifier);
        }
        return productOption;
    }

    /**
     * One listener per view, handed to every `PreviewImageTask` this view starts.
     */
    private PreviewCallback listener = new DefaultPreviewListener(this);

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is why the `findViewById` calls below can find them.
        inflater.inflate(R.layout.builder_product_item, this);
    }

    private void showOptionsMenu(View view) {
        OptionsMenu previewMenu = new OptionsMenu(builder.getActivity(), view);

        // Menu item ids are the positions 0, 1, 2… in the order of the product option list, so an
        // item id maps back to its option by index.
        int i = 0;
        for (ProductOption option : builder.getSelectedProduct().getProductOptions()) {
            final String string = getProductOptionLabel(builder.getActivity(), option.getKey());
            // Compares by reference, so the tick appears only when the selected option is the same
            // object taken from this list.
            boolean selected = option == builder.getSelectedOption();
            MenuItem menuItem = previewMenu.getMenu().add(Menu.NONE, i++, Menu.NONE, string);
            if (selected) {
                menuItem.setIcon(R.drawable.ic_tick_grey);
            }
        }
        previewMenu.setOnMenuItemClickListener(new OptionsMenuListener(this, view));
        previewMenu.show();
    }

    /**
     * A null option leaves the image unchanged. Only the keys "glossy" and "matte" have icons; any
     * other key is just logged.
     */
    public static void setOptionIcon(ImageView imageView, ProductOption productOption) {
        if (productOption != null) {
            if (productOption.getKey().equals("glossy")) {
                imageView.setImageResource(R.drawable.icon_materials_glossy_matte);
            } else if (productOption.getKey().equals("matte")) {
                imageView.setImageResource(R.drawable.icon_materials_matte_glossy);
            } else {
                Logger.debug(TAG, "unknown product option key " + productOption.getKey());
            }
        }
    }

    final void renderPreview() {
        PreviewSide side = PreviewSide.FRONT;

        // Renders the back side when the view has been flipped, otherwise the front.
        if (flipped) {
            side = PreviewSide.BACK;
        }

        // True when the index being rendered differs from the builder's selected index. For
        // example, in MANY mode with selected index 2, the first call renders index 0, so this is
        // true.
        boolean isAddToListTask = builder.getSelectedIndex() != currentIndex;

        PreviewImageTask task = new PreviewImageTask(getContext(), builder.getPreviewAdapter(), currentIndex,
                product, builder.getImageCountMode(), side, this, listener, isAddToListTask);

        // Stores the task on the view under R.id.task so that code holding the view can reach the
        // running task.
        setTag(R.id.task, task);
        // Advanced after the task is built, so the task keeps the old index and the next call
        // renders the following one.
        currentIndex++;
        task.start();
    }

    /**
     * First rebinds the binder at the selected index with a fresh `Transformation`, then toggles
     * the side and renders again with a fade.
     */
    private void rotateView() {
        ((PreviewBinder) builder.getPreviewAdapter().getBinders().get(builder.getSelectedIndex())).bind(product,
                new Transformation());
        animationMode = AnimationMode.FADE;
        flipped = !flipped;
        createPreviewImages();
    }

    private void flipView() {
        animationMode = AnimationMode.FLIP;
        flipped = !flipped;
        createPreviewImages();
    }

    /**
     * The click listener is set in every case. The button layout is shown only when the selection
     * has at least one item and the builder is not preview-only.
     */
    public void bindBuyButton() {
        final Button buyButton = (Button) findViewById(R.id.builderProductBuy);
        View buyButtonLayout = findViewById(R.id.product_buy_button_layout);
        buyButton.setOnClickListener(this);
        if (buyButtonLayout != null) {
            buyButtonLayout.setVisibility(HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly() ? View.VISIBLE
                    : View.GONE);
        }
    }

    public void bindFallbackClick(final int index) {
        final ImageView imageView = (ImageView) findViewById(R.id.iVProductBuilderImageFallback);
        // The listener keeps the given index so a click can act on that image position.
        imageView.setOnClickListener(new FallbackClickListener(this, index));
    }

    public void bindEditButton(Category category) {
        final ImageView editButton = (ImageView) findViewById(R.id.builderEditButton);
        // Non-editable categories always hide the button. Editable ones show it under the same
        // selection and preview-only rule as the other controls.
        if (category.isEditableInBuilder()) {
            editButton.setVisibility(HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly() ? View.VISIBLE
                    : View.GONE);
            editButton.setOnClickListener(this);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    public void bindFlipperLongClick(List<Category> categories) {
        final ViewAnimator viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
        // Made clickable even when no long-click listener is attached below.
        viewAnimator.setClickable(true);

        Category category = Category.findCategoryByProduct(categories, product);

        // Long-press editing is registered only when the product's category is found and allows
        // editing in the builder.
        if (category != null && category.isEditableInBuilder()) {
            viewAnimator.setOnLongClickListener(this);
        }
    }

    public void bindOptionsButton() {
        final ImageView optionsButton = (ImageView) findViewById(R.id.productOptionsButton);
        if (product.getProductOptions() != null) {
            // The options button appears only when there are at least two options to choose
            // between. A null or single-entry list hides it, yet the click listener is still set
            // below.
            if (product.getProductOptions().size() > 1) {
                setOptionIcon(optionsButton, builder.getSelectedOption());
                optionsButton.setVisibility(HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly() ? View.VISIBLE
                        : View.GONE);
            } else {
                optionsButton.setVisibility(View.GONE);
            }
        } else {
            optionsButton.setVisibility(View.GONE);
        }
        optionsButton.setOnClickListener(this);
    }

    /**
     * @param categories The project's available category list.
     */
    public void loadProductImage(List<Category> categories) {
        // A null or empty image string does nothing, leaving the fallback view and gradient as
        // they were.
        if (!TextUtils.isEmpty(product.getImage())) {
            Uri imageUri = Uri.parse(product.getImage());

            ImageView imageView = (ImageView) findViewById(R.id.iVProductBuilderImageFallback);
            imageView.setVisibility(View.VISIBLE);
            View previewGradient = findViewById(R.id.product_gradient_preview);
            previewGradient.setVisibility(View.VISIBLE);

            // Requests the image scaled to fit inside a 1024 by 1024 box.
            HpBranetecApp.getImageLoader().loadImage(imageUri, imageView, as.NORMAL, -1, -1, true, 1024,
                    1024, ImageScaleType.CENTRE_INSIDE, null, null, 0, 0f);

            Category category = Category.findCategoryByProduct(categories, product);

            if (category != null && category.isEditableInBuilder()) {
                imageView.setOnLongClickListener(this);
            }
        }
    }

    public void bindFlipButton() {
        final View flipViewButton = findViewById(R.id.flipViewButton);
        // Only cylindrical products can be flipped; for all others the button is hidden and no
        // listener is set.
        if (product.getIsCylindrical()) {
            flipViewButton.setOnClickListener(this);
            flipViewButton.setVisibility(HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly() ? View.VISIBLE
                    : View.GONE);
        } else {
            flipViewButton.setVisibility(View.GONE);
        }
    }

    public void bindRotateButton() {
        final View rotateViewButton = findViewById(R.id.rotateViewButton);
        // Rotation is offered only when the product reports itself as rotatable.
        if (product.isRotable()) {
            rotateViewButton.setOnClickListener(this);
            rotateViewButton.setVisibility(HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly() ? View.VISIBLE
                    : View.GONE);
        } else {
            rotateViewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the front and back preview views and their masks, and clears both preview surfaces so
     * stale content is not shown when they reappear.
     */
    public void resetPreviewViews() {
        findViewById(R.id.cHVProductBuilderFront).setVisibility(View.GONE);
        findViewById(R.id.cHVProductBuilderBack).setVisibility(View.GONE);

        findViewById(R.id.iVProductBuilderMaskFront).setVisibility(View.GONE);
        findViewById(R.id.iVProductBuilderMaskBack).setVisibility(View.GONE);

        ProductPreviewView productBuilderFront = (ProductPreviewView) findViewById(R.id.bVProductBuilderFront);
        productBuilderFront.setVisibility(View.GONE);
        productBuilderFront.clear();
        ProductPreviewView productBuilderBack = (ProductPreviewView) findViewById(R.id.bVProductBuilderBack);
        productBuilderBack.setVisibility(View.GONE);
        productBuilderBack.clear();
    }

    public void createPreviewImages() {
        // Returns early without rendering when no product is set or when the layout has no flipper
        // view.
        if (product == null) {
            Logger.debug(TAG, "createPreviewImages: No Product selected");
            return;
        }
        final ViewAnimator viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
        if (viewAnimator == null) {
            Logger.error(TAG, "createPreviewImages view not found for product: " + product.getTitle());
            return;
        }
        Logger.debug(TAG, "createPreviewImages product: " + product.getTitle());
        final ProductPreviewView productBuilderFront = (ProductPreviewView) viewAnimator
                .findViewById(R.id.bVProductBuilderFront);
        final ProductPreviewView productBuilderBack = (ProductPreviewView) viewAnimator
                .findViewById(R.id.bVProductBuilderBack);

        // Cylindrical products skip this step. Others place the front image with the landscape
        // alignment points and the back image with the portrait points.
        if (!product.getIsCylindrical()) {
            productBuilderFront.setVertices(VertexUtils.toVertices(product.getBuilderAttributes()
                    .getLandscapeAlignmentPoints()));
            productBuilderBack.setVertices(VertexUtils.toVertices(product.getBuilderAttributes()
                    .getPortraitAlignmentPoints()));
        }

        // In MANY mode, rendering starts at the first image; otherwise only the builder's selected
        // image is rendered.
        if (builder.getImageCountMode() == ImageCountMode.MANY) {
            currentIndex = 0;
        } else {
            currentIndex = builder.getSelectedIndex();
        }

        // Preview-only mode loads the product's static image instead of starting a render task.
        if (builder.isPreviewOnly()) {
            loadProductImage(builder.getCategories());
        } else {
            renderPreview();
        }
    }

    protected void animateTransition() {
        ViewAnimator viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
        ProductPreviewView productBuilderFront = (ProductPreviewView) findViewById(R.id.bVProductBuilderFront);
        ProductPreviewView productBuilderBack = (ProductPreviewView) findViewById(R.id.bVProductBuilderBack);

        // Both directions animate RIGHT_LEFT. Only the listener changes: front then back when the
        // view is flipped, and back then front when it is not.
        if (flipped) {
            FlipToBackListener animCallback = new FlipToBackListener(this,
                    productBuilderFront, productBuilderBack);
            HomographyAnimator.flip(viewAnimator, AnimationDirection.RIGHT_LEFT, animCallback);
        } else {
            FlipToFrontListener animCallback = new FlipToFrontListener(this, productBuilderBack, productBuilderFront);
            HomographyAnimator.flip(viewAnimator, AnimationDirection.RIGHT_LEFT, animCallback);
        }
    }

    protected void animateFadeTransition() {
        ViewAnimator viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
        ProductPreviewView productBuilderFront = (ProductPreviewView) findViewById(R.id.bVProductBuilderFront);
        ProductPreviewView productBuilderBack = (ProductPreviewView) findViewById(R.id.bVProductBuilderBack);

        // Same choice as `animateTransition`, but using the fade animation and the fade listeners.
        if (flipped) {
            HomographyAnimator.fade(viewAnimator,
                    new FadeToBackListener(this, productBuilderFront,
                            productBuilderBack));
        } else {
            HomographyAnimator.fade(viewAnimator,
                    new FadeToFrontListener(this, productBuilderBack,
                            productBuilderFront));

        }
    }

    /**
     * Sends each control's click to its action. The edit and buy actions receive the current side
     * so they work on the face being shown.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.builderEditButton:
                builder.openEditor(flipped, product);
                break;
            case R.id.productOptionsButton:
                showOptionsMenu(view);
                break;
            case R.id.flipViewButton:
                flipView();
                break;
            case R.id.rotateViewButton:
                rotateView();
                break;
            case R.id.builderProductBuy:
                builder.buyProduct(flipped, product);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.viewFlipper:
            case R.id.iVProductBuilderImageFallback:
                // The editor opens only under the same selection and preview-only rule that
                // controls button visibility.
                if (HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly())
                    builder.openEditor(flipped, product);
                break;
            default:
                break;
        }
        // Always returns true, so the long press is consumed even when the editor is not opened.
        return true;
    }

    public void setPrice(String price) {
        TextView tvProductBuilderPrice = (TextView) findViewById(R.id.builderProductPrice);
        tvProductBuilderPrice.setText(price);
        // Text uses the preview colour when controls are active and the white-background colour
        // otherwise; the same rule applies in `setTitle`.
        int textColor = (HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly()) ? R.color.builder_preview_text
                : R.color.story_white_background;
        tvProductBuilderPrice.setTextColor(getResources().getColor(textColor));
    }

    public void setProduct(Product product) {
        this.product = product;
        // update our binder to the new product details
        if (builder.getPreviewAdapter().getBinders().size() > 0) {
            ((PreviewBinder) builder.getPreviewAdapter().getBinders()
                    .get(builder.getSelectedIndex())).bind(product, new Transformation());
        }
    }

    public void setTitle(String title) {
        TextView tvProductBuilderTitle = (TextView) findViewById(R.id.builderProductTitle);
        tvProductBuilderTitle.setText(title);
        int textColor = (HpBranetecApp.getSelection().getCount() > 0 && !builder.isPreviewOnly())
                ? R.color.builder_preview_text
                : R.color.story_white_background;
        tvProductBuilderTitle.setTextColor(getResources().getColor(textColor));
    }
}
