/*
 * Shows a status screen with one card per SIM subscription, plus trial, notification-info and
 * satisfaction cards. onCreateView inflates the layout, binds views through ButterKnife and sets
 * which cards start visible. onResume registers two local broadcast receivers and calls
 * refreshStatusIfVisible, which rebuilds the SIM cards on the UI thread and refreshes the trial
 * card; onPause unregisters both receivers. Each SIM card's switch, menu and configure button hand
 * actions to the app's service controller or to the hosting MainActivity. The updatingCards flag
 * is shared between populateStatusCards and the switch listeners so that setting switch state
 * during a rebuild is not taken as a user toggle.
 */
package com.soldevan.callforwarding.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.material.snackbar.Snackbar;
import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;
import com.soldevan.callforwarding.activity.MainActivity;

import unnamed.GlobalPrefs;
import unnamed.Logger;
import unnamed.ForwardingIndicatorReceiver;
import unnamed.LicenseChangeReceiver;
import unnamed.LicenseManager;
import unnamed.SimCardManager;
import unnamed.TimeUtils;
import unnamed.BaseActivity;
import unnamed.CarrierProvider;
import unnamed.SimSubscription;

public class StatusFragment extends Fragment {

    /**
     * True for the whole of populateStatusCards; switch listeners return early while it is set.
     */
    public boolean updatingCards;

    /**
     * Kept from onCreateView so populateStatusCards and updateTrialCard can look up views later,
     * which means both need onCreateView to have run first.
     */
    public View rootView;
    /**
     * The inflater passed to onCreateView, reused to inflate one subconf_card layout per
     * subscription.
     */
    public LayoutInflater layoutInflater;

    /**
     * Required by the view binding, so it is never null after binding.
     */
    @BindView(R.id.about_notification_card)
    public CardView mAboutNotificationCard;

    /**
     * Bound as optional and may be null when the layout lacks it, which is why onCreateView and
     * onHappyYesButton check it.
     */
    @BindView(R.id.happyornot_card)
    public CardView mHappyOrNotCard;

    /**
     * Both receivers are given this fragment and are registered only between onResume and onPause.
     */
    public BroadcastReceiver forwardingReceiver = new ForwardingIndicatorReceiver(this);
    public BroadcastReceiver licenseReceiver = new LicenseChangeReceiver(this);

    public StatusFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static StatusFragment newInstance() {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both receivers are registered again in onResume, which also refreshes the cards.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(forwardingReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(licenseReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens for forwarding indicator changes; the action string must match the one the
        // sender broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(forwardingReceiver,
                new IntentFilter("ForwardingManager.onCallForwardingIndicatorChanged"));

        // Listens for license changes under its own action string, which must likewise match the
        // sender's.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(licenseReceiver,
                new IntentFilter("LicenseManager.sc"));

        // Refreshes right away so that changes made while paused show on return.
        refreshStatusIfVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_status, container, false);
        layoutInflater = inflater;
        // Fills mAboutNotificationCard and mHappyOrNotCard and attaches the click handlers; the
        // code below reads those fields.
        ButterKnife.bind(this, rootView);

        // Relies on rootView, which is assigned just above.
        updateTrialCard();

        if (GlobalPrefs.getBoolean(getContext(), "global_hide_notification_info", false)) {
            mAboutNotificationCard.setVisibility(View.GONE);
        }

        // The notification info card is always hidden
        mAboutNotificationCard.setVisibility(View.GONE);

        // Null when the layout has no happy-or-not card, in which case nothing below runs.
        if (mHappyOrNotCard != null) {
            boolean allowHappyQuestion = false;
            LicenseManager licenseManager = App.from(this).getInstallData();
            // Without install data, allowHappyQuestion stays false and the card is hidden.
            if (licenseManager != null) {
                // Compared against TimeUtils.currentSeconds(), so this is read as seconds. For
                // example, a value of 1000 allows the question only after 1300.
                int purchasedAtAge = licenseManager.getPurchasedStatusCode();
                // When purchase is older than five minutes
                boolean minMinuteCheck = TimeUtils.currentSeconds() > purchasedAtAge + 60 * 5;

                allowHappyQuestion = minMinuteCheck;
            }

            // Hidden once the question has been answered (both answer handlers store this flag) or
            // while the purchase is too recent.
            if (GlobalPrefs.getBoolean(getContext(), "global_hide_happyornot", false) || !allowHappyQuestion) {
                mHappyOrNotCard.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so the cast in onPurchaseRequest cannot fail later.
        if (!(context instanceof StatusFragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement StatusFragmentListener");
        }
    }

    /**
     * Rebuilds the card list from scratch on each call: it clears the container, shows the no-SIM
     * card only when there are zero subscriptions, then inflates and wires one card per
     * subscription. It needs rootView and layoutInflater from onCreateView, and
     * refreshStatusIfVisible calls it only once the app is initialized.
     */
    public void populateStatusCards() {
        updatingCards = true;

        ViewGroup cardContainer = rootView.findViewById(R.id.content_status_cards);
        // Clearing first keeps repeated refreshes from stacking duplicate cards.
        cardContainer.removeAllViews();

        SimCardManager simCardManager = App.from(this).getSimHelper();

        // Show no card card if we have no cards.
        rootView.findViewById(R.id.no_sims_card).setVisibility(
                simCardManager.getSubscriptions().size() > 0 ? View.GONE : View.VISIBLE);

        for (final SimSubscription cardData : simCardManager.getSubscriptions()) {
            final View card = layoutInflater.inflate(R.layout.subconf_card, cardContainer, false);

            // Fallback label, replaced by the provider's display name when the config names a
            // provider that findProvider can resolve.
            String carrierName = getText(R.string.fragment_statuslabel_unkown_carrier).toString();

            // The note views are reset to hidden first, then shown only if this card's provider
            // needs them.
            TextView infoNote = card.findViewById(R.id.info_provider_note);
            infoNote.setVisibility(View.GONE);
            infoNote.setText(null);

            TextView infoNoAutoNote = card.findViewById(R.id.info_noauto_note);
            infoNoAutoNote.setVisibility(View.GONE);
            ImageView infoNoAutoNoteImg = card.findViewById(R.id.info_noauto_note_img);
            infoNoAutoNoteImg.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(cardData.getConfig().providerId)) {
                CarrierProvider provider = App.from(this).getPreferences()
                        .findProvider(cardData.getConfig().providerId);
                if (provider != null) {
                    carrierName = provider.displayName;

                    if (!TextUtils.isEmpty(provider.noteKey)) {
                        infoNote.setVisibility(View.VISIBLE);
                        // If the note fails to render, the exception is logged and the note view
                        // stays visible with no text.
                        try {
                            infoNote.setText(TimeUtils.fromHtml(provider.noteKey,
                                    R.string.class));
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }

                    // Providers that are not automatic get a tappable note that opens an
                    // explanation dialog.
                    if (!provider.automatic) {
                        infoNoAutoNote.setVisibility(View.VISIBLE);
                        infoNoAutoNoteImg.setVisibility(View.VISIBLE);

                        infoNoAutoNote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(R.string.fragment_status_noauto_explain);
                                builder.setPositiveButton(android.R.string.ok, (dialog, which)
                                        -> dialog.dismiss());
                                builder.create().show();
                            }
                        });
                    }
                }
            }

            // Slot indexes start at zero, so slot 1 is shown as "SIM 2: " followed by the carrier
            // name.
            String operatorTitle = "SIM " + (cardData.getSubscriptionInfo().getSimSlotIndex() + 1) + ": " + carrierName;
            ((TextView) card.findViewById(R.id.info_operator)).setText(operatorTitle);

            // An empty or null forward number selects the no-number label; otherwise the number is
            // formatted into the forwarding-to string.
            String forwardingNumberLabel = TextUtils.isEmpty(cardData.getConfig().forwardNumber)
                    ? getString(R.string.fragment_statuslabel_forwarding_no_number)
                    : String.format(getString(R.string.fragment_statuslabel_forwarding_to),
                    cardData.getConfig().forwardNumber);

            ((TextView) card.findViewById(R.id.info_forwarding_number))
                    .setText(forwardingNumberLabel);

            SwitchCompat switchView = card.findViewById(R.id.info_forwarding_switch);
            // Sets the switch to the subscription's current forwarding state before any change
            // listener is attached.
            if (cardData.forwarding) {
                switchView.setChecked(true);
                switchView.setText(R.string.fragment_statuslabel_forwarding_enabled);
            } else {
                switchView.setChecked(false);
                switchView.setText(R.string.fragment_statuslabel_forwarding_disabled);
            }

            // From now on, notify when the switch is clicked
            switchView.setOnCheckedChangeListener(
                    (CompoundButton buttonView, boolean isChecked) -> {
                // Ignores changes that happen while cards are being rebuilt.
                if (updatingCards) {
                    return;
                }

                Logger.log("Switch was clicked, checked is now %s", isChecked);
                // Passes only the subscription id, not isChecked, so the controller decides the
                // new state.
                App.from(this).getServiceController().toggleForwarding(cardData.getSubId());
            });

            // Captured once per card and used by the menu and configure-button listeners.
            final MainActivity activity = (MainActivity) getActivity();

            ImageButton forceButton = card.findViewById(R.id.forceButton);
            forceButton.setOnClickListener((View view) -> {
                PopupMenu popup = new PopupMenu(activity, forceButton);
                final MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.fragment_subconf_card, popup.getMenu());
                popup.setOnMenuItemClickListener((MenuItem item) -> {
                    // Force on and force off dial the forwarding code for this card's subscription
                    // directly; help logs two navigation events and opens the help page in a
                    // browser.
                    if (item.getItemId() == R.id.force_turn_on) {
                        App.from(StatusFragment.this).getServiceController()
                                .dialForwardingCode(cardData, true);
                    } else if (item.getItemId() == R.id.force_turn_off) {
                        App.from(StatusFragment.this).getServiceController()
                                .dialForwardingCode(cardData, false);
                    } else if (item.getItemId() == R.id.help) {
                        App.from(activity).logEventWithParams("navigate", "id", "notworking");
                        App.from(activity).logEventWithParams("navigate_notworking", "id", "notworking");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/apps/android/easy-call-forwarding/help/?utm_source=app#disableforwarding"));
                        startActivity(browserIntent);
                    }

                    return true;
                });

                // The popup is shown only while the host activity exists and is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    popup.show();
                }
            });

            Button configureButton = card.findViewById(R.id.info_configure_button);
            configureButton.setOnClickListener((View view) ->
                    activity.startSimConfiguration(cardData));

            cardContainer.addView(card);
        }

        // Cleared only after every card has been built and wired.
        updatingCards = false;
    }


    /**
     * Sets the trial card from the license status: 2 hides it, 1 shows it with the days left, and
     * any other value shows the expired text. It returns without changes if the app is not
     * initialized, and needs rootView to be set already.
     */
    public void updateTrialCard() {
        App app = App.from(this);

        if (!app.isInitialized()) {
            return;
        }

        LicenseManager licenseManager = app.getInstallData();

        CardView trialCard = rootView.findViewById(R.id.trial_status_card);
        TextView titleView = trialCard.findViewById(R.id.fragment_status_trial_title);
        TextView textView = trialCard.findViewById(R.id.fragment_status_trial_text);
        if (licenseManager.getStatus() == 2) {
            // Make it invisible
            trialCard.setVisibility(View.GONE);
        } else if (licenseManager.getStatus() == 1) {
            trialCard.setVisibility(View.VISIBLE);
            titleView.setText(R.string.fragment_status_trial_title_ok);
            textView.setText(getString(R.string.fragment_status_trial_text_ok,
                    licenseManager.getTrialDaysLeft()));
        } else {
            trialCard.setVisibility(View.VISIBLE);
            titleView.setText(R.string.fragment_status_trial_title_expired);
            textView.setText(R.string.fragment_status_trial_text_expired);
        }
    }

    /**
     * Records a negative answer: logs it, tells the host activity, stores the answer and the hide
     * flag so onCreateView hides the card next time, hides the card now and reports the stat.
     */
    @Optional
    @OnClick
    public void onHappyNoButton(Button v) {
        App app = App.from(this);
        app.logEvent("happy_no");
        app.logEventWithParams("happy", "res", "no");
        app.logProperties("happy", "no");

        // The host activity must extend BaseActivity or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onUserUnhappy();

        GlobalPrefs.putString(getContext(), "global_happy_value",
                "no");

        // We successfully answered this question
        GlobalPrefs.putBoolean(getContext(), "global_hide_happyornot",
                true);

        // Update UI
        mHappyOrNotCard.setVisibility(View.GONE);

        app.reportHappyStat(null, 0, 0, null);
    }

    /**
     * Follows the same flow as onHappyNoButton for a positive answer, except that instead of
     * notifying the activity it shows a five-second snackbar offering to open the rating.
     */
    @Optional
    @OnClick
    public void onHappyYesButton(Button v) {
        App app = App.from(this);
        app.logEvent("happy_yes");
        app.logEventWithParams("happy", "res", "yes");
        app.logProperties("happy", "yes");

        // The snackbar needs a live activity and an anchor view, so it is skipped when either is
        // missing.
        if (!getActivity().isFinishing() && mHappyOrNotCard != null) {
            Snackbar snackbar = Snackbar.make(mHappyOrNotCard,
                    R.string.fragment_happyornot_thanks,
                    5000);
            snackbar.setAction(R.string.fragment_happyornot_rate,
                    (View view) -> TimeUtils.openRating(App.from(StatusFragment.this)));
            snackbar.show();
        }

        GlobalPrefs.putString(getContext(), "global_happy_value",
                "yes");

        // We successfully answered this question
        GlobalPrefs.putBoolean(getContext(), "global_hide_happyornot",
                true);

        // Update UI
        mHappyOrNotCard.setVisibility(View.GONE);

        app.reportHappyStat(null, 0, 0, null);
    }

    /**
     * Logs two navigation events and opens the notification help page in a browser.
     */
    @OnClick
    public void onNotificationInfoLearnMore(Button v) {
        App.from(this).logEventWithParams("navigate", "id", "notification_why");
        App.from(this).logEventWithParams("notification_why", "id", "notification_why");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/apps/android/easy-call-forwarding/help/#notification"));
        startActivity(browserIntent);
    }

    /**
     * Hides the card and stores the flag that onCreateView checks on later creations.
     */
    @OnClick
    public void onNotificationInfoOk(Button v) {
        mAboutNotificationCard.setVisibility(View.GONE);

        GlobalPrefs.putBoolean(getContext(), "global_hide_notification_info", true);
    }

    /**
     * Delegates to the host activity, which onAttach has checked implements the listener.
     */
    @OnClick
    public void onPurchaseRequest(Button button) {
        ((StatusFragmentListener) getActivity()).requestPurchase();
    }

    @OnClick
    public void onPurchaseWhy(Button button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.fragment_status_trial_why_explain);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Skips the refresh when the fragment is not added, so getActivity is not used while detached.
     * Otherwise it posts to the UI thread, rebuilds the SIM cards only when the app is initialized
     * and always calls updateTrialCard, which makes its own initialization check.
     */
    public void refreshStatusIfVisible() {
        // Don't refresh if we're not even active!
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            App app = App.from(StatusFragment.this);
            if (app.isInitialized()) {
                populateStatusCards();
            }
            updateTrialCard();
        });
    }

    /**
     * Must be implemented by the host activity; onAttach throws otherwise.
     */
    public interface StatusFragmentListener {
        void requestPurchase();
    }
}
