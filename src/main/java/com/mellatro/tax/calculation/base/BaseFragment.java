/*
 * Base for QMUI fragments, following the same pattern as BaseActivity. onCreateView inflates
 * getLayoutId, binds ButterKnife fields and calls initViews. onViewCreated then calls lazyLoad.
 * Subclasses also share a loading-dialog helper, the 1025 result routing, and teardown of EventBus
 * and dialogs in onDestroy.
 */
package com.mellatro.tax.calculation.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for fragments. Views are inflated and bound when the view is created, and lazyLoad runs
 * once for each view on the first later callback.
 */
public abstract class BaseFragment extends QMUIFragment {
    /**
     * True until lazyLoad has run for the current view. onDestroyView sets it back to true.
     */
    private boolean needsInit = true;
    protected FragmentActivity activity;
    private QMUITipDialog dialog;
    private QMUITipDialog delayDialog;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        getContext();
        // Inflated with a null parent, so the layout_ attributes on the layout file's root are not
        // applied from a container.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);

        // ButterKnife binds against rootView directly, because getView is still null until
        // onCreateView returns.
        ButterKnife.bind(this, rootView);

        initViews();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // needsInit makes lazyLoad run once for each view; onDestroyView sets it again, so a view
        // recreated after returning from the back stack is set up too.
        if (needsInit) {
            lazyLoad();
            needsInit = false;
        }
    }

    protected abstract int getLayoutId();

    protected void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hook that runs on each new view, before onViewCreated and lazyLoad. getView is still null
     * here.
     */
    protected void initViews() {

    }

    /**
     * Hook for work that needs the created view, such as listeners and data loading. needsInit
     * decides when it runs.
     */
    protected void lazyLoad() {

    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Replaces any loading dialog with a new one built on the host activity. dismissLoading closes
     * it.
     */
    protected void showLoading(String tip) {
        dismissLoading();
        dialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        dialog = builder.create();
        dialog.show();
    }


    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request-code check as BaseActivity: only 1025 reaches onSystemPermissionBack.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needsInit = true;
    }

    @Override
    public void onDestroy() {
        // EventBus registration outlives view destruction and ends only here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (delayDialog != null) {
            delayDialog.cancel();
            delayDialog = null;
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
