/*
 * Connects the fourteen icon and label views of CustomerOrderProcessLayout to its fields by
 * resource id, and returns an Unbinder that later sets them all back to null. bind looks up each
 * id under source with findRequiredView, then casts the view to the field's type; the quoted
 * strings name the field in any error. The returned InnerUnbinder keeps the target until its
 * single unbind call.
 */
package com.yf.driver.customer_view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class CustomerOrderProcessLayout$$ViewBinder<T extends com.yf.driver.customer_view.CustomerOrderProcessLayout> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is protected, so a subclass can return its own InnerUnbinder subtype; it is
    // returned only after every field is assigned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Views come in pairs, an ImageView and a TextView for each order step, reusing the local view
    // for every lookup. findRequiredView throws when an id is absent, which stops binding with the
    // earlier fields already set.
    view = finder.findRequiredView(source, R.id.needSendCarIV, "field 'needSendCarIV'");
    // castView converts the found view to the field's declared type, ImageView for the IV fields
    // and TextView for the TV fields.
    target.needSendCarIV = finder.castView(view, R.id.needSendCarIV, "field 'needSendCarIV'");
    view = finder.findRequiredView(source, R.id.needSendCarTV, "field 'needSendCarTV'");
    target.needSendCarTV = finder.castView(view, R.id.needSendCarTV, "field 'needSendCarTV'");
    view = finder.findRequiredView(source, R.id.sendingCarIV, "field 'sendingCarIV'");
    target.sendingCarIV = finder.castView(view, R.id.sendingCarIV, "field 'sendingCarIV'");
    view = finder.findRequiredView(source, R.id.sendingCarTV, "field 'sendingCarTV'");
    target.sendingCarTV = finder.castView(view, R.id.sendingCarTV, "field 'sendingCarTV'");
    view = finder.findRequiredView(source, R.id.loadingIV, "field 'loadingIV'");
    target.loadingIV = finder.castView(view, R.id.loadingIV, "field 'loadingIV'");
    view = finder.findRequiredView(source, R.id.loadingTV, "field 'loadingTV'");
    target.loadingTV = finder.castView(view, R.id.loadingTV, "field 'loadingTV'");
    view = finder.findRequiredView(source, R.id.transportIV, "field 'transportIV'");
    target.transportIV = finder.castView(view, R.id.transportIV, "field 'transportIV'");
    view = finder.findRequiredView(source, R.id.transportTV, "field 'transportTV'");
    target.transportTV = finder.castView(view, R.id.transportTV, "field 'transportTV'");
    view = finder.findRequiredView(source, R.id.unloadingIV, "field 'unloadingIV'");
    target.unloadingIV = finder.castView(view, R.id.unloadingIV, "field 'unloadingIV'");
    view = finder.findRequiredView(source, R.id.unloadingTV, "field 'unloadingTV'");
    target.unloadingTV = finder.castView(view, R.id.unloadingTV, "field 'unloadingTV'");
    view = finder.findRequiredView(source, R.id.takeGoodsIV, "field 'takeGoodsIV'");
    target.takeGoodsIV = finder.castView(view, R.id.takeGoodsIV, "field 'takeGoodsIV'");
    view = finder.findRequiredView(source, R.id.takeGoodsTV, "field 'takeGoodsTV'");
    target.takeGoodsTV = finder.castView(view, R.id.takeGoodsTV, "field 'takeGoodsTV'");
    view = finder.findRequiredView(source, R.id.completeIV, "field 'completeIV'");
    target.completeIV = finder.castView(view, R.id.completeIV, "field 'completeIV'");
    view = finder.findRequiredView(source, R.id.completeTV, "field 'completeTV'");
    target.completeTV = finder.castView(view, R.id.completeTV, "field 'completeTV'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound layout so unbind can clear its fields, then drops the reference.
   */
  protected static class InnerUnbinder<T extends com.yf.driver.customer_view.CustomerOrderProcessLayout> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so each unbinder works once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The public method is final and does the check and reset; a subclass clears extra fields by
      // overriding the protected unbind(T).
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same fourteen fields bind assigned; setStates cannot be used on the layout until
     * it is bound again.
     */
    protected void unbind(T target) {
      target.needSendCarIV = null;
      target.needSendCarTV = null;
      target.sendingCarIV = null;
      target.sendingCarTV = null;
      target.loadingIV = null;
      target.loadingTV = null;
      target.transportIV = null;
      target.transportTV = null;
      target.unloadingIV = null;
      target.unloadingTV = null;
      target.takeGoodsIV = null;
      target.takeGoodsTV = null;
      target.completeIV = null;
      target.completeTV = null;
    }
  }
}
