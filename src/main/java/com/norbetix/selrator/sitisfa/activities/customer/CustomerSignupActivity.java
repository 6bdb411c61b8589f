/*
 * Drives the first signup screen: two validation buttons, a four-box code entry with one digit per
 * box, and a button that opens the next signup step. Text watchers move focus forward as each box
 * fills and switch its ring between the app and gray colours. Delete-key callbacks on boxes two to
 * four clear the previous box and move focus back when the current box is already empty, and
 * clearing a box with setText fires its own watcher, which repaints it gray. The entered digits
 * and validation states are never read here.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

public class CustomerSignupActivity extends XMWActivity implements View.OnClickListener {

    /**
     * Handled by this activity's onClick, which only changes their icons.
     */
    FloatingActionButton fb_vc_validation,fb_mobile_validation;

    private OTPEditText etxtOne,etxtTwo,etxtThree,etxtFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_signup);

        getSupportActionBar().setTitle("Signup");


        fb_vc_validation = (FloatingActionButton) findViewById(R.id.fb_vc_validation);
        fb_vc_validation.setOnClickListener(this);
        fb_mobile_validation = (FloatingActionButton) findViewById(R.id.fb_mobile_validation);
        fb_mobile_validation.setOnClickListener(this);


        etxtOne=(OTPEditText) findViewById(R.id.etxt_registration_mobile_one);
        etxtTwo=(OTPEditText) findViewById(R.id.etxt_registration_mobile_two);
        etxtThree=(OTPEditText) findViewById(R.id.etxt_registration_mobile_three);
        etxtFour=(OTPEditText) findViewById(R.id.etxt_registration_mobile_four);


        // Box one: any content paints the app ring and sends focus to box two; emptying it paints
        // the gray ring.
        etxtOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                // Integer.valueOf only boxes the length, which is unboxed again into num.
                int num = Integer.valueOf(etxtOne.getText().length());
                if (num >= 1) {
                    etxtOne.setBackgroundResource(R.drawable.circle_white_with_app_edge);
                    etxtTwo.requestFocus();

                }else{
                    etxtOne.setBackgroundResource(R.drawable.circle_white_with_gray_edge);
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Box two follows the same rule and moves focus to box three.
        etxtTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                int num = Integer.valueOf(etxtTwo.getText().length());
                if (num >= 1) {
                    etxtTwo.setBackgroundResource(R.drawable.circle_white_with_app_edge);
                    etxtThree.requestFocus();

                }else{
                    etxtTwo.setBackgroundResource(R.drawable.circle_white_with_gray_edge);
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });


        // Box three moves focus to box four when it fills.
        etxtThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                int num = Integer.valueOf(etxtThree.getText().length());
                if (num >= 1) {
                    etxtThree.setBackgroundResource(R.drawable.circle_white_with_app_edge);
                    etxtFour.requestFocus();

                }else{
                    etxtThree.setBackgroundResource(R.drawable.circle_white_with_gray_edge);
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });


        etxtFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                int num = Integer.valueOf(etxtFour.getText().toString().length());
                // The last box has no next box to focus. It gets the app ring only at exactly one
                // character, and any other length paints it gray.
                if (num == 1) {
                    etxtFour.setBackgroundResource(R.drawable.circle_white_with_app_edge);

                }else{
                    etxtFour.setBackgroundResource(R.drawable.circle_white_with_gray_edge);
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });


        // deleting in an empty box clears the previous one and moves focus back
        etxtFour.setOnDeleteKeyClick(new OTPEditText.OnDeleteKeyClick() {
            @Override
            public void onDeleteKeyClick(boolean isDeleteKeyPressed) {
                // Only acts when the box is already empty: box three is blanked, its watcher then
                // paints it gray, and focus lands there.
                if (etxtFour.getText().toString().length() == 0) {
                    etxtThree.setText("");
                    etxtThree.requestFocus();
                }
            }
        });
        etxtThree.setOnDeleteKeyClick(new OTPEditText.OnDeleteKeyClick() {
            @Override
            public void onDeleteKeyClick(boolean isDeleteKeyPressed) {
                if (etxtThree.getText().toString().length() == 0) {
                    etxtTwo.setText("");
                    etxtTwo.requestFocus();
                }
            }
        });
        // The chain ends here; box one gets no delete handler.
        etxtTwo.setOnDeleteKeyClick(new OTPEditText.OnDeleteKeyClick() {
            @Override
            public void onDeleteKeyClick(boolean isDeleteKeyPressed) {
                if (etxtTwo.getText().toString().length() == 0) {
                    etxtOne.setText("");
                    etxtOne.requestFocus();
                }
            }
        });



        // Opens CustomerSignupTwo without checking the boxes or the validation buttons.
        findViewById(R.id.bt_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerSignupActivity.this,CustomerSignupTwo.class));

            }
        });
    }

    /**
     * Compares v by reference against the two buttons and swaps the clicked one's icon to a done
     * mark; nothing is validated or stored.
     */
    @Override
    public void onClick(View v) {

        if(v == fb_vc_validation){
            fb_vc_validation.setImageResource(R.drawable.ic_done_black_24dp);
        }

        if(v == fb_mobile_validation){
            fb_mobile_validation.setImageResource(R.drawable.ic_done_black_24dp);
        }
    }
}
