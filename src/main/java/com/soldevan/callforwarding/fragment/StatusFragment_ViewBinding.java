/*
 * Connects StatusFragment to its inflated layout: it looks up the two card fields and attaches
 * click listeners that forward to the fragment's handler methods, casting the clicked view to
 * Button. The notification card and four buttons are looked up as required, while the happy card
 * and its yes and no buttons are optional and are skipped when absent. ButterKnife.bind in
 * onCreateView constructs it with the fragment and its root view.
 */
package com.soldevan.callforwarding.fragment;

import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldevan.callforwarding.R;

public class StatusFragment_ViewBinding implements Unbinder {
  public StatusFragment_ViewBinding(final StatusFragment target, View source) {
    target.mAboutNotificationCard = Utils.findRequiredViewAsType(source, R.id.about_notification_card, "field 'mAboutNotificationCard'", CardView.class);
    target.mHappyOrNotCard = Utils.findOptionalViewAsType(source, R.id.happyornot_card, "field 'mHappyOrNotCard'", CardView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_status_trial_button, "method 'onPurchaseRequest'");
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseRequest(Utils.castParam(p0, "doClick", 0, "onPurchaseRequest", 0,
            Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_status_trial_why_button, "method 'onPurchaseWhy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseWhy(Utils.castParam(p0, "doClick", 0, "onPurchaseWhy", 0,
            Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_status_aboutnotifi_ok_button, "method 'onNotificationInfoOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationInfoOk(Utils.castParam(p0, "doClick", 0, "onNotificationInfoOk", 0,
            Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_status_aboutnotifi_why_button, "method 'onNotificationInfoLearnMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationInfoLearnMore(Utils.castParam(p0, "doClick", 0, "onNotificationInfoLearnMore", 0,
            Button.class));
      }
    });
    // Uses findViewById instead of a required lookup, so a missing button leaves its handler
    // unbound instead of throwing.
    view = source.findViewById(R.id.fragment_status_happyornot_yes_button);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHappyYesButton(Utils.castParam(p0, "doClick", 0, "onHappyYesButton", 0,
              Button.class));
        }
      });
    }
    view = source.findViewById(R.id.fragment_status_happyornot_no_button);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHappyNoButton(Utils.castParam(p0, "doClick", 0, "onHappyNoButton", 0,
              Button.class));
        }
      });
    }
  }

  @Override
  public void unbind() {
  }
}
