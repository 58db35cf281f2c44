package com.velvira.grocery.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.order.OrderDetails;
import com.velvira.grocery.model.order.OrderRequest;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.upi.PaymentAppsAdapter;
import com.velvira.grocery.utils.Common;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The onClick callback is invoked by PaymentAppsAdapter when a row for an installed UPI app is
 * tapped.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentAppsAdapter.onPaymentMethodClick {

    private RecyclerView recyclerView;
    private List<ResolveInfo> intentList;
    /**
     * Request code of the most recent UPI launch; onActivityResult ignores results carrying any
     * other code. Being static, it is shared by every instance of this activity.
     */
    private static int REQ_CODE;
    /**
     * Amount text from the "amount" extra, parsed as a double for display, for the wallet check
     * and for the UPI link; orderData does not use it and sums the cart itself.
     */
    private String amount;
    private SessionManager session;
    /**
     * Either "UPI" or "Wallet"; it is set before each payment, read by orderData as the payment
     * type and read by the sendOrder callback to decide whether to store a new wallet value.
     */
    private String pay_mode = "UPI";
    /**
     * Two-decimal pattern used for display and for the UPI amount, e.g. 120.5 becomes "120.50".
     */
    private DecimalFormat decimalFormat;
    /**
     * Local cart store, read by orderData and cleared after an order is placed.
     */
    private DBHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        TextView tv_amount = findViewById(R.id.tv_amount);

        session = new SessionManager(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Payment");

        database = new DBHelper(this);
        decimalFormat = new DecimalFormat("#0.00");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(v -> finish());

        amount = getIntent().getStringExtra("amount");

        TextView tv_balance = findViewById(R.id.tv_balance);
        // The session "wallet" string is parsed and formatted, e.g. "250" is shown as "Available
        // Balance Rs. 250.00".
        tv_balance.setText("Available Balance Rs. " + decimalFormat.format(Double.parseDouble(session.getString("wallet"))));
        tv_amount.setText("" + decimalFormat.format(Double.parseDouble(amount)));


        LinearLayout llWallet = findViewById(R.id.ll_wallet);
        llWallet.setOnClickListener(v -> {
            // Compares the balance with the order amount: wallet 300 and amount 280.5 take the
            // wallet path, while wallet 200 shows the insufficient-balance toast.
            if (Double.parseDouble(session.getString("wallet")) >= Double.parseDouble(amount)) {
                // Set before orderData runs so that the order is recorded as a wallet payment.
                pay_mode = "Wallet";
                if (Common.isNetwork(PaymentActivity.this)) {
                    try {
                        // A wallet payment has no external transaction, so the payment reference
                        // is empty.
                        sendOrder(orderData(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.sendCrashReport(PaymentActivity.this, e.getMessage());
                    }
                } else {
                    Common.showMessage(PaymentActivity.this, "Please check your internet connection");
                }

            } else {
                Toast.makeText(PaymentActivity.this, "Your wallet balance is not sufficient to complete this order, Please select other option!", Toast.LENGTH_SHORT).show();
            }
        });

        paymentMethod();
    }

    private void paymentMethod() {
        Intent intent = getIntent();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("upi").authority("pay");
        Uri uri = builder.build();
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(uri);

        if (mIntent.resolveActivity(getPackageManager()) != null) {
            intentList = getPackageManager().queryIntentActivities(mIntent, 0);
            PaymentAppsAdapter paymentAppsAdapter = new PaymentAppsAdapter(this, intentList, intent);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(paymentAppsAdapter);
        } else {
            Toast.makeText(this, "No UPI app found! Please Install to Proceed!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(String packageName, int positionReqCode) {
        pay_mode = "UPI";
        REQ_CODE = positionReqCode;

        // The link carries standard UPI query keys. "tr" is the current time in milliseconds, so
        // it differs on each tap, and "am" uses two decimals, e.g. "99.9" becomes "99.90".
        Uri uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", "merchant@upi")
                .appendQueryParameter("pn", "5550100100")
                .appendQueryParameter("tn", "Grocery")
                .appendQueryParameter("tr", String.valueOf(System.currentTimeMillis()))
                .appendQueryParameter("am", decimalFormat.format(Double.parseDouble(amount)))
                .appendQueryParameter("cu", "INR")
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Restricting the intent to the tapped package opens that app directly instead of a
        // chooser.
        intent.setPackage(packageName);
        startActivityForResult(intent, REQ_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE) {
            if (data != null) {
                try {
                    Log.d("resultffffffff", data.toString() + "      " + data.getStringExtra("response"));
                    String str = data.getStringExtra("response");
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add(str);
                    upiPaymentDataOperation(dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.sendCrashReport(this, e.getMessage());
                }
            }
        }
    }

    /**
     * Parses the UPI reply only when a network is available. Keys are compared case-insensitively
     * and the Status value is lowercased. Both ApprovalRefNo and txnRef fill the reference, and
     * the later one in the string wins. For example "txnId=1&Status=SUCCESS&ApprovalRefNo=77"
     * gives status "success" and reference "77", so the order is sent.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        if (Common.isNetwork(this)) {
            String str = data.get(0);
            Log.d("UPIPAY", "upiPaymentDataOperation: " + str);
            String paymentCancel = "";
            // A missing response becomes "discard", which contains no '=' and is therefore treated
            // as a user cancellation below.
            if (str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            // The UPI app answers with "key=value" pairs joined by '&'
            String response[] = str.split("&");
            for (int i = 0; i < response.length; i++) {
                String equalStr[] = response[i].split("=");
                // Only the text between the first and second '=' is kept, so "tr=a=b" yields "a".
                // Any piece without a value sets the cancellation marker.
                if (equalStr.length >= 2) {
                    if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                        status = equalStr[1].toLowerCase();
                    } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) ||
                            equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                        approvalRefNo = equalStr[1];
                    }
                } else {
                    paymentCancel = "Payment cancelled by user.";
                }
            }
            // Success is checked before the cancellation marker, so a successful reply that
            // contains a bare piece still places the order.
            if (status.equals("success")) {
                sendOrder(orderData(approvalRefNo));
                Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show();
                Log.d("UPI", "responseStr: " + approvalRefNo);
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog, builds a Retrofit client on the server base URL with Gson
     * conversion and posts the order asynchronously. Each callback branch closes the dialog before
     * it reports anything.
     */
    void sendOrder(OrderRequest request) {
        Common.showProgressDialog(this);
        APIService service = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        Call<RegistrationResponse> call = service.sendOrder(request);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    RegistrationResponse status = response.body();
                    // The server signals a placed order with the status string "true".
                    if (status.getStatus().equals("true")) {
                        // For wallet payments, the response message is stored as the new session
                        // "wallet" value.
                        if (pay_mode.equals("Wallet"))
                            session.addString("wallet", status.getMessage());

                        // After a placed order, deleteAllTable is called, MainActivity.updateData
                        // runs, and MainActivity is reopened; finish removes this screen so Back
                        // does not return to it.
                        database.deleteAllTable();
                        MainActivity.updateData();
                        Common.showMessage(PaymentActivity.this, "Your Order is placed successfully!");
                        startActivity(new Intent(PaymentActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Common.showMessage(PaymentActivity.this, "Your Order is not placed");
                    }
                } else {
                    // Reached for non-2xx HTTP responses.
                    Common.showMessage(PaymentActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                // Reached on network or conversion failure; the error message is reported before
                // the user sees a generic message.
                Common.closeProgressDialog();
                Common.sendCrashReport(PaymentActivity.this, t.getMessage());
                Common.showMessage(PaymentActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Turns every cart row into an OrderDetails and sums the rows' product_total strings. For
     * example, totals "40.0" and "60.5" give 100.5, sent as "100.5" because plain double
     * concatenation is used rather than the two-decimal format. An empty cart yields 0.0 and an
     * empty details list. Tax and discount fields are fixed to "0".
     */
    private OrderRequest orderData(String paymentRef) {
        OrderRequest orderRequest = new OrderRequest();

        ArrayList<CartProduct> cartProductArrayList = database.getAllCart();

        OrderDetails orderDetails;
        ArrayList<OrderDetails> orderDetailsArrayList = new ArrayList<>();

        // This local variable shadows the amount field, so the order total comes only from the
        // cart.
        double amount = 0;
        for (int i = 0; i < cartProductArrayList.size(); i++) {
            amount = amount + Double.parseDouble(cartProductArrayList.get(i).getProduct_total());
            orderDetails = new OrderDetails("0", "0", cartProductArrayList.get(i).getProduct_total(), cartProductArrayList.get(i).getProduct_id(),
                    cartProductArrayList.get(i).getProduct_unit_id(), cartProductArrayList.get(i).getProduct_price(),
                    "0", cartProductArrayList.get(i).getProduct_qty(), "0");
            orderDetailsArrayList.add(orderDetails);
        }

        orderRequest.setCGST("0");
        orderRequest.setIGST("0");
        orderRequest.setSGST("0");
        orderRequest.setPayment_refrance(paymentRef);
        orderRequest.setPayment_type(pay_mode);
        orderRequest.setShipping_pincode(session.getString("pincode"));
        orderRequest.setOrder_discount("0");
        orderRequest.setOrder_amount(amount + "");
        // Address is assembled as "flat society area landmark city, state-pincode" from the
        // session keys.
        orderRequest.setShipping_location(session.getString("flat") + " " + session.getString("society") + " " +
                session.getString("area") + " " + session.getString("landmark") + " " +
                session.getString("city") + ", " + session.getString("state") + "-" + session.getString("pincode"));
        orderRequest.setReg_id(session.getString("id"));
        orderRequest.setOrder_total_amount(amount + "");
        orderRequest.setOrderDetails(orderDetailsArrayList);
        orderRequest.setOrder_date(Common.getCurrentDate());

        return orderRequest;
    }
}
