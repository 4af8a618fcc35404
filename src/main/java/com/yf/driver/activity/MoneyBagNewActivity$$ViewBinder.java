/*
 * Connects a MoneyBagNewActivity to its layout: bind looks up six views by id, casts them into the
 * activity's fields and gives four of them a click listener that forwards to the activity's
 * onClick. The returned InnerUnbinder keeps those four clickable views so unbind can detach their
 * listeners and null the activity's fields. findRequiredView uses the quoted description in its
 * error when a view is missing, so a layout lacking any of these ids fails when bind runs.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class MoneyBagNewActivity$$ViewBinder<T extends com.yf.driver.activity.MoneyBagNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.backIV, "field 'backIV' and method 'onClick'");
    target.backIV = (ImageView) finder.castView(view, R.id.backIV, "field 'backIV'");
    unbinder.backIVView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.billTV, "field 'billTV' and method 'onClick'");
    target.billTV = (TextView) finder.castView(view, R.id.billTV, "field 'billTV'");
    unbinder.billTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // topNavMenu and moneyNumTV get no listener, so the unbinder keeps no reference to their
    // views.
    view = (View) finder.findRequiredView(source, R.id.top_nav_menu, "field 'topNavMenu'");
    target.topNavMenu = (RelativeLayout) finder.castView(view, R.id.top_nav_menu, "field 'topNavMenu'");
    view = (View) finder.findRequiredView(source, R.id.moneyNumTV, "field 'moneyNumTV'");
    target.moneyNumTV = (TextView) finder.castView(view, R.id.moneyNumTV, "field 'moneyNumTV'");
    view = (View) finder.findRequiredView(source, R.id.rechargeLayout, "field 'rechargeLayout' and method 'onClick'");
    target.rechargeLayout = (LinearLayout) finder.castView(view, R.id.rechargeLayout, "field 'rechargeLayout'");
    unbinder.rechargeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.cashoutLayout, "field 'cashoutLayout' and method 'onClick'");
    target.cashoutLayout = (LinearLayout) finder.castView(view, R.id.cashoutLayout, "field 'cashoutLayout'");
    unbinder.cashoutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.yf.driver.activity.MoneyBagNewActivity> implements Unbinder {
    private T target;

    View backIVView;

    View billTVView;

    View rechargeLayoutView;

    View cashoutLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws here, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Listeners are cleared on the stored views rather than through the target's fields, which are
     * nulled in the same pass.
     */
    protected void unbind(T target) {
      backIVView.setOnClickListener(null);
      target.backIV = null;
      billTVView.setOnClickListener(null);
      target.billTV = null;
      target.topNavMenu = null;
      target.moneyNumTV = null;
      rechargeLayoutView.setOnClickListener(null);
      target.rechargeLayout = null;
      cashoutLayoutView.setOnClickListener(null);
      target.cashoutLayout = null;
    }
  }
}
