package com.valvotra.app.common.ui.view.recyclerview.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.common.ui.view.recyclerview.holder.BaseViewHolder;
import com.valvotra.app.common.ui.view.recyclerview.holder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A load-more adapter with several row kinds: each view type has a layout and a
 * {@link RecyclerViewHolder} class; one holder object is made per item key (by reflection, with
 * the constructor (adapter, fragment)) and binds that item's rows.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T> extends BaseFetchLoadAdapter<T> {

    private final Fragment fragment;
    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    private final Map<Integer, Map<String, RecyclerViewHolder>> holders = new HashMap<>();

    public BaseMultiItemFetchLoadAdapter(Fragment fragment, RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
        holders.put(type, new HashMap<String, RecyclerViewHolder>());
    }

    /** The view type of an item (one registered with addItemType). */
    protected abstract int getViewType(T item);

    /** A key telling items apart; items with the same key share a holder object. */
    protected abstract String getItemKey(T item);

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Integer layout = layouts.get(viewType);
        if (layout == null) {
            throw new IllegalStateException("no layout registered for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item, int position, boolean isScrolling) {
        int viewType = holder.getItemViewType();
        String key = getItemKey(item);
        Map<String, RecyclerViewHolder> byKey = holders.get(viewType);
        if (byKey == null) {
            return;
        }
        RecyclerViewHolder rowHolder = byKey.get(key);
        if (rowHolder == null) {
            rowHolder = createHolder(holderClasses.get(viewType));
            byKey.put(key, rowHolder);
        }
        rowHolder.convert(holder, item, position, isScrolling);
    }

    private RecyclerViewHolder createHolder(Class<? extends RecyclerViewHolder> holderClass) {
        for (Constructor<?> constructor : holderClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 2 && types[0].isInstance(this)
                    && (fragment == null || types[1].isInstance(fragment))) {
                try {
                    constructor.setAccessible(true);
                    return (RecyclerViewHolder) constructor.newInstance(this, fragment);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + holderClass.getName(), e);
                }
            }
        }
        throw new IllegalStateException(holderClass.getName() + " needs a constructor (adapter, fragment)");
    }
}
