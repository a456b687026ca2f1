/*
 * Lets the user pick the app language from four rows, each with a radio button. On opening, the
 * saved setting in SettingInfo decides which button is checked, falling back to the device locale
 * when none matches. Tapping a different language records its language and country codes in two
 * fields and opens a confirmation dialog. Confirming saves both codes and restarts the
 * application; declining or pressing back calls reset to check the saved language again. The
 * dialog field also acts as a guard so that only one confirmation is open at a time.
 */
package com.bravano.findar.setting.mobile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bravano.findar.R;
import com.bravano.findar.activity.BaseActivity;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.ui.actionbar.ActionBar;
import com.bravano.findar.util.DialogUtil;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private ActionBar actionBar;
    private RelativeLayout japaneseRL;
    private RelativeLayout simplifiedChineseRL;
    private RelativeLayout traditionalChineseRL;
    private RelativeLayout englishRL;
    private RadioButton japaneseRB;
    private RadioButton simplifiedChineseRB;
    private RadioButton traditionalChineseRB;
    private RadioButton englishRB;
    /**
     * Non-null only while the confirmation is showing; every close path sets it back to null so
     * the next tap can open a new one.
     */
    private Dialog dialog;
    private AppApplication application;
    private SettingInfo settingInfo;
    /**
     * Pending choice, written by the row listeners and read only when the user confirms.
     */
    private String selectedLanguage;
    /**
     * Country part of the pending choice: CN or TW from the Chinese Locale constants, and empty
     * for Japanese and English, which have none.
     */
    private String selectedLanguageCountry = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language);
        // Kept for the restart that follows a confirmed change.
        application = (AppApplication) getApplication();
        settingInfo = new SettingInfo(this);
        initViews();
        setViews();
        initEventListners();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.rl_tittle);
        japaneseRL = (RelativeLayout) findViewById(R.id.rl_japanese);
        japaneseRB = (RadioButton) findViewById(R.id.rb_japanese);
        simplifiedChineseRL = (RelativeLayout) findViewById(R.id.rl_simplified_chinese);
        simplifiedChineseRB = (RadioButton) findViewById(R.id.rb_simplified_chinese);
        traditionalChineseRL = (RelativeLayout) findViewById(R.id.rl_traditional_chinese);
        traditionalChineseRB = (RadioButton) findViewById(R.id.rb_traditional_chinese);
        englishRL = (RelativeLayout) findViewById(R.id.rl_english);
        englishRB = (RadioButton) findViewById(R.id.rb_english);
    }

    private void setViews() {
        // The title bar's back action closes the screen without saving anything.
        actionBar.setModelBack(R.string.language, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageActivity.this.finish();
            }
        });
        // The saved setting is tried first, in the order Japanese, simplified Chinese, English,
        // traditional Chinese; the first match is checked.
        if (TextUtils.equals(settingInfo.getLanguage(), Locale.JAPANESE.getLanguage())) {
            japaneseRB.setChecked(true);
        } else if (settingInfo.isSimplifiedChinese()) {
            simplifiedChineseRB.setChecked(true);
        } else if (TextUtils.equals(settingInfo.getLanguage(), Locale.ENGLISH.getLanguage())) {
            englishRB.setChecked(true);
        } else if (settingInfo.isTraditionalChinese()) {
            traditionalChineseRB.setChecked(true);
        } else {
            // No saved language matched, so the current resource locale decides. A device in ja
            // checks Japanese, and a Chinese device locale, as SettingInfo classifies it, checks
            // the matching Chinese row. Anything else, such as fr, checks English.
            Locale displaylanguage = this.getResources().getConfiguration().locale;
            if (TextUtils.equals(displaylanguage.getLanguage(), Locale.JAPANESE.getLanguage())) {
                japaneseRB.setChecked(true);
            } else if (settingInfo.isLocaleSimplifiedChinese()) {
                simplifiedChineseRB.setChecked(true);
            } else if (settingInfo.isLocaleTraditionalChinese()) {
                traditionalChineseRB.setChecked(true);
            } else {
                englishRB.setChecked(true);
            }
        }
    }

    private void initEventListners() {
        // Each listener checks its own button and unchecks the other three itself, and is set on
        // both the row and the button so either tap behaves alike.
        View.OnClickListener japaneseOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                japaneseRB.setChecked(true);
                simplifiedChineseRB.setChecked(false);
                englishRB.setChecked(false);
                traditionalChineseRB.setChecked(false);
                // The dialog opens only when the choice differs from the saved language; tapping
                // the current one just re-checks it.
                if (!TextUtils.equals(settingInfo.getLanguage(), Locale.JAPANESE.getLanguage())) {
                    selectedLanguage = Locale.JAPANESE.getLanguage();
                    // Cleared so that a country left over from an earlier Chinese choice is not
                    // saved with Japanese.
                    selectedLanguageCountry = "";
                    showChangeLanguageDialog();
                }
            }
        };
        japaneseRL.setOnClickListener(japaneseOnclickListener);
        japaneseRB.setOnClickListener(japaneseOnclickListener);
        View.OnClickListener chineseOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simplifiedChineseRB.setChecked(true);
                japaneseRB.setChecked(false);
                englishRB.setChecked(false);
                traditionalChineseRB.setChecked(false);
                // Simplified Chinese is recognised through SettingInfo rather than by comparing
                // language codes, since both Chinese Locale constants share the language zh.
                if (!settingInfo.isSimplifiedChinese()) {
                    selectedLanguage = Locale.SIMPLIFIED_CHINESE.getLanguage();
                    selectedLanguageCountry = Locale.SIMPLIFIED_CHINESE.getCountry();
                    showChangeLanguageDialog();
                }
            }
        };
        simplifiedChineseRL.setOnClickListener(chineseOnclickListener);
        simplifiedChineseRB.setOnClickListener(chineseOnclickListener);
        View.OnClickListener chineseTOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                traditionalChineseRB.setChecked(true);
                simplifiedChineseRB.setChecked(false);
                japaneseRB.setChecked(false);
                englishRB.setChecked(false);
                if (!settingInfo.isTraditionalChinese()) {
                    selectedLanguage = Locale.TRADITIONAL_CHINESE.getLanguage();
                    selectedLanguageCountry = Locale.TRADITIONAL_CHINESE.getCountry();
                    showChangeLanguageDialog();
                }
            }
        };
        traditionalChineseRL.setOnClickListener(chineseTOnclickListener);
        traditionalChineseRB.setOnClickListener(chineseTOnclickListener);
        View.OnClickListener englishOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                englishRB.setChecked(true);
                simplifiedChineseRB.setChecked(false);
                japaneseRB.setChecked(false);
                traditionalChineseRB.setChecked(false);
                if (!TextUtils.equals(settingInfo.getLanguage(), Locale.ENGLISH.getLanguage())) {
                    selectedLanguage = Locale.ENGLISH.getLanguage();
                    selectedLanguageCountry = "";
                    showChangeLanguageDialog();
                }
            }
        };
        englishRL.setOnClickListener(englishOnclickListener);
        englishRB.setOnClickListener(englishOnclickListener);
    }

    private void showChangeLanguageDialog() {
        // Does nothing while a confirmation is already open, so repeated taps cannot stack
        // dialogs.
        if (dialog == null) {
            dialog = DialogUtil.createConfirmDialog(this
                    , null
                    , getString(R.string.change_language)
                    , getString(R.string.yes)
                    , getString(R.string.no)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The field may already be null, hence the check; it is cleared so a
                            // later tap can open a new dialog.
                            if (LanguageActivity.this.dialog != null){
                                LanguageActivity.this.dialog.dismiss();
                                LanguageActivity.this.dialog = null;
                            }

                            // Both codes are saved before application.restart() is called; for
                            // simplified Chinese they are zh and CN.
                            settingInfo.saveLanguage(selectedLanguage);
                            settingInfo.saveLanguageCountry(selectedLanguageCountry);
                            application.restart();
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining puts the radio buttons back to the saved language, undoing
                            // the tap that opened the dialog.
                            reset();
                            if (LanguageActivity.this.dialog != null){
                                LanguageActivity.this.dialog.dismiss();
                                LanguageActivity.this.dialog = null;
                            }
                        }
                    }
                    , -1);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Back is handled like declining and is consumed by returning true, so the
                    // dialog's default cancel does not also close it. Other keys return false and
                    // pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        reset();
                        if (LanguageActivity.this.dialog != null) {
                            LanguageActivity.this.dialog.dismiss();
                            LanguageActivity.this.dialog = null;
                        }

                        result = true;
                    }
                    return result;
                }
            });
            // An outside tap would close the dialog without calling reset or clearing the field.
            // That would leave an unsaved language checked and block later dialogs, so it is
            // turned off.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * Checks the button for the saved language and unchecks the rest, testing Japanese, simplified
     * Chinese, then traditional Chinese. Any other saved value, or none, checks English without
     * consulting the device locale as setViews does.
     */
    public void reset() {

        if (TextUtils.equals(settingInfo.getLanguage(), Locale.JAPANESE.getLanguage())) {
            japaneseRB.setChecked(true);
            simplifiedChineseRB.setChecked(false);
            englishRB.setChecked(false);
            traditionalChineseRB.setChecked(false);
        } else if (settingInfo.isSimplifiedChinese()) {
            simplifiedChineseRB.setChecked(true);
            japaneseRB.setChecked(false);
            englishRB.setChecked(false);
            traditionalChineseRB.setChecked(false);
        } else if (settingInfo.isTraditionalChinese()) {
            simplifiedChineseRB.setChecked(false);
            japaneseRB.setChecked(false);
            englishRB.setChecked(false);
            traditionalChineseRB.setChecked(true);
        } else {
            englishRB.setChecked(true);
            simplifiedChineseRB.setChecked(false);
            japaneseRB.setChecked(false);
            traditionalChineseRB.setChecked(false);
        }

    }
}
