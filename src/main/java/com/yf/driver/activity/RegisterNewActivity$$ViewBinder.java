/*
 * Binds seven views of RegisterNewActivity's layout to its fields and later clears them. bind
 * looks up each id in source, casts the view to the field's declared type and assigns it, then
 * returns an InnerUnbinder that holds the activity. That unbinder's unbind nulls the same seven
 * fields and can run once; a second call throws. createUnbinder is the point where a subclass can
 * supply its own unbinder.
 */
package com.yf.driver.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class RegisterNewActivity$$ViewBinder<T extends RegisterNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made first but only returned once all seven lookups have succeeded.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the id is not in the layout, findRequiredView throws and names the quoted field. castView
    // then converts the view to the field's type, for example ClearEditText for loginPhoneInput.
    view = finder.findRequiredView(source, R.id.login_phone_input, "field 'loginPhoneInput'");
    target.loginPhoneInput = finder.castView(view, R.id.login_phone_input, "field 'loginPhoneInput'");
    view = finder.findRequiredView(source, R.id.login_pwd_input, "field 'loginPwdInput'");
    target.loginPwdInput = finder.castView(view, R.id.login_pwd_input, "field 'loginPwdInput'");
    view = finder.findRequiredView(source, R.id.login_code_input, "field 'loginCodeInput'");
    target.loginCodeInput = finder.castView(view, R.id.login_code_input, "field 'loginCodeInput'");
    view = finder.findRequiredView(source, R.id.get_check_code_btn, "field 'getCheckCodeBtn'");
    target.getCheckCodeBtn = finder.castView(view, R.id.get_check_code_btn, "field 'getCheckCodeBtn'");
    view = finder.findRequiredView(source, R.id.register_next_btn, "field 'registerNextBtn'");
    target.registerNextBtn = finder.castView(view, R.id.register_next_btn, "field 'registerNextBtn'");
    view = finder.findRequiredView(source, R.id.login_jump, "field 'loginJump'");
    target.loginJump = finder.castView(view, R.id.login_jump, "field 'loginJump'");
    view = finder.findRequiredView(source, R.id.recommend_code_input, "field 'recommend_code_input'");
    target.recommend_code_input = finder.castView(view, R.id.recommend_code_input, "field 'recommend_code_input'");
    return unbinder;
  }

  /**
   * This is protected so a subclass can return an InnerUnbinder subclass that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RegisterNewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so repeating the call fails loudly instead of
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This must list exactly the fields that bind assigns. A field assigned there but missed here
     * keeps its view after unbinding.
     */
    protected void unbind(T target) {
      target.loginPhoneInput = null;
      target.loginPwdInput = null;
      target.loginCodeInput = null;
      target.getCheckCodeBtn = null;
      target.registerNextBtn = null;
      target.loginJump = null;
      target.recommend_code_input = null;
    }
  }
}
