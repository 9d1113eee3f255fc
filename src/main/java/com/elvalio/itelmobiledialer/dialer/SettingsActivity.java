/*
 * Shows and saves the dialer's account, operator, call-through, audio and language settings,
 * keeping them in the private "MobileDialer" SharedPreferences. onCreate fills the form from those
 * preferences and from a serialized StunInfo file named after the stored operator code, and that
 * StunInfo decides which sections are visible. onOk validates and stores the credentials and then
 * signals the dialer over LocalBroadcastManager either to restart provisioning (new operator code
 * or missing file) or just to register again. Radio buttons write to the preferences as soon as
 * they are clicked. A language change needs confirmation and kills the process, with a restart
 * scheduled through AlarmManager.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.mobiledialer.heaven_linkers__.tahaan.R;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.ServiceUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ActivityUtil;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class SettingsActivity extends BaseActivity
{
    /**
     * Spinner for the UI language, whose stored position lives under "language_iso_position";
     * confirmLanguageChange reads it back when a dialog is cancelled.
     */
    private Spinner languageSelect;
    private EditText usernameEdit, passwordEdit, operatorCodeEdit, phoneEdit, networkIdEdit;
    private LinearLayout voipOptions, passwordOptions, callThroughOptions, callThroughOptionalOptions;
    private SharedPreferences prefs;
    /**
     * Provisioning data for the current operator code, read in onCreate; it is never null after
     * onCreate, since a default instance replaces a failed read.
     */
    private StunInfo stunInfo;
    private Spinner accessNumberSpinner, languageSpinner;
    private EditText pin, callThroughPass;
    /**
     * Value of the "started_from" extra; when present, the up button is shown and the clear-data
     * menu item is hidden.
     */
    private String startedFrom;
    public static boolean firstLaunch = false;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityUtil.prepare(this);
        startedFrom = getIntent().getStringExtra("started_from");
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.title_settings));
            if (!TextUtils.isEmpty(startedFrom))
                actionBar.setDisplayHomeAsUpEnabled(true);
        }

        prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        stunInfo = null;
        try
        {
            // The file name is "STUN_INFO_" plus the operator code, plus "_" and the dimen id when
            // that id is not 0. With op code "abc" and dimen id 3 the name is "STUN_INFO_abc_3";
            // with dimen id 0 it is "STUN_INFO_abc". onOk and resetStunInfo build the same name.
            int dimenId = ServiceUtil.getDimenId(DialerService.context);
            String file = "STUN_INFO_"+prefs.getString("op_code", "") + (dimenId == 0?"":"_"+dimenId);
            FileInputStream fileIn = openFileInput(file);
            try
            {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                stunInfo = (StunInfo) in.readObject();
                in.close();
            }
            finally
            {
                fileIn.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(stunInfo==null)
            stunInfo  = new StunInfo();

        // VOIP is forced on whatever the stored file says.
        stunInfo.VOIP = true;

        voipOptions = findViewById(R.id.voip_options);
        callThroughOptions = findViewById(R.id.callthrough_options);
        callThroughOptionalOptions = findViewById(R.id.callthrough_optional_options);

        usernameEdit = findViewById(R.id.username);
        passwordEdit = findViewById(R.id.password);
        phoneEdit = findViewById(R.id.phone);
        networkIdEdit = findViewById(R.id.network_id);

        operatorCodeEdit = findViewById(R.id.operator_code);

        accessNumberSpinner = findViewById(R.id.access_number);
        languageSpinner = findViewById(R.id.language);

        languageSelect = findViewById(R.id.language_select);

        pin = findViewById(R.id.pin);
        callThroughPass = findViewById(R.id.callThrough_pass);

        String opCode = prefs.getString("op_code", "");
        String uname = prefs.getString("username", "");
        String paswd = prefs.getString("password", "");
        String phone = prefs.getString("phone", "");
        String sipServerHost = prefs.getString("network_id", "");
        usernameEdit.setText(uname);
        passwordEdit.setText(paswd);
        phoneEdit.setText(phone);
        operatorCodeEdit.setText(opCode);
        networkIdEdit.setText(sipServerHost);

        // The operator code row appears only when the built-in opcode string resource is empty.
        // The platinum dialer types hide it again further down.
        if(this.getString(R.string.opcode).length()==0)
            this.findViewById(R.id.operator_code_bar).setVisibility(View.VISIBLE);
        else
            this.findViewById(R.id.operator_code_bar).setVisibility(View.GONE);

        passwordOptions = findViewById(R.id.password_options);
        if(DialerService.dialerType==DialerService.DialerType.EXPRESS_PLATINUM
           || DialerService.dialerType == DialerService.DialerType.PLUS_PLATINUM)
            this.findViewById(R.id.operator_code_bar).setVisibility(View.GONE);

        String[] locList = getResources().getStringArray(R.array.language_list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, locList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSelect.setAdapter(adapter);

        // The saved position defaults to 0. The spinner may still report this first selection to
        // the listener, but confirmLanguageChange ignores a position equal to the stored one, so
        // no dialog appears on open.
        int pos = prefs.getInt("language_iso_position",0);
        languageSelect.setSelection(pos);

        languageSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long arg3) {
                Log.i("devuser-test", "onItemSelected i = "+i);
                confirmLanguageChange(SettingsActivity.this, i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        if(!stunInfo.AUTO_PROVISION)
            passwordOptions.setVisibility(View.GONE);
        if(!stunInfo.VOIP)
        {
            callThroughOptionalOptions.setVisibility(View.GONE);
            voipOptions.setVisibility(View.GONE);
        }

        if(!stunInfo.CALLTHROUGH)
        {
            callThroughOptions.setVisibility(View.GONE);
            callThroughOptionalOptions.setVisibility(View.GONE);
        }else{
            // Set when at least one optional call-through field is shown; if none is shown, the
            // separator above them is hidden.
            boolean any = false;
            if(stunInfo.country.size()>1)
            {
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stunInfo.country);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accessNumberSpinner.setAdapter(adapter2);
                // The index is looked up in accessNumbers but applied to a spinner built from
                // country, so the two lists are read as matching by position. The saved "access"
                // value falls back to the default access number, and an unmatched value selects
                // item 0.
                accessNumberSpinner.setSelection(indexOfItem(stunInfo.accessNumbers, prefs.getString("access", stunInfo.defaultAccessNumber.toString())));
                any = true;
            }
            else
                findViewById(R.id.accessnobar).setVisibility(View.GONE);

            if(stunInfo.language.size()>1)
            {
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stunInfo.language);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                languageSpinner.setAdapter(adapter2);
                languageSpinner.setSelection(indexOfItem(stunInfo.languageId, prefs.getString("language", stunInfo.defaultLanguage.toString())));
                any = true;
            }
            else
                findViewById(R.id.languagebar).setVisibility(View.GONE);

            // A DID authentication type of 0 hides both fields, 1 shows only the PIN, and 2 shows
            // both the PIN and the call-through password.
            if(stunInfo.DID_AUTHENTICATION_TYPE!=0)
            {
                pin.setText(prefs.getString("PIN", ""));
                any = true;
            }
            else
                findViewById(R.id.pinbar).setVisibility(View.GONE);

            if(stunInfo.DID_AUTHENTICATION_TYPE==2)
            {
                callThroughPass.setText(prefs.getString("pass", ""));
                any = true;
            }
            else
                findViewById(R.id.passbar).setVisibility(View.GONE);

            if(!any)
            {
                findViewById(R.id.callthroughseparator).setVisibility(View.GONE);
            }

            RadioGroup alwaysAskBar = findViewById(R.id.always_ask);
            // Each radio group stores the view id of its checked button as an int, so the stored
            // value can be passed straight to check(); the second argument is the button to use
            // when nothing is stored.
            alwaysAskBar.check(prefs.getInt("alwaysask", R.id.always_ask_no));
            RadioGroup onOffBar = findViewById(R.id.wifi_on);
            onOffBar.check(prefs.getInt("wifion", R.id.wifi_on_voip));
            onOffBar = findViewById(R.id.g_on);
            onOffBar.check(prefs.getInt("gon", R.id.g_on_voip));

            // With "always ask" set to yes, the Wi-Fi and mobile-data routing choices are hidden
            // because they don't apply; onRadioButtonClicked toggles the same two rows.
            if(prefs.getInt("alwaysask", R.id.always_ask_no) ==  R.id.always_ask_yes){
                this.findViewById(R.id.wifionbar).setVisibility(View.GONE);
                this.findViewById(R.id.gonbar).setVisibility(View.GONE);
            }else {
                this.findViewById(R.id.wifionbar).setVisibility(View.VISIBLE);
                this.findViewById(R.id.gonbar).setVisibility(View.VISIBLE);
            }
        }
        RadioGroup integrateNativeBar = findViewById(R.id.integrate_native);
        integrateNativeBar.check(prefs.getInt("integratewithdialer", R.id.integrate_native_no));

        RadioGroup autoStartRadioGroup = findViewById(R.id.autostart);
        autoStartRadioGroup.check(prefs.getInt("autostart", R.id.auto_start_no));

        RadioGroup audioCodecRadioGroup = findViewById(R.id.audio_codec);
        audioCodecRadioGroup.check(prefs.getInt("audio_codec", R.id.codec_g729));

        // The codec group is checked from preferences but its whole section stays hidden.
        findViewById(R.id.codec_options).setVisibility(View.GONE);

        TextView privacyTV = findViewById(R.id.privacyTV1);
        privacyTV.setText(getString(R.string.privacy_text_2,getString(R.string.app_name) ));

        // The link is built only when billingUrl is non-empty and isn't the literal text "null". A
        // "/" is added if missing, then the op code and "/privacy-policy.html", so a base B
        // becomes B + "/" + op code + "/privacy-policy.html".
        if(!SIPProvider.getInstance().billingUrl.isEmpty() && !SIPProvider.getInstance().billingUrl.toString().equalsIgnoreCase("null"))
        {
            String op_code = prefs.getString("op_code", "");
            String privacyUrl = SIPProvider.getInstance().billingUrl.toString().trim();
            if (!privacyUrl.endsWith("/")) {
                privacyUrl = privacyUrl + "/";
            }
            privacyUrl = privacyUrl + op_code + "/privacy-policy.html";
            Log.i("devuser-test", "privacy policy link "+privacyUrl);
            SpannableString spans = new SpannableString(this.getString(R.string.privacy_text));
            // The link covers characters 72 through 85 of privacy_text (the end is exclusive, so
            // 14 characters); editing that string shifts what the link covers.
            int start = 72, end = 86;

            spans.setSpan(new PrivacyLinkSpan(this, privacyUrl), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv = findViewById(R.id.privacyTV);
            tv.setText(spans);
            // LinkMovementMethod makes the span clickable, and the transparent highlight removes
            // the colour flash on tap.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setHighlightColor(Color.TRANSPARENT);
        } else {
            findViewById(R.id.privacyTV).setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when pos differs from the stored position. OK commits the new position, schedules
     * RootActivity and kills the process so the language applies on a fresh start. Cancel and
     * dismiss put the spinner back on the stored position; that reset fires onItemSelected again,
     * but with the stored position, so the dialog does not reopen.
     */
    static void confirmLanguageChange(SettingsActivity activity, int pos) {
        SharedPreferences prefs = activity.prefs;
        if(pos!=prefs.getInt("language_iso_position",0))
        {
            Log.i("devuser-test", "different language selected "+pos);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog);

            alertDialogBuilder.setMessage(activity.getString(R.string.restart_required_to_change_language));

            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(R.string.ok_button, (d, i)-> {
                prefs.edit().putInt("language_iso_position", pos).commit();
                // schedule a restart of the app shortly, then exit
                Intent mStartActivity = new Intent(activity, RootActivity.class);
                // PendingIntent request code; with FLAG_CANCEL_CURRENT, an earlier pending intent
                // with the same code is replaced rather than reused.
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId,
                        mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                // The RTC alarm fires 100 ms from now without waking the device. System.exit
                // follows at once, so the commit above must be synchronous for the new position to
                // survive.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                System.exit(0);
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel, (d, i)-> {
                activity.languageSelect.setSelection(prefs.getInt("language_iso_position",0));
            });
            alertDialogBuilder.setOnCancelListener((l)-> {
                activity.languageSelect.setSelection(prefs.getInt("language_iso_position",0));
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    }

    /**
     * Called by every exit path (OK, cancel, back, clear data). If the stored username or password
     * is empty, it asks the splash screen to show the credential dialog. The result is always
     * RESULT_OK. When the activity has a parent, that parent must be a RootActivity, which closes
     * the settings; otherwise the activity finishes itself.
     */
    public void finishSettings() {
        if(prefs.getString("username", "").length()==0 || prefs.getString("password", "").length()==0){
            synchronized (this) {
                Intent intent1 = new Intent("splash_intent");
                intent1.putExtra("showCredentialDialog", "");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            }
        }
        this.setResult(Activity.RESULT_OK);
        final RootActivity p = (RootActivity)this.getParent();
        if(p!=null)
            p.closeSettings();
        else
            finish();
    }

    /**
     * Validation stops at the first failure: blank username or password, then blank operator code,
     * each with a toast and nothing saved. A blank phone takes the username. The credentials are
     * committed before the operator code is handled, so the later branches work with the saved
     * values.
     */
    public void onOk(View view) {
        String  sipUserName = usernameEdit.getText().toString();
        String  password = passwordEdit.getText().toString();
        String  opCode = operatorCodeEdit.getText().toString();
        String  phone = phoneEdit.getText().toString();
        String  sipServer = networkIdEdit.getText().toString();

        if(sipUserName.length()==0 || password.length()==0)
        {
            Toast.makeText(this, R.string.blank_user_pass_alert, Toast.LENGTH_SHORT).show();
            return;
        }
        if(opCode.length()==0)
        {
            Toast.makeText(this, R.string.blank_operator_code_alert, Toast.LENGTH_SHORT).show();
            return;
        }
        if(phone.length()==0)
            phone = sipUserName;

        prefs.edit()
                .putString("username", sipUserName)
                .putString("password", password)
                .putString("phone", phone)
                .putString("network_id", sipServer)
                .commit();

        boolean stunFileExists = false;
        // The existing provisioning is reused only when the operator code is unchanged and its
        // STUN_INFO file is on disk; any other case provisions again.
        if(prefs.getString("op_code", "").equals(opCode))
        {
            int dimenId = ServiceUtil.getDimenId(DialerService.context);
            stunFileExists = getBaseContext().getFileStreamPath("STUN_INFO_"+prefs.getString("op_code", "") + (dimenId==0?"":("_"+dimenId))).exists();
        }

        if(!stunFileExists)
        {
            sendUnregister();

            // Both keys must be written before resetStunInfo, which reads op_code and last_op_code
            // to pick the files to delete. apply updates the in-memory values at once, so those
            // reads see the new codes.
            prefs.edit().putString("last_op_code", prefs.getString("op_code", "")).apply();
            prefs.edit().putString("op_code", opCode).apply();
            resetStunInfo();
            // With a previous operator code and a running provider, registration is paused and a
            // new STUN request is sent. On a first setup, or when the provider is down, the
            // provider is restarted instead.
            if(!prefs.getString("last_op_code", "").isEmpty() && SIPProvider.providerRunning)
                pauseRegistration();
            else
            {
                Intent intent1 = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent1.putExtra("restart_sip_provider", "");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            }

        }else {
            sendUnregister();
            // The pause flag is cleared before asking for registration, so the kept provisioning
            // is used as is.
            SIPProvider.registrationPaused = false;
            synchronized (this) {
                Intent intent1 = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent1.putExtra("start_registration", "");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            }
        }

        finishSettings();
        // The first-launch flag is cleared and persisted only after a successful save, not on
        // cancel or back.
        ITelMobileDialerGUI.firstLaunch = false;
        prefs.edit().putBoolean("first_launch", ITelMobileDialerGUI.firstLaunch).commit();
    }

    @Override
    protected void onPause ()
    {
        super.onPause();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard; the username field's token identifies the window.
        imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
    }

    @Override
    protected void onResume ()
    {
        // Reloads the credentials and operator code on every resume, so values edited but not
        // saved are replaced by the stored ones.
        operatorCodeEdit.requestFocus();

        super.onResume();
        String opCode = prefs.getString("op_code", "");
        String uname = prefs.getString("username", "");
        String paswd = prefs.getString("password", "");
        String phone = prefs.getString("phone", "");
        usernameEdit.setText(uname);
        passwordEdit.setText(paswd);
        phoneEdit.setText(phone);
        operatorCodeEdit.setText(opCode);
        // Asks the system to rebuild the options menu.
        invalidateOptionsMenu();

        pin.setText(prefs.getString("PIN", ""));
        callThroughPass.setText(prefs.getString("pass", ""));

        // Reselects the stored call-through language, falling back to the StunInfo default.
        languageSpinner.setSelection(indexOfItem(stunInfo.languageId, prefs.getString("language", stunInfo.defaultLanguage.toString())));
    }

    /**
     * Linear search returning the first index whose element equals item, or 0 when it is absent or
     * the list is empty. For ["en","fr"] and "fr" the result is 1; for "de" it is 0, the first
     * entry.
     */
    private int indexOfItem(ArrayList<String> arr, String item)
    {
        for(int i=0; i<arr.size(); i++)
        {
            if(arr.get(i).equals(item))
                return i;
        }
        return 0;
    }

    /**
     * The empty extra only serves as a flag key that the receiver of this action looks for; the
     * other broadcasts here work the same way.
     */
    private synchronized void pauseRegistration()
    {
        Intent intent1 = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent1.putExtra("pauseRegistrationAndSendStunRequest", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
    }
    /**
     * Deletes the STUN_INFO files of both the current and the previous operator code, logging
     * whether each delete succeeded, then resets the SIP provider. A missing file only logs false.
     */
    private void resetStunInfo()
    {
        int dimenId = ServiceUtil.getDimenId(DialerService.context);
        String cur_file = "STUN_INFO_"+prefs.getString("op_code", "")+ (dimenId==0?"":("_"+dimenId));
        Log.e("RootActivity", "Changing opcode. deleting old file: "+cur_file+" Status: "+deleteFile(cur_file));
        cur_file = "STUN_INFO_"+prefs.getString("last_op_code", "")+ (dimenId==0?"":("_"+dimenId));
        Log.e("RootActivity", "Changing opcode. deleting old file Last opcode: "+cur_file+" Status: "+deleteFile(cur_file));

        SIPProvider.getInstance().reset();
    }
    private synchronized void sendUnregister()
    {
        Intent intent1 = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent1.putExtra("send_unregister", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
    }

    @Override
    public void onBackPressed ()
    {
        finishSettings();
    }

    /**
     * Leaves without saving; radio choices were already stored when clicked.
     */
    public void onCancel(View view) {
        finishSettings();
    }

    /**
     * Deletes the provisioning for the stored operator codes and pauses registration so a new STUN
     * request follows. The credentials and operator code stay in preferences.
     */
    public void onClearData(View view) {
        resetStunInfo();
        pauseRegistration();
        finishSettings();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);

        // Clear data is offered only when the screen was opened without a "started_from" extra.
        if(!TextUtils.isEmpty(startedFrom))
        {
            menu.findItem(R.id.clearData).setVisible(false);
        }
        return true;
    }

    /**
     * Each handler is called with a null view, which onOk and onClearData never read. The method
     * returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clearData) {
            onClearData(null);
        } else if (item.getItemId() == R.id.save) {
            onOk(null);
        } else if(item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Each case stores the clicked button's own view id under its group's key, and only when the
     * button is now checked. onCreate later passes that id to RadioGroup.check. The "always ask"
     * cases also show or hide the Wi-Fi and mobile-data rows, as onCreate does.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        ViewGroup wifionbar, gonbar;

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.auto_start_yes:
                if (checked)
                    prefs.edit().putInt("autostart", R.id.auto_start_yes).commit();
                break;
            case R.id.auto_start_no:
                if (checked)
                    prefs.edit().putInt("autostart", R.id.auto_start_no).commit();
                break;
            case R.id.integrate_native_yes:
                if (checked)
                    prefs.edit().putInt("integratewithdialer", R.id.integrate_native_yes).commit();
                break;
            case R.id.integrate_native_no:
                if (checked)
                    prefs.edit().putInt("integratewithdialer", R.id.integrate_native_no).commit();
                break;
            case R.id.always_ask_no:
                if (checked){
                    prefs.edit().putInt("alwaysask", R.id.always_ask_no).commit();
                    wifionbar = this.findViewById(R.id.wifionbar);
                    wifionbar.setVisibility(View.VISIBLE);
                    gonbar = this.findViewById(R.id.gonbar);
                    gonbar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.always_ask_yes:
                if (checked){
                    prefs.edit().putInt("alwaysask", R.id.always_ask_yes).commit();
                    wifionbar = this.findViewById(R.id.wifionbar);
                    wifionbar.setVisibility(View.GONE);
                    gonbar = this.findViewById(R.id.gonbar);
                    gonbar.setVisibility(View.GONE);
                }
                break;
            case R.id.wifi_on_call_through:
                if (checked)
                    prefs.edit().putInt("wifion", R.id.wifi_on_call_through).commit();
                break;
            case R.id.wifi_on_voip:
                if (checked)
                    prefs.edit().putInt("wifion", R.id.wifi_on_voip).commit();
                break;
            case R.id.g_on_call_through:
                if (checked)
                    prefs.edit().putInt("gon", R.id.g_on_call_through).commit();
                break;
            case R.id.g_on_voip:
                if (checked)
                    prefs.edit().putInt("gon", R.id.g_on_voip).commit();
                break;
            case R.id.codec_g711ulaw:
                if (checked)
                    prefs.edit().putInt("audio_codec", R.id.codec_g711ulaw).commit();
                break;
            case R.id.codec_g711alaw:
                if (checked)
                    prefs.edit().putInt("audio_codec", R.id.codec_g711alaw).commit();
                break;
            case R.id.codec_opus:
                if (checked)
                    prefs.edit().putInt("audio_codec", R.id.codec_opus).commit();
                break;
            case R.id.codec_g729:
                if (checked)
                    prefs.edit().putInt("audio_codec", R.id.codec_g729).commit();
                break;
        }
    }
}
