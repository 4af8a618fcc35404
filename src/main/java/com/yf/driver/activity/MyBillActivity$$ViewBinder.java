/*
 * Connects MyBillActivity's annotated fields to views found in the given source. Each of five IDs
 * is looked up as required, cast and stored on the target, and the back button also gets a click
 * listener that calls target.onClick. The returned unbinder keeps the back-button view so that
 * unbind can remove that listener and then null all five fields.
 */
package com.yf.driver.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class MyBillActivity$$ViewBinder<T extends MyBillActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.backIV, "field 'backIV' and method 'onClick'");
    target.backIV = finder.castView(view, R.id.backIV, "field 'backIV'");
    // Kept so unbind can detach the listener from this view after the target's field has been
    // cleared.
    unbinder.backIVView = view;
    // The debouncing listener drops a click that follows another too closely, so one tap does not
    // run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.topTabGroup, "field 'topTabGroup'");
    target.topTabGroup = finder.castView(view, R.id.topTabGroup, "field 'topTabGroup'");
    view = finder.findRequiredView(source, R.id.top_nav_menu, "field 'topNavMenu'");
    target.topNavMenu = finder.castView(view, R.id.top_nav_menu, "field 'topNavMenu'");
    view = finder.findRequiredView(source, R.id.base_list, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.base_list, "field 'mPullListView'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyBillActivity> implements Unbinder {
    private T target;

    View backIVView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      backIVView.setOnClickListener(null);
      target.backIV = null;
      target.topTabGroup = null;
      target.topNavMenu = null;
      target.mPullListView = null;
      target.list = null;
    }
  }
}
