/*
 * Fills the view fields of IndexNewActivity from a layout and clears them again. bind looks up
 * each of eleven ids in source through the Finder, casts the found view to the field's declared
 * type and assigns it, then returns an InnerUnbinder that holds the target. That unbinder's unbind
 * sets the same eleven fields back to null and drops its target reference. The activity triggers
 * binding through ButterKnife.bind(this) right after setContentView, so the ids must already exist
 * in the inflated content.
 */
package com.yf.driver.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;
import com.yf.driver.base.views.CircleImageView;

public class IndexNewActivity$$ViewBinder<T extends IndexNewActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.my_photo, "field 'myPhoto'");
    target.myPhoto = finder.castView(view, R.id.my_photo, "field 'myPhoto'");
    view = finder.findRequiredView(source, R.id.realNameTV, "field 'realNameTV'");
    target.realNameTV = finder.castView(view, R.id.realNameTV, "field 'realNameTV'");
    view = finder.findRequiredView(source, R.id.phoneNumTV, "field 'phoneNumTV'");
    target.phoneNumTV = finder.castView(view, R.id.phoneNumTV, "field 'phoneNumTV'");
    view = finder.findRequiredView(source, R.id.userInfoMenu, "field 'userInfoMenu'");
    target.userInfoMenu = finder.castView(view, R.id.userInfoMenu, "field 'userInfoMenu'");
    view = finder.findRequiredView(source, R.id.myMessageMenu, "field 'myMessageMenu'");
    target.myMessageMenu = finder.castView(view, R.id.myMessageMenu, "field 'myMessageMenu'");
    view = finder.findRequiredView(source, R.id.moneyBagMenu, "field 'moneyBagMenu'");
    target.moneyBagMenu = finder.castView(view, R.id.moneyBagMenu, "field 'moneyBagMenu'");
    view = finder.findRequiredView(source, R.id.activityMenu, "field 'activityMenu'");
    target.activityMenu = finder.castView(view, R.id.activityMenu, "field 'activityMenu'");
    view = finder.findRequiredView(source, R.id.setupMenu, "field 'setupMenu'");
    target.setupMenu = finder.castView(view, R.id.setupMenu, "field 'setupMenu'");
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
     return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends IndexNewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The null check turns a second unbind into an IllegalStateException, and nulling target
     * afterwards releases the activity reference.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must list the same fields that bind assigns; a field left out here would keep holding its
     * view after unbind.
     */
    protected void unbind(T target) {
      target.rootLayout = null;
      target.myPhoto = null;
      target.realNameTV = null;
      target.phoneNumTV = null;
      target.userInfoMenu = null;
      target.myMessageMenu = null;
      target.moneyBagMenu = null;
      target.activityMenu = null;
      target.setupMenu = null;
      target.menuLayout = null;
      target.drawerLayout = null;
    }
  }
}
