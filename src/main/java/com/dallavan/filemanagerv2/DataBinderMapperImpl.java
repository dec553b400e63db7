/*
 * Chooses, from a layout's resource id, the binding class that wraps an inflated view of that
 * layout, handing it the data binding component and the view. Each case builds a new binding
 * object on every call, so nothing is cached here. The id for fragment_home is answered with
 * ActivityMainBindingImpl, so that layout and the activity binding share one class.
 */
package com.dallavan.filemanagerv2;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dallavan.filemanagerv2.databinding.ActivityMainBindingImpl;
import com.dallavan.filemanagerv2.databinding.ActivityPreviewListPhotoBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentChoosePathBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentDetailBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentInfoBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentPreviewGifBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentPreviewPhotoBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentRequestSdCardBindingImpl;
import com.dallavan.filemanagerv2.databinding.FragmentStorageBindingImpl;
import com.fileManager.masterFileExplorer.esFileApp.R;

/** Maps each binding layout of the app to the binding class that holds its views. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Layout ids are compile-time constants from R, which is what lets them be switch cases; a
        // layout missing from this switch gets no binding object.
        switch (layoutId) {
            case R.layout.fragment_home:
                return new ActivityMainBindingImpl(component, view);
            case R.layout.fragment_choose_path:
                return new FragmentChoosePathBindingImpl(component, view);
            case R.layout.fragment_detail:
                return new FragmentDetailBindingImpl(component, view);
            case R.layout.fragment_storage:
                return new FragmentStorageBindingImpl(component, view);
            case R.layout.fragment_info:
                return new FragmentInfoBindingImpl(component, view);
            case R.layout.fragment_preview_gif:
                return new FragmentPreviewGifBindingImpl(component, view);
            case R.layout.fragment_preview_photo:
                return new FragmentPreviewPhotoBindingImpl(component, view);
            case R.layout.activity_preview_list_photo:
                return new ActivityPreviewListPhotoBindingImpl(component, view);
            case R.layout.fragment_request_sd_card:
                return new FragmentRequestSdCardBindingImpl(component, view);
            // Any id not listed, such as a plain layout with no data binding, yields null, so
            // callers must check for null before using the result.
            default:
                return null;
        }
    }
}
