/*
 * Connects a Register3NewActivity to its layout. bind looks up each required view in the source
 * and casts it into the activity's fields. It attaches a debounced click listener to the seven
 * upload frames and to the next button, and every listener forwards to the activity's single
 * onClick. The clickable views are also stored in the InnerUnbinder that bind returns. Calling
 * unbind on that object once clears those listeners and nulls the same fields, and a second call
 * throws.
 */
package com.yf.driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.yf.driver.R;

public class Register3NewActivity$$ViewBinder<T extends Register3NewActivity> implements ViewBinder<T> {

    /**
     * Each photo slot is handled the same way: its ImageView preview is bound first, then its
     * FrameLayout. The FrameLayout is cast into a field and also kept in the unbinder so its
     * listener can be removed later. findRequiredView fails with the quoted description if an id
     * is absent, so every id must exist in the inflated layout.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created before any lookup so each clickable view can be recorded as soon as it is found.
        // It is obtained through createUnbinder so a subclass can supply its own unbinder.
        InnerUnbinder unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.idcardIV, "field 'idcardIV'");
        target.idcardIV = finder.castView(view, R.id.idcardIV, "field 'idcardIV'");
        view = finder.findRequiredView(source, R.id.idCardLayout, "field 'idCardLayout' and method 'onClick'");
        target.idCardLayout = finder.castView(view, R.id.idCardLayout, "field 'idCardLayout'");
        // Holds the same view whose listener is set below, so unbind can clear it without going
        // through the activity's field.
        unbinder.idCardLayoutView = view;
        // The listener passes the clicked view to target.onClick, so the activity tells the eight
        // sources apart by view id. The debouncing base class filters rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        
        // Same pattern as the front card: preview first, then the clickable frame, which is stored
        // and given a listener.
        view = finder.findRequiredView(source, R.id.idcardBackIV, "field 'idcardBackIV'");
        target.idcardBackIV = finder.castView(view, R.id.idcardBackIV, "field 'idcardBackIV'");
        view = finder.findRequiredView(source, R.id.idCardBackLayout, "field 'idCardBackLayout' and method 'onClick'");
        target.idCardBackLayout = finder.castView(view, R.id.idCardBackLayout, "field 'idCardBackLayout'");
        unbinder.idCardBackLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.driverPhotoIV, "field 'driverPhotoIV'");
        target.driverPhotoIV = finder.castView(view, R.id.driverPhotoIV, "field 'driverPhotoIV'");
        view = finder.findRequiredView(source, R.id.driverPhotoLayout, "field 'driverPhotoLayout' and method 'onClick'");
        target.driverPhotoLayout = finder.castView(view, R.id.driverPhotoLayout, "field 'driverPhotoLayout'");
        unbinder.driverPhotoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.driverCardIV, "field 'driverCardIV'");
        target.driverCardIV = finder.castView(view, R.id.driverCardIV, "field 'driverCardIV'");
        view = finder.findRequiredView(source, R.id.driverCardLayout, "field 'driverCardLayout' and method 'onClick'");
        target.driverCardLayout = finder.castView(view, R.id.driverCardLayout, "field 'driverCardLayout'");
        unbinder.driverCardLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.travelCardIV, "field 'travelCardIV'");
        target.travelCardIV = finder.castView(view, R.id.travelCardIV, "field 'travelCardIV'");
        view = finder.findRequiredView(source, R.id.travelCardLayout, "field 'travelCardLayout' and method 'onClick'");
        target.travelCardLayout = finder.castView(view, R.id.travelCardLayout, "field 'travelCardLayout'");
        unbinder.travelCardLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        
        view = finder.findRequiredView(source, R.id.carPeopleIV, "field 'carPeopleIV'");
        target.carPeopleIV = finder.castView(view, R.id.carPeopleIV, "field 'carPeopleIV'");
        view = finder.findRequiredView(source, R.id.carPeopleLayout, "field 'carPeopleLayout' and method 'onClick'");
        target.carPeopleLayout = finder.castView(view, R.id.carPeopleLayout, "field 'carPeopleLayout'");
        unbinder.carPeopleLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.carHeadIV, "field 'carHeadIV'");
        target.carHeadIV = finder.castView(view, R.id.carHeadIV, "field 'carHeadIV'");
        view = finder.findRequiredView(source, R.id.carHeadLayout, "field 'carHeadLayout' and method 'onClick'");
        target.carHeadLayout = finder.castView(view, R.id.carHeadLayout, "field 'carHeadLayout'");
        unbinder.carHeadLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        
        
        // The button's field name differs from its layout id (register_next_btn becomes
        // registerNextBtn), and only the field name appears in the failure description.
        view = finder.findRequiredView(source, R.id.register_next_btn, "field 'registerNextBtn' and method 'onClick'");
        target.registerNextBtn = finder.castView(view, R.id.register_next_btn, "field 'registerNextBtn'");
        unbinder.registerNextBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The caller must keep this object to release the bindings; nothing else holds it.
        return unbinder;
    }

    /**
     * Overridable hook so a subclass can return an InnerUnbinder subclass with extra cleanup.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target and the clickable views whose listeners are cleared on unbind.
     */
    protected static class InnerUnbinder<T extends Register3NewActivity> implements Unbinder {

        /**
         * Set in the constructor and nulled after the first unbind; null is the marker that the
         * bindings are already cleared.
         */
        private T target;
        /**
         * Only views that received a click listener are kept here; the ImageViews need nothing
         * beyond nulling the target's fields.
         */
        View idCardLayoutView;
        View idCardBackLayoutView;
        View driverPhotoLayoutView;
        View driverCardLayoutView;
        View travelCardLayoutView;
        View carPeopleLayoutView;
        View carHeadLayoutView;
        View registerNextBtnView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Makes a second unbind fail loudly instead of touching the views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Runs before target is nulled so the hook still receives the activity.
            unbind(target);
            target = null;
        }

        /**
         * For each slot the preview field is nulled, the frame's listener is removed through the
         * view kept here, and then the frame field is nulled.
         */
        protected void unbind(T target) {
            target.idcardIV = null;
            idCardLayoutView.setOnClickListener(null);
            target.idCardLayout = null;

            target.idcardBackIV = null;
            idCardBackLayoutView.setOnClickListener(null);
            target.idCardBackLayout = null;
            
            target.driverPhotoIV = null;
            driverPhotoLayoutView.setOnClickListener(null);
            target.driverPhotoLayout = null;
            
            target.driverCardIV = null;
            driverCardLayoutView.setOnClickListener(null);
            target.driverCardLayout = null;

            target.travelCardIV = null;
            travelCardLayoutView.setOnClickListener(null);
            target.travelCardLayout = null;
            
            target.carPeopleIV = null;
            carPeopleLayoutView.setOnClickListener(null);
            target.carPeopleLayout = null;
            
            target.carHeadIV = null;
            carHeadLayoutView.setOnClickListener(null);
            target.carHeadLayout = null;

            // The button has no preview image, so only its listener and field are cleared.
            registerNextBtnView.setOnClickListener(null);
            target.registerNextBtn = null;
        }
    }
}
