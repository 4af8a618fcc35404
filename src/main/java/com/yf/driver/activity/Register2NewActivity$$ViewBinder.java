/*
 * Binds the registration form's views into a Register2NewActivity. bind looks up each required
 * view in source and casts it into the activity's field. For the four clickable views it also
 * installs a DebouncingOnClickListener that forwards to the activity's onClick. The returned
 * InnerUnbinder keeps those four views so that unbind can later detach their listeners and null
 * every bound field, and unbind may run only once.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class Register2NewActivity$$ViewBinder<T extends Register2NewActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call makes the Finder fail when the id is missing from source. The
   * description string names the field, and also the method when a click is bound, for that error
   * message.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.regist_name_input, "field 'registNameInput'");
    target.registNameInput = finder.castView(view, R.id.regist_name_input, "field 'registNameInput'");
    view = finder.findRequiredView(source, R.id.regist_sex_choice, "field 'registSexChoice' and method 'onClick'");
    target.registSexChoice = finder.castView(view, R.id.regist_sex_choice, "field 'registSexChoice'");
    // Stored on the unbinder because its listener must be removed on unbind; the plain text inputs
    // are not stored.
    unbinder.sexChoiceView = view;
    // All four clickable views reach the same target.onClick, which tells them apart by view id.
    // The debouncing base class drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.regist_city_choice, "field 'registCityChoice' and method 'onClick'");
    target.registCityChoice = finder.castView(view, R.id.regist_city_choice, "field 'registCityChoice'");
    unbinder.cityChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.regist_car_type_choice, "field 'registCarTypeChoice' and method 'onClick'");
    target.registCarTypeChoice = finder.castView(view, R.id.regist_car_type_choice, "field 'registCarTypeChoice'");
    unbinder.carTypeChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.regist_car_num_input, "field 'registCarNumInput'");
    target.registCarNumInput = finder.castView(view, R.id.regist_car_num_input, "field 'registCarNumInput'");
    view = finder.findRequiredView(source, R.id.regist_car_id_input, "field 'registCarIdInput'");
    target.registCarIdInput = finder.castView(view, R.id.regist_car_id_input, "field 'registCarIdInput'");
    view = finder.findRequiredView(source, R.id.register_next_btn, "field 'registerNextBtn' and method 'onClick'");
    target.registerNextBtn = finder.castView(view, R.id.register_next_btn, "field 'registerNextBtn'");
    unbinder.nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind runs; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends Register2NewActivity> implements Unbinder {
    private T target;

    View sexChoiceView;

    View cityChoiceView;

    View carTypeChoiceView;

    View nextBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling target after the field cleanup makes any later unbind call fail at the check
      // above.
      target = null;
    }

    /**
     * Each listener is detached before its field is nulled. The views are read from this
     * unbinder's own fields, not from the activity's fields that are being cleared.
     */
    protected void unbind(T target) {
      target.registNameInput = null;
      sexChoiceView.setOnClickListener(null);
      target.registSexChoice = null;
      cityChoiceView.setOnClickListener(null);
      target.registCityChoice = null;
      carTypeChoiceView.setOnClickListener(null);
      target.registCarTypeChoice = null;
      target.registCarNumInput = null;
      target.registCarIdInput = null;
      nextBtnView.setOnClickListener(null);
      target.registerNextBtn = null;
    }
  }
}
