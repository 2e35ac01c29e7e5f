/*
 * Shows a tab with one image entry that leads to the web screen. A click calls loadAndShowAd, and
 * onAdClosed posts WebActivity.start on the image's message queue so the screen opens on the UI
 * thread. Views come from a per-view cache that onDestroyView empties.
 */
package com.mellatro.tax.calculation.fragment;

import android.view.View;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.activity.WebActivity;
import com.mellatro.tax.calculation.ads.BaseAdFragment;

import java.util.HashMap;

public final class WebTabFragment extends BaseAdFragment {
   private HashMap viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_tab2k;
   }

   @Override
   protected void lazyLoad() {
      // The click only starts the ad step; the web screen opens from onAdClosed.
      this.findViewCacheById(ViewIds.webEntryImage).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            WebTabFragment.this.loadAndShowAd();
         }
      });
   }

   @Override
   protected void onAdClosed() {
      this.findViewCacheById(ViewIds.webEntryImage).post(new Runnable() {
         @Override
         public final void run() {
            // Uses the activity field inherited from BaseAdFragment, not requireActivity.
            WebActivity.start(WebTabFragment.this.activity);
         }
      });
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   /**
    * Caches each view by id and returns null when the fragment has no view.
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
}
