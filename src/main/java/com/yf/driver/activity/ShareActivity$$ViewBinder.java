/*
 * Wires ShareActivity's views to the activity. bind looks up the top bar and five share layouts in
 * the given source and stores each in the activity's field. It gives each of the five layouts a
 * debouncing click listener that forwards to the activity's onClick. The returned InnerUnbinder
 * keeps the five clickable views, so unbind can later detach their listeners and null the
 * activity's fields. bind must run before unbind, and unbind can succeed only once per unbinder.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;
import com.yf.driver.base.views.TopBarView;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be recorded on it
    // as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and its error carries this
    // description, so the message names the field and method that needed the view.
    view = finder.findRequiredView(source, R.id.base_top_bar, "field 'baseTopBar'");
    target.baseTopBar = finder.castView(view, R.id.base_top_bar, "field 'baseTopBar'");
    view = finder.findRequiredView(source, R.id.sinaShareLayout, "field 'sinaShareLayout' and method 'onClick'");
    target.sinaShareLayout = finder.castView(view, R.id.sinaShareLayout, "field 'sinaShareLayout'");
    // The view is also kept on the unbinder, so its listener can still be removed in unbind even
    // if the activity's field is changed in the meantime.
    unbinder.sinaShareLayoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes one on through doClick, so a
    // double tap starts only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qzoneShareLayout, "field 'qzoneShareLayout' and method 'onClick'");
    target.qzoneShareLayout = finder.castView(view, R.id.qzoneShareLayout, "field 'qzoneShareLayout'");
    unbinder.qzoneShareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.friendsShareLayout, "field 'friendsShareLayout' and method 'onClick'");
    target.friendsShareLayout = finder.castView(view, R.id.friendsShareLayout, "field 'friendsShareLayout'");
    unbinder.friendsShareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qqShareLayout, "field 'qqShareLayout' and method 'onClick'");
    target.qqShareLayout = finder.castView(view, R.id.qqShareLayout, "field 'qqShareLayout'");
    unbinder.qqShareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wechatShareLayout, "field 'wechatShareLayout' and method 'onClick'");
    target.wechatShareLayout = finder.castView(view, R.id.wechatShareLayout, "field 'wechatShareLayout'");
    unbinder.wechatShareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All five listeners call the same target.onClick, which tells the layouts apart by view id.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target only until unbind; a null target marks the bindings as cleared.
   */
  protected static class InnerUnbinder<T extends ShareActivity> implements Unbinder {
    private T target;

    View sinaShareLayoutView;

    View qzoneShareLayoutView;

    View friendsShareLayoutView;

    View qqShareLayoutView;

    View wechatShareLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws here. The guard sits in this final method, so a subclass that
      // overrides unbind(T) still keeps it.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is nulled only after the fields are reset, so any later call hits the guard
      // above.
      target = null;
    }

    /**
     * Each listener is removed before its field is nulled. baseTopBar never received a listener,
     * so only its field is cleared.
     */
    protected void unbind(T target) {
      target.baseTopBar = null;
      sinaShareLayoutView.setOnClickListener(null);
      target.sinaShareLayout = null;
      qzoneShareLayoutView.setOnClickListener(null);
      target.qzoneShareLayout = null;
      friendsShareLayoutView.setOnClickListener(null);
      target.friendsShareLayout = null;
      qqShareLayoutView.setOnClickListener(null);
      target.qqShareLayout = null;
      wechatShareLayoutView.setOnClickListener(null);
      target.wechatShareLayout = null;
    }
  }
}
