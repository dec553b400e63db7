/*
 * Inflates each data binding class and checks, by reflection, that every public view field holds
 * the view with the expected resource id, or the binding's root. check splits each "field=id"
 * pair, reads the field by name and compares it with the id found through Resources.getIdentifier.
 * A wrong field name throws NoSuchFieldException and fails the test.
 */
package com.dallavan.filemanagerv2.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /**
     * Layouts are inflated under AppTheme, so their themed attributes resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    /** Each "field=id" pair: the field holds the view with that id; "field=" means the root. */
    private void check(ViewDataBinding binding, String... pairs) throws Exception {
        for (String pair : pairs) {
            // The -1 limit keeps the trailing empty string, so "drawerLayout=" splits into two
            // parts with an empty id.
            String[] parts = pair.split("=", -1);
            // getField finds public fields only, including inherited ones.
            View view = (View) binding.getClass().getField(parts[0]).get(binding);
            if (parts[1].isEmpty()) {
                assertSame(pair, binding.getRoot(), view);
            } else {
                // getIdentifier returns 0 for an unknown id name, which fails against the view's
                // real id.
                assertEquals(pair, context.getResources().getIdentifier(parts[1], "id", context.getPackageName()), view.getId());
            }
        }
    }

    @Test
    public void everyBindingFieldHoldsItsView() throws Exception {
        FragmentHomeBinding home = FragmentHomeBinding.inflateView(inflater);
        check(home, "drawerLayout=", "layoutSecond=view_container", "toolbar=toolbar", "gravitySnapRecyclerView=rv_storage",
                "rvFirst=rv_file_type", "layoutThird=view_recent", "layoutFirst=view_1", "ivSecondIcon=iv_delete_recent",
                "rvSecond=rv_recent_file", "navigationView=nav_menu_home", "ivFirstIcon=ic_file_manager",
                "textView=tv_file_manager", "linearLayoutFirst=view_favorite", "linearLayoutThird=view_recycle_bin",
                "linearLayoutSecond=view_feedback", "linearLayoutFourth=view_share", "linearLayoutFifth=view_version");
        // frameLayout is checked outside the pairs: it must sit directly inside the drawer layout
        // and carry no tag.
        assertSame(home.drawerLayout, home.frameLayout.getParent());
        assertTrue(home.frameLayout.getTag() == null);
        check(FragmentChoosePathBinding.inflateView(inflater), "toolbar=toolbar", "swipeRefreshLayout=swipe_refresh_layout",
                "scrollPath=scroll_path", "buttonsPath=buttons_path", "rvFile=rv_file", "viewEmpty=view_empty",
                "buttonType=btn_type", "textType=text_type", "layoutAdBanner=layout_ad_banner");
        check(FragmentDetailBinding.inflateView(inflater), "layoutAppBar=appbar", "toolbar=toolbar", "viewDocument=view_document",
                "rvDocument=rv_document", "swipeRefreshLayout=swipe_refresh_layout", "rvFile=rv_file",
                "viewEmpty=view_empty", "layoutAdBanner=layout_ad_banner");
        check(ActivityPreviewListPhotoBinding.inflateView(inflater), "toolbar=toolbar", "rvImages=rv_images", "layoutView=view",
                "ivShare=iv_share", "ivDetail=iv_detail", "ivDelete=iv_delete", "ivAddToFavorite=iv_add_to_favorite");
        check(FragmentInfoBinding.inflateView(inflater), "view=view", "ivPreview=iv_preview", "tvName=tv_name", "toolbar=toolbar",
                "viewPath=view_path", "tvPath=tv_path", "tvSize=tv_size", "tvDateModified=tv_date_modified",
                "layoutAdBanner=layout_ad_banner");
        check(FragmentPreviewGifBinding.inflateView(inflater), "root=", "ivGif=iv_gif", "toolbar=toolbar", "view=view",
                "ivShare=iv_share", "ivDetail=iv_detail", "ivDelete=iv_delete");
        check(FragmentPreviewPhotoBinding.inflateView(inflater), "root=", "rvImages=rv_images", "toolbar=toolbar", "view=view",
                "ivShare=iv_share", "ivDetail=iv_detail", "ivDelete=iv_delete", "ivAddToFavorite=iv_add_to_favorite");
        check(FragmentRequestSdCardBinding.inflateView(inflater), "viewPager=view_pager", "circleIndicator=circle_indicator",
                "layoutFirst=layout_first", "layoutSecond=layout_second", "textViewFirst=text_view_first",
                "textViewSecond=text_view_second", "textViewThird=text_view_third");
        // This binding is inflated through DataBindingUtil with no parent and without attaching,
        // unlike the others above.
        FragmentStorageBinding storage = DataBindingUtil.inflate(inflater, R.layout.fragment_storage, null, false);
        check(storage, "toolbar=toolbar", "swipeRefresh=swipe_refresh", "btnType=btn_type", "tvPath=tv_path",
                "recyclerView=recycler_view", "statusView=status_view");
    }
}
