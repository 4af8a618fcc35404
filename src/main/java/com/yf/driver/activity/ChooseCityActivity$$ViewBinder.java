/*
 * Binds and releases the city list view for ChooseCityActivity. bind finds the required list view
 * in the source and assigns it to the target's field. It returns an unbinder that clears that
 * field again. unbind may run only once, because the stored target is set to null afterwards.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class ChooseCityActivity$$ViewBinder<T extends ChooseCityActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.citysListView, "field 'citysListView'");
    target.citysListView = finder.castView(view, R.id.citysListView, "field 'citysListView'");

    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChooseCityActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference is what makes a repeated unbind fail the check above.
      target = null;
    }

    protected void unbind(T target) {
      target.citysListView = null;
    }
  }
}
