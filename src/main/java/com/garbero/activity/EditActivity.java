/*
 * Lets the user edit a text passed in through the "content" extra and return it. An input filter
 * strips whitespace from everything typed or pasted, and a length filter caps the text at 64
 * characters. A watcher keeps the "n/64" counter current. Clear empties the field, and save sends
 * the trimmed text back to the caller with result code 1, then closes.
 */
package com.garbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbero.R;
import com.garbero.view.MyActionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditActivity extends AppCompatActivity {
    MyActionBar myActionBar;
    EditText ed_editText;
    TextView tv_number;
    TextView tv_clear;
    TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initView();
    }

    /**
     * Builds the filters, fills the field from the intent, wires the counter and the two buttons;
     * it runs once from onCreate.
     */
    private void initView() {
        InputFilter spaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The pattern "\\s*" can match an empty run, so find() succeeds on any input, even
                // text without spaces, and the strip-and-cap branch always runs.
                Pattern pattern = Pattern.compile("\\s*");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    // Typing or pasting "a b\tc" inserts "abc"; the returned string replaces what
                    // was entered.
                    String s = source.toString().replaceAll("\\s*","");
                    // This cap only limits the inserted piece. The LengthFilter that follows
                    // enforces 64 for the whole field.
                    if (s.length()>64) s = s.substring(0,64);
                    return s;
                }
                return null;
            }
        };

        myActionBar = findViewById(R.id.mab_myActionBar);
        myActionBar.setTitle("编辑内容");

        ed_editText = findViewById(R.id.editText);
        ed_editText.requestFocus();
        tv_number = findViewById(R.id.tv_number);
        String content = getIntent().getStringExtra("content");
        // The initial text is set before setFilters, so it is trimmed but not passed through the
        // space or length filters.
        ed_editText.setText(content.trim());
        // Puts the cursor after the last character so the user can keep typing.
        ed_editText.setSelection(content.trim().length());

        ed_editText.setFilters(new InputFilter[]{spaceFilter,new InputFilter.LengthFilter(64)});

        Log.d("EditActivity","文本长度为"+content.trim().length());

        // Seeds the counter once, because the watcher added below only fires on later changes.
        tv_number.setText(ed_editText.getText().length()+"/64");

        ed_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_number.setText(ed_editText.length()+"/"+64);
            }
        });

        tv_clear = findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(view -> {
            // Setting empty text also fires afterTextChanged, so the counter drops to "0/64".
            ed_editText.setText("");
        });
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(view -> {
            Intent intent = getIntent();
            // The caller reads the result from "changeData"; the intent it sent is reused as the
            // reply.
            intent.putExtra("changeData",ed_editText.getText().toString().trim());
            setResult(1,intent);
            finish();
        });
    }
}
