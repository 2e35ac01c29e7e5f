/*
 * Builds the "mine" screen. lazyLoad sets the top bar title, registers for EventBus, fills the
 * name label from UserManager, wires the name label and VIP image to open pages, and attaches a
 * five-entry image menu whose click positions map to pages. The personal center and VIP pages open
 * only for a logged-in user. Otherwise RegisterActivity starts with a flag: false on the personal
 * path, true on the VIP path. UserEvent posts refresh the name label. Views are looked up through
 * findViewCacheById, a map from view id to View that onDestroyView clears.
 */
package com.mellatro.tax.calculation.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.activity.AboutUsActivity;
import com.mellatro.tax.calculation.activity.FeedbackActivity;
import com.mellatro.tax.calculation.activity.PrivacyActivity;
import com.mellatro.tax.calculation.adapter.MineMenuAdapter;
import com.mellatro.tax.calculation.base.BaseFragment;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.loginAndVip.model.UserEvent;
import com.mellatro.tax.calculation.loginAndVip.ui.RegisterActivity;
import com.mellatro.tax.calculation.loginAndVip.ui.UserActivity;
import com.mellatro.tax.calculation.loginAndVip.ui.VipActivity;
import com.mellatro.tax.calculation.user.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MineFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.login_fragment_mine;
    }

    @Override
    protected void lazyLoad() {
        // Lookups happen in lazyLoad rather than initViews, because findViewCacheById reads
        // getView, which is null until onCreateView has returned.
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findViewCacheById(ViewIds.topbar);
        topBarLayout.setTitle("我的");

        // registerEventBus skips a repeat registration when lazyLoad runs again for a recreated
        // view.
        registerEventBus();
        refreshUserInfo();

        View tvPersonal = findViewCacheById(ViewIds.tv_personal);
        tvPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openPersonalCenter();
            }
        });

        View ivVip = findViewCacheById(ViewIds.iv_vip);
        ivVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openVip();
            }
        });

        // The order of this list fixes what each position means in the click handler below:
        // personal, feedback, about us, privacy policy, user agreement. Reordering the list means
        // reordering the switch cases to match.
        BaseQuickAdapter<Integer, BaseViewHolder> menuAdapter = new MineMenuAdapter(new ArrayList<>(Arrays.asList(new Integer[]{R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback,
                R.mipmap.icon_set_about_us, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement})));
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (position) {
                    case 0: {
                        openPersonalCenter();
                        break;
                    }
                    case 1: {
                        // Anko's internalStartActivity with an empty extras array starts the
                        // activity with no intent extras.
                        Pair[] extras = new Pair[0];
                        FragmentActivity activity = MineFragment.this.requireActivity();
                        AnkoInternals.internalStartActivity(activity, FeedbackActivity.class, extras);
                        break;
                    }
                    case 2: {
                        Pair[] extras = new Pair[0];
                        FragmentActivity activity = MineFragment.this.requireActivity();
                        AnkoInternals.internalStartActivity(activity, AboutUsActivity.class, extras);
                        break;
                    }
                    case 3: {
                        // Positions 3 and 4 both launch PrivacyActivity, passing 0 and 1
                        // respectively as the second argument.
                        PrivacyActivity.LAUNCHER.start(MineFragment.this.getContext(), 0);
                        break;
                    }
                    case 4: {
                        PrivacyActivity.LAUNCHER.start(MineFragment.this.getContext(), 1);
                        break;
                    }
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewCacheById(ViewIds.recycler_mine);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(menuAdapter);

    }

    /**
     * Opens UserActivity when logged in. Otherwise it opens the registration screen with false as
     * the second argument.
     */
    private void openPersonalCenter() {
        // 优先判等是否登录
        UserManager userSession = UserManager.getInstance();
        if (userSession.isLoggedIn()) {
            // 已登录
            Pair[] extras = new Pair[0];
            FragmentActivity activity = requireActivity();
            AnkoInternals.internalStartActivity(activity, UserActivity.class, extras);
        } else {
            // 未登录
            RegisterActivity.Companion.start(getContext(), false);
        }
    }

    /**
     * Same login check as openPersonalCenter, but it opens VipActivity, or passes true to
     * RegisterActivity.start.
     */
    private void openVip() {
        // 优先判等是否登录
        UserManager userSession = UserManager.getInstance();
        if (userSession.isLoggedIn()) {
            // 已登录
            Pair[] extras = new Pair[0];
            FragmentActivity activity = requireActivity();
            AnkoInternals.internalStartActivity(activity, VipActivity.class, extras);
        } else {
            // 未登录
            RegisterActivity.Companion.start(getContext(), true);
        }
    }

    private void refreshUserInfo() {
        // 优先判等是否登录
        UserManager userSession = UserManager.getInstance();
        if (userSession.isLoggedIn()) {
            // 已登录
            User user = userSession.getCurUser();
            // Login type "1" shows the username; any other login type shows the nickname.
            if ("1".equals(user.getLoginType())) {
                TextView tvPersonal = (TextView) findViewCacheById(ViewIds.tv_personal);
                tvPersonal.setText(user.getUsername());
            } else {
                TextView tvPersonal = (TextView) findViewCacheById(ViewIds.tv_personal);
                tvPersonal.setText(user.getNickName());
            }

        } else {
            // 未登录
            TextView tvPersonal = (TextView) findViewCacheById(ViewIds.tv_personal);
            tvPersonal.setText("登录/注册");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent event) {
        // Without a view there is nothing to refresh; lazyLoad refreshes a recreated view.
        if (getView() != null)
            refreshUserInfo();
    }

    /**
     * Maps a boxed view id to the View found for it in the current view.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the cached View for the id, or finds it in getView and caches it on first use. If
     * there is no view yet, it returns null and caches nothing. An id missing from the layout
     * caches null, and since null counts as a miss, later calls search again.
     */
    public View findViewCacheById(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap<>();
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = getView();
            if (view == null)
                return null;
            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next view gets fresh lookups instead of Views from the destroyed one.
        // super runs first, so BaseFragment resets needsInit.
        clearViewCache();
    }

}
