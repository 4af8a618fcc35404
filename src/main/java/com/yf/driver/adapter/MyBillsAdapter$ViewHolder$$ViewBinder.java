/*
 * Binds the four views of a bill row holder. bind looks up each required view by id in the source,
 * casts it to the field's type and stores it on the target. It then returns an unbinder that keeps
 * the target. The first unbind call nulls those four fields and drops the target, and a second
 * call throws IllegalStateException.
 */
package com.yf.driver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class MyBillsAdapter$ViewHolder$$ViewBinder<T extends MyBillsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.billDateTV, "field 'billDateTV'");
    target.billDateTV = finder.castView(view, R.id.billDateTV, "field 'billDateTV'");
    view = finder.findRequiredView(source, R.id.orderNumTV, "field 'orderNumTV'");
    target.orderNumTV = finder.castView(view, R.id.orderNumTV, "field 'orderNumTV'");
    view = finder.findRequiredView(source, R.id.billTypeIV, "field 'billTypeIV'");
    target.billTypeIV = finder.castView(view, R.id.billTypeIV, "field 'billTypeIV'");
    view = finder.findRequiredView(source, R.id.billAmountTV, "field 'billAmountTV'");
    target.billAmountTV = finder.castView(view, R.id.billAmountTV, "field 'billAmountTV'");
    return unbinder;
  }

  /**
   * A subclass can override this to return its own unbinder, which can clear extra fields by
   * overriding unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyBillsAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target here is what makes a repeated unbind throw instead of nulling the fields
      // again.
      target = null;
    }

    protected void unbind(T target) {
      target.billDateTV = null;
      target.orderNumTV = null;
      target.billTypeIV = null;
      target.billAmountTV = null;
    }
  }
}
