/*
 * Lets the user send the stored lock password to an email address through a server. On creation it
 * fills the email field from the device accounts and picks the PIN or pattern password according
 * to the saved lock type. The send button then posts the email and password with Volley and shows
 * the server's answer in a message view. While a request runs, the progress dialog is up and the
 * button is disabled, and every outcome of that request dismisses the dialog and enables the
 * button again.
 */
package com.alvator.applocker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPass extends AppCompatActivity {
    EditText edt_email;
    TextView tv_mess;
    Button btn_send;
    String email, pass;
    ProgressDialog mProgressDialog;
    RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_lock);
        connectView();
        eventButton();
        // getEmail returns an empty string when no account name looks like an email, and the field
        // is then left as the layout set it.
        email = getEmail();
        if (!email.equals("")){
            edt_email.setText(email);
        }

        // Only the two lock types below choose a password; the value read here is what getParams
        // later posts.
        if (SharedPreferencesApp.getTypeLock(this) == DataStatic.TYPE_LOCK_PIN)
            pass = SharedPreferencesApp.getPassPin(this);

        if (SharedPreferencesApp.getTypeLock(this) == DataStatic.TYPE_LOCK_PATTERN)
            pass = SharedPreferencesApp.getPassPattern(this);
    }

    public void connectView() {
        edt_email = this.findViewById(R.id.edt_username);
        tv_mess = this.findViewById(R.id.tv_mess);
        btn_send = this.findViewById(R.id.btn_send_passlock);
    }

    public void eventButton() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sentPass();
            }
        });
    }

    public String getEmail() {
        String possibleEmail = "";
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this.getApplicationContext()).getAccounts();

        // Each matching name overwrites the previous one, so with two email-like accounts the
        // second one in the returned array wins.
        for (Account account: accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
            }
        }
        Log.d("getEmail", possibleEmail);
        return possibleEmail;
    }

    public void sentPass() {
        // The field is read at click time, so an edited address replaces the filled-in one;
        // getParams below reads this same field when Volley builds the request body.
        email = edt_email.getText().toString().trim();
        btn_send.setEnabled(false);
        showProgressDialog("Forgot Password", "Send your password to " + email);
        // The queue is made once, on the application context, and reused for later clicks.
        if (queue == null)
            queue = Volley.newRequestQueue(this.getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DataStatic.urlProcess, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The reply must be a JSON array whose first object has "mess" and "code"; a
                    // missing key or a body that is not an array lands in the catch below.
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String mess = jsonObject.getString("mess");
                    int code = jsonObject.getInt("code");
                    // A positive code counts as sent; zero or a negative code shows the server's
                    // own message instead.
                    if (code > 0) {
                        tv_mess.setText("Please check your email!");
                    } else {
                        tv_mess.setText(mess);
                    }

                    destroyProgressDialog();
                    btn_send.setEnabled(true);
                } catch (JSONException e) {
                    destroyProgressDialog();
                    btn_send.setEnabled(true);
                    tv_mess.setText("error");
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        destroyProgressDialog();
                        btn_send.setEnabled(true);
                        tv_mess.setText("error");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("request", "sendPassLockApp");
                params.put("email", email);
                params.put("pass", pass);

                return params;
            }
        };

        queue.add(stringRequest);
    }

    private void showProgressDialog(String title, String content) {
        Log.d("Progress", "progressshowing");
        mProgressDialog = ProgressDialog.show(this, title, content, true);
    }

    /**
     * Both response paths call this; the null and isShowing checks let it run when no dialog is
     * up, and any exception from dismiss is only printed.
     */
    private void destroyProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                Log.d("Progress", "progressdestroy");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
