/*
 * Binds three views from the activity layout to the target's fields and clears them again on
 * unbind. bind looks up each id as a required view, casts it to the field's type and stores it on
 * the target. The returned InnerUnbinder keeps the target until unbind is called once.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;
import com.yf.driver.customer_view.FlatTabGroup;
import com.yf.driver.pullrefresh.impl.PullToRefreshSwipeListView;

public class MyOrdersNewActivity$$ViewBinder<T extends MyOrdersNewActivity> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking one of the three ids fails here rather
   * than leaving a field null. android.R.id.list is the platform id, not the app's R.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.topTabGroup, "field 'topTabGroup'");
    target.topTabGroup = finder.castView(view, R.id.topTabGroup, "field 'topTabGroup'");
    view = finder.findRequiredView(source, R.id.base_list, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.base_list, "field 'mPullListView'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyOrdersNewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding is one-shot: the target is nulled afterwards, so a second call hits the
     * IllegalStateException instead of touching a released activity.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.topTabGroup = null;
      target.mPullListView = null;
      target.list = null;
    }
  }
}
