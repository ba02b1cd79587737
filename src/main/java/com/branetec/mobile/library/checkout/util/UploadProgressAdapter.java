/*
 * Shows one RecyclerView row per upload item, with a thumbnail and either upload progress or an
 * error message chosen from the item's completion code. Callers report changes through
 * updateProgress, uploadFailed and uploadSuccess, which find the item's row and ask RecyclerView
 * to rebind it. updateProgress passes the item as a payload so only the progress bar and text are
 * redrawn, while the other two trigger a full bind. Subclasses supply the text shown for items
 * that are not local files, and they decide what removeItem does once an item reports Success.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderSession.CompletionCode;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public abstract class UploadProgressAdapter extends RecyclerView.Adapter<UploadProgressAdapter.UploadProgressViewHolder> {

    private Context mContext;

    /**
     * Held by reference rather than copied, so the list's order sets row positions, and adding or
     * removing items elsewhere needs a matching notify call.
     */
    protected List<ThreadedUploaderItem> mUploadableList;

    /**
     * Caches the row's views, found once at creation, so binds don't search the view tree again.
     */
    public class UploadProgressViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ProgressBar mProgressBar;
        TextView mProgressText;
        TextView mUploadErrorText;

        public UploadProgressViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.image_preview);
            mProgressBar = view.findViewById(R.id.image_Upload_progress_bar);
            mProgressText = view.findViewById(R.id.upload_process_percent);
            mUploadErrorText = view.findViewById(R.id.uploadFailedMessage);
            FontUtils.setCustomFontRegular(mUploadErrorText);
        }

    }

    public UploadProgressAdapter(Context context, @NonNull List<ThreadedUploaderItem> uploadItems) {
        mContext = context;
        mUploadableList = uploadItems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty even though the constructor marks it as non-null.
        return mUploadableList == null ? 0 : mUploadableList.size();
    }

    /**
     * Returns the index from indexOf, which matches by equals, or -1 when the item is not in the
     * list; any index that indexOf finds is already below size.
     */
    protected int getItemPosition(ThreadedUploaderItem uploadItem) {
        int position = mUploadableList.indexOf(uploadItem);
        if (position < mUploadableList.size()) {
            return position;
        } else {
            return -1;
        }
    }

    /**
     * Called with the progress text view on each bind that sees a Success code for the item.
     */
    protected abstract void removeItem(View view, ThreadedUploaderItem uploaderItem);

    /**
     * String resource id shown in place of byte counts for items whose URI is not a file.
     */
    protected abstract int getRemoteStringText();

    public void updateProgress(ThreadedUploaderItem uploadItem) {
        int position = getItemPosition(uploadItem);
        // Passing the item as a payload routes the rebind to the partial onBindViewHolder, which
        // skips reloading the thumbnail.
        notifyItemChanged(position, uploadItem);
    }

    public void uploadFailed(ThreadedUploaderItem uploadItem) {
        int position = getItemPosition(uploadItem);
        // No payload is passed, so the full bind redraws the thumbnail and picks the error or
        // progress views again.
        notifyItemChanged(position);
    }

    public void uploadSuccess(ThreadedUploaderItem uploadItem) {
        int position = getItemPosition(uploadItem);
        notifyItemChanged(position);
    }

    @Override
    public UploadProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View view  = inflater.inflate(R.layout.sf_single_image_upload, parent, false);
        return new UploadProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UploadProgressViewHolder holder, int position) {
        final ThreadedUploaderItem currentPhoto = mUploadableList.get(position);
        CompletionCode code = currentPhoto.getCompletionCode();
        setImageDrawable(holder.mImageView, currentPhoto);
        // Success and Unknown are treated as in progress or finished, and every other code shows
        // the error text and hides the progress views. Visibility is set in both branches because
        // a recycled holder keeps the state of the item it last showed.
        if (!code.equals(CompletionCode.Success) && !code.equals(CompletionCode.Unknown)) {
            Logger.d("Marking item failed at position " + getItemPosition(currentPhoto));
            holder.mUploadErrorText.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mProgressText.setVisibility(View.GONE);
            holder.mUploadErrorText.setVisibility(View.VISIBLE);
            // ImageError and FileNotFound share one message; a failing code not listed here keeps
            // whatever text the view already holds.
            if (code.equals(CompletionCode.ImageError) || code.equals(CompletionCode.FileNotFound)) {
                holder.mUploadErrorText.setText(mContext.getString(R.string.sf_upload_progress_photonotfound));
            } else if (code.equals(CompletionCode.IngestFailure)) {
                holder.mUploadErrorText.setText(mContext.getString(R.string.sf_upload_progress_server_error));
            } else if (code.equals(CompletionCode.NetworkError)) {
                holder.mUploadErrorText.setText(mContext.getString(R.string.sf_upload_progress_network_error));
            } else if (code.equals(CompletionCode.OtherError)) {
                holder.mUploadErrorText.setText(mContext.getString(R.string.sf_upload_progress_other_error));
            } else if (code.equals(CompletionCode.UnsupportedImageType)) {
                holder.mUploadErrorText.setText(mContext.getString(R.string.sf_upload_progress_unsupported_image_type));
            }
        } else {
            holder.mUploadErrorText.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgressText.setVisibility(View.VISIBLE);
            holder.mUploadErrorText.setVisibility(View.GONE);
        }

        // For failing codes updateSplitBarCounter changes nothing, so the hidden bar and text stay
        // as they are.
        updateSplitBarCounter(holder.mProgressBar, holder.mProgressText, currentPhoto);
    }

    @Override
    public void onBindViewHolder(UploadProgressViewHolder holder, int position, List<Object> payloads) {
        // A payload that is an upload item means only progress changed; any other payload, or
        // none, falls back to the full bind.
        if(!payloads.isEmpty()) {
            if(payloads.get(0) instanceof ThreadedUploaderItem) {
                final ThreadedUploaderItem currentPhoto = mUploadableList.get(position);
                updateSplitBarCounter(holder.mProgressBar, holder.mProgressText, currentPhoto);
            } else {
                onBindViewHolder(holder, position);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Loads the drawable with the context's theme applied.
     */
    private Drawable getPlaceHolderDrawable(int resId) {
        return mContext.getResources().getDrawable(resId, mContext.getTheme());
    }

    private boolean isLocalAsset(Uri uri) {
        // Any scheme containing "file" counts as local, and only such items get byte-based
        // progress.
        if (uri.getScheme().contains("file")) {
            return true;
        }
        return false;
    }

    private boolean isLocalAssetUpload(ThreadedUploaderItem currentPhoto, TextView progressText) {
        return isLocalAsset(currentPhoto.getUri());
    }

    private void setImageDrawable(ImageView imageView, ThreadedUploaderItem currentPhoto) {

        // Find the target size of the image
        Drawable placeHolderDrawable = getPlaceHolderDrawable(R.drawable.ic_thumbnail_placeholder);

        // Before layout the view reports a size of 0, so the placeholder's intrinsic size is used
        // instead, which gives Picasso a nonzero resize target.
        int width = imageView.getWidth();
        if (width <= 0)  {
            width = placeHolderDrawable.getIntrinsicWidth();
        }

        int height = imageView.getHeight();
        if (height <= 0) {
            height = placeHolderDrawable.getIntrinsicHeight();
        }

        // Get a thumbnail image that might have been included in the session
        Uri imageUri = currentPhoto.getThumbnailUri();
        // A thumbnail URI from the session is preferred, with the full image URI as the fallback.
        if (imageUri == null) {
            imageUri = currentPhoto.getUri();
        }

        PicassoWrapper.getInstance(mContext).load(imageUri)
                .placeholder(R.drawable.ic_thumbnail_placeholder)
                .error(placeHolderDrawable)
                .resize(width, height)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Draws progress for Success or Unknown items only. For a local file with 2,500,000 of
     * 10,000,000 bytes done, progress is 25 and the text gives both amounts in MB through
     * CUiUtils; a total of 0 shows a percentage instead. Non-file items show the subclass text
     * with the bar at 0. After that, a Success item is overwritten with "Upload complete" at 100
     * and passed to removeItem.
     */
    private void updateSplitBarCounter(ProgressBar progressBar, TextView progressText, ThreadedUploaderItem currentPhoto) {
        if (currentPhoto.getCompletionCode().equals(CompletionCode.Success) || currentPhoto.getCompletionCode().equals(CompletionCode.Unknown)) {

            if (isLocalAssetUpload(currentPhoto, progressText)) {
                double completed = currentPhoto.getCompletedBytes();
                Logger.d("completed: " + completed);

                double total = currentPhoto.getImageFileSize();
                Logger.d("total: " + total);

                double progress = (completed / total) * 100;
                Logger.d("Progress: " + (int) progress + "%");
                // The cast truncates toward zero, so 99.9 shows as 99.
                progressBar.setProgress((int) progress);
                if(total == 0) {
                    progressText.setText((int) progress + " % " + mContext.getString(R.string.sf_uploaded_text));
                } else {
                    progressText.setText(CUiUtils.convertBytesToMegaBytes(completed) + " MB " + mContext.getString(R.string.sf_of_text) + " " + CUiUtils.convertBytesToMegaBytes(total) + " " + mContext.getString(R.string.sf_uploaded_text));
                }
            } else {
                progressText.setText(getRemoteStringText());
                progressBar.setProgress(0);
            }
        }

        if (currentPhoto.getCompletionCode().equals(CompletionCode.Success)) {
            progressText.setText("Upload complete");
            progressBar.setProgress(100);
            removeItem(progressText, currentPhoto);
        }
    }
}
