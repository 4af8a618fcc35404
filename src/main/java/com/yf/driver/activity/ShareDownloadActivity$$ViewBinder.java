/*
 * Wires ShareDownloadActivity's two buttons. bind finds each button by id, stores it in the
 * activity's field and attaches a debouncing click listener that forwards to onClick. The
 * InnerUnbinder keeps both views so that unbind can remove their listeners and null the fields.
 * unbind succeeds only once.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class ShareDownloadActivity$$ViewBinder<T extends ShareDownloadActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the id is missing from source, binding fails with this description, which names both the
    // field and the click method.
    view = finder.findRequiredView(source, R.id.shareEmployerBtn, "field 'shareEmployerBtn' and method 'onClick'");
    target.shareEmployerBtn = finder.castView(view, R.id.shareEmployerBtn, "field 'shareEmployerBtn'");
    unbinder.shareEmployerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shareDriverBtn, "field 'shareDriverBtn' and method 'onClick'");
    target.shareDriverBtn = finder.castView(view, R.id.shareDriverBtn, "field 'shareDriverBtn'");
    unbinder.shareDriverBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both listeners forward to the same onClick, which tells the buttons apart by id.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ShareDownloadActivity> implements Unbinder {
    private T target;

    View shareEmployerBtnView;

    View shareDriverBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the target was nulled at the end of the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed through the view kept on the unbinder, before the matching field is
     * nulled.
     */
    protected void unbind(T target) {
      shareEmployerBtnView.setOnClickListener(null);
      target.shareEmployerBtn = null;
      shareDriverBtnView.setOnClickListener(null);
      target.shareDriverBtn = null;
    }
  }
}
