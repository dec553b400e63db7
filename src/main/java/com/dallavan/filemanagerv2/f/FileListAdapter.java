/*
 * Shows a FileItem list in a RecyclerView as list rows or grid cells, with native ad rows mixed in
 * wherever an item reports isAd. onCreateViewHolder reads the layout choice from preferences and
 * picks a layout, and onBindViewHolder fills it: icon or thumbnail through Glide, size and date
 * text, and selection marks. Taps and long presses pass through a small selection state machine
 * (NONE, WAIT, PROCESS) before reaching the ItemActionListener. The selected flag lives on each
 * FileItem, so selection survives rebinding and is read back through getSelectedFiles and
 * getSelectedPositions. Flags such as readOnly, pickMode, choosing and shortcutType take effect on
 * the next bind.
 */
package com.dallavan.filemanagerv2.f;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.core.AdManager;
import com.dallavan.filemanagerv2.activities.BrowserFragment;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.DateUtils;
import com.dallavan.filemanagerv2.utils.FileTypes;
import com.dallavan.filemanagerv2.utils.Logger;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.fileManager.masterFileExplorer.esFileApp.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Callbacks to the hosting screen; the ImageView passed along is the row's icon or more
     * button.
     */
    public interface ItemActionListener {
        void onItemClicked(int pos, FileItem fileItem, ImageView imageView);

        void onMoreClicked(int pos, FileItem fileItem, ImageView imageView);

        void onSelectStart(int pos, FileItem fileItem);
    }

    /**
     * Selection phases. In WAIT, check marks are shown and taps toggle items. NONE and PROCESS
     * bind the same way, but a long press in PROCESS first clears the earlier selection.
     */
    public enum SelectionState {
        NONE,
        WAIT,
        PROCESS,
    }

    /**
     * Its ordinal is what the PREFERENCE_VIEW_MODE preference stores, so the order of the
     * constants matters.
     */
    public enum ViewMode {
        LIST,
        GRID,
    }

    private static final String TAG = FileListAdapter.class.getSimpleName();
    public static final int VIEW_TYPE_ITEM = 0;
    /**
     * Ad thường có layout khác so với item
     */
    public static final int VIEW_TYPE_AD = 1;

    public static final int VIEW_TYPE_AD_GRID = 1;
    /**
     * Grid column count; the thumbnail and ad cell sizes below divide the screen width by it.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Glide decodes thumbnails at this fixed pixel size whatever the cell size.
     */
    private static final int THUMB_WIDTH = 300;
    private static final int THUMB_HEIGHT = 300;

    /**
     * May stay null; most dispatch paths check for that first.
     */
    private ItemActionListener itemListener = null;

    /**
     * Read during each bind, so changing it needs a data-set refresh to show or hide the check
     * marks.
     */
    private SelectionState selectionState = SelectionState.NONE;
    private ViewMode viewMode = ViewMode.LIST;
    private Context context;
    /**
     * The constructor replaces this with the caller's own list, so later setFiles calls clear and
     * refill that same instance.
     */
    private ArrayList<FileItem> files = new ArrayList<>();

    /**
     * Must match the layout of the holders being bound, since list holders have no play or
     * highlight views and grid holders have no more button.
     */
    private boolean isListLayout = true;
    private boolean hideMoreButton = false;
    private boolean readOnly = false;
    private boolean pickMode = false;
    private boolean choosing = false;
    /**
     * Compared only with 17 and 18 in isFileTaskRunning; the default 16 matches neither.
     */
    private int taskType = 16;
    private BrowserFragment browser;
    /**
     * Compared against fixed codes to hide grid names (0, 2) and to choose social grid ad layouts
     * (3, 4, 5); -1 matches none.
     */
    private int shortcutType = -1;

    /**
     * Taken once from AdManager at construction; ad rows cycle through it by position.
     */
    private List<UnifiedNativeAd> adList;

    /**
     * Each option set gives its own placeholder and error drawable for a file kind, all decoded at
     * 300×300.
     */
    private RequestOptions imageOptions;
    private RequestOptions audioOptions;
    private RequestOptions pdfOptions;
    /**
     * Time of the last accepted tap, from the uptime clock, used to drop taps under 300 ms apart.
     */
    private long lastClickTime = 0;
    int scrollPosition = 0;

    /**
     * Holds the views of one row or cell.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        private View parentView;
        private ImageView iconView;
        private ImageView checkIcon;
        private TextView nameText;
        private TextView describeText;
        private ImageView sdCardIcon;
        private ImageView moreIcon;
        private ImageView highlightIcon;
        private ImageView playIcon;
        private View viewBackground;

        public FileViewHolder(View v) {
            super(v);

            viewBackground = v.findViewById(R.id.view_bg);
            parentView = v.findViewById(R.id.parent_file);
            iconView = v.findViewById(R.id.iv_icon);
            checkIcon = v.findViewById(R.id.iv_checking);
            nameText = v.findViewById(R.id.tv_name);
            describeText = v.findViewById(R.id.tv_describe);
            sdCardIcon = v.findViewById(R.id.iv_sd_card);
            // Which views are looked up depends on isListLayout when the holder is built; the
            // other pair stays null.
            if (isListLayout) {
                moreIcon = v.findViewById(R.id.iv_more);
            } else {
                highlightIcon = v.findViewById(R.id.iv_high_light);
                playIcon = v.findViewById(R.id.iv_playvideo);
            }
        }
    }

    /**
     * Holder for the native ad rows
     */
    class AdViewHolder extends FileViewHolder {
        /**
         * The ad holder reuses the file holder's lookups, so ad layouts get the same lookup calls.
         */
        UnifiedNativeAdView adView;
        View adLayout;

        AdViewHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.ad_view);
            adLayout = v.findViewById(R.id.layout_ads);
        }
    }

    /**
     * isHistory makes the adapter read-only, which forces list layout and hides the SD card and
     * more icons.
     */
    public FileListAdapter(Context c, ArrayList<FileItem> fileItems, boolean isHistory) {
        this.readOnly = isHistory;
        context = c;
        files = fileItems;
        // The ad list is fetched here only; ads loaded after this point are not seen by this
        // adapter.
        adList = AdManager.getInstance().getNativeAds();

        // The three option sets differ only in their fallback drawable, so a failed or pending
        // load still shows a type icon.
        imageOptions = new RequestOptions()
                .placeholder(R.drawable.ic_img_def)
                .error(R.drawable.ic_img_def)
                .override(THUMB_WIDTH, THUMB_HEIGHT);
        audioOptions = new RequestOptions()
                .placeholder(R.drawable.ic_btn_audio_2)
                .error(R.drawable.ic_btn_audio_2)
                .override(THUMB_WIDTH, THUMB_HEIGHT);
        pdfOptions = new RequestOptions()
                .placeholder(R.drawable.ic_btn_pdf_2)
                .error(R.drawable.ic_btn_pdf_2)
                .override(THUMB_WIDTH, THUMB_HEIGHT);
    }

    /**
     * Read-only and pick mode always use the list layout and leave viewMode untouched. Otherwise
     * the stored ordinal picks the mode: the default 1 maps to values()[1] = GRID, so the result
     * is false. A stored value outside 0..1 would throw ArrayIndexOutOfBoundsException.
     */
    private boolean resolveListMode() {
        if (readOnly || pickMode) {
            return true;
        }
        int val = AppPreferences.getInstance().getInt("PREFERENCE_VIEW_MODE", 1);
        viewMode = ViewMode.values()[val];
        return viewMode == ViewMode.LIST;
    }

    /**
     * Used for audio thumbnails. Embedded cover art is preferred and decoded from its bytes;
     * without it a frame is taken from the media, and null comes back when the source cannot be
     * opened. The retriever is released on each path that returns.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
    public static Bitmap extractVideoThumbnail(String videoPath) {
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Logger.log("xxx duration: " + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "___" + videoPath);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            release(retriever);
            return null;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            release(retriever);
            return null;
        }

        // Cover art bytes come first; a frame grab is the fallback when the file has none.
        byte[] artBytes = retriever.getEmbeddedPicture();
        if (artBytes != null) {
            bmp = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
        } else {
            bmp = retriever.getFrameAtTime();
        }
        release(retriever);
        return bmp;
    }

    /**
     * Null-tolerant so the error paths can call it before the retriever exists; an IOException
     * from release is only logged.
     */
    private static void release(MediaMetadataRetriever retriever) {
        if (retriever == null) return;
        try {
            retriever.release();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the listener into a local so the null check and the call see the same reference.
     */
    private void dispatchThumbnailClick(int pos, FileItem item, ImageView targetIcon) {
        ItemActionListener l = itemListener;
        if (l != null) {
            l.onItemClicked(pos, item, targetIcon);
        }
    }

    /**
     * Flips the flag on the item itself and redraws only that position, so its check drawable
     * updates.
     */
    private void toggleSelection(int pos, FileItem item) {
        item.selected ^= true;
        notifyItemChanged(pos);
    }

    /**
     * The shortcut codes 3, 4 and 5 choose the social grid ad layout and square ad cell sizing.
     */
    private boolean isSocialShortcut() {
        return shortcutType == 5
                || shortcutType == 3
                || shortcutType == 4;
    }

    /**
     * The more icon exists only in list holders, and this handler is attached only in list mode.
     */
    private void onMoreClick(int pos, FileItem item, FileViewHolder holder, View v) {
        itemListener.onMoreClicked(pos, item, holder.moreIcon);
    }

    /**
     * A tap arriving under 300 ms after the last accepted one is dropped without updating
     * lastClickTime. Example: taps at 1000 ms and 1200 ms, and the second is ignored; a third at
     * 1350 ms is accepted, because it is measured against 1000.
     */
    private void onItemClick(int pos, FileItem item, FileViewHolder holder, View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }

        // Bỏ qua các lần bấm liên tiếp quá nhanh
        lastClickTime = SystemClock.elapsedRealtime();

        // While choosing, a tap is only forwarded; selection is never touched.
        if (choosing) {
            dispatchThumbnailClick(pos, item, holder.iconView);
            return;
        }

        // Selection toggles only in WAIT and only when no file task code 17 or 18 is active; the
        // listener is told about the tap in every case.
        if (!isFileTaskRunning()) {
            switch (selectionState) {
                case NONE:
                case PROCESS:
                    break;
                case WAIT:
                    toggleSelection(pos, item);
                    break;
            }
        }
        dispatchThumbnailClick(pos, item, holder.iconView);
    }

    /**
     * Returns true to consume the press, so no tap follows it. While choosing or while a file task
     * runs, the press counts as a plain tap.
     */
    private boolean onItemLongClick(int pos, FileItem item, FileViewHolder holder, View v) {
        Logger.log(TAG, "onLongClick");
        if (choosing) {
            dispatchThumbnailClick(pos, item, holder.iconView);
            return true;
        }
        if (isFileTaskRunning()) {
            dispatchThumbnailClick(pos, item, holder.iconView);
            return true;
        }
        Logger.log(TAG, "onLongClick 1111");

        // In PROCESS the old selection is cleared so the pressed item starts a fresh one; the full
        // refresh below redraws the cleared rows.
        if (selectionState == SelectionState.PROCESS) {
            setAllSelected(false);
        }
        toggleSelection(pos, item);
        // Entering WAIT refreshes every row, so each one shows a check mark. A long press already
        // in WAIT only toggles that item and reports a tap.
        if (selectionState == SelectionState.NONE || selectionState == SelectionState.PROCESS) {
            selectionState = SelectionState.WAIT;

            ItemActionListener l = itemListener;
            if (l != null) {
                l.onSelectStart(pos, item);
            }
            notifyDataSetChanged();

        } else if (selectionState == SelectionState.WAIT) {
            dispatchThumbnailClick(pos, item, holder.iconView);
        }
        return true;
    }

    /**
     * Gán layout cho ad
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered with the ad view before setNativeAd is called, so the ad
        // object is attached with its views known. The layout must hold a TextView headline, a
        // Button call-to-action, an ImageView icon and a RatingBar, since these are cast without
        // checks.
        adView.setVisibility(View.VISIBLE);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        if (mediaView != null) {
            adView.setMediaView(mediaView);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Set icons here

        /*
        * Icon ứng dụng là tùy chọn, có thể không có
        * */

        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the ad lacks one.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Only one of ad stars or ad advertiser always exist
        if (nativeAd.getStarRating() == null) {
            // The star rating wins when present and the advertiser line is hidden; without stars
            // the advertiser shows if given.
            adView.getStarRatingView().setVisibility(View.GONE);

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Reset selection state of all items
     */
    public void resetSelectionState() {
        // Clears the flags before the refresh, so each row rebinds with the check icons hidden.
        selectionState = SelectionState.NONE;
        setAllSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Drops ad rows, so indexes in the result do not line up with adapter positions.
     */
    public ArrayList<FileItem> getVisibleFiles() {
        ArrayList<FileItem> visibleFiles = new ArrayList<>();
        for (FileItem item : this.files) {
            if (!item.isAd())
                visibleFiles.add(item);
        }
        return visibleFiles;
    }

    /**
     * Reads the archive's manifest through PackageManager. Setting both source paths to the file
     * lets loadIcon read resources from the archive itself, since it is not installed. Returns
     * null when the archive cannot be parsed.
     */
    public Drawable loadApkIcon(String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (pInfo == null) {
            return null;
        }
        ApplicationInfo app = pInfo.applicationInfo;
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        return app.loadIcon(pm);
    }

    /**
     * Get selected files
     */
    public ArrayList<FileItem> getSelectedFiles() {
        // Ad rows are skipped even if flagged, as selectAll sets the flag on them too.
        ArrayList<FileItem> selectedFiles = new ArrayList<>();
        for (FileItem item : files) {
            if (item.selected && !item.isAd()) {
                selectedFiles.add(item);
            }
        }
        Logger.log("xxx selectedSize: in adapter: " + selectedFiles.size());
        return selectedFiles;
    }

    /**
     * Positions are adapter positions, ad rows included, and unlike getSelectedFiles a flagged ad
     * row is reported.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selectedPos = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).selected) {
                selectedPos.add(i);
            }
        }
        return selectedPos;
    }

    public SelectionState getSelectionState() {
        return selectionState;
    }

    /**
     * Same as the long-press path, except it never clears an earlier PROCESS selection before
     * toggling.
     */
    public void startSelection(int pos, FileItem item) {
        toggleSelection(pos, item);
        if (selectionState == SelectionState.NONE || selectionState == SelectionState.PROCESS) {
            selectionState = SelectionState.WAIT;

            ItemActionListener l = itemListener;
            if (l != null) {
                l.onSelectStart(pos, item);
            }
            notifyDataSetChanged();

        }
    }

    /**
     * True when the browser's current action or this adapter's own task type is code 17 or 18; a
     * missing browser only leaves taskType to decide.
     */
    public boolean isFileTaskRunning() {
        return (browser != null && browser.currentAction == 17)
                || (browser != null && browser.currentAction == 18)
                || taskType == 17
                || taskType == 18;
    }

    public boolean isListLayout() {
        return isListLayout;
    }

    public void setFiles(ArrayList<FileItem> files) {
        Logger.log("sizeeeeeeeee:  " + files.size());
        // Copies the items into the held list instead of swapping the reference, so the list
        // passed to the constructor is changed too.
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * Ad rows return early. File rows reset grid sizing first, then choose the icon: folder
     * drawable, APK icon, Glide thumbnail, audio art, PDF render or type icon. Then the
     * description text, the selection marks and the click handlers follow. Grid colors and
     * overlays are set once here, and Glide listeners may change them again when loading ends.
     */
    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position) {
        final FileItem item = files.get(position);
        int viewType = getItemViewType(position);

        // Ads are picked by position modulo the ad count. Example: three ads, position 7 gives 7 %
        // 3 = 1, the second ad; with no ads the cell is hidden.
        if (viewType == VIEW_TYPE_AD && !adList.isEmpty()) {
            Logger.log(TAG, " native visible");
            AdViewHolder adHolder = (AdViewHolder) holder;

            if (adHolder.adLayout != null) {
                adHolder.adLayout.setVisibility(View.VISIBLE);
            }

            // Hidden first; bindAdView makes it visible again once its assets are set.
            adHolder.adView.setVisibility(View.GONE);

            bindAdView(adList.get(position % adList.size()), adHolder.adView);

            // Social grid ad cells are forced to one column's width in height, so they stay square
            // beside the file cells.
            if (isSocialShortcut() && !isListLayout()) {
                setGridImageHeight(holder);
            }

            return;
        } else if (viewType == VIEW_TYPE_AD) {
            Logger.log(TAG, " native gone");
            AdViewHolder adHolder = (AdViewHolder) holder;

            if (adHolder.adLayout != null) {
                adHolder.adLayout.setVisibility(View.GONE);
            }

            adHolder.adView.setVisibility(View.GONE);

            return;
        }

        boolean isFolder = item.isDirectory();
        if (item.isAd()) {
            return;
        }
        // A recycled grid holder may still carry an APK row's background and narrower icon.
        if (!isListLayout() && holder.viewBackground.getBackground() != null) {
            holder.viewBackground.setBackground(null);
            setThumbnailSize(holder, true);
        }
        // Folders always get the folder drawable and black text, and their grid overlays are
        // turned off.
        if (isFolder) {
            holder.sdCardIcon.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.ic_btn_copy_folder)
                    .into(holder.iconView);
            holder.nameText.setTextColor(Color.BLACK);
            if (!isListLayout()) {
                holder.describeText.setTextColor(Color.BLACK);
                holder.highlightIcon.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }
        } else {
            // The SD card badge is shown only outside history and pick mode, for files on the SD
            // card.
            holder.sdCardIcon.setVisibility(!readOnly && item.isOnSdCard() && !pickMode
                    ? View.VISIBLE
                    : View.GONE);
            // The white badge variant is used in the grid for highlight types, where the badge
            // sits on an image.
            if (isListLayout() || !FileTypes.isHighlightType(item.getType())) {
                holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card);
            } else {
                holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card_white);
            }
            if (FileTypes.isThumbnailType(item.getType())) {
                //process apk show
                if (item.getType() == FileTypes.APK) {
                    // APK icons are read from the archive on the binding thread. If that fails,
                    // the path itself goes to Glide and the image placeholder stays as the
                    // fallback.
                    String apkPath = item.getPath();
                    Drawable apkIcon = loadApkIcon(apkPath);
                    if (apkIcon == null) {

                        Glide.with(context)
                                .load(item.getPath())
                                .apply(imageOptions)
                                .into(holder.iconView);
                    } else if (!isListLayout()) {
                        Logger.log("xxx dsff    " + position + "___" + item.getPath());
                        Glide.with(context)
                                .load(apkIcon)
                                .apply(imageOptions)
                                .into(holder.iconView);
                        holder.viewBackground.setBackground(context.getResources().getDrawable(R.drawable.bg_apk_grid));

                        // APK cells in the grid get a background and an icon half a column wide;
                        // the reset near the top of this method undoes both when the holder is
                        // reused.
                        setThumbnailSize(holder, false);
                    } else {
                        Glide.with(context)
                                .load(apkIcon)
                                .apply(imageOptions)
                                .into(holder.iconView);
                    }
                } else {

                    // Other thumbnail types fill the whole column width in the grid.
                    if (!isListLayout()) {
                        setThumbnailSize(holder, true);
                    }
                    // The signature includes the file's last-modified time, so an edited file gets
                    // a new cache key and a fresh thumbnail instead of a stale cached one.
                    Glide.with(context)
                            .load(item.getPath())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // For media types in the grid, a loaded picture switches the
                                    // text and badge to white and shows the overlays; a failed
                                    // load sets them back.
                                    if (!isListLayout() && FileTypes.isMediaType(item.getType())) {
                                        holder.describeText.setTextColor(Color.WHITE);
                                        holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card_white);
                                        if (holder.playIcon != null) {
                                            holder.playIcon.setVisibility(View.VISIBLE);
                                        }
                                        if (holder.highlightIcon != null) {
                                            holder.highlightIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (!isListLayout() && FileTypes.isMediaType(item.getType())) {
                                        holder.describeText.setTextColor(Color.BLACK);
                                        holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card);
                                        if (holder.playIcon != null) {
                                            holder.playIcon.setVisibility(View.GONE);
                                        }
                                        if (holder.highlightIcon != null) {
                                            holder.highlightIcon.setVisibility(View.GONE);
                                        }
                                    }
                                    return false;
                                }
                            })
                            .apply(imageOptions)
                            .signature(new MediaStoreSignature("/*", item.getLastModified(), 0))
                            .override(THUMB_WIDTH, THUMB_HEIGHT)
                            .into(holder.iconView);

                }
            } else {
                if (!isListLayout()) {
                    setThumbnailSize(holder, true);
                }
                // Audio uses cover art or a frame from extractVideoThumbnail, run at bind time. A
                // null bitmap leaves the audio drawable from audioOptions in place.
                if (item.getType() == FileTypes.AUDIO) {
                    Glide.with(context)
                            .load(FileListAdapter.extractVideoThumbnail(item.getPath()))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (!isListLayout()) {
                                        holder.nameText.setTextColor(Color.WHITE);
                                        holder.describeText.setTextColor(Color.WHITE);
                                        holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card_white);
                                        if (holder.highlightIcon != null) {
                                            holder.highlightIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (!isListLayout()) {
                                        holder.nameText.setTextColor(Color.BLACK);
                                        holder.describeText.setTextColor(Color.BLACK);
                                        holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card);
                                        if (holder.highlightIcon != null) {
                                            holder.highlightIcon.setVisibility(View.GONE);
                                        }
                                    }
                                    return false;
                                }
                            })
                            .apply(audioOptions).override(THUMB_WIDTH, THUMB_HEIGHT)
                            .into(holder.iconView);
                } else if (FileTypes.getType(item.getPath(), false) == FileTypes.PDF) {
                    // PDF is detected from the path instead of item.getType.
                    Glide.with(context)
                            .load(item.getPath())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (!isListLayout()) {
                                        holder.nameText.setTextColor(Color.WHITE);
                                        holder.describeText.setTextColor(Color.WHITE);
                                        holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card_white);
                                        if (holder.highlightIcon != null) {
                                            holder.highlightIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (!isListLayout()) {
                                        holder.nameText.setTextColor(Color.BLACK);
                                        holder.describeText.setTextColor(Color.BLACK);
                                        holder.sdCardIcon.setImageResource(R.drawable.ic_sd_card);
                                        // On failure the PDF drawable is set directly as well as
                                        // through pdfOptions' error image.
                                        holder.iconView.setImageResource(R.drawable.ic_btn_pdf_2);
                                        if (holder.highlightIcon != null) {
                                            holder.highlightIcon.setVisibility(View.GONE);
                                        }
                                    }
                                    return false;
                                }
                            })
                            .apply(pdfOptions).override(THUMB_WIDTH, THUMB_HEIGHT)
                            .into(holder.iconView);
                } else {
                    // The remaining types show a fixed icon resource picked from the path.
                    Glide.with(context)
                            .load(FileTypes.getIconRes(item.getPath(), false))
                            .apply(imageOptions)
                            .override(THUMB_WIDTH, THUMB_HEIGHT)
                            .into(holder.iconView);
                }
            }


            // Colors follow the type here; a Glide listener that fires later may overwrite them
            // for this holder.
            if (!isListLayout()) {
                if (FileTypes.isHighlightType(item.getType())) {
                    holder.nameText.setTextColor(Color.WHITE);
                    holder.describeText.setTextColor(Color.WHITE);
                } else {
                    holder.nameText.setTextColor(Color.BLACK);
                    holder.describeText.setTextColor(Color.BLACK);

                }
                // Only a video shows the play overlay at bind time. The media load listener can
                // show it later.
                holder.playIcon.setVisibility(item.getType() == FileTypes.VIDEO ? View.VISIBLE
                        : View.GONE);
                holder.highlightIcon.setVisibility(FileTypes.isHighlightType(item.getType()) ? View.VISIBLE
                        : View.GONE);
            }
        }
        String desSize;
        // A folder's item count comes from listing it on each bind; an unreadable folder (null
        // listing) counts as 0.
        if (isFolder) {
            File[] children = StorageUtils.listFiles(new File(item.getPath()));
            int totalItems = children != null ? children.length : 0;
            desSize = StorageUtils.formatItemCount(context, totalItems);
        } else {
            desSize = Formatter.formatFileSize(context, item.getSize());
        }
        // The formatted size is stored on the item, so the list's description can read it back.
        item.setSizeText(desSize);
        holder.nameText.setText(item.getName());
        if (isListLayout) {
            // The date is reformatted and stored on every bind.
            item.setDateText(DateUtils.format(item.getLastModified(), "MM dd, yyyy hh:mm a"));
            // Example for a file: "1.2 MB | 03 14, 2024 09:05 PM"; while choosing, only the date
            // part is shown.
            String description = choosing ? item.getDateText() : item.getSizeText() + " | " + item.getDateText();
            holder.describeText.setText(description);
            holder.moreIcon.setVisibility((readOnly || pickMode || hideMoreButton) ? View.GONE
                    : View.VISIBLE);

            // The handler captures position from this bind, so it stays correct only while the
            // holder is rebound after list changes.
            holder.moreIcon.setOnClickListener((v -> {
                onMoreClick(position, item, holder, v);
            }));
        } else {
            holder.describeText.setText(item.getSizeText());
        }

        if (!isListLayout) {
            Logger.log("xxx shortCut:   " + shortcutType);
            // Shortcut codes 0 and 2 hide the name in grid cells; the other codes show it.
            if (shortcutType == 0
                    || shortcutType == 2) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
            }
        }

        boolean isChecked = item.selected;
        // The selection state decides whether a row shows its check mark or its more button.
        switch (selectionState) {
            case NONE:
            case PROCESS:
                holder.checkIcon.setVisibility(View.GONE);
                if (isListLayout && !readOnly && !pickMode && !hideMoreButton) {
                    holder.moreIcon.setVisibility(View.VISIBLE);
                }
                break;
            // In WAIT the more button makes way for the check mark, which shows the item's own
            // selected flag.
            case WAIT:
                if (isListLayout) {
                    holder.moreIcon.setVisibility(View.GONE);
                }

                holder.checkIcon.setVisibility(View.VISIBLE);
                if (isChecked) {
                    holder.checkIcon.setImageResource(R.drawable.ic_checked);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.ic_ellipse_58);
                }
                break;
        }
        // Choosing overrides the selection state and always hides the more button.
        if (choosing && isListLayout) {
            holder.moreIcon.setVisibility(View.GONE);
        }

        holder.parentView.setOnClickListener((v -> {
            onItemClick(position, item, holder, v);
        }));
        // Pick mode gets no long-press handler, so selection cannot start there.
        if (!pickMode) {

            holder.parentView.setOnLongClickListener((v -> {
                return onItemLongClick(position, item, holder, v);
            }));
        }
    }

    /**
     * Re-reads the layout mode each time a holder is built, and the holder constructor uses that
     * value to choose its views. Ad rows get one of three ad layouts; file rows get the list or
     * grid layout.
     */
    @Override
    @NonNull
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        isListLayout = resolveListMode();
        View viewItem;
        FileViewHolder viewHolder;
        if (viewType == VIEW_TYPE_AD) {
            if (isListLayout) {
                viewItem = inflater.inflate(R.layout.item_file_list_ad, parent, false);
                viewHolder = new AdViewHolder(viewItem);
            } else {
                // Social shortcut codes 3, 4 and 5 use a separate grid ad layout; other grid
                // shortcuts use the standard grid ad layout.
                if (isSocialShortcut()) {
                    viewItem = inflater.inflate(R.layout.item_file_grid_not_social_media, parent, false);
                    viewHolder = new AdViewHolder(viewItem);
                } else {
                    viewItem = inflater.inflate(R.layout.item_file_grid_ad, parent, false);
                    viewHolder = new AdViewHolder(viewItem);
                }

            }
        } else {
            if (isListLayout) {
                viewItem = inflater.inflate(R.layout.item_file_list, parent, false);
                viewHolder = new FileViewHolder(viewItem);
            } else {
                viewItem = inflater.inflate(R.layout.item_file_grid, parent, false);
                viewHolder = new FileViewHolder(viewItem);
            }
        }
        return viewHolder;
    }

    /**
     * Counts ad rows as well as files.
     */
    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Takes effect on the next tap and the next bind, as it triggers no refresh.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Sets the flag on ad rows too; getSelectedFiles filters them out.
     */
    public void selectAll(boolean b) {
        for (FileItem item : files) {
            item.setSelected(b);
        }
        notifyDataSetChanged();
    }

    /**
     * Only two types come out, so every ad row uses VIEW_TYPE_AD whatever the layout.
     */
    @Override
    public int getItemViewType(int position) {
        return files.get(position).isAd()
                ? VIEW_TYPE_AD
                : VIEW_TYPE_ITEM;
    }

    public void setHideMoreButton(boolean hideMoreButton) {
        this.hideMoreButton = hideMoreButton;
        notifyDataSetChanged();
    }

    /**
     * No refresh here, so rows bound before the change keep their text and buttons until rebound.
     */
    public void setChoosing(boolean choosing) {
        this.choosing = choosing;
    }

    /**
     * Also forces the list layout, through resolveListMode, for holders created afterwards.
     */
    public FileListAdapter setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    /**
     * The context must be an Activity, since it is cast to read the display size. Example: 1080 px
     * wide gives an item height of 1080 / 3 = 360 px.
     */
    public void setGridImageHeight(FileViewHolder holder) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int gridImageTotalWidth = metrics.widthPixels;
        int gridImageWidth = (gridImageTotalWidth / SPAN_COUNT);
        holder.itemView.getLayoutParams().height = gridImageWidth;
    }

    public void setThumbnailSize(FileViewHolder holder, boolean isFullWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int gridImageTotalWidth = metrics.widthPixels;
        // A narrow icon loses half a column. Example: 1080 px gives a 360 px column and a 180 px
        // margin, so the icon is 180×180; full width gives 360×360.
        int margin = isFullWidth ? 0 : gridImageTotalWidth / FileListAdapter.SPAN_COUNT / 2;
        int gridImageWidth = (gridImageTotalWidth / FileListAdapter.SPAN_COUNT) - margin;
        holder.iconView.getLayoutParams().width = gridImageWidth;
        holder.iconView.getLayoutParams().height = gridImageWidth;
    }

    public FileListAdapter setItemListener(ItemActionListener listener) {
        itemListener = listener;
        return this;
    }

    /**
     * Refreshes every row so the check marks follow the new state.
     */
    public void setSelectionState(SelectionState state) {
        selectionState = state;
        notifyDataSetChanged();
    }

    /**
     * Used only to read the browser's currentAction in isFileTaskRunning.
     */
    public void setActivity(BrowserFragment browser) {
        this.browser = browser;
    }

    /**
     * Chained setter, like setPickMode; read during binds and when ad holders are created.
     */
    public FileListAdapter setShortcutType(int shortcutType) {
        this.shortcutType = shortcutType;
        return this;
    }

    /**
     * Outside read-only and pick mode, resolveListMode replaces the given mode with the stored
     * preference, so the argument counts only in those two modes. Existing holders keep their
     * layout until new ones are created.
     */
    public FileListAdapter setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        this.isListLayout = resolveListMode();
        return this;
    }

    /**
     * Selects all items
     *
     * @param value select state to be set
     */
    public void setAllSelected(boolean value) {
        // Flags only change here; callers must refresh the rows themselves, as resetSelectionState
        // does.
        for (FileItem item : files) {
            item.selected = value;
        }
    }

}
