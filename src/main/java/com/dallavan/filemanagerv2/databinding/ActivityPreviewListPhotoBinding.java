/*
 * Gives typed access to the views of the activity_preview_list_photo layout and offers static ways
 * to get that access, either by binding a view that is already inflated or by inflating the
 * layout. Every factory ends in ViewDataBinding.bind or inflateInternal with that layout id and
 * casts the result to this type. The protected constructor fills the public final view fields
 * once, and they are never reassigned afterwards.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fileManager.masterFileExplorer.esFileApp.R;

public abstract class ActivityPreviewListPhotoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAddToFavorite;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDetail;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The shown subclass fills this field from the slot for the view with id view, so layoutView is
   * that view and not the layout's root.
   */
  @NonNull
  public final ConstraintLayout layoutView;

  /**
   * _localFieldCount tells the base class how many observable fields to track, and the shown
   * subclass passes 0. Views are assigned by position, so a subclass must pass them in exactly
   * this parameter order or fields end up holding the wrong views.
   */
  protected ActivityPreviewListPhotoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAddToFavorite, ImageView ivDelete, ImageView ivDetail,
      ImageView ivShare, RecyclerView rvImages, Toolbar toolbar, ConstraintLayout layoutView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAddToFavorite = ivAddToFavorite;
    this.ivDelete = ivDelete;
    this.ivDetail = ivDetail;
    this.ivShare = ivShare;
    this.rvImages = rvImages;
    this.toolbar = toolbar;
    this.layoutView = layoutView;
  }

  /**
   * Passes DataBindingUtil's default component, which may be null if none was set.
   */
  public static ActivityPreviewListPhotoBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreviewListPhotoBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on bind returning a binding created for activity_preview_list_photo; a view
    // inflated from another layout gives a different binding class.
    return (ActivityPreviewListPhotoBinding) bind(bindingComponent, view, R.layout.activity_preview_list_photo);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to the hierarchy.
   */
  @NonNull
  public static ActivityPreviewListPhotoBinding inflateView(@NonNull LayoutInflater layoutInflater) {
    return inflateViewWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attach is true the inflated root is added to root; when it is false, root only supplies
   * layout params.
   */
  @NonNull
  public static ActivityPreviewListPhotoBinding inflateViewWithParent(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attach) {
    return inflateViewWithParentAndComponent(layoutInflater, root, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewListPhotoBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attach,
      @Nullable Object bindingComponent) {
    return (ActivityPreviewListPhotoBinding) inflateInternal(layoutInflater, R.layout.activity_preview_list_photo, root, attach, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ActivityPreviewListPhotoBinding inflateViewWithComponent(
      @NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
    return (ActivityPreviewListPhotoBinding) inflateInternal(layoutInflater, R.layout.activity_preview_list_photo, null, false, bindingComponent);
  }
}
