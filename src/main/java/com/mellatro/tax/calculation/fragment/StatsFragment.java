/*
 * Shows the tax tab: entries that open calculator and record screens, plus counts and sums of
 * saved Gsmodel rows for the current month, quarter, year and overall. A click stores a screen
 * code in type and then hands off to showAdIfIntervalPassed, to showVipGate, or straight to
 * onAdClosed. onAdClosed later reads that code, starts the matching activity and resets the code
 * to -1. Statistics are queried with LitePal on a worker thread and written into text views on the
 * UI thread, both in lazyLoad and on each RefshEvent. Views are looked up through a per-view cache
 * that onDestroyView empties.
 */
package com.mellatro.tax.calculation.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.activity.ClsdActivity;
import com.mellatro.tax.calculation.activity.GsjsActivity;
import com.mellatro.tax.calculation.activity.JsjlActivity;
import com.mellatro.tax.calculation.activity.JysdActivity;
import com.mellatro.tax.calculation.activity.LxfhActivity;
import com.mellatro.tax.calculation.activity.LzjActivity;
import com.mellatro.tax.calculation.activity.OrsdActivity;
import com.mellatro.tax.calculation.ads.BaseAdFragment;
import com.mellatro.tax.calculation.entity.Gsmodel;
import com.mellatro.tax.calculation.entity.RefshEvent;
import com.mellatro.tax.calculation.util.DateUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;
import org.litepal.FluentQuery;
import org.litepal.LitePal;

public final class StatsFragment extends BaseAdFragment {
   /**
    * Maps resource ids to views so repeated lookups skip findViewById; it is created on first use
    * and emptied when the view is destroyed.
    */
   private HashMap viewCache;
   // Screen to open once the ad flow finishes; -1 when nothing is pending.
   private int type = -1;

   /**
    * Layout resource this tab is built from.
    */
   @Override
   protected int getLayoutId() {
      return R.layout.fragment_tab1;
   }

   /**
    * Read inside the runnable that onAdClosed posts, so it yields the code that is current when
    * that runnable runs.
    */
   public final int getType() {
      return this.type;
   }

   /**
    * Sets a fixed white title, binds ten click listeners and then starts the first statistics
    * load.
    */
   @Override
   protected void lazyLoad() {
      ((QMUITopBarLayout)this.findViewCacheById(ViewIds.topBar)).setTitle("\u7a0e\u52a1").setTextColor(Color.WHITE);
      // Codes 0 and 1 store the screen and then call showAdIfIntervalPassed; the code must be set
      // first because onAdClosed reads it from the field, not from a parameter.
      this.findViewCacheById(ViewIds.gsjsEntry).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(0);
            StatsFragment.this.showAdIfIntervalPassed();
         }
      });
      this.findViewCacheById(ViewIds.lxfhEntry).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(1);
            StatsFragment.this.showAdIfIntervalPassed();
         }
      });
      // Codes 2 to 5 hand off to showVipGate instead.
      this.findViewCacheById(ViewIds.clsdEntry).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(2);
            StatsFragment.this.showVipGate();
         }
      });
      this.findViewCacheById(ViewIds.lzjEntry).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(3);
            StatsFragment.this.showVipGate();
         }
      });
      this.findViewCacheById(ViewIds.jysdEntry).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(4);
            StatsFragment.this.showVipGate();
         }
      });
      this.findViewCacheById(ViewIds.orsdEntry).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(5);
            StatsFragment.this.showVipGate();
         }
      });
      // Codes 6 to 9 call onAdClosed directly, with no ad or VIP call in between.
      this.findViewCacheById(ViewIds.jsjlType1Button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(6);
            StatsFragment.this.onAdClosed();
         }
      });
      this.findViewCacheById(ViewIds.jsjlType2Button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(7);
            StatsFragment.this.onAdClosed();
         }
      });
      this.findViewCacheById(ViewIds.jsjlType3Button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(8);
            StatsFragment.this.onAdClosed();
         }
      });
      this.findViewCacheById(ViewIds.jsjlType4Button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            StatsFragment.this.setType(9);
            StatsFragment.this.onAdClosed();
         }
      });
      // Fills the statistics once the listeners are in place; later reloads come from refsh.
      this.loadStatistics();
   }

   /**
    * Navigation is posted to the top bar's message queue, so it runs on the UI thread after the
    * current callback returns, whichever thread calls onAdClosed.
    */
   @Override
   protected void onAdClosed() {
      this.findViewCacheById(ViewIds.topBar).post(new Runnable() {
         @Override
         public final void run() {
            switch(StatsFragment.this.getType()) {
            case 0:
               // An empty list gives an empty Pair array, so the activity starts with no extras.
               Collection paramList = new ArrayList(0);
               Pair[] params = (Pair[])paramList.toArray(new Pair[0]);
               FragmentActivity activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, GsjsActivity.class, params);
               break;
            case 1:
               paramList = new ArrayList(0);
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, LxfhActivity.class, params);
               break;
            case 2:
               paramList = new ArrayList(0);
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, ClsdActivity.class, params);
               break;
            case 3:
               paramList = new ArrayList(0);
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, LzjActivity.class, params);
               break;
            case 4:
               paramList = new ArrayList(0);
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, JysdActivity.class, params);
               break;
            case 5:
               paramList = new ArrayList(0);
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, OrsdActivity.class, params);
               break;
            // Codes 6 to 9 all open JsjlActivity and differ only in the "type" extra, which is the
            // code minus 5: code 8 sends type 3.
            case 6:
               paramList = new ArrayList(1);
               paramList.add(TuplesKt.to("type", 1));
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, JsjlActivity.class, params);
               break;
            case 7:
               paramList = new ArrayList(1);
               paramList.add(TuplesKt.to("type", 2));
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, JsjlActivity.class, params);
               break;
            case 8:
               paramList = new ArrayList(1);
               paramList.add(TuplesKt.to("type", 3));
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, JsjlActivity.class, params);
               break;
            case 9:
               paramList = new ArrayList(1);
               paramList.add(TuplesKt.to("type", 4));
               params = (Pair[])paramList.toArray(new Pair[0]);
               activity = StatsFragment.this.requireActivity();
               AnkoInternals.internalStartActivity(activity, JsjlActivity.class, params);
            }

            // The code is reset after every run, including a code that matches no case such as -1,
            // so a later onAdClosed without a new click opens nothing.
            StatsFragment.this.setType(-1);
         }
      });
   }

   /**
    * The cache is emptied because it would otherwise hand back views from the destroyed hierarchy
    * after the view is recreated.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   /**
    * Runs on the main thread when a RefshEvent is delivered and reloads every figure; the queries
    * themselves still run on a worker thread.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void refsh(RefshEvent event) {
      this.loadStatistics();
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   /**
    * Returns the cached view for id, or looks it up in the current root view and caches it. It
    * returns null without caching when the fragment has no view. A null from findViewById is
    * stored, but because get then yields null, the id is looked up again on the next call.
    */
   public View findViewCacheById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      View result;
      if (view == null) {
         result = this.getView();
         if (result == null) {
            return null;
         }

         view = result.findViewById(id);
         this.viewCache.put(id, view);
         result = view;
      } else {
         result = view;
      }

      return result;
   }

   /**
    * The loading indicator is shown before the worker starts; dismissLoading is called from the UI
    * update.
    */
   private final void loadStatistics() {
      this.showLoading("加载中");
      // Queries run on a background thread; the results are shown on the UI thread.
      final class StatisticsLoader extends Lambda<Unit> implements Function0<Unit> {
         /**
          * Arity 0 matches Function0, whose invoke is what the worker thread calls.
          */
         StatisticsLoader() {
            super(0);
         }

         public final void loadData() {
            Activity activity;
            Runnable updateViews;
            final String year;
            final String month;
            final int quarter;
            final Ref.IntRef monthcount;
            Ref.ObjectRef monthsum;
            Ref.IntRef quartercount;
            Ref.ObjectRef quartersum;
            Ref.IntRef yearcount;
            Ref.ObjectRef yearsum;
            Ref.IntRef allcount;
            Ref.ObjectRef allsum;
            // Month, quarter and year are read from DateUtil at query time, so each load reflects
            // the current date.
            year = DateUtil.getYear();
            month = DateUtil.getMonth();
            quarter = DateUtil.getQuarter();
            // Each result sits in a Ref holder so the Runnable built below can read it once all
            // the queries have run.
            monthcount = new Ref.IntRef();
            // The month string is parsed and printed again to drop any leading zero, so "03" is
            // queried as "3".
            FluentQuery monthQuery = LitePal.where(new String[]{"mouth = ?", String.valueOf(Integer.parseInt(month))});
            Class modelClass = Gsmodel.class;
            monthcount.element = monthQuery.count(modelClass);
            monthsum = new Ref.ObjectRef();
            // Sums are requested as int, so each comes back as a boxed Integer in an ObjectRef and
            // is later read through Number.intValue().
            monthsum.element = LitePal.where(new String[]{"mouth = ?", String.valueOf(Integer.parseInt(month))}).sum(Gsmodel.class, "jsmoney", Integer.TYPE);
            quartercount = new Ref.IntRef();
            // quartercount and quartersum are filtered on the quarter column ("jd") and fill the
            // quarter views.
            quartercount.element = LitePal.where(new String[]{"jd = ?", String.valueOf(quarter)}).count(Gsmodel.class);
            quartersum = new Ref.ObjectRef();
            quartersum.element = LitePal.where(new String[]{"jd = ?", String.valueOf(quarter)}).sum(Gsmodel.class, "jsmoney", Integer.TYPE);
            yearcount = new Ref.IntRef();
            // The year is compared as the string DateUtil returns, with no parsing.
            yearcount.element = LitePal.where(new String[]{"year = ?", year}).count(Gsmodel.class);
            yearsum = new Ref.ObjectRef();
            yearsum.element = LitePal.where(new String[]{"year = ?", year}).sum(Gsmodel.class, "jsmoney", Integer.TYPE);
            allcount = new Ref.IntRef();
            // The total count covers every row, while the total sum below only covers rows whose
            // year is not an empty string, so the two figures can describe different sets of rows.
            allcount.element = LitePal.count(Gsmodel.class);
            allsum = new Ref.ObjectRef();
            allsum.element = LitePal.where(new String[]{"year != ''"}).sum(Gsmodel.class, "jsmoney", Integer.TYPE);
            // This is called from the background thread. If the fragment has been detached by
            // then, there is no activity and the results are not shown.
            activity = StatsFragment.this.getActivity();
            // All view writes happen in this Runnable on the UI thread, because views may only be
            // touched from that thread.
            updateViews = new Runnable() {
               @Override
               public final void run() {
                  // A view destroyed meanwhile is not filled; lazyLoad loads again for a new one.
                  if (StatsFragment.this.getView() == null) {
                     StatsFragment.this.dismissLoading();
                     return;
                  }
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.monthCountText)).setText("有" + monthcount.element + "笔记录");
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.monthSumText)).setText(String.valueOf(((Number)monthsum.element).intValue()));
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.monthSumSummaryText)).setText(String.valueOf(((Number)monthsum.element).intValue()));
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.quarterCountText)).setText("有" + quartercount.element + "笔记录");
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.quarterSumText)).setText(String.valueOf(((Number)quartersum.element).intValue()));
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.yearCountText)).setText("有" + yearcount.element + "笔记录");
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.yearSumText)).setText(String.valueOf(((Number)yearsum.element).intValue()));
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.totalCountText)).setText("有" + allcount.element + "笔记录");
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.totalSumText)).setText(String.valueOf(((Number)allsum.element).intValue()));
                  ((TextView)StatsFragment.this.findViewCacheById(ViewIds.totalSumSummaryText)).setText(String.valueOf(((Number)allsum.element).intValue()));
                  // The indicator is dismissed only after every text is set; the month and total
                  // sums each fill two views above.
                  StatsFragment.this.dismissLoading();
               }
            };
            if (activity != null) {
               activity.runOnUiThread(updateViews);
            }
         }

         @Override
         public Unit invoke() {
            // Runs the queries on the calling worker thread and returns Unit, as Function0
            // requires.
            this.loadData();
            return Unit.INSTANCE;
         }
      }
      // Starts a non-daemon thread at once with no custom class loader or name; a priority of -1
      // leaves the thread's priority unchanged.
      ThreadsKt.thread(true, false, null, null, -1, new StatisticsLoader());
   }

   /**
    * Set by each click before its hand-off, and reset to -1 by onAdClosed.
    */
   public final void setType(int type) {
      this.type = type;
   }
}
