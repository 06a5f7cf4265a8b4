/*
 * Builds a confirmation page with a title and twelve description lines, each filled from its own
 * string resource. The confirm button records in LauncherPrefs that the auto-start page has been
 * shown. It then asks PopWindowManager for pop type 10, the number BindingActivity maps to the
 * carrier service page. BindSuccessFragment reads that flag when deciding whether to open this
 * page (type 11), so once confirmed, this page is no longer chosen there.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.common.widget.ForceBreakTextView;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 允许开机自启动提醒页 fragment
 */

public class AutoStartDescriptionFragment extends BaseFragment {
    private static final String TAG = "AutoStartDescriptionFragment";

    /**
     * Set in bindViews and used by setListeners, so bindViews must run first in onCreateView.
     */
    private LongHollowButton confirmButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_auto_start_description, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    /**
     * The title is a plain TextView, but each description view is cast to ForceBreakTextView and
     * filled through setMText rather than setText.
     */
    private void bindViews(View view) {
        confirmButton = view.findViewById(R.id.btn_i_know);
        // The button's label is set through its inner TextView, obtained from getTv().
        confirmButton.getTv().setText(R.string.string_confirm);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.auto_start_tip));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_one)).setMText
                (getString(R.string.string_array_auto_start_description_location));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_two)).setMText
                (getString(R.string.string_array_auto_start_description_carrier));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_three)).setMText
                (getString(R.string.string_array_auto_start_description_experience));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_four)).setMText
                (getString(R.string.string_array_auto_start_description_videochat));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_five)).setMText
                (getString(R.string.string_array_auto_start_description_system_update));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_six)).setMText
                (getString(R.string.string_array_auto_start_description_china_mobile));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_seven)).setMText
                (getString(R.string.string_array_auto_start_description_im_push));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_eight)).setMText
                (getString(R.string.string_array_auto_start_description_download_service));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_nine)).setMText
                (getString(R.string.string_array_auto_start_description_mobile_service));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_ten)).setMText
                (getString(R.string.string_array_auto_start_description_xtc_service));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_eleven)).setMText
                (getString(R.string.string_array_auto_start_description_datacenter));
        ((ForceBreakTextView) view.findViewById(R.id.tv_desc_twelve)).setMText
                (getString(R.string.string_array_auto_start_description_teleservice));

    }


    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written before the next popup is requested, so BindSuccessFragment's auto-start
                // check already sees this page as shown.
                LauncherPrefs.setHasShowAutoStart(getContext(), true);
                PopWindowManager.getInstance(getContext()).showPopByType(10);
            }
        });
    }
}
