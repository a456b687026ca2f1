/*
 * Loads the stored profile into a UserInfo and fills the radio buttons, a birth-year spinner and
 * four text fields from it. Everything is written back only when the save button is pressed;
 * leaving by the back arrow finishes without saving. save reads each view in turn, trims the text
 * fields, confirms with a toast and closes the screen.
 */
package com.bravano.findar.setting.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.entity.UserInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.ui.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edits the profile sent with usage logs: sex, birth year and location.
 */
public class UserInfoActivity extends BaseActivity {

    private UserInfo userInfo;
    private RadioButton maleRB;
    private Spinner birthSpinner;
    private EditText countryET;
    private EditText provinceET;
    private EditText cityET;
    private EditText addressET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        userInfo = new UserInfo(this);
        initViews();
    }

    private void initViews() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.user_info_actionbar);
        actionBar.setModelBack(R.string.user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        maleRB = (RadioButton) findViewById(R.id.rb_male);
        RadioButton femaleRB = (RadioButton) findViewById(R.id.rb_female);
        // Any sex value other than FEMALE, including none at all, checks male, so saving an
        // untouched form stores MALE.
        if (AppConstants.FEMALE.equals(userInfo.sex)) {
            femaleRB.setChecked(true);
        } else {
            maleRB.setChecked(true);
        }

        // The first entry is empty, so a birth year that was never saved stays unsaved.
        ArrayList<String> years = new ArrayList<>();
        years.add("");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from YEAR_SELECT_MIN_VALUE through the current year inclusive, after the blank
        // entry, so index 0 is the blank and the minimum year sits at index 1.
        for (int year = AppConstants.YEAR_SELECT_MIN_VALUE; year <= thisYear; year++) {
            years.add(String.valueOf(year));
        }
        birthSpinner = (Spinner) findViewById(R.id.sp_birth);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthSpinner.setAdapter(adapter);
        // indexOf gives -1 for a stored year that is not in the list, and Math.max turns that into
        // 0, the blank entry, instead of an invalid selection.
        birthSpinner.setSelection(Math.max(years.indexOf(userInfo.birth), 0));

        countryET = (EditText) findViewById(R.id.et_country);
        provinceET = (EditText) findViewById(R.id.et_province);
        cityET = (EditText) findViewById(R.id.et_city);
        addressET = (EditText) findViewById(R.id.et_address);
        countryET.setText(userInfo.country);
        provinceET.setText(userInfo.province);
        cityET.setText(userInfo.city);
        addressET.setText(userInfo.address);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Only the male button decides: when it is unchecked the profile stores FEMALE.
        userInfo.saveSex(maleRB.isChecked() ? AppConstants.MALE : AppConstants.FEMALE);
        // The adapter holds Strings, so the selected item is saved as it is, the empty string when
        // the blank entry is chosen.
        userInfo.saveBirth((String) birthSpinner.getSelectedItem());
        userInfo.saveCountry(countryET.getText().toString().trim());
        userInfo.saveProvince(provinceET.getText().toString().trim());
        userInfo.saveCity(cityET.getText().toString().trim());
        userInfo.saveAddress(addressET.getText().toString().trim());
        Toast.makeText(this, R.string.user_info_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
