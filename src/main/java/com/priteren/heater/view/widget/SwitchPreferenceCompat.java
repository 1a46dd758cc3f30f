package com.priteren.heater.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.priteren.heater.R;

/**
 * A SwitchPreference whose widget is a SwitchCompat taken from its own layout.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SwitchPreferenceCompat extends SwitchPreference {

    private SwitchCompat switchWidget;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // A list may bind a reused row without onCreateView, so the switch is taken from this row.
        switchWidget = (SwitchCompat) view.findViewById(android.R.id.toggle);
        // The listener is removed before syncing the state, so binding does not fire a change.
        switchWidget.setOnCheckedChangeListener(null);
        switchWidget.setChecked(isChecked());

        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is kept only if the preference's change listener accepts it;
                // otherwise the switch is turned back (CompoundButton does not call us again).
                if(callChangeListener(isChecked)) {
                    setChecked(isChecked);
                } else {
                    buttonView.setChecked(!isChecked);
                }
            }
        });
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        // The widget layout must contain a SwitchCompat with id android.R.id.toggle.
        switchWidget = (SwitchCompat) view.findViewById(android.R.id.toggle);
        if(switchWidget != null) {
            switchWidget .setClickable(true);
        }

        return view;
    }

    private void setupLayout() {
        // Set in the constructors, before any view is created.
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

}
