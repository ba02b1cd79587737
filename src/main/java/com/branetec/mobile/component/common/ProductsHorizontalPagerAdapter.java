/*
 * Supplies one page per subcategory in the activity-scoped DesignPickerViewModel, and reads the
 * page count and titles from the same list. getItem builds each page with
 * DesignGroupsFragmentFactory and records it by position. This lets DesignsSubCategoryFragment
 * reach the current page through getFragment to route back presses.
 */
package com.branetec.mobile.component.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ProductsHorizontalPagerAdapter extends FragmentStatePagerAdapter {

    private final DesignPickerViewModel mViewModel;
    private final Map<Integer, Fragment> fragmentMap;

    ProductsHorizontalPagerAdapter(FragmentActivity activity, FragmentManager fragmentManager) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
        // resumed.
        super(fragmentManager, 1);
        mViewModel = new ViewModelProvider(activity).get(DesignPickerViewModel.class);
        fragmentMap = new HashMap<>();
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        super.destroyItem(container, position, object);
        // Every valid position passes this check. The page is also removed through its own
        // manager, with commitAllowingStateLoss so the removal is allowed after state has been
        // saved.
        if (position <= getCount()) {
            Fragment fragment = (Fragment) object;
            FragmentManager manager = fragment.getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(fragment);
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        if (mViewModel.getSubCategoryList() == null) {
            return 0;
        }
        return mViewModel.getSubCategoryList().size();
    }

    public Fragment getFragment(Integer index) {
        Fragment fragment = null;
        if(fragmentMap.containsKey(index)) {
            fragment = fragmentMap.get(index);
        }
        return fragment;
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        DesignGroupsFragmentFactory designGroupsFragmentFactory = new DesignGroupsFragmentFactory();
        // Needs a non-null default SKU with attributes. Its builder category goes to the factory
        // together with the subcategory at this position.
        Fragment fragment = designGroupsFragmentFactory.getDesignGroupsFragment(mViewModel.getSubCategoryList().get(position),
                mViewModel.getDefaultProductSku().getAttributes().getBuilderProductCategory());
        fragmentMap.put(position, fragment);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mViewModel.getSubCategoryList() == null) {
            return "";
        }
        DesignCategory category = mViewModel.getSubCategoryList().get(position);
        return category.getName();
    }
}
