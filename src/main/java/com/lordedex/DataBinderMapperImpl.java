/*
 * Maps inflated views of three layouts to their binding classes. The static table links each root
 * tag string to a layout id for getLayoutId. getDataBinder checks both the layout id and the tag
 * before it builds a binding. Dependencies name the base-adapters mapper, so its bindings are
 * found too.
 */
package com.lordedex;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordedex.databinding.ChooseNusachLayoutBindingImpl;
import com.lordedex.databinding.ImageTitleContentItemBindingImpl;
import com.lordedex.databinding.OurShopBindingImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's data-binding mapper, as the generator would write it: layout id and root tag to binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        LAYOUT_IDS.put("layout/choose_nusach_layout_0", R.layout.choose_nusach_layout);
        LAYOUT_IDS.put("layout/image_title_content_item_0", R.layout.image_title_content_item);
        LAYOUT_IDS.put("layout/our_shop_0", R.layout.our_shop);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            // A view without a tag was not inflated from a binding layout.
            throw new RuntimeException("view must have a tag");
        }
        // Both the id and the tag must agree; the "_0" suffix marks the layout's default
        // configuration.
        if (layoutId == R.layout.choose_nusach_layout && "layout/choose_nusach_layout_0".equals(tag)) {
            return new ChooseNusachLayoutBindingImpl(component, view);
        }
        if (layoutId == R.layout.image_title_content_item && "layout/image_title_content_item_0".equals(tag)) {
            return new ImageTitleContentItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.our_shop && "layout/our_shop_0".equals(tag)) {
            return new OurShopBindingImpl(component, view);
        }
        // Reached when the id is unknown or the tag belongs to another layout.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for any multi-root request.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
        // Returns 0 for a null or unknown tag.
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name here; item and topIcon return null.
        return localId == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
