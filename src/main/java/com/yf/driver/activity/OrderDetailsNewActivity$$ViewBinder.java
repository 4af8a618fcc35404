/*
 * Fills each @BindView field of an OrderDetailsNewActivity with the view found under the matching
 * resource id, and returns an Unbinder that later sets those same fields to null. bind asks the
 * Finder for every required view in source, casts it to the field's declared type and stores it on
 * the target. The returned InnerUnbinder keeps the target until its single allowed unbind call.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;
import com.yf.driver.customer_view.CustomerOrderProcessLayout;

/**
 * Generic over T so one binder also serves subclasses of the activity. The fields it writes are
 * package-private, so this class must stay in com.yf.driver.activity.
 */
public class OrderDetailsNewActivity$$ViewBinder<T extends OrderDetailsNewActivity> implements ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with the given "field '...'" text when
   * the id is absent from source. A layout lacking any of these 25 ids therefore stops binding at
   * that point. castView then checks the view's class against the field type. The unbinder is
   * created first but is only returned once every lookup has succeeded.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One local is reused for all lookups; it only carries a found view to the cast on the next
    // line.
    View view;
    view = finder.findRequiredView(source, R.id.topBackMenu, "field 'topBackMenu'");
    target.topBackMenu = finder.castView(view, R.id.topBackMenu, "field 'topBackMenu'");
    view = finder.findRequiredView(source, R.id.topNavMenu, "field 'topNavMenu'");
    target.topNavMenu = finder.castView(view, R.id.topNavMenu, "field 'topNavMenu'");
    view = finder.findRequiredView(source, R.id.orderNumTV, "field 'orderNumTV'");
    target.orderNumTV = finder.castView(view, R.id.orderNumTV, "field 'orderNumTV'");
    view = finder.findRequiredView(source, R.id.orderTimeTV, "field 'orderTimeTV'");
    target.orderTimeTV = finder.castView(view, R.id.orderTimeTV, "field 'orderTimeTV'");
    view = finder.findRequiredView(source, R.id.callEmployerLayout, "field 'callEmployerLayout'");
    target.callEmployerLayout = finder.castView(view, R.id.callEmployerLayout, "field 'callEmployerLayout'");
    view = finder.findRequiredView(source, R.id.startPointTV, "field 'startPointTV'");
    target.startPointTV = finder.castView(view, R.id.startPointTV, "field 'startPointTV'");
    view = finder.findRequiredView(source, R.id.startNameTV, "field 'startNameTV'");
    target.startNameTV = finder.castView(view, R.id.startNameTV, "field 'startNameTV'");
    view = finder.findRequiredView(source, R.id.startPhoneTV, "field 'startPhoneTV'");
    target.startPhoneTV = finder.castView(view, R.id.startPhoneTV, "field 'startPhoneTV'");
    view = finder.findRequiredView(source, R.id.endPointTV, "field 'endPointTV'");
    target.endPointTV = finder.castView(view, R.id.endPointTV, "field 'endPointTV'");
    view = finder.findRequiredView(source, R.id.endNameTV, "field 'endNameTV'");
    target.endNameTV = finder.castView(view, R.id.endNameTV, "field 'endNameTV'");
    view = finder.findRequiredView(source, R.id.endPhoneTV, "field 'endPhoneTV'");
    target.endPhoneTV = finder.castView(view, R.id.endPhoneTV, "field 'endPhoneTV'");
    view = finder.findRequiredView(source, R.id.carTypeTV, "field 'carTypeTV'");
    target.carTypeTV = finder.castView(view, R.id.carTypeTV, "field 'carTypeTV'");
    view = finder.findRequiredView(source, R.id.packageInfoTV, "field 'packageInfoTV'");
    target.packageInfoTV = finder.castView(view, R.id.packageInfoTV, "field 'packageInfoTV'");
    view = finder.findRequiredView(source, R.id.distanceTV, "field 'distanceTV'");
    target.distanceTV = finder.castView(view, R.id.distanceTV, "field 'distanceTV'");
    view = finder.findRequiredView(source, R.id.costTV, "field 'costTV'");
    target.costTV = finder.castView(view, R.id.costTV, "field 'costTV'");
    view = finder.findRequiredView(source, R.id.askCommandTV, "field 'askCommandTV'");
    target.askCommandTV = finder.castView(view, R.id.askCommandTV, "field 'askCommandTV'");
    view = finder.findRequiredView(source, R.id.driverNameTV, "field 'driverNameTV'");
    target.driverNameTV = finder.castView(view, R.id.driverNameTV, "field 'driverNameTV'");
    view = finder.findRequiredView(source, R.id.carNumTV, "field 'carNumTV'");
    target.carNumTV = finder.castView(view, R.id.carNumTV, "field 'carNumTV'");
    view = finder.findRequiredView(source, R.id.remarkTV, "field 'remarkTV'");
    target.remarkTV = finder.castView(view, R.id.remarkTV, "field 'remarkTV'");
    view = finder.findRequiredView(source, R.id.loadingTimeTV, "field 'loadingTimeTV'");
    target.loadingTimeTV = finder.castView(view, R.id.loadingTimeTV, "field 'loadingTimeTV'");
    view = finder.findRequiredView(source, R.id.unloadingTimeTV, "field 'unloadingTimeTV'");
    target.unloadingTimeTV = finder.castView(view, R.id.unloadingTimeTV, "field 'unloadingTimeTV'");
    view = finder.findRequiredView(source, R.id.unloadingLayout, "field 'unloadingLayout'");
    target.unloadingLayout = finder.castView(view, R.id.unloadingLayout, "field 'unloadingLayout'");
    view = finder.findRequiredView(source, R.id.loadingUnloadingLayout, "field 'loadingUnloadingLayout'");
    target.loadingUnloadingLayout = finder.castView(view, R.id.loadingUnloadingLayout, "field 'loadingUnloadingLayout'");
    view = finder.findRequiredView(source, R.id.shareOrderLayout, "field 'shareOrderLayout'");
    target.shareOrderLayout = finder.castView(view, R.id.shareOrderLayout, "field 'shareOrderLayout'");
    // processLayout is the app's own view class, so this cast requires the layout element to be a
    // CustomerOrderProcessLayout or a subclass of it.
    view = finder.findRequiredView(source, R.id.processLayout, "field 'processLayout'");
    target.processLayout = finder.castView(view, R.id.processLayout, "field 'processLayout'");
    return unbinder;
  }

  /**
   * Overridable hook: a subclass binder can return its own InnerUnbinder subclass whose unbind(T)
   * also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity between bind and unbind; a null target marks that the bindings are
   * already cleared.
   */
  protected static class InnerUnbinder<T extends OrderDetailsNewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the once-only check always runs: a second call throws IllegalStateException. The
     * field is nulled after clearing, so the unbinder no longer refers to the activity.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must list exactly the fields that bind assigns; a field added to bind but not here keeps its
     * view after unbinding.
     */
    protected void unbind(T target) {
      target.topBackMenu = null;
      target.topNavMenu = null;
      target.orderNumTV = null;
      target.orderTimeTV = null;
      target.callEmployerLayout = null;
      target.startPointTV = null;
      target.startNameTV = null;
      target.startPhoneTV = null;
      target.endPointTV = null;
      target.endNameTV = null;
      target.endPhoneTV = null;
      target.carTypeTV = null;
      target.packageInfoTV = null;
      target.distanceTV = null;
      target.costTV = null;
      target.askCommandTV = null;
      target.driverNameTV = null;
      target.carNumTV = null;
      target.remarkTV = null;
      target.loadingTimeTV = null;
      target.unloadingTimeTV = null;
      target.unloadingLayout = null;
      target.loadingUnloadingLayout = null;
      target.shareOrderLayout = null;
      target.processLayout = null;
    }
  }
}
