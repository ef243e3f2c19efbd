/*
 * Stand-in for zxing-lite's CaptureActivity (com.king.zxing), the QR-code scanner screen: a plain
 * stand-in, as there is no camera here. It shows the title the caller passes ("key_title") and a
 * field where the code's text can be typed; "确定" hands that text on as a scan result.
 *
 * onScanResult(text) delivers a result as the scanner does after decoding a code:
 * setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", text)) and, unless the caller asked for
 * continuous scanning ("key_continuous_scan"), finish().
 */
package com.king.zxing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_CONTINUOUS_SCAN = "key_continuous_scan";
    private static final String KEY_RESULT = "SCAN_RESULT";

    private EditText codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#222222"));

        TextView title = new TextView(this);
        String text = getIntent().getStringExtra(KEY_TITLE);
        title.setText(text != null ? text : "扫一扫");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        codeField = new EditText(this);
        codeField.setHint("二维码内容");
        codeField.setTextColor(Color.WHITE);
        codeField.setHintTextColor(Color.LTGRAY);
        root.addView(codeField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeField.getText().toString().trim();
                if (!code.isEmpty()) {
                    onScanResult(code);
                }
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Delivers a decoded code to the caller, as the scanner does. */
    public void onScanResult(String text) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, text));
        if (!getIntent().getBooleanExtra(KEY_CONTINUOUS_SCAN, false)) {
            finish();
        }
    }
}
