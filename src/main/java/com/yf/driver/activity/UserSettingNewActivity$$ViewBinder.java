/*
 * Wires UserSettingNewActivity's annotated view fields and click handler to its layout. bind looks
 * up each required view in source and casts it into the matching field on the target. For the
 * seven clickable views it also attaches a debouncing listener that forwards to target.onClick,
 * and keeps the view in the unbinder it returns. That unbinder later detaches those listeners and
 * nulls the target's fields. bind must run before the fields are read, and each unbinder can
 * unbind only once.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class UserSettingNewActivity$$ViewBinder<T extends UserSettingNewActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so every bound id must exist in the
   * inflated layout; the description string names the field, and the method where one is bound, in
   * that failure.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.agreeCB, "field 'agreeCB'");
    target.agreeCB = finder.castView(view, R.id.agreeCB, "field 'agreeCB'");
    view = finder.findRequiredView(source, R.id.appointCB, "field 'appointCB'");
    target.appointCB = finder.castView(view, R.id.appointCB, "field 'appointCB'");
    view = finder.findRequiredView(source, R.id.updatePayPwdLayout, "field 'updatePayPwdLayout' and method 'onClick'");
    target.updatePayPwdLayout = finder.castView(view, R.id.updatePayPwdLayout, "field 'updatePayPwdLayout'");
    // Kept on the unbinder so unbind can clear this exact view's listener even after the target's
    // field has been set to null.
    unbinder.view2131558717 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'onClick'");
    target.shareLayout = finder.castView(view, R.id.shareLayout, "field 'shareLayout'");
    unbinder.view2131558718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.driverRuleLayout, "field 'driverRuleLayout' and method 'onClick'");
    target.driverRuleLayout = finder.castView(view, R.id.driverRuleLayout, "field 'driverRuleLayout'");
    unbinder.view2131558719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.customeServiceLayout, "field 'customeServiceLayout' and method 'onClick'");
    target.customeServiceLayout = finder.castView(view, R.id.customeServiceLayout, "field 'customeServiceLayout'");
    unbinder.view2131558720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedBackLayout, "field 'feedBackLayout' and method 'onClick'");
    target.feedBackLayout = finder.castView(view, R.id.feedBackLayout, "field 'feedBackLayout'");
    unbinder.view2131558721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkUpdateLayout, "field 'checkUpdateLayout' and method 'onClick'");
    target.checkUpdateLayout = finder.castView(view, R.id.checkUpdateLayout, "field 'checkUpdateLayout'");
    unbinder.view2131558722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logoutBtn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = finder.castView(view, R.id.logoutBtn, "field 'logoutBtn'");
    unbinder.view2131558723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller must keep this unbinder to release the bindings later.
    return unbinder;
  }

  /**
   * Protected so a subclass of this binder can return its own unbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and every clickable view found during bind; the view fields are
   * package-visible so bind can fill them directly.
   */
  protected static class InnerUnbinder<T extends UserSettingNewActivity> implements Unbinder {
    private T target;

    View view2131558717;

    View view2131558718;

    View view2131558719;

    View view2131558720;

    View view2131558721;

    View view2131558722;

    View view2131558723;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks an unbinder that has already run, so a second call throws instead of
      // touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after unbind(target) lets the activity be released and arms the
      // guard above.
      target = null;
    }

    /**
     * Removes each listener from its saved view and nulls the matching target field, so no view
     * keeps a listener that refers back to the activity.
     */
    protected void unbind(T target) {
      target.agreeCB = null;
      target.appointCB = null;
      view2131558717.setOnClickListener(null);
      target.updatePayPwdLayout = null;
      view2131558718.setOnClickListener(null);
      target.shareLayout = null;
      view2131558719.setOnClickListener(null);
      target.driverRuleLayout = null;
      view2131558720.setOnClickListener(null);
      target.customeServiceLayout = null;
      view2131558721.setOnClickListener(null);
      target.feedBackLayout = null;
      view2131558722.setOnClickListener(null);
      target.checkUpdateLayout = null;
      view2131558723.setOnClickListener(null);
      target.logoutBtn = null;
    }
  }
}
