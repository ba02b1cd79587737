/*
 * Shows one row per upload item in a RecyclerView, with a thumbnail, a progress bar and a status
 * or error line. Callers report each item's state through updateProgress, uploadFailed and
 * uploadSuccess, which look up the item's row and ask RecyclerView to rebind it. Progress reports
 * bind only the bar and text, and the other two rebind the whole row. Subclasses share the item
 * list and supply the text shown for remote uploads and the action taken on rows that finish with
 * Success.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.h0;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderSession;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import java.util.List;

public abstract class UploadProgressAdapter extends RecyclerView.g_2<UploadProgressAdapter.UploadProgressViewHolder> {
    /**
     * Shared with subclasses; it may be null, in which case the adapter reports zero rows.
     */
    protected List<ThreadedUploaderItem> mUploadableList;

    private Context mContext;

    CLogger sLogger = CLogger.getInstance(UploadProgressAdapter.class.getName());

    public UploadProgressAdapter(final Context context, @h0 final List<ThreadedUploaderItem> uploadableList) {
        this.mContext = context;
        this.mUploadableList = uploadableList;
    }

    @Override
    public int getItemCount() {
        return (null == mUploadableList) ? 0 : mUploadableList.size();
    }

    /**
     * Finds the row by the list's equals-based indexOf, so the result is -1 when the list does not
     * hold the item.
     */
    protected int getItemPosition(ThreadedUploaderItem item) {
        int position = mUploadableList.indexOf(item);

        if (position < mUploadableList.size()) {
            return position;
        } else {
            return -1;
        }
    }

    /**
     * Passing the item as a payload routes the rebind to the partial onBindViewHolder, which
     * refreshes only the bar and text and does not reload the thumbnail.
     */
    public void updateProgress(ThreadedUploaderItem item) {
        notifyItemChanged(getItemPosition(item), item);
    }

    /**
     * No payload is passed, so the whole row is rebound and the error text for the item's
     * completion code is shown.
     */
    public void uploadFailed(ThreadedUploaderItem item) {
        notifyItemChanged(getItemPosition(item));
    }

    public void uploadSuccess(ThreadedUploaderItem item) {
        notifyItemChanged(getItemPosition(item));
    }

    @Override
    public UploadProgressViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.sf_single_image_upload, parent, false);
        return new UploadProgressViewHolder(view);
    }

    /**
     * On Lollipop and later the theme-aware getDrawable overload is used; older releases use the
     * single-argument form.
     */
    private Drawable getPlaceHolderDrawable(int drawableId) {
        Drawable placeHolderDrawable;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            placeHolderDrawable = mContext.getResources().getDrawable(drawableId, mContext.getTheme());
        } else {
            placeHolderDrawable = mContext.getResources().getDrawable(drawableId);
        }

        return placeHolderDrawable;
    }

    @Override
    public void onBindViewHolder(UploadProgressViewHolder holder, int position) {
        ThreadedUploaderItem item = mUploadableList.get(position);
        // The completion code drives the row: Success and Unknown show the progress views, and
        // every other code hides them and shows an error line.
        ThreadedUploaderSession.CompletionCode completionCode = item.getCompletionCode();

        //set image drawable
        setImageDrawable(holder.mImageView, item);

        if (completionCode.equals(ThreadedUploaderSession.CompletionCode.Success) ||
                completionCode.equals(ThreadedUploaderSession.CompletionCode.Unknown)) {
            holder.mUploadErrorText.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgressText.setVisibility(View.VISIBLE);
            holder.mUploadErrorText.setVisibility(View.GONE);
        } else {
            sLogger.debug("Marking item failed at position " + getItemPosition(item));
            holder.mUploadErrorText.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mProgressText.setVisibility(View.GONE);
            holder.mUploadErrorText.setVisibility(View.VISIBLE);

            // Each failure code is mapped to its own message; ImageError and FileNotFound share
            // the photo-not-found text.
            if (completionCode.equals(ThreadedUploaderSession.CompletionCode.ImageError) ||
                    completionCode.equals(ThreadedUploaderSession.CompletionCode.FileNotFound)) {
                HeapInternal.suppress_android_widget_TextView_setText(holder.mUploadErrorText, mContext.getString(R.string.sf_upload_progress_photonotfound));
            } else if (completionCode.equals(ThreadedUploaderSession.CompletionCode.IngestFailure)) {
                HeapInternal.suppress_android_widget_TextView_setText(holder.mUploadErrorText, mContext.getString(R.string.sf_upload_progress_server_error));
            } else if (completionCode.equals(ThreadedUploaderSession.CompletionCode.NetworkError)) {
                HeapInternal.suppress_android_widget_TextView_setText(holder.mUploadErrorText, mContext.getString(R.string.sf_upload_progress_network_error));
            } else if (completionCode.equals(ThreadedUploaderSession.CompletionCode.OtherError)) {
                HeapInternal.suppress_android_widget_TextView_setText(holder.mUploadErrorText, mContext.getString(R.string.sf_upload_progress_other_error));
            } else if (completionCode.equals(ThreadedUploaderSession.CompletionCode.UnsupportedImageType)) {
                HeapInternal.suppress_android_widget_TextView_setText(holder.mUploadErrorText, mContext.getString(R.string.sf_upload_progress_unsupported_image_type));
            }
        }

        // Runs for failed items too, but it only changes views when the code is Success or
        // Unknown.
        updateSplitBarCounter(holder.mProgressBar, holder.mProgressText, item);
    }

    @Override
    public void onBindViewHolder(UploadProgressViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list, or a first payload that is not an upload item, falls back to the
        // full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Partial bind
            if (payloads.get(0) instanceof ThreadedUploaderItem) {
                ThreadedUploaderItem item = mUploadableList.get(position);
                updateSplitBarCounter(holder.mProgressBar, holder.mProgressText, item);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    private void setImageDrawable(final ImageView imageView, ThreadedUploaderItem item) {
        Drawable placeholderDrawable = getPlaceHolderDrawable(R.drawable.ic_thumbnail_placeholder);
        // Before layout the view's size is still 0, so the placeholder's intrinsic size is used as
        // the target size instead.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : placeholderDrawable.getIntrinsicWidth();
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : placeholderDrawable.getIntrinsicHeight();

        Uri imageUri;

        // The thumbnail URI is used when there is one, so the full image is loaded only as a
        // fallback.
        if (item.getThumbnailUri() != null) {
            imageUri = item.getThumbnailUri();
        } else {
            imageUri = item.getUri();
        }

        PicassoWrapper.getInstance(mContext)
                .load(imageUri)
                .C(R.drawable.ic_thumbnail_placeholder)
                .h(placeholderDrawable)
                .G(width, height)
                .a()
                .o(imageView);
    }

    /**
     * Called with the row's progress TextView once an item's progress has been bound with a
     * Success code.
     */
    protected abstract void removeItem(View view, ThreadedUploaderItem item);

    /**
     * Sets the bar and text from the item's byte counts when its URI is local, and shows the
     * subclass's remote text with the bar at 0 when it is not.
     */
    private void updateSplitBarCounter(ProgressBar progressBar, TextView textView, ThreadedUploaderItem item) {
        if (item.getCompletionCode().equals(ThreadedUploaderSession.CompletionCode.Success) ||
                item.getCompletionCode().equals(ThreadedUploaderSession.CompletionCode.Unknown)) {
            if (isLocalAssetUpload(item, textView)) {
                double completed = item.getCompletedBytes();
                sLogger.debug("completed: " + completed);
                double total = item.getImageFileSize();
                sLogger.debug("total: " + total);
                // For example, 2,500,000 of 5,000,000 bytes gives 0.5 * 100 = 50. The
                // double-to-int cast truncates, so 49.9 becomes 49.
                int percent = (int) ((completed / total) * 100);
                sLogger.debug("Progress: " + percent + "%");
                progressBar.setProgress(percent);
                // When the file size is 0, the text shows the percentage instead of the MB counts.
                if (total == 0) {
                    HeapInternal.suppress_android_widget_TextView_setText(textView, percent + " % " + mContext.getString(R.string.sf_uploaded_text));
                } else {
                    HeapInternal.suppress_android_widget_TextView_setText(textView, CUiUtils.convertBytesToMegaBytes(completed) + " MB "
                            + mContext.getString(R.string.sf_of_text) + " " + CUiUtils.convertBytesToMegaBytes(total)
                            + " " + mContext.getString(R.string.sf_uploaded_text));
                }
            } else {
                HeapInternal.suppress_android_widget_TextView_setText(textView, getRemoteStringText());
                progressBar.setProgress(0);
            }

        }

        // For Success this runs after the block above, so "Upload complete" and 100 replace the
        // values just set, and the subclass then removes the item.
        if (item.getCompletionCode().equals(ThreadedUploaderSession.CompletionCode.Success)) {
            HeapInternal.suppress_android_widget_TextView_setText(textView, "Upload complete");
            progressBar.setProgress(100);
            removeItem(textView, item);
        }

    }

    /**
     * Its value is passed as the progress text for uploads whose URI is not local.
     */
    protected abstract int getRemoteStringText();

    private boolean isLocalAssetUpload(ThreadedUploaderItem item, TextView textView) {
        return isLocalAsset(item.getUri());
    }

    /**
     * Any scheme containing "file" counts as local, so file URIs qualify and content or http URIs
     * do not. The scheme is read without a null check.
     */
    private boolean isLocalAsset(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme.contains("file")) {
            //local asset
            return true;
        }

        return false;
    }

    /**
     * An inner class, so it can use the adapter's context to apply the regular custom font to the
     * error text.
     */
    public class UploadProgressViewHolder extends RecyclerView.d0 {
        ImageView mImageView;
        ProgressBar mProgressBar;
        TextView mProgressText;
        TextView mUploadErrorText;

        public UploadProgressViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image_preview);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.image_Upload_progress_bar);
            mProgressText = (TextView) itemView.findViewById(R.id.upload_process_percent);
            mUploadErrorText = (TextView) itemView.findViewById(R.id.uploadFailedMessage);
            FontUtils.setCustomFontRegular(mContext, mUploadErrorText);
        }
    }
}
