package com.fentevik.internet_of_things.function.crm.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page that loads lazily: initViews builds the view, and initData runs once the view
 * exists and the page is visible to the user; again on each later visibility change while
 * force loading is on.
 */
public abstract class BaseFragment extends Fragment {
    /** The page's loading state, which its subclasses set and read. */
    protected int state;
    private String title;
    private boolean isInit;
    private boolean isLoad;
    private boolean isForceLoad;

    /** Reads the fragment's arguments, before its view is made. */
    public void initVariables(Bundle bundle) {
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Loads the page's data; runs when the page first becomes visible. */
    protected abstract void initData();

    /** Called when the page has no title of its own. */
    protected abstract void setDefaultFragmentTitle(String title);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        // isInit is set before the check, so a page that is already visible loads as soon as its
        // view is built.
        isInit = true;
        loadIfVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    /**
     * A visible hint can arrive before onCreateView, so isInit keeps initData from running before
     * initViews has made the views. Without force loading, initData runs only once per view.
     */
    private void loadIfVisible() {
        if (isInit && getUserVisibleHint() && (!isLoad || isForceLoad)) {
            isLoad = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are cleared so that a view made again loads again the next time it is
        // visible.
        isInit = false;
        isLoad = false;
    }

    /** With force loading on, initData runs on every visibility change to visible. */
    public void setForceLoad(boolean forceLoad) {
        isForceLoad = forceLoad;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // With no title set, the subclass gets a chance to set one through setTitle. If it
        // doesn't, an empty string is returned, never null.
        if (title == null) {
            setDefaultFragmentTitle(null);
        }
        return title == null ? "" : title;
    }

    public void refreshFragment() {
    }

    public void refreshFragment(String param) {
    }

    public void refreshFragment(boolean param) {
    }
}
