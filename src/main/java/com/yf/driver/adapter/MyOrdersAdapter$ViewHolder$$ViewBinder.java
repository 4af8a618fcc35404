/*
 * Binds the four views of an order row holder. bind finds each required view by id in the source,
 * casts it to the field's type and assigns it to the target. It then returns an unbinder holding
 * that target. The first unbind nulls the four fields and forgets the target, and any later call
 * throws IllegalStateException.
 */
package com.yf.driver.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class MyOrdersAdapter$ViewHolder$$ViewBinder<T extends MyOrdersAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing, and the quoted field name is what the error
    // message reports.
    view = finder.findRequiredView(source, R.id.orderNumTimeTV, "field 'orderNumTimeTV'");
    target.orderNumTimeTV = finder.castView(view, R.id.orderNumTimeTV, "field 'orderNumTimeTV'");
    view = finder.findRequiredView(source, R.id.startAddressTV, "field 'startAddressTV'");
    target.startAddressTV = finder.castView(view, R.id.startAddressTV, "field 'startAddressTV'");
    view = finder.findRequiredView(source, R.id.endAddressTV, "field 'endAddressTV'");
    target.endAddressTV = finder.castView(view, R.id.endAddressTV, "field 'endAddressTV'");
    view = finder.findRequiredView(source, R.id.orderStatusTV, "field 'orderStatusTV'");
    target.orderStatusTV = finder.castView(view, R.id.orderStatusTV, "field 'orderStatusTV'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyOrdersAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target is what turns a second unbind into an exception.
      target = null;
    }

    protected void unbind(T target) {
      target.orderNumTimeTV = null;
      target.startAddressTV = null;
      target.endAddressTV = null;
      target.orderStatusTV = null;
    }
  }
}
