package com.velvira.grocery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.WalletRequest;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.upi.AppsAdapter;
import com.velvira.grocery.utils.Common;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the click listener for the four amount tiles and, through
 * AppsAdapter.onPaymentMethodClick, receives the package name of the app chosen in the bottom
 * sheet.
 */
public class WalletActivity extends AppCompatActivity implements View.OnClickListener, AppsAdapter.onPaymentMethodClick {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tv_100, tv_500, tv_1000, tv_2000, tv_wallet_balance;
    private LinearLayout ll_100, ll_500, ll_1000, ll_2000;
    private View bottom_sheet;
    private ImageView iv_100, iv_500, iv_1000, iv_2000;
    private EditText et_amount;
    private SessionManager session;
    private DecimalFormat decimalFormat;
    /**
     * Holds the platform API level, captured when the activity object is built; the tile-styling
     * methods use it to pick the background setter.
     */
    private int sdk = Build.VERSION.SDK_INT;

    /**
     * A new dialog is created by each showBottomSheetDialog call and stored here so that the
     * cancel button and upiPaymentDataOperation can dismiss whichever sheet was shown last.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    List<ResolveInfo> intentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        bottom_sheet = findViewById(R.id.bottom_sheet);
        mBehavior = BottomSheetBehavior.from(bottom_sheet);
        // Always prints two decimals, so a stored balance of "250.5" shows as 250.50 and "7" shows
        // as 7.00.
        decimalFormat = new DecimalFormat("#0.00");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Wallet");
        session = new SessionManager(this);
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(view -> finish());

        tv_wallet_balance = findViewById(R.id.tv_wallet_balance);
        // An empty stored balance shows as 0.00; any other value is parsed as a double and
        // formatted. A value that is not numeric would throw here.
        if (session.getString("wallet").equals("") || session.getString("wallet") == null) {
            tv_wallet_balance.setText("0.00");
        } else {
            tv_wallet_balance.setText(decimalFormat.format(Double.parseDouble(session.getString("wallet"))));
        }
        // The pay button only opens the app picker. The amount is not checked until an app is
        // tapped.
        findViewById(R.id.btn_pay).setOnClickListener(view -> showBottomSheetDialog(WalletActivity.this));
        tv_100 = findViewById(R.id.tv_100);
        tv_500 = findViewById(R.id.tv_500);
        tv_1000 = findViewById(R.id.tv_1000);
        tv_2000 = findViewById(R.id.tv_2000);
        ll_100 = findViewById(R.id.ll_100);
        ll_500 = findViewById(R.id.ll_500);
        ll_1000 = findViewById(R.id.ll_1000);
        ll_2000 = findViewById(R.id.ll_2000);
        iv_100 = findViewById(R.id.iv_100);
        iv_500 = findViewById(R.id.iv_500);
        iv_1000 = findViewById(R.id.iv_1000);
        iv_2000 = findViewById(R.id.iv_2000);
        et_amount = findViewById(R.id.et_amount);

        ll_100.setOnClickListener(this);
        ll_500.setOnClickListener(this);
        ll_1000.setOnClickListener(this);
        ll_2000.setOnClickListener(this);
        // Opens RequestPaymentActivity; nothing is expected back from it.
        findViewById(R.id.tv_payment_request).setOnClickListener(view -> startActivity(new Intent(this,RequestPaymentActivity.class)));
    }

    @Override
    public void onClick(View view) {
        // Each tile writes its preset into et_amount and restyles all four tiles. Typing in the
        // field afterwards still overrides the preset, because only the field's text is read
        // later.
        switch (view.getId()) {
            case R.id.ll_100:
                ll_100();
                et_amount.setText("100");
                break;
            case R.id.ll_500:
                et_amount.setText("500");
                ll_500();
                break;
            case R.id.ll_1000:
                et_amount.setText("1000");
                ll_1000();
                break;
            case R.id.ll_2000:
                et_amount.setText("2000");
                ll_2000();
                break;
        }
    }

    /**
     * Marks the 100 tile as selected: primary background, white text and a white rupee icon. The
     * other three tiles get a white background, #666666 text and a grey icon. The three sibling
     * methods follow the same pattern, so exactly one tile looks selected after any tap.
     */
    private void ll_100() {
        // Below API 16 View.setBackground does not exist, so the deprecated setBackgroundDrawable
        // is used. Both branches apply identical styling.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            ll_100.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            ll_500.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_1000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_2000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            tv_100.setTextColor(Color.parseColor("#FFFFFF"));
            tv_500.setTextColor(Color.parseColor("#666666"));
            tv_1000.setTextColor(Color.parseColor("#666666"));
            tv_2000.setTextColor(Color.parseColor("#666666"));
            iv_100.setImageResource(R.drawable.ic_rupee_white);
            iv_500.setImageResource(R.drawable.ic_rupee_grey);
            iv_1000.setImageResource(R.drawable.ic_rupee_grey);
            iv_2000.setImageResource(R.drawable.ic_rupee_grey);
        } else {
            ll_100.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            ll_500.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_1000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_2000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            tv_100.setTextColor(Color.parseColor("#FFFFFF"));
            tv_500.setTextColor(Color.parseColor("#666666"));
            tv_1000.setTextColor(Color.parseColor("#666666"));
            tv_2000.setTextColor(Color.parseColor("#666666"));
            iv_100.setImageResource(R.drawable.ic_rupee_white);
            iv_500.setImageResource(R.drawable.ic_rupee_grey);
            iv_1000.setImageResource(R.drawable.ic_rupee_grey);
            iv_2000.setImageResource(R.drawable.ic_rupee_grey);
        }
    }

    /**
     * Same styling as ll_100, but the 500 tile is the selected one.
     */
    private void ll_500() {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            ll_100.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_500.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            ll_1000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_2000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            tv_100.setTextColor(Color.parseColor("#666666"));
            tv_500.setTextColor(Color.parseColor("#FFFFFF"));
            tv_1000.setTextColor(Color.parseColor("#666666"));
            tv_2000.setTextColor(Color.parseColor("#666666"));
            iv_100.setImageResource(R.drawable.ic_rupee_grey);
            iv_500.setImageResource(R.drawable.ic_rupee_white);
            iv_1000.setImageResource(R.drawable.ic_rupee_grey);
            iv_2000.setImageResource(R.drawable.ic_rupee_grey);
        } else {
            ll_100.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_500.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            ll_1000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_2000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            tv_100.setTextColor(Color.parseColor("#666666"));
            tv_500.setTextColor(Color.parseColor("#FFFFFF"));
            tv_1000.setTextColor(Color.parseColor("#666666"));
            tv_2000.setTextColor(Color.parseColor("#666666"));
            iv_100.setImageResource(R.drawable.ic_rupee_grey);
            iv_500.setImageResource(R.drawable.ic_rupee_white);
            iv_1000.setImageResource(R.drawable.ic_rupee_grey);
            iv_2000.setImageResource(R.drawable.ic_rupee_grey);
        }
    }

    /**
     * Same styling as ll_100, but the 1000 tile is the selected one.
     */
    private void ll_1000() {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            ll_100.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_500.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_1000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            ll_2000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            tv_100.setTextColor(Color.parseColor("#666666"));
            tv_500.setTextColor(Color.parseColor("#666666"));
            tv_1000.setTextColor(Color.parseColor("#FFFFFF"));
            tv_2000.setTextColor(Color.parseColor("#666666"));
            iv_100.setImageResource(R.drawable.ic_rupee_grey);
            iv_500.setImageResource(R.drawable.ic_rupee_grey);
            iv_1000.setImageResource(R.drawable.ic_rupee_white);
            iv_2000.setImageResource(R.drawable.ic_rupee_grey);
        } else {
            ll_100.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_500.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_1000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            ll_2000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            tv_100.setTextColor(Color.parseColor("#666666"));
            tv_500.setTextColor(Color.parseColor("#666666"));
            tv_1000.setTextColor(Color.parseColor("#FFFFFF"));
            tv_2000.setTextColor(Color.parseColor("#666666"));
            iv_100.setImageResource(R.drawable.ic_rupee_grey);
            iv_500.setImageResource(R.drawable.ic_rupee_grey);
            iv_1000.setImageResource(R.drawable.ic_rupee_white);
            iv_2000.setImageResource(R.drawable.ic_rupee_grey);
        }
    }

    /**
     * Same styling as ll_100, but the 2000 tile is the selected one.
     */
    private void ll_2000() {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            ll_100.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_500.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_1000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_2000.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            tv_100.setTextColor(Color.parseColor("#666666"));
            tv_500.setTextColor(Color.parseColor("#666666"));
            tv_1000.setTextColor(Color.parseColor("#666666"));
            tv_2000.setTextColor(Color.parseColor("#FFFFFF"));
            iv_100.setImageResource(R.drawable.ic_rupee_grey);
            iv_500.setImageResource(R.drawable.ic_rupee_grey);
            iv_1000.setImageResource(R.drawable.ic_rupee_grey);
            iv_2000.setImageResource(R.drawable.ic_rupee_white);
        } else {
            ll_100.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_500.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_1000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_white));
            ll_2000.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_wallet_primary));
            tv_100.setTextColor(Color.parseColor("#666666"));
            tv_500.setTextColor(Color.parseColor("#666666"));
            tv_1000.setTextColor(Color.parseColor("#666666"));
            tv_2000.setTextColor(Color.parseColor("#FFFFFF"));
            iv_100.setImageResource(R.drawable.ic_rupee_grey);
            iv_500.setImageResource(R.drawable.ic_rupee_grey);
            iv_1000.setImageResource(R.drawable.ic_rupee_grey);
            iv_2000.setImageResource(R.drawable.ic_rupee_white);
        }
    }

    private void showBottomSheetDialog(Context ctx) {

        // Builds a fresh picker each time it is called. The list rows come from the package
        // manager, not from any cached state.
        View view = getLayoutInflater().inflate(R.layout.apps_bottomsheet, null);
        final RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        // The lambda reads the field when the button is clicked, so it dismisses the dialog
        // assigned a few lines below, not an older one.
        view.findViewById(R.id.cancelPaymentButton).setOnClickListener(v -> mBottomSheetDialog.dismiss());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Collapses the inline bottom_sheet view if it is expanded, so it does not sit open behind
        // the dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("upi").authority("pay");
        Uri uri = builder.build();

        Intent mainIntent = new Intent(Intent.ACTION_VIEW);
        mainIntent.setData(uri);

        // show below statusbar
        mBottomSheetDialog = new BottomSheetDialog(ctx);
        mBottomSheetDialog.setContentView(view);


        // FLAG_TRANSLUCENT_STATUS exists from Lollipop on. It lets the dialog window draw under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // If no activity resolves the probe intent, a toast is shown and the dialog is never
        // displayed, although it has already been assigned to the field.
        if (mainIntent.resolveActivity(getPackageManager()) != null) {
            intentList = getPackageManager().queryIntentActivities(mainIntent, 0);
            // The method reference binds to the two-argument onClick below, so tapping a row
            // starts the payment in that app's package.
            AppsAdapter mAdapter = new AppsAdapter(ctx, intentList, this::onClick);
            mRecyclerView.setAdapter(mAdapter);

            mBottomSheetDialog.show();
        } else {
            Toast.makeText(this, "No UPI app found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(String packageName, int position) {
        // Only an empty field is rejected. Any other text, including a non-numeric value, is
        // passed unchanged as the am parameter.
        String amount = et_amount.getText().toString();
        if (amount.equals("")) {
            Common.showMessage(this, "Please enter amount");
            return;
        }
        // The payee fields, the note and the INR currency are fixed. tr is the current time in
        // milliseconds, which gives each launch a distinct reference, for example 1700000000123.
        // am carries the field text, for example "500".
        Uri uri = Uri.parse("upi://pay").buildUpon().appendQueryParameter("pa", "merchant@examplebank").appendQueryParameter("pn", "5550100000").appendQueryParameter("tn", "Grocery Wallet").appendQueryParameter("tr", String.valueOf(System.currentTimeMillis())).appendQueryParameter("am", amount).appendQueryParameter("cu", "INR").build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // Pinning the package sends the intent straight to the app the user tapped instead of
        // opening a system chooser.
        intent.setPackage(packageName);
        // Request code 100 is the only code onActivityResult acts on.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored. A result intent without a "response"
        // extra also yields null, which upiPaymentDataOperation treats as a cancel.
        if (requestCode == 100) {
            try {
                // A payment app that is backed out of may return no intent: that is a cancel
                String txnRef = data == null ? null : data.getStringExtra("response");
                Log.d("resultffffffff", data + "      " + txnRef);

                // The single response string is wrapped in a list because upiPaymentDataOperation
                // reads element 0.
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add(txnRef);
                upiPaymentDataOperation(dataList);

            } catch (Exception e) {
                // Any exception during result handling is logged and reported, and the user sees
                // no message.
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        }
    }

    private void upiPaymentDataOperation(ArrayList<String> data) {
        // The picker is dismissed before the network check, so it closes whatever the outcome.
        // This needs the dialog created by showBottomSheetDialog.
        mBottomSheetDialog.dismiss();
        // Without a connection the response is not parsed at all and only a toast is shown, so a
        // completed payment would not be recorded on the server.
        if (Common.isNetwork(this)) {
            String str = data.get(0);
            Log.d("UPIPAY", "upiPaymentDataOperation: " + str);
            String paymentCancel = "";
            // Substituting "discard" for null works because that string has no '='. The loop below
            // then sees a single segment with no value, which marks the payment as cancelled.
            if (str == null) str = "discard";
            String status = "";
            String responseStr = "";
            // The response is split on '&' into key=value segments. For example,
            // "Status=SUCCESS&txnRef=T1" gives status "success" and responseStr "T1". Keys are
            // compared without regard to case. If both ApprovalRefNo and txnRef appear, the later
            // one wins.
            String[] response = str.split("&");
            for (int i = 0; i < response.length; i++) {
                String[] equalStr = response[i].split("=");
                // A segment like "a=b=c" splits into three parts, and only "b" is kept as the
                // value.
                if (equalStr.length >= 2) {
                    if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                        status = equalStr[1].toLowerCase();
                    } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                        responseStr = equalStr[1];
                    }
                } else {
                    // Any segment without '=' sets the cancel flag. Because status is checked
                    // first, a "success" status still wins over this flag.
                    paymentCancel = "Payment cancelled by user.";
                }
            }

            // Only the exact lowercased value "success" counts as paid. Anything else without a
            // cancel segment, for example "failure", falls through to the failure toast.
            if (status.equals("success")) {
                //Code to handle successful transaction here.
                try {
                    WalletRequest request = new WalletRequest();
                    // The amount is read from the field again at this point, not taken from the
                    // URI sent to the app. A value that is not numeric throws into the catch
                    // below.
                    request.paid_amount = Double.parseDouble(et_amount.getText().toString());
                    request.pay_mode = "UPI";
                    // The session "id" must hold a number. If it does not, the parse throws and
                    // the server is never called.
                    request.reg_id = Long.parseLong(session.getString("id"));
                    request.pay_reference = responseStr;
                    request.payment_date = Common.getCurrentDateTime();
                    request.pay_status = status;

                    // These session copies of the payment are kept until the server confirms the
                    // update. updateWallet then clears them, except pay_mode.
                    session.addString("paid_amount",et_amount.getText().toString());
                    session.addString("pay_mode","UPI");
                    session.addString("pay_reference",responseStr);
                    session.addString("payment_date",Common.getCurrentDateTime());
                    session.addString("pay_status",status);

                    // updateWallet only queues the request, so the success toast below appears
                    // before the server answers.
                    updateWallet(request);
                } catch (Exception e) {
                    Common.sendCrashReport(this, e.getMessage());
                    Common.showMessage(this, "Wallet balance not updated successfully, Please try after some time");
                    return;
                }
                Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show();
                Log.d("UPI", "responseStr: " + responseStr);
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {
                // Also reached when the status is missing and every segment had a key and a value.
                Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }

    void updateWallet(WalletRequest request) {
        // The progress dialog is closed in both onResponse and onFailure, so each enqueued call
        // closes it exactly once.
        Common.showProgressDialog(this);
        // A new Retrofit client is built on every call, using ServerConnection's base URL and Gson
        // to convert WalletRequest and RegistrationResponse.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiService.updateWallet(request);
        // Retrofit on Android runs these callbacks on the main thread, so they can update
        // tv_wallet_balance and show messages directly.
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    Log.d("onResponse: ", response.toString());
                    if (response.isSuccessful()) {
                        // The server signals success with the string "true" in status. Any other
                        // value leaves the stored balance unchanged and shows the not-updated
                        // message.
                        if (response.body().getStatus().equals("true")) {
                            // On success the message field carries the new balance. It is stored
                            // as the wallet value and must be numeric for the parse just below.
                            session.addString("wallet", response.body().getMessage());
                            // Clears the pending payment copies saved in upiPaymentDataOperation;
                            // pay_mode stays set to "UPI".
                            session.addString("paid_amount", "");
                            session.addString("pay_mode","UPI");
                            session.addString("pay_reference","");
                            session.addString("payment_date","");
                            session.addString("pay_status","");
                            // The balance shown is reformatted from the session value just saved,
                            // so the screen and the session agree.
                            tv_wallet_balance.setText(decimalFormat.format(Double.parseDouble(session.getString("wallet"))));
                        } else
                            Common.showMessage(WalletActivity.this, "Wallet balance not updated successfully, Please try after some time");
                    } else
                        Common.showMessage(WalletActivity.this, "Something went wrong, Please try after some time");
                } else
                    Common.showMessage(WalletActivity.this, "Something went wrong, Please try after some time");
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                // Network or conversion errors close the progress dialog, report the error message
                // and tell the user to retry. The session payment copies are left in place.
                Common.closeProgressDialog();
                Common.sendCrashReport(WalletActivity.this, t.getMessage());
                Common.showMessage(WalletActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
