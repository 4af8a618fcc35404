/*
 * Wires an activity's layout views to its fields and sends clicks on eight of them to its onClick
 * method, then undoes that wiring on request. bind looks up each view in source by resource id,
 * casts it to the field's type and stores it on the target. The eight clickable views are also
 * recorded on an InnerUnbinder so their listeners can be removed later. The returned unbinder
 * holds the target until unbind runs once, which clears every bound field and detaches each stored
 * listener.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;
import com.yf.driver.base.views.CircleImageView;

/**
 * The type parameter lets a subclass of the activity reuse these bindings, and createUnbinder is
 * the overridable point for supplying a different unbinder.
 */
public class RealCheckInfoNewActivity$$ViewBinder<T extends com.yf.driver.activity.RealCheckInfoNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from source, and castView throws when the view
    // is not of the field's type; the quoted description names the field in those failure
    // messages.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto'");
    target.userPhoto = (CircleImageView) finder.castView(view, R.id.user_photo, "field 'userPhoto'");
    view = finder.findRequiredView(source, R.id.realNameTV, "field 'realNameTV'");
    target.realNameTV = (TextView) finder.castView(view, R.id.realNameTV, "field 'realNameTV'");
    view = finder.findRequiredView(source, R.id.phoneNumTV, "field 'phoneNumTV'");
    target.phoneNumTV = (TextView) finder.castView(view, R.id.phoneNumTV, "field 'phoneNumTV'");
    view = finder.findRequiredView(source, R.id.carTypeTV, "field 'carTypeTV'");
    target.carTypeTV = (TextView) finder.castView(view, R.id.carTypeTV, "field 'carTypeTV'");
    view = finder.findRequiredView(source, R.id.carNumTV, "field 'carNumTV'");
    target.carNumTV = (TextView) finder.castView(view, R.id.carNumTV, "field 'carNumTV'");
    // A view that also carries a click handler is described as both field and method, so a failure
    // message names both uses.
    view = finder.findRequiredView(source, R.id.idCardIV, "field 'idCardIV' and method 'onClick'");
    target.idCardIV = (ImageView) finder.castView(view, R.id.idCardIV, "field 'idCardIV'");
    // Kept on the unbinder as well as on the target because unbind clears the target's field but
    // still needs the view to remove its listener.
    unbinder.idCardIVView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession before
    // forwarding to doClick; every clickable view here shares the target's single onClick, which
    // tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.idCardBackIV, "field 'idCardBackIV' and method 'onClick'");
    target.idCardBackIV = (ImageView) finder.castView(view, R.id.idCardBackIV, "field 'idCardBackIV'");
    unbinder.idCardBackIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.driverPhotoIV, "field 'driverPhotoIV' and method 'onClick'");
    target.driverPhotoIV = (ImageView) finder.castView(view, R.id.driverPhotoIV, "field 'driverPhotoIV'");
    unbinder.driverPhotoIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.driverCardIV, "field 'driverCardIV' and method 'onClick'");
    target.driverCardIV = (ImageView) finder.castView(view, R.id.driverCardIV, "field 'driverCardIV'");
    unbinder.driverCardIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.travelCardIV, "field 'travelCardIV' and method 'onClick'");
    target.travelCardIV = (ImageView) finder.castView(view, R.id.travelCardIV, "field 'travelCardIV'");
    unbinder.travelCardIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.carPeopleIV, "field 'carPeopleIV' and method 'onClick'");
    target.carPeopleIV = (ImageView) finder.castView(view, R.id.carPeopleIV, "field 'carPeopleIV'");
    unbinder.carPeopleIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.carHeadIV, "field 'carHeadIV' and method 'onClick'");
    target.carHeadIV = (ImageView) finder.castView(view, R.id.carHeadIV, "field 'carHeadIV'");
    unbinder.carHeadIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the image views, but the field is typed Button, so castView checks the view
    // against Button instead.
    view = finder.findRequiredView(source, R.id.evaluateBtn, "field 'evaluateBtn' and method 'onClick'");
    target.evaluateBtn = (Button) finder.castView(view, R.id.evaluateBtn, "field 'evaluateBtn'");
    unbinder.evaluateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller keeps this unbinder and must call unbind on it to release the views and
    // listeners.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the eight clickable views; target is set to null after the first unbind
   * so a second call can be detected.
   */
  protected static class InnerUnbinder<T extends com.yf.driver.activity.RealCheckInfoNewActivity> implements Unbinder {
    private T target;

    View idCardIVView;

    View idCardBackIVView;

    View driverPhotoIVView;

    View driverCardIVView;

    View travelCardIVView;

    View carPeopleIVView;

    View carHeadIVView;

    View evaluateBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of running the cleanup again against a null target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Runs the overridable cleanup while the target is still set, then drops the reference so
      // the unbinder no longer holds the activity.
      unbind(target);
      target = null;
    }

    /**
     * Sets to null all thirteen fields that bind assigned, and for each of the eight clickable
     * views first removes its listener, so the anonymous listener, which captures target, no
     * longer keeps the activity reachable from the view.
     */
    protected void unbind(T target) {
      target.userPhoto = null;
      target.realNameTV = null;
      target.phoneNumTV = null;
      target.carTypeTV = null;
      target.carNumTV = null;
      idCardIVView.setOnClickListener(null);
      target.idCardIV = null;
      idCardBackIVView.setOnClickListener(null);
      target.idCardBackIV = null;
      driverPhotoIVView.setOnClickListener(null);
      target.driverPhotoIV = null;
      driverCardIVView.setOnClickListener(null);
      target.driverCardIV = null;
      travelCardIVView.setOnClickListener(null);
      target.travelCardIV = null;
      carPeopleIVView.setOnClickListener(null);
      target.carPeopleIV = null;
      carHeadIVView.setOnClickListener(null);
      target.carHeadIV = null;
      evaluateBtnView.setOnClickListener(null);
      target.evaluateBtn = null;
    }
  }
}
